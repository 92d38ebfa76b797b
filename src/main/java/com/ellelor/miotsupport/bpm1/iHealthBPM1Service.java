package com.ellelor.miotsupport.bpm1;

import com.miot.api.CompletionHandler;
import com.miot.api.DeviceManipulator;
import com.miot.api.MiotManager;
import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.abstractdevice.AbstractService;
import com.miot.common.device.invocation.ActionInfo;
import com.miot.common.device.invocation.ActionInfoFactory;
import com.miot.common.device.invocation.PropertyInfo;
import com.miot.common.device.invocation.PropertyInfoFactory;
import com.miot.common.exception.MiotException;
import com.miot.common.property.Property;

/**
 * Wraps one MiOT abstract service for this device. Each PROPERTY_ and ACTION_ string is a lookup
 * key passed to getService() and the MiOT factories, so it has to match the service definition
 * exactly, including case. All calls are asynchronous: results come back only through the handler
 * passed in, never as a return value.
 */
public class iHealthBPM1Service extends AbstractService {
	// propertynames
	public static final String PROPERTY_Time = "Time";
	public static final String PROPERTY_TimeZone = "TimeZone";
	public static final String PROPERTY_DayLight = "DayLight";
	public static final String PROPERTY_TimeFMT = "TimeFMT";
	public static final String PROPERTY_DateFMT = "DateFMT";
	public static final String PROPERTY_Country = "Country";
	public static final String PROPERTY_Location = "Location";
	public static final String PROPERTY_Language = "Language";
	public static final String PROPERTY_Volume = "Volume";
	public static final String PROPERTY_Timbre = "Timbre";
	public static final String PROPERTY_KeyName = "KeyName";
	public static final String PROPERTY_Battery = "Battery";
	public static final String PROPERTY_TroubleFree = "TroubleFree";
	public static final String PROPERTY_MeasureRemind = "MeasureRemind";
	public static final String PROPERTY_MedicineRemind = "MedicineRemind";
	public static final String PROPERTY_BpUnit = "BpUnit";
	public static final String PROPERTY_TempUnit = "TempUnit";

	// Actionsnames
	public static final String ACTION_getProps = "getProps";
	public static final String ACTION_setSysCfg = "setSysCfg";
	public static final String ACTION_setMeasureRemind = "setMeasureRemind";
	public static final String ACTION_setTroubleFree = "setTroubleFree";
	public static final String ACTION_setKeyName = "setKeyName";

	// Enums
	public static enum BpUnit {
		undefined, mmgh, kpa, 
	}
	public static enum TempUnit {
		undefined, c, f, 
	}
	/**
	 * DateFMT, TimeFMT and DayLight are parsed with valueOf, so their constant names are the exact
	 * strings the device reports. Renaming a constant, even changing its case, makes valueOf throw
	 * IllegalArgumentException for that device string.
	 */
	public static enum DateFMT {
		undefined, ymd, mdy, dmy, 
	}
	public static enum TimeFMT {
		undefined, twelve, twentyfour, 
	}
	public static enum DayLight {
		undefined, on, off, 
	}
	
	private static final String TAG = iHealthBPM1Service.class.getSimpleName();

	/**
	 * Used only for the connection check that every getter and action runs before sending a
	 * request.
	 */
	private AbstractDevice mDevice;
	
	/**
	 * The device is stored as given. A null device makes every getter and action fail with
	 * NullPointerException at its connection check.
	 */
	public iHealthBPM1Service(AbstractDevice device) {
		mDevice = device;
	}
	
	/**
	 * Handler for getTime action.
	 */
	public interface GetTimeCompletionHandler {
		/**
		 * Successfully get value of Time
		 * @param value Value of property
		 */
		void onSucceed(String value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of Time
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getTime(final GetTimeCompletionHandler handler) throws MiotException {
		// The connection is checked synchronously, before any request is built. When it fails, the
		// caller gets a MiotException and the handler is never called.
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// The request names a single property, so the reply holds only Time.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Time);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_Time);
					// A reply that arrives but carries an invalid value goes to onFailed, not
					// onSucceed. Only a valid value reaches the caller.
					if (property.isValueValid()) {
						String value = (String) propertyInfo.getValue(PROPERTY_Time);
						handler.onSucceed(value);
					} else {
						// Invalid values are reported with error code 3004 and the raw value in
						// the message. Transport errors come through onFailed below with the
						// library's own code.
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					// Library failures pass through unchanged, so callers see two kinds of code:
					// library codes and 3004.
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getTimeZone action.
	 */
	public interface GetTimeZoneCompletionHandler {
		/**
		 * Successfully get value of TimeZonesee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(String value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of TimeZonesee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getTimeZone(final GetTimeZoneCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Same pattern as getTime: one property per request, and invalid values go to onFailed
		// with 3004.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_TimeZone);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_TimeZone);
					if (property.isValueValid()) {
						String value = (String) propertyInfo.getValue(PROPERTY_TimeZone);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getDayLight action.
	 */
	public interface GetDayLightCompletionHandler {
		/**
		 * Successfully get value of DayLightsee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(DayLight value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of DayLightsee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getDayLight(final GetDayLightCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Same request pattern as getTime, but the string value is converted to the DayLight enum
		// before it reaches the caller.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_DayLight);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_DayLight);
					if (property.isValueValid()) {
						String valueString = (String) propertyInfo.getValue(PROPERTY_DayLight);
						// The device string must equal a constant name exactly. Otherwise valueOf
						// throws IllegalArgumentException inside this callback, and neither
						// handler method runs.
						DayLight value = DayLight.valueOf(valueString);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getTimeFMT action.
	 */
	public interface GetTimeFMTCompletionHandler {
		/**
		 * Successfully get value of TimeFMTsee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(TimeFMT value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of TimeFMTsee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getTimeFMT(final GetTimeFMTCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Same pattern as getDayLight, with the value converted to TimeFMT.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_TimeFMT);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_TimeFMT);
					if (property.isValueValid()) {
						String valueString = (String) propertyInfo.getValue(PROPERTY_TimeFMT);
						// Same exact-name rule as DayLight: a string that is no TimeFMT constant
						// name makes valueOf throw here.
						TimeFMT value = TimeFMT.valueOf(valueString);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getDateFMT action.
	 */
	public interface GetDateFMTCompletionHandler {
		/**
		 * Successfully get value of DateFMTsee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(DateFMT value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of DateFMTsee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getDateFMT(final GetDateFMTCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Same pattern as getDayLight, with the value converted to DateFMT.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_DateFMT);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_DateFMT);
					if (property.isValueValid()) {
						String valueString = (String) propertyInfo.getValue(PROPERTY_DateFMT);
						// Same exact-name rule: a string that is no DateFMT constant name makes
						// valueOf throw here.
						DateFMT value = DateFMT.valueOf(valueString);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getCountry action.
	 */
	public interface GetCountryCompletionHandler {
		/**
		 * Successfully get value of Countrysee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(String value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of Countrysee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getCountry(final GetCountryCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Plain string read. The value is handed over as the device sent it, with no parsing.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Country);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_Country);
					if (property.isValueValid()) {
						String value = (String) propertyInfo.getValue(PROPERTY_Country);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getLocation action.
	 */
	public interface GetLocationCompletionHandler {
		/**
		 * Successfully get value of Locationsee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(String value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of Locationsee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getLocation(final GetLocationCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Plain string read, same pattern as getCountry.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Location);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_Location);
					if (property.isValueValid()) {
						String value = (String) propertyInfo.getValue(PROPERTY_Location);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getLanguage action.
	 */
	public interface GetLanguageCompletionHandler {
		/**
		 * Successfully get value of Languagesee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(String value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of Languagesee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getLanguage(final GetLanguageCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Plain string read, same pattern as getCountry.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Language);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_Language);
					if (property.isValueValid()) {
						String value = (String) propertyInfo.getValue(PROPERTY_Language);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getVolume action.
	 */
	public interface GetVolumeCompletionHandler {
		/**
		 * Successfully get value of Volumesee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(String value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of Volumesee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getVolume(final GetVolumeCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Volume is delivered as a string, not a number. Any numeric meaning is left to the
		// caller.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Volume);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_Volume);
					if (property.isValueValid()) {
						String value = (String) propertyInfo.getValue(PROPERTY_Volume);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getTimbre action.
	 */
	public interface GetTimbreCompletionHandler {
		/**
		 * Successfully get value of Timbresee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(String value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of Timbresee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getTimbre(final GetTimbreCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Plain string read, same pattern as getCountry.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Timbre);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_Timbre);
					if (property.isValueValid()) {
						String value = (String) propertyInfo.getValue(PROPERTY_Timbre);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getKeyName action.
	 */
	public interface GetKeyNameCompletionHandler {
		/**
		 * Successfully get value of KeyNamesee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(String value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of KeyNamesee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getKeyName(final GetKeyNameCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Plain string read, same pattern as getCountry.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_KeyName);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_KeyName);
					if (property.isValueValid()) {
						String value = (String) propertyInfo.getValue(PROPERTY_KeyName);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getTroubleFree action.
	 */
	public interface GetTroubleFreeCompletionHandler {
		/**
		 * Successfully get value of TroubleFreesee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(String value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of TroubleFreesee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getTroubleFree(final GetTroubleFreeCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Plain string read, same pattern as getCountry.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_TroubleFree);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_TroubleFree);
					if (property.isValueValid()) {
						String value = (String) propertyInfo.getValue(PROPERTY_TroubleFree);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getMeasureRemind action.
	 */
	public interface GetMeasureRemindCompletionHandler {
		/**
		 * Successfully get value of MeasureRemindsee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(String value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of MeasureRemindsee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getMeasureRemind(final GetMeasureRemindCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Plain string read, same pattern as getCountry.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_MeasureRemind);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_MeasureRemind);
					if (property.isValueValid()) {
						String value = (String) propertyInfo.getValue(PROPERTY_MeasureRemind);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getMedicineRemind action.
	 */
	public interface GetMedicineRemindCompletionHandler {
		/**
		 * Successfully get value of MedicineRemindsee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(String value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of MedicineRemindsee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getMedicineRemind(final GetMedicineRemindCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Plain string read, same pattern as getCountry.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_MedicineRemind);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_MedicineRemind);
					if (property.isValueValid()) {
						String value = (String) propertyInfo.getValue(PROPERTY_MedicineRemind);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getBattery action.
	 */
	public interface GetBatteryCompletionHandler {
		/**
		 * Successfully get value of Batterysee related spec. for details
		 * @param value Value of property
		 */
		void onSucceed(String value);
		/**
		 * Failed to get  value of property
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get value of Batterysee related spec. for details
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getBattery(final GetBatteryCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// Battery is delivered as a string, not a number. Any numeric meaning is left to the
		// caller.
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_Battery);
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property = propertyInfo.getProperty(PROPERTY_Battery);
					if (property.isValueValid()) {
						String value = (String) propertyInfo.getValue(PROPERTY_Battery);
						handler.onSucceed(value);
					} else {
						handler.onFailed(3004, "bpm1Device response valid: " + property.getValue());
					}
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Handler for getProperties action.
	 */
	public interface GetPropertiesCompletionHandler {
		/**
		 * Successfully get value of properties
		 * @param propertyTime Value of property Time
		 * @param propertyTimeZone Value of property TimeZone
		 * @param propertyDayLight Value of property DayLight
		 * @param propertyTimeFMT Value of property TimeFMT
		 * @param propertyDateFMT Value of property DateFMT
		 * @param propertyCountry Value of property Country
		 * @param propertyLocation Value of property Location
		 * @param propertyLanguage Value of property Language
		 * @param propertyVolume Value of property Volume
		 * @param propertyTimbre Value of property Timbre
		 * @param propertyKeyName Value of property KeyName
		 * @param propertyTroubleFree Value of property TroubleFree
		 * @param propertyMeasureRemind Value of property MeasureRemind
		 * @param propertyMedicineRemind Value of property MedicineRemind
		 * @param propertyBattery Value of property Battery
		 */
		void onSucceed(String propertyTime, String propertyTimeZone, DayLight propertyDayLight, TimeFMT propertyTimeFMT, DateFMT propertyDateFMT, String propertyCountry, String propertyLocation, String propertyLanguage, String propertyVolume, String propertyTimbre, String propertyKeyName, String propertyTroubleFree, String propertyMeasureRemind, String propertyMedicineRemind, String propertyBattery);
		/**
		 * Failed to get property values
		 * @param errorCode Error code
		 * @param errorMessage Error message
		 */
		void onFailed(int errorCode, String errorMessage);
	}

	/**
	 * Get values of properties
	 * @param handler    Result calback for completion
	 * @throws MiotException
	 */
	public void getProperties(final GetPropertiesCompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}

		// Reads all fifteen properties in one request instead of fifteen. Each one is added by
		// name, so every name must exist in the service definition.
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
		MiotManager.getDeviceManipulator().readProperty(
			propertyInfo,
			new DeviceManipulator.ReadPropertyCompletionHandler() {
				@Override
				public void onSucceed(PropertyInfo propertyInfo) {
					Property property;
					boolean valid;
					// Unlike the single getters, an invalid value here does not fail the call.
					// That property is passed as null and the others are still delivered. Callers
					// must therefore expect null for any argument.
					String propertyTime = null;
					property = propertyInfo.getProperty(PROPERTY_Time);
					valid = property.isValueValid();
					if (valid) {
						propertyTime = (String) property.getValue();
					}
					String propertyTimeZone = null;
					property = propertyInfo.getProperty(PROPERTY_TimeZone);
					valid = property.isValueValid();
					if (valid) {
						propertyTimeZone = (String) property.getValue();
					}
					DayLight propertyDayLight = null;
					property = propertyInfo.getProperty(PROPERTY_DayLight);
					valid = property.isValueValid();
					if (valid) {
						String valueDayLight = (String) property.getValue();
						// An invalid DayLight stays null. A valid but unknown string makes valueOf
						// throw, and in that case none of the fifteen values reach the handler.
						propertyDayLight = DayLight.valueOf(valueDayLight);
					}
					TimeFMT propertyTimeFMT = null;
					property = propertyInfo.getProperty(PROPERTY_TimeFMT);
					valid = property.isValueValid();
					if (valid) {
						String valueTimeFMT = (String) property.getValue();
						propertyTimeFMT = TimeFMT.valueOf(valueTimeFMT);
					}
					DateFMT propertyDateFMT = null;
					property = propertyInfo.getProperty(PROPERTY_DateFMT);
					valid = property.isValueValid();
					if (valid) {
						String valueDateFMT = (String) property.getValue();
						propertyDateFMT = DateFMT.valueOf(valueDateFMT);
					}
					String propertyCountry = null;
					property = propertyInfo.getProperty(PROPERTY_Country);
					valid = property.isValueValid();
					if (valid) {
						propertyCountry = (String) property.getValue();
					}
					String propertyLocation = null;
					property = propertyInfo.getProperty(PROPERTY_Location);
					valid = property.isValueValid();
					if (valid) {
						propertyLocation = (String) property.getValue();
					}
					String propertyLanguage = null;
					property = propertyInfo.getProperty(PROPERTY_Language);
					valid = property.isValueValid();
					if (valid) {
						propertyLanguage = (String) property.getValue();
					}
					String propertyVolume = null;
					property = propertyInfo.getProperty(PROPERTY_Volume);
					valid = property.isValueValid();
					if (valid) {
						propertyVolume = (String) property.getValue();
					}
					String propertyTimbre = null;
					property = propertyInfo.getProperty(PROPERTY_Timbre);
					valid = property.isValueValid();
					if (valid) {
						propertyTimbre = (String) property.getValue();
					}
					String propertyKeyName = null;
					property = propertyInfo.getProperty(PROPERTY_KeyName);
					valid = property.isValueValid();
					if (valid) {
						propertyKeyName = (String) property.getValue();
					}
					String propertyTroubleFree = null;
					property = propertyInfo.getProperty(PROPERTY_TroubleFree);
					valid = property.isValueValid();
					if (valid) {
						propertyTroubleFree = (String) property.getValue();
					}
					String propertyMeasureRemind = null;
					property = propertyInfo.getProperty(PROPERTY_MeasureRemind);
					valid = property.isValueValid();
					if (valid) {
						propertyMeasureRemind = (String) property.getValue();
					}
					String propertyMedicineRemind = null;
					property = propertyInfo.getProperty(PROPERTY_MedicineRemind);
					valid = property.isValueValid();
					if (valid) {
						propertyMedicineRemind = (String) property.getValue();
					}
					String propertyBattery = null;
					property = propertyInfo.getProperty(PROPERTY_Battery);
					valid = property.isValueValid();
					if (valid) {
						propertyBattery = (String) property.getValue();
					}
					// The argument order must match the GetPropertiesCompletionHandler signature.
					// Every String argument has the same type, so a swapped pair still compiles
					// silently.
					handler.onSucceed(propertyTime, propertyTimeZone, propertyDayLight, propertyTimeFMT, propertyDateFMT, propertyCountry, propertyLocation, propertyLanguage, propertyVolume, propertyTimbre, propertyKeyName, propertyTroubleFree, propertyMeasureRemind, propertyMedicineRemind, propertyBattery);
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Invoke getProps action.
	 * @param handler Result calback for completion
	 * @throws MiotException
	 */
	public void getProps(final CompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		// All five action methods follow one shape: connection check, build the action, invoke,
		// then forward the outcome. None of them sends any argument values.
		ActionInfo actionInfo;
		actionInfo = ActionInfoFactory.create(getService(), ACTION_getProps);
		// A null ActionInfo becomes a MiotException before anything is sent, so the handler is not
		// called in that case.
		if (actionInfo == null) {
			throw new MiotException("actionInfo is null");
		}
		MiotManager.getDeviceManipulator().invoke(
			actionInfo,
			new DeviceManipulator.InvokeCompletionHandler() {
				@Override
				public void onFailed(int errorCode, String errorMessage){
					handler.onFailed(errorCode, errorMessage);
				}

				@Override
				public void onSucceed(ActionInfo actionInfo){
					// The ActionInfo returned by the device is dropped. Callers learn only that
					// the action succeeded, not any result it carried.
					handler.onSucceed();
				}
			}
		);
	}
	/**
	 * Invoke setSysCfg action.
	 * @param handler Result calback for completion
	 * @throws MiotException
	 */
	public void setSysCfg(final CompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		ActionInfo actionInfo;
		// Same shape as getProps. The outcome goes to a plain CompletionHandler with no data.
		actionInfo = ActionInfoFactory.create(getService(), ACTION_setSysCfg);
		if (actionInfo == null) {
			throw new MiotException("actionInfo is null");
		}
		MiotManager.getDeviceManipulator().invoke(
			actionInfo,
			new DeviceManipulator.InvokeCompletionHandler() {
				@Override
				public void onFailed(int errorCode, String errorMessage){
					handler.onFailed(errorCode, errorMessage);
				}

				@Override
				public void onSucceed(ActionInfo actionInfo){
					handler.onSucceed();
				}
			}
		);
	}
	/**
	 * Invoke setMeasureRemind action.
	 * @param handler Result calback for completion
	 * @throws MiotException
	 */
	public void setMeasureRemind(final CompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		ActionInfo actionInfo;
		// Same shape as getProps. The outcome goes to a plain CompletionHandler with no data.
		actionInfo = ActionInfoFactory.create(getService(), ACTION_setMeasureRemind);
		if (actionInfo == null) {
			throw new MiotException("actionInfo is null");
		}
		MiotManager.getDeviceManipulator().invoke(
			actionInfo,
			new DeviceManipulator.InvokeCompletionHandler() {
				@Override
				public void onFailed(int errorCode, String errorMessage){
					handler.onFailed(errorCode, errorMessage);
				}

				@Override
				public void onSucceed(ActionInfo actionInfo){
					handler.onSucceed();
				}
			}
		);
	}
	/**
	 * Invoke setTroubleFree action.
	 * @param handler Result calback for completion
	 * @throws MiotException
	 */
	public void setTroubleFree(final CompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		ActionInfo actionInfo;
		// Same shape as getProps. The outcome goes to a plain CompletionHandler with no data.
		actionInfo = ActionInfoFactory.create(getService(), ACTION_setTroubleFree);
		if (actionInfo == null) {
			throw new MiotException("actionInfo is null");
		}
		MiotManager.getDeviceManipulator().invoke(
			actionInfo,
			new DeviceManipulator.InvokeCompletionHandler() {
				@Override
				public void onFailed(int errorCode, String errorMessage){
					handler.onFailed(errorCode, errorMessage);
				}

				@Override
				public void onSucceed(ActionInfo actionInfo){
					handler.onSucceed();
				}
			}
		);
	}
	/**
	 * Invoke setKeyName action.
	 * @param handler Result calback for completion
	 * @throws MiotException
	 */
	public void setKeyName(final CompletionHandler handler) throws MiotException {
		if (!mDevice.isConnectionEstablished()) {
			throw new MiotException("bpm1Device not configurated connection");
		}
		ActionInfo actionInfo;
		// Same shape as getProps. The outcome goes to a plain CompletionHandler with no data.
		actionInfo = ActionInfoFactory.create(getService(), ACTION_setKeyName);
		if (actionInfo == null) {
			throw new MiotException("actionInfo is null");
		}
		MiotManager.getDeviceManipulator().invoke(
			actionInfo,
			new DeviceManipulator.InvokeCompletionHandler() {
				@Override
				public void onFailed(int errorCode, String errorMessage){
					handler.onFailed(errorCode, errorMessage);
				}

				@Override
				public void onSucceed(ActionInfo actionInfo){
					handler.onSucceed();
				}
			}
		);
	}
	/**
	 * Registers one listener for every notifiable property of the service. Both arguments are
	 * required; a null one throws IllegalArgumentException before anything is registered. No
	 * connection check is made here.
	 */
	public void subscribeNotifications(final CompletionHandler handler, final PropertyNotificationListener listener) throws MiotException {
		if (null == handler) {
			throw new IllegalArgumentException("handler is null");
		}
		if (null == listener) {
			throw new IllegalArgumentException("listener is null");
		}

		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService());
		// Only properties whose definition is marked notifiable are subscribed. Which of the
		// listener callbacks can ever fire therefore depends on the service definition.
		for (Property property : getService().getProperties()) {
			if (property.getDefinition().isNotifiable()) {
				propertyInfo.addProperty(property);
			}
		}

		MiotManager.getDeviceManipulator().addPropertyChangedListener(
			propertyInfo,
			new DeviceManipulator.CompletionHandler() {
				@Override
				public void onSucceed() {
					// This handler reports only whether registration worked. Property values
					// arrive later through the listener.
					handler.onSucceed();
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			},
			new DeviceManipulator.PropertyChangedListener() {

				@Override
				public void onPropertyChanged(PropertyInfo propertyInfo, String propertyName) {
					// Dispatch is by property name. A name with no case here is ignored without
					// any callback.
					switch (propertyName) {
						case PROPERTY_TimeZone:
						{
							Property property = propertyInfo.getProperty(PROPERTY_TimeZone);
							// An invalid value is dropped silently: the listener gets no call and
							// no error is raised.
							if (property.isValueValid()) {
								String value = (String) propertyInfo.getValue(PROPERTY_TimeZone);
								listener.onTimeZoneChanged(value);
							}
						}
						break;
						case PROPERTY_Timbre:
						{
							Property property = propertyInfo.getProperty(PROPERTY_Timbre);
							if (property.isValueValid()) {
								String value = (String) propertyInfo.getValue(PROPERTY_Timbre);
								listener.onTimbreChanged(value);
							}
						}
						break;
						case PROPERTY_Volume:
						{
							Property property = propertyInfo.getProperty(PROPERTY_Volume);
							if (property.isValueValid()) {
								String value = (String) propertyInfo.getValue(PROPERTY_Volume);
								listener.onVolumeChanged(value);
							}
						}
						break;
						case PROPERTY_Country:
						{
							Property property = propertyInfo.getProperty(PROPERTY_Country);
							if (property.isValueValid()) {
								String value = (String) propertyInfo.getValue(PROPERTY_Country);
								listener.onCountryChanged(value);
							}
						}
						break;
						case PROPERTY_Language:
						{
							Property property = propertyInfo.getProperty(PROPERTY_Language);
							if (property.isValueValid()) {
								String value = (String) propertyInfo.getValue(PROPERTY_Language);
								listener.onLanguageChanged(value);
							}
						}
						break;
						case PROPERTY_DateFMT:
						{
							Property property = propertyInfo.getProperty(PROPERTY_DateFMT);
							if (property.isValueValid()) {
								String valueString = (String) propertyInfo.getValue(PROPERTY_DateFMT);
								// Same exact-name rule as in getDateFMT: an unknown string makes
								// valueOf throw inside this change callback.
								DateFMT value = DateFMT.valueOf(valueString);
								listener.onDateFMTChanged(value);
							}
						}
						break;
						case PROPERTY_Time:
						{
							Property property = propertyInfo.getProperty(PROPERTY_Time);
							if (property.isValueValid()) {
								String value = (String) propertyInfo.getValue(PROPERTY_Time);
								listener.onTimeChanged(value);
							}
						}
						break;
						case PROPERTY_TimeFMT:
						{
							Property property = propertyInfo.getProperty(PROPERTY_TimeFMT);
							if (property.isValueValid()) {
								String valueString = (String) propertyInfo.getValue(PROPERTY_TimeFMT);
								// Same exact-name rule: an unknown TimeFMT string makes valueOf
								// throw here.
								TimeFMT value = TimeFMT.valueOf(valueString);
								listener.onTimeFMTChanged(value);
							}
						}
						break;
						case PROPERTY_KeyName:
						{
							Property property = propertyInfo.getProperty(PROPERTY_KeyName);
							if (property.isValueValid()) {
								String value = (String) propertyInfo.getValue(PROPERTY_KeyName);
								listener.onKeyNameChanged(value);
							}
						}
						break;
						case PROPERTY_Battery:
						{
							Property property = propertyInfo.getProperty(PROPERTY_Battery);
							if (property.isValueValid()) {
								String value = (String) propertyInfo.getValue(PROPERTY_Battery);
								listener.onBatteryChanged(value);
							}
						}
						break;
						case PROPERTY_MeasureRemind:
						{
							Property property = propertyInfo.getProperty(PROPERTY_MeasureRemind);
							if (property.isValueValid()) {
								String value = (String) propertyInfo.getValue(PROPERTY_MeasureRemind);
								listener.onMeasureRemindChanged(value);
							}
						}
						break;
						case PROPERTY_TroubleFree:
						{
							Property property = propertyInfo.getProperty(PROPERTY_TroubleFree);
							if (property.isValueValid()) {
								String value = (String) propertyInfo.getValue(PROPERTY_TroubleFree);
								listener.onTroubleFreeChanged(value);
							}
						}
						break;
						case PROPERTY_Location:
						{
							Property property = propertyInfo.getProperty(PROPERTY_Location);
							if (property.isValueValid()) {
								String value = (String) propertyInfo.getValue(PROPERTY_Location);
								listener.onLocationChanged(value);
							}
						}
						break;
						case PROPERTY_DayLight:
						{
							Property property = propertyInfo.getProperty(PROPERTY_DayLight);
							if (property.isValueValid()) {
								String valueString = (String) propertyInfo.getValue(PROPERTY_DayLight);
								// Same exact-name rule: an unknown DayLight string makes valueOf
								// throw here.
								DayLight value = DayLight.valueOf(valueString);
								listener.onDayLightChanged(value);
							}
						}
						break;
						case PROPERTY_MedicineRemind:
						{
							Property property = propertyInfo.getProperty(PROPERTY_MedicineRemind);
							if (property.isValueValid()) {
								String value = (String) propertyInfo.getValue(PROPERTY_MedicineRemind);
								listener.onMedicineRemindChanged(value);
							}
						}
						break;
					}
				}
			}
		);
	}

	/**
	 * Removes the listener set up by subscribeNotifications. A null handler throws
	 * IllegalArgumentException; there is no connection check.
	 */
	public void unsubscribeNotifications(final CompletionHandler handler) throws MiotException {
		if (null == handler) {
			throw new IllegalArgumentException("handler is null");
		}
		PropertyInfo propertyInfo = PropertyInfoFactory.create(getService());

		// Keep this filter identical to the one in subscribeNotifications, so that removal covers
		// exactly the properties that were added.
		for (Property property : getService().getProperties()) {
			if (property.getDefinition().isNotifiable()) {
				propertyInfo.addProperty(property);
			}
		}

		MiotManager.getDeviceManipulator().removePropertyChangedListener(
			propertyInfo,
			new DeviceManipulator.CompletionHandler() {
				@Override
				public void onSucceed() {
					handler.onSucceed();
				}

				@Override
				public void onFailed(int errorCode, String errorMessage) {
					handler.onFailed(errorCode, errorMessage);
				}
			}
		);
	}

	/**
	 * Receives property changes after subscribeNotifications succeeds. Each method fires only for
	 * a valid value of a notifiable property. The three enum values arrive already parsed;
	 * everything else arrives as the raw string.
	 */
	public interface PropertyNotificationListener {

		void onTimeZoneChanged(String propertyTimeZone);
		void onDayLightChanged(DayLight propertyDayLight);
		void onTimeFMTChanged(TimeFMT propertyTimeFMT);
		void onDateFMTChanged(DateFMT propertyDateFMT);
		void onCountryChanged(String propertyCountry);
		void onLocationChanged(String propertyLocation);
		void onLanguageChanged(String propertyLanguage);
		void onVolumeChanged(String propertyVolume);
		void onTimbreChanged(String propertyTimbre);
		void onKeyNameChanged(String propertyKeyName);
		void onTroubleFreeChanged(String propertyTroubleFree);
		void onMeasureRemindChanged(String propertyMeasureRemind);
		void onMedicineRemindChanged(String propertyMedicineRemind);
		void onTimeChanged(String propertyTime);
		void onBatteryChanged(String propertyBattery);
	}
}
