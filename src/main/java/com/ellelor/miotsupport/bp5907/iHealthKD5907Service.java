package com.ellelor.miotsupport.bp5907;

import com.miot.api.DeviceManipulator;
import com.miot.api.MiotManager;
import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.abstractdevice.AbstractService;
import com.miot.common.device.invocation.ActionInfoFactory;
import com.miot.common.device.invocation.PropertyInfo;
import com.miot.common.device.invocation.PropertyInfoFactory;
import com.miot.common.exception.MiotException;
import com.miot.common.property.Property;

import java.util.List;

/**
* The iHealthKD5907Service class.
*/
public class iHealthKD5907Service extends AbstractService {
    /**
     * The PROPERTY_ and ACTION_ strings below are the exact names sent to and matched against the
     * device. They also serve as case labels in subscribeNotifications, so they must stay
     * compile-time constants, and changing a value changes what is requested.
     */
    private static final String TAG = "iHealthKD5907Service";
   
    /**
     * Definitions for property "Time"
     */
    public static final String PROPERTY_Time = "Time";
    
    /**
     * Definitions for property "TimeZone"
     */
    public static final String PROPERTY_TimeZone = "TimeZone";
    
    /**
     * Definitions for property "DayLight"
     */
    public static final String PROPERTY_DayLight = "DayLight";
    
    /**
     * Definitions for property "TimeFMT"
     */
    public static final String PROPERTY_TimeFMT = "TimeFMT";
    
    /**
     * Definitions for property "DateFMT"
     */
    public static final String PROPERTY_DateFMT = "DateFMT";
    
    /**
     * Definitions for property "Country"
     */
    public static final String PROPERTY_Country = "Country";
    
    /**
     * Definitions for property "Location"
     */
    public static final String PROPERTY_Location = "Location";
    
    /**
     * Definitions for property "Language"
     */
    public static final String PROPERTY_Language = "Language";
    
    /**
     * Definitions for property "TempUnit"
     */
    public static final String PROPERTY_TempUnit = "TempUnit";
    
    /**
     * Definitions for property "BpUnit"
     */
    public static final String PROPERTY_BpUnit = "BpUnit";
    
    /**
     * Definitions for property "Volume"
     */
    public static final String PROPERTY_Volume = "Volume";
    
    /**
     * Definitions for property "Timbre"
     */
    public static final String PROPERTY_Timbre = "Timbre";
    
    /**
     * Definitions for property "KeyName"
     */
    public static final String PROPERTY_KeyName = "KeyName";
    
    /**
     * Definitions for property "TroubleFree"
     */
    public static final String PROPERTY_TroubleFree = "TroubleFree";
    
    /**
     * Definitions for property "MeasureRemind"
     */
    public static final String PROPERTY_MeasureRemind = "MeasureRemind";
    
    /**
     * Definitions for property "MedicineRemind"
     */
    public static final String PROPERTY_MedicineRemind = "MedicineRemind";
    
    /**
     * Definitions for property "Battery"
     */
    public static final String PROPERTY_Battery = "Battery";
    
    
    /**
     * Definitions for action "getProps"
     */
    public static final String ACTION_getProps = "getProps";
    
    /**
     * Definitions for action "setKeyName"
     */
    public static final String ACTION_setKeyName = "setKeyName";
    
    /**
     * Definitions for action "setMeasureRemind"
     */
    public static final String ACTION_setMeasureRemind = "setMeasureRemind";
    
    /**
     * Definitions for action "setSysCfg"
     */
    public static final String ACTION_setSysCfg = "setSysCfg";
    
    /**
     * Definitions for action "setTroubleFree"
     */
    public static final String ACTION_setTroubleFree = "setTroubleFree";
    

    /**
     * The device is consulted only for isConnectionEstablished(). Property and action definitions
     * all come from getService().
     */
    private AbstractDevice mDevice;
    
    /**
     * The enum BpUnit
     */
    public static enum BpUnit {
        undefined,
        mmgh,
        kpa,
    }
    
    /**
     * The enum TempUnit
     */
    public static enum TempUnit {
        undefined,
        c,
        f,
    }
    
    /**
     * The enum DateFMT
     */
    public static enum DateFMT {
        /**
         * Constant names double as the device's wire strings because parsing uses valueOf.
         * Renaming or re-casing a constant breaks parsing of that string.
         */
        undefined,
        ymd,
        mdy,
        dmy,
    }
    
    /**
     * The enum TimeFMT
     */
    public static enum TimeFMT {
        /**
         * "undefined" is an ordinary constant. A device that sends "undefined" yields this value,
         * not null.
         */
        undefined,
        twelve,
        twentyfour,
    }
    
    /**
     * The enum DayLight
     */
    public static enum DayLight {
        /**
         * Parsed with DayLight.valueOf in getDayLight, getProperties and the change listener, so
         * these names must match the device strings in all three places.
         */
        undefined,
        on,
        off,
    }
    

    /**
     * Instantiates a new iHealthKD5907Service instance.
     * 
     * @param device
     *            the device
     */
    public iHealthKD5907Service(AbstractDevice device) {
        // The device is stored without a null check. A null device surfaces as a
        // NullPointerException on the first get or set call, though not from
        // subscribeNotifications or unsubscribeNotifications, which never touch it.
        mDevice = device;
    }
    
    /**
     * 获取电池信息
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getBattery(final GetBatteryCompletionHandler handler) throws MiotException {
        // This check runs before any request is built. When it fails, the exception is thrown
        // synchronously to the caller and the handler is never invoked, so callers must handle
        // both paths.
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        // The request names only the Battery property, so the response lookup below uses the same
        // name.
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Battery);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_Battery);
                // A read can succeed at the transport level and still carry a value the device
                // flagged as invalid. That case is reported as code 3004, which keeps it apart
                // from the error codes the SDK passes to onFailed.
                if (property.isValueValid()) {
                    // Values are cast to String. This read treats Battery as text and does no
                    // numeric parsing.
                    String responseValue = (String) propertyInfo.getValue(PROPERTY_Battery);
                    handler.onSucceed(responseValue);
                } else {
                    // The raw value is appended for diagnosis. If it is null, string concatenation
                    // renders it as "null".
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                // SDK error codes and messages are passed through unchanged. Only the
                // invalid-value case above uses 3004.
                handler.onFailed(errorCode, errorString);
            }
        };
        
        // The call returns before the device answers. The result arrives only through
        // completionHandler, possibly on another thread, so callers must not expect a value when
        // this method returns.
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    
    /**
     * 获取国家
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getCountry(final GetCountryCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Country);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_Country);
                if (property.isValueValid()) {
                    String responseValue = (String) propertyInfo.getValue(PROPERTY_Country);
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 获取日期格式
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getDateFMT(final GetDateFMTCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_DateFMT);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_DateFMT);
                if (property.isValueValid()) {
                    // The device string must equal a DateFMT constant name exactly, such as "ymd"
                    // or "dmy". Anything else makes valueOf throw IllegalArgumentException inside
                    // this callback instead of reaching handler.onFailed.
                    DateFMT responseValue = DateFMT.valueOf((String) propertyInfo.getValue(PROPERTY_DateFMT));
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 获取夏令时
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getDayLight(final GetDayLightCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_DayLight);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_DayLight);
                if (property.isValueValid()) {
                    // Same exact-name rule as the other enum reads. Only "undefined", "on" and
                    // "off" parse, and any other string throws here rather than reaching the
                    // handler.
                    DayLight responseValue = DayLight.valueOf((String) propertyInfo.getValue(PROPERTY_DayLight));
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 获取自定义标签
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getKeyName(final GetKeyNameCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_KeyName);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_KeyName);
                if (property.isValueValid()) {
                    String responseValue = (String) propertyInfo.getValue(PROPERTY_KeyName);
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 获取语言
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getLanguage(final GetLanguageCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Language);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_Language);
                if (property.isValueValid()) {
                    String responseValue = (String) propertyInfo.getValue(PROPERTY_Language);
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 获取位置
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getLocation(final GetLocationCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Location);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_Location);
                if (property.isValueValid()) {
                    String responseValue = (String) propertyInfo.getValue(PROPERTY_Location);
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 获取测量提醒
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getMeasureRemind(final GetMeasureRemindCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_MeasureRemind);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_MeasureRemind);
                if (property.isValueValid()) {
                    String responseValue = (String) propertyInfo.getValue(PROPERTY_MeasureRemind);
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 获取服药提醒
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getMedicineRemind(final GetMedicineRemindCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_MedicineRemind);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_MedicineRemind);
                if (property.isValueValid()) {
                    String responseValue = (String) propertyInfo.getValue(PROPERTY_MedicineRemind);
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 获取所有属性
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getProperties(final GetPropertiesCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        // All fifteen properties go out in one read request. A single transport failure reports
        // through onFailed, while a property that comes back invalid does not fail the whole call.
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService());
        propertyInfo.addProperty(getService().getProperty(PROPERTY_Time));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_TimeZone));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_DayLight));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_TimeFMT));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_DateFMT));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_Country));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_Location));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_Language));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_Volume));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_Timbre));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_KeyName));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_TroubleFree));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_MeasureRemind));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_MedicineRemind));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_Battery));
        
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
            = new DeviceManipulator.ReadPropertyCompletionHandler() {

            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                // Each value starts as null and is replaced only when the device marked it valid.
                // The handler therefore always gets onSucceed once the read completes, and a null
                // argument means that one property was not valid. It does not mean the request
                // failed.
                java.lang.String responseValue_Time = null;
                Property property_Time = propertyInfo.getProperty(PROPERTY_Time);
                if (property_Time.isValueValid()) {
                    responseValue_Time = (java.lang.String) property_Time.getValue();
                }
                
                java.lang.String responseValue_TimeZone = null;
                Property property_TimeZone = propertyInfo.getProperty(PROPERTY_TimeZone);
                if (property_TimeZone.isValueValid()) {
                    responseValue_TimeZone = (java.lang.String) property_TimeZone.getValue();
                }
                
                DayLight responseValue_DayLight = null;
                Property property_DayLight = propertyInfo.getProperty(PROPERTY_DayLight);
                if (property_DayLight.isValueValid()) {
                    // Enum.valueOf needs the device string to match a constant name exactly, case
                    // included, for example "on" or "off". Any other string, or a null value,
                    // throws from inside this callback, so neither onSucceed nor onFailed is
                    // called for the whole batch.
                    responseValue_DayLight = DayLight.valueOf((String) property_DayLight.getValue());
                }
                
                TimeFMT responseValue_TimeFMT = null;
                Property property_TimeFMT = propertyInfo.getProperty(PROPERTY_TimeFMT);
                if (property_TimeFMT.isValueValid()) {
                    responseValue_TimeFMT = TimeFMT.valueOf((String) property_TimeFMT.getValue());
                }
                
                DateFMT responseValue_DateFMT = null;
                Property property_DateFMT = propertyInfo.getProperty(PROPERTY_DateFMT);
                if (property_DateFMT.isValueValid()) {
                    responseValue_DateFMT = DateFMT.valueOf((String) property_DateFMT.getValue());
                }
                
                java.lang.String responseValue_Country = null;
                Property property_Country = propertyInfo.getProperty(PROPERTY_Country);
                if (property_Country.isValueValid()) {
                    responseValue_Country = (java.lang.String) property_Country.getValue();
                }
                
                java.lang.String responseValue_Location = null;
                Property property_Location = propertyInfo.getProperty(PROPERTY_Location);
                if (property_Location.isValueValid()) {
                    responseValue_Location = (java.lang.String) property_Location.getValue();
                }
                
                java.lang.String responseValue_Language = null;
                Property property_Language = propertyInfo.getProperty(PROPERTY_Language);
                if (property_Language.isValueValid()) {
                    responseValue_Language = (java.lang.String) property_Language.getValue();
                }
                
                java.lang.String responseValue_Volume = null;
                Property property_Volume = propertyInfo.getProperty(PROPERTY_Volume);
                if (property_Volume.isValueValid()) {
                    responseValue_Volume = (java.lang.String) property_Volume.getValue();
                }
                
                java.lang.String responseValue_Timbre = null;
                Property property_Timbre = propertyInfo.getProperty(PROPERTY_Timbre);
                if (property_Timbre.isValueValid()) {
                    responseValue_Timbre = (java.lang.String) property_Timbre.getValue();
                }
                
                java.lang.String responseValue_KeyName = null;
                Property property_KeyName = propertyInfo.getProperty(PROPERTY_KeyName);
                if (property_KeyName.isValueValid()) {
                    responseValue_KeyName = (java.lang.String) property_KeyName.getValue();
                }
                
                java.lang.String responseValue_TroubleFree = null;
                Property property_TroubleFree = propertyInfo.getProperty(PROPERTY_TroubleFree);
                if (property_TroubleFree.isValueValid()) {
                    responseValue_TroubleFree = (java.lang.String) property_TroubleFree.getValue();
                }
                
                java.lang.String responseValue_MeasureRemind = null;
                Property property_MeasureRemind = propertyInfo.getProperty(PROPERTY_MeasureRemind);
                if (property_MeasureRemind.isValueValid()) {
                    responseValue_MeasureRemind = (java.lang.String) property_MeasureRemind.getValue();
                }
                
                java.lang.String responseValue_MedicineRemind = null;
                Property property_MedicineRemind = propertyInfo.getProperty(PROPERTY_MedicineRemind);
                if (property_MedicineRemind.isValueValid()) {
                    responseValue_MedicineRemind = (java.lang.String) property_MedicineRemind.getValue();
                }
                
                java.lang.String responseValue_Battery = null;
                Property property_Battery = propertyInfo.getProperty(PROPERTY_Battery);
                if (property_Battery.isValueValid()) {
                    responseValue_Battery = (java.lang.String) property_Battery.getValue();
                }
                
                // The argument order must match GetPropertiesCompletionHandler.onSucceed and the
                // order of the addProperty calls above. Every non-enum argument is a String, so
                // swapping two of them still compiles and silently mislabels data. For example, if
                // only Battery came back invalid, the fifteenth argument is null and the other
                // fourteen carry values.
                handler.onSucceed(responseValue_Time, responseValue_TimeZone, responseValue_DayLight, responseValue_TimeFMT, responseValue_DateFMT, responseValue_Country, responseValue_Location, responseValue_Language, responseValue_Volume, responseValue_Timbre, responseValue_KeyName, responseValue_TroubleFree, responseValue_MeasureRemind, responseValue_MedicineRemind, responseValue_Battery);
            }

            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 执行 getProps 动作
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getProps(final com.miot.api.CompletionHandler handler) throws MiotException {
        // The getProps action is invoked with no data returned to the caller. To read values, use
        // getProperties or the single-property getters.
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        
        // The action is looked up by name on this service. If the service has no definition for
        // it, the factory result is null and the call fails synchronously before anything is sent.
        com.miot.common.device.invocation.ActionInfo actionInfo = ActionInfoFactory.create(getService(), ACTION_getProps);
        if (actionInfo == null) {
            throw new MiotException("actionInfo is null");
        }
        
        DeviceManipulator.InvokeCompletionHandler completionHandler 
            = new DeviceManipulator.InvokeCompletionHandler() {
            
            @Override
            public void onSucceed(com.miot.common.device.invocation.ActionInfo actionInfo) {
                // Whatever the device returned in actionInfo is discarded. The caller learns only
                // that the invocation succeeded.
                handler.onSucceed();
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        // Like the property reads, this returns immediately, and the outcome arrives later through
        // the handler.
        MiotManager.getDeviceManipulator().invoke(actionInfo, completionHandler);
    }
    /**
     * 获取铃声
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getTimbre(final GetTimbreCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Timbre);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_Timbre);
                if (property.isValueValid()) {
                    String responseValue = (String) propertyInfo.getValue(PROPERTY_Timbre);
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 获取时间
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getTime(final GetTimeCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Time);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_Time);
                if (property.isValueValid()) {
                    String responseValue = (String) propertyInfo.getValue(PROPERTY_Time);
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 获取时间格式
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getTimeFMT(final GetTimeFMTCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_TimeFMT);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_TimeFMT);
                if (property.isValueValid()) {
                    // Only "undefined", "twelve" and "twentyfour" parse. Other strings throw from
                    // valueOf inside the callback, and the handler hears nothing.
                    TimeFMT responseValue = TimeFMT.valueOf((String) propertyInfo.getValue(PROPERTY_TimeFMT));
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 获取时区
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getTimeZone(final GetTimeZoneCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_TimeZone);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_TimeZone);
                if (property.isValueValid()) {
                    String responseValue = (String) propertyInfo.getValue(PROPERTY_TimeZone);
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 获取免打扰
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getTroubleFree(final GetTroubleFreeCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_TroubleFree);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_TroubleFree);
                if (property.isValueValid()) {
                    String responseValue = (String) propertyInfo.getValue(PROPERTY_TroubleFree);
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 获取音量
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void getVolume(final GetVolumeCompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Volume);
        DeviceManipulator.ReadPropertyCompletionHandler completionHandler 
        = new DeviceManipulator.ReadPropertyCompletionHandler() {
            
            @Override
            public void onSucceed(PropertyInfo propertyInfo) {
                Property property = propertyInfo.getProperty(PROPERTY_Volume);
                if (property.isValueValid()) {
                    String responseValue = (String) propertyInfo.getValue(PROPERTY_Volume);
                    handler.onSucceed(responseValue);
                } else {
                    handler.onFailed(3004, "device response valid: " + property.getValue());
                }
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().readProperty(propertyInfo, completionHandler);
    }
    /**
     * 设置自定义标签
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void setKeyName(final com.miot.api.CompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        
        // The action name must exist in the service definition, or the null check below throws
        // before any request is sent.
        com.miot.common.device.invocation.ActionInfo actionInfo = ActionInfoFactory.create(getService(), ACTION_setKeyName);
        if (actionInfo == null) {
            throw new MiotException("actionInfo is null");
        }
        
        DeviceManipulator.InvokeCompletionHandler completionHandler 
            = new DeviceManipulator.InvokeCompletionHandler() {
            
            @Override
            public void onSucceed(com.miot.common.device.invocation.ActionInfo actionInfo) {
                handler.onSucceed();
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().invoke(actionInfo, completionHandler);
    }
    /**
     * 设置测量提醒
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void setMeasureRemind(final com.miot.api.CompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        
        com.miot.common.device.invocation.ActionInfo actionInfo = ActionInfoFactory.create(getService(), ACTION_setMeasureRemind);
        if (actionInfo == null) {
            throw new MiotException("actionInfo is null");
        }
        
        DeviceManipulator.InvokeCompletionHandler completionHandler 
            = new DeviceManipulator.InvokeCompletionHandler() {
            
            @Override
            public void onSucceed(com.miot.common.device.invocation.ActionInfo actionInfo) {
                handler.onSucceed();
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().invoke(actionInfo, completionHandler);
    }
    /**
     * 设置系统配置
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void setSysCfg(final com.miot.api.CompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        
        // The action is sent by name. A failure at the SDK level reaches handler.onFailed with the
        // SDK's own code, unchanged.
        com.miot.common.device.invocation.ActionInfo actionInfo = ActionInfoFactory.create(getService(), ACTION_setSysCfg);
        if (actionInfo == null) {
            throw new MiotException("actionInfo is null");
        }
        
        DeviceManipulator.InvokeCompletionHandler completionHandler 
            = new DeviceManipulator.InvokeCompletionHandler() {
            
            @Override
            public void onSucceed(com.miot.common.device.invocation.ActionInfo actionInfo) {
                handler.onSucceed();
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().invoke(actionInfo, completionHandler);
    }
    /**
     * 设置免打扰
     * 
     * @param handler
     *            the handler
     * @throws MiotException
     *             the miot exception
     */
    public void setTroubleFree(final com.miot.api.CompletionHandler handler) throws MiotException {
        if (!mDevice.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }
        
        com.miot.common.device.invocation.ActionInfo actionInfo = ActionInfoFactory.create(getService(), ACTION_setTroubleFree);
        if (actionInfo == null) {
            throw new MiotException("actionInfo is null");
        }
        
        DeviceManipulator.InvokeCompletionHandler completionHandler 
            = new DeviceManipulator.InvokeCompletionHandler() {
            
            @Override
            public void onSucceed(com.miot.common.device.invocation.ActionInfo actionInfo) {
                handler.onSucceed();
            }
            
            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };
        
        MiotManager.getDeviceManipulator().invoke(actionInfo, completionHandler);
    }
    
    /**
    * subscribe device notifications.
    *
    * @param handler the complete handler
    * @param listener the callback for notification
    * @throws MiotException the miot exception
    * @throws IllegalArgumentException the illegal argument exception
    */
    public void subscribeNotifications(com.miot.api.CompletionHandler handler, PropertyNotificationListener listener) throws MiotException, IllegalArgumentException {
        // Only null arguments are rejected here. Unlike the reads and actions, there is no
        // connection check, so an unconnected device fails through the SDK and not through an
        // exception from this method.
        if (handler == null) {
            throw new IllegalArgumentException("handler is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        // Only properties whose definition is notifiable are subscribed. A property that is not
        // notifiable never reaches the listener, even though it has a case in the switch below.
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService());
        List<Property> properties = getService().getProperties();
        for (Property property : properties) {
            if (property.getDefinition().isNotifiable()) {
                propertyInfo.addProperty(property);
            }
        }
        // This handler reports only whether registration itself succeeded. Later value changes
        // arrive through the listener, not through this handler.
        DeviceManipulator.CompletionHandler completionHandler = new DeviceManipulator.CompletionHandler() {

            @Override
            public void onSucceed() {
                handler.onSucceed();
            }

            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };

        DeviceManipulator.PropertyChangedListener propertyChangedListener = new DeviceManipulator.PropertyChangedListener() {
            
            @Override
            public void onPropertyChanged(PropertyInfo propertyInfo, String propertyName) {
                // String switch labels require the PROPERTY_ constants to be compile-time
                // constants. A property name not listed falls to default and is ignored without
                // any callback.
                switch (propertyName) {
                case PROPERTY_Time:
                    // A change whose value is not valid is dropped silently. No listener method
                    // and no error callback fires for it.
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        String responseValueChanged = (String) propertyInfo.getValue(propertyName);
                        listener.onTimeChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_TimeZone:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        String responseValueChanged = (String) propertyInfo.getValue(propertyName);
                        listener.onTimeZoneChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_DayLight:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        // Same exact-name rule as the reads. A string that is not a DayLight
                        // constant name throws inside the SDK's notification callback.
                        DayLight responseValueChanged = DayLight.valueOf((String) propertyInfo.getValue(propertyName));
                        listener.onDayLightChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_TimeFMT:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        // Only the strings "undefined", "twelve" and "twentyfour" parse here.
                        TimeFMT responseValueChanged = TimeFMT.valueOf((String) propertyInfo.getValue(propertyName));
                        listener.onTimeFMTChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_DateFMT:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        // Only the strings "undefined", "ymd", "mdy" and "dmy" parse here.
                        DateFMT responseValueChanged = DateFMT.valueOf((String) propertyInfo.getValue(propertyName));
                        listener.onDateFMTChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_Country:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        String responseValueChanged = (String) propertyInfo.getValue(propertyName);
                        listener.onCountryChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_Location:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        String responseValueChanged = (String) propertyInfo.getValue(propertyName);
                        listener.onLocationChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_Language:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        String responseValueChanged = (String) propertyInfo.getValue(propertyName);
                        listener.onLanguageChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_Volume:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        String responseValueChanged = (String) propertyInfo.getValue(propertyName);
                        listener.onVolumeChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_Timbre:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        String responseValueChanged = (String) propertyInfo.getValue(propertyName);
                        listener.onTimbreChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_KeyName:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        String responseValueChanged = (String) propertyInfo.getValue(propertyName);
                        listener.onKeyNameChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_TroubleFree:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        String responseValueChanged = (String) propertyInfo.getValue(propertyName);
                        listener.onTroubleFreeChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_MeasureRemind:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        String responseValueChanged = (String) propertyInfo.getValue(propertyName);
                        listener.onMeasureRemindChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_MedicineRemind:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        String responseValueChanged = (String) propertyInfo.getValue(propertyName);
                        listener.onMedicineRemindChanged(responseValueChanged);
                    }
                    break;
                case PROPERTY_Battery:
                    if (propertyInfo.getProperty(propertyName).isValueValid()) {
                        String responseValueChanged = (String) propertyInfo.getValue(propertyName);
                        listener.onBatteryChanged(responseValueChanged);
                    }
                    break;
                default:
                    break;
                }
            }
        };
        
        // Registration result goes to completionHandler, and each later change goes to
        // propertyChangedListener. The listener stays active until unsubscribeNotifications
        // succeeds.
        MiotManager.getDeviceManipulator().addPropertyChangedListener(propertyInfo, completionHandler, propertyChangedListener);
    }
    
    /**
     * unsubscribe device notifications.
     * 
     * @param handler the handler
     * @throws MiotException the miot exception
     * @throws IllegalArgumentException the illegal argument exception
     */
    public void unsubscribeNotifications(com.miot.api.CompletionHandler handler) throws MiotException, IllegalArgumentException {
        // Only a null handler is rejected. There is no connection check here either.
        if (handler == null) {
            throw new IllegalArgumentException("handler is null");
        }
        // This builds the same notifiable set as subscribeNotifications, so removal covers exactly
        // what was added. If either filter changes, the other must change with it.
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService());
        List<Property> properties = getService().getProperties();
        for (Property property : properties) {
            if (property.getDefinition().isNotifiable()) {
                propertyInfo.addProperty(property);
            }
        }
        DeviceManipulator.CompletionHandler completionHandler = new DeviceManipulator.CompletionHandler() {

            @Override
            public void onSucceed() {
                handler.onSucceed();
            }

            @Override
            public void onFailed(int errorCode, String errorString) {
                handler.onFailed(errorCode, errorString);
            }
        };

        // Success or failure of the removal reaches the caller only through handler. No listener
        // object is passed, so removal is identified by the property set alone.
        MiotManager.getDeviceManipulator().removePropertyChangedListener(propertyInfo, completionHandler);
    }

    /**
     * The listener interface for receiving property change notifications.
     * An implementation is registered through subscribeNotifications;
     * when a notifiable property changes and its value is valid, the
     * matching method is invoked.
     *
     */
    public interface PropertyNotificationListener {
        
        /**
         * On time changed callback of property Time
         * @param responseValueChanged The changed data.
         */
        void onTimeChanged(String responseValueChanged);
        
        /**
         * On time zone changed callback of property TimeZone
         * @param responseValueChanged The changed data.
         */
        void onTimeZoneChanged(String responseValueChanged);
        
        /**
         * On day light changed callback of property DayLight
         * @param responseValueChanged The changed data.
         */
        void onDayLightChanged(DayLight responseValueChanged);
        
        /**
         * On time fmt changed callback of property TimeFMT
         * @param responseValueChanged The changed data.
         */
        void onTimeFMTChanged(TimeFMT responseValueChanged);
        
        /**
         * On date fmt changed callback of property DateFMT
         * @param responseValueChanged The changed data.
         */
        void onDateFMTChanged(DateFMT responseValueChanged);
        
        /**
         * On country changed callback of property Country
         * @param responseValueChanged The changed data.
         */
        void onCountryChanged(String responseValueChanged);
        
        /**
         * On location changed callback of property Location
         * @param responseValueChanged The changed data.
         */
        void onLocationChanged(String responseValueChanged);
        
        /**
         * On language changed callback of property Language
         * @param responseValueChanged The changed data.
         */
        void onLanguageChanged(String responseValueChanged);
        
        /**
         * On volume changed callback of property Volume
         * @param responseValueChanged The changed data.
         */
        void onVolumeChanged(String responseValueChanged);
        
        /**
         * On timbre changed callback of property Timbre
         * @param responseValueChanged The changed data.
         */
        void onTimbreChanged(String responseValueChanged);
        
        /**
         * On key name changed callback of property KeyName
         * @param responseValueChanged The changed data.
         */
        void onKeyNameChanged(String responseValueChanged);
        
        /**
         * On trouble free changed callback of property TroubleFree
         * @param responseValueChanged The changed data.
         */
        void onTroubleFreeChanged(String responseValueChanged);
        
        /**
         * On measure remind changed callback of property MeasureRemind
         * @param responseValueChanged The changed data.
         */
        void onMeasureRemindChanged(String responseValueChanged);
        
        /**
         * On medicine remind changed callback of property MedicineRemind
         * @param responseValueChanged The changed data.
         */
        void onMedicineRemindChanged(String responseValueChanged);
        
        /**
         * On battery changed callback of property Battery
         * @param responseValueChanged The changed data.
         */
        void onBatteryChanged(String responseValueChanged);
        
    }

    /**
     * The interface Get time completion handler.
     */
    public interface GetTimeCompletionHandler {
        
        /**
         * On succeed get time.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(String responseValue);

        /**
         * On failed get time.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get time zone completion handler.
     */
    public interface GetTimeZoneCompletionHandler {
        
        /**
         * On succeed get time zone.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(String responseValue);

        /**
         * On failed get time zone.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get day light completion handler.
     */
    public interface GetDayLightCompletionHandler {
        
        /**
         * On succeed get day light.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(DayLight responseValue);

        /**
         * On failed get day light.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get time fmt completion handler.
     */
    public interface GetTimeFMTCompletionHandler {
        
        /**
         * On succeed get time fmt.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(TimeFMT responseValue);

        /**
         * On failed get time fmt.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get date fmt completion handler.
     */
    public interface GetDateFMTCompletionHandler {
        
        /**
         * On succeed get date fmt.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(DateFMT responseValue);

        /**
         * On failed get date fmt.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get country completion handler.
     */
    public interface GetCountryCompletionHandler {
        
        /**
         * On succeed get country.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(String responseValue);

        /**
         * On failed get country.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get location completion handler.
     */
    public interface GetLocationCompletionHandler {
        
        /**
         * On succeed get location.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(String responseValue);

        /**
         * On failed get location.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get language completion handler.
     */
    public interface GetLanguageCompletionHandler {
        
        /**
         * On succeed get language.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(String responseValue);

        /**
         * On failed get language.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get volume completion handler.
     */
    public interface GetVolumeCompletionHandler {
        
        /**
         * On succeed get volume.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(String responseValue);

        /**
         * On failed get volume.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get timbre completion handler.
     */
    public interface GetTimbreCompletionHandler {
        
        /**
         * On succeed get timbre.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(String responseValue);

        /**
         * On failed get timbre.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get key name completion handler.
     */
    public interface GetKeyNameCompletionHandler {
        
        /**
         * On succeed get key name.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(String responseValue);

        /**
         * On failed get key name.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get trouble free completion handler.
     */
    public interface GetTroubleFreeCompletionHandler {
        
        /**
         * On succeed get trouble free.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(String responseValue);

        /**
         * On failed get trouble free.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get measure remind completion handler.
     */
    public interface GetMeasureRemindCompletionHandler {
        
        /**
         * On succeed get measure remind.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(String responseValue);

        /**
         * On failed get measure remind.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get medicine remind completion handler.
     */
    public interface GetMedicineRemindCompletionHandler {
        
        /**
         * On succeed get medicine remind.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(String responseValue);

        /**
         * On failed get medicine remind.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get battery completion handler.
     */
    public interface GetBatteryCompletionHandler {
        
        /**
         * On succeed get battery.
         * 
         * @param responseValue
         *            The response data.
         */
        void onSucceed(String responseValue);

        /**
         * On failed get battery.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    
    /**
     * The interface Get properties completion handler.
     */
    public interface GetPropertiesCompletionHandler {
        
        /**
         * On succeed get properties.
         * 
         * @param responseValue_Time
         *            The response data
         * @param responseValue_TimeZone
         *            The response data
         * @param responseValue_DayLight
         *            The response data
         * @param responseValue_TimeFMT
         *            The response data
         * @param responseValue_DateFMT
         *            The response data
         * @param responseValue_Country
         *            The response data
         * @param responseValue_Location
         *            The response data
         * @param responseValue_Language
         *            The response data
         * @param responseValue_Volume
         *            The response data
         * @param responseValue_Timbre
         *            The response data
         * @param responseValue_KeyName
         *            The response data
         * @param responseValue_TroubleFree
         *            The response data
         * @param responseValue_MeasureRemind
         *            The response data
         * @param responseValue_MedicineRemind
         *            The response data
         * @param responseValue_Battery
         *            The response data
         */
        void onSucceed(String responseValue_Time,String responseValue_TimeZone,DayLight responseValue_DayLight,TimeFMT responseValue_TimeFMT,DateFMT responseValue_DateFMT,String responseValue_Country,String responseValue_Location,String responseValue_Language,String responseValue_Volume,String responseValue_Timbre,String responseValue_KeyName,String responseValue_TroubleFree,String responseValue_MeasureRemind,String responseValue_MedicineRemind,String responseValue_Battery);

        /**
         * On failed get properties.
         * 
         * @param errorCode
         *            The error code.
         * @param errorString
         *            The error message.
         */
        void onFailed(int errorCode, String errorString);
    }
    

}
