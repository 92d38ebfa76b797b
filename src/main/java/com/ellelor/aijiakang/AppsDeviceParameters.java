/*
 * Process-wide application object that keeps shared state in public static fields and starts the
 * device, analytics, logging and storage SDKs. onCreate stores the singleton, reads the channel
 * tag, records the screen size and only pre-initialises Umeng. The remaining SDKs start later,
 * when initApp is called, in a fixed order. The MIoT setup continues on a background task, which
 * reports its open result through a local broadcast. Instance fields hold the device controls, the
 * menu activity, fonts and a bitmap cache, all reached through getInstance and plain getters and
 * setters.
 */
package com.ellelor.aijiakang;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import bootstrap.AppInitializer;
import database.DataBaseHelper;
import image.ImageLoader2;
import log.Logger2;
import app.logic.AppConfig;
import app.model3.BpRecord;
import app.model3.ChatRecord;
import app.util2.ActivityMode;
import app.util2.AppUtils;
import app.util2.VersionHelper;

import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.communication.control.Bp3lControl;
import com.ellelor.communication.control.Bp3mControl;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.miotsupport.bp5907.iHealthKD5907;
import com.ellelor.miotsupport.bpm1.iHealthBPM1;
import com.ellelor.miotsupport.bpm1c.Ihealthbpm1cSphygmomanometerDevice;
import com.mi.iot.common.abstractdevice.DeviceType;
import com.mi.iot.common.urn.UrnType;
import com.miot.api.MiotManager;
import com.miot.common.config.AppConfiguration;
import com.miot.common.model.DeviceModel;
import com.miot.common.model.DeviceModelException;
import com.miot.common.model.DeviceModelFactory;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Android creates one instance per process; other code reads and writes the public static fields
 * directly as shared global state.
 */
public class AppsDeviceParameters extends Application {
    public static String statusMessage = "";
    public static int connectionState;

    public static String deviceMac = "";
    public static long lastSyncTime;

    public static String accountName = "";
    public static String accountToken = "";
    public static String userName = "";

    public static boolean isSupported;
    public static BpRecord listener;

    public static int displayUnit;
    public static boolean isMetric;
    public static String region = "";
    public static int measureUnit;
    public static int mode;
    public static boolean isLoggedIn;
    public static boolean isSyncing;
    public static List<String> deviceIds = new ArrayList<>();

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static double minValue = 0;
    public static double maxValue = 0;
    public static String unitText = "";
    public static boolean isVibrate;
    public static boolean isPaired;
    public static String batteryLevel = "0";
    public static String cuffPressure = "3200";
    public static String heartRate = "0";
    public static String lastReading = "0";
    public static Boolean connected = false;
    public static Boolean scanning = false;
    public static ChatRecord chatRecord;
    public static int deviceCount = 0;
    public static boolean isDebug = false;
    public static Boolean bleEnabled = false;
    public static boolean isRunning = false;
    public static String channelId;

    public static String sessionToken;
    public static boolean isBound = false;
    public static final int[] pulseLevels = {5, 8, 11, 13, 17, 19};
    public static int retryCount = 0;

    public static boolean isUpdating = false;
    public static int errorCode = 0;
    public static boolean hasNetwork = false;
    public static int progress = 0;
    public static String firmwareVersion = "";

    public static boolean isFirstLaunch = false;

    public static boolean isForeground;
    public static boolean callbackFlag;
    public static boolean isFlinging;

    /**
     * Set in onCreate, so getInstance returns null if it is called before the application has been
     * created.
     */
    private static AppsDeviceParameters instance;

    public String logTag = AppsDeviceParameters.class.getSimpleName();
    private Bp3mControl bp3mControl;
    private Bp3lControl bp3lControl;
    private Act_Menu menuActivity;
    private LocalBroadcastManager localBroadcastManager;
    private Boolean enabled = false;
    private boolean appInitialized;
    /**
     * Soft references let the garbage collector free bitmaps under memory pressure, so a lookup
     * can find a key whose get() returns null and must reload the image.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();
    private Typeface regularFont;
    private Typeface boldFont;
    private Typeface lightFont;
    private Typeface numberFont;
    private String wechatAppId = "YOUR_WECHAT_APP_ID";
    private String wechatSecret = "YOUR_WECHAT_APP_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton is set first, so code reached from the later steps can already use
        // getInstance.
        setInstance();
        initChannel();
        initScreenSize();
        registerActivityLifecycleCallbacks(new ActivityMode());
        UMConfigure.setLogEnabled(false);
        // This is only the pre-init; the full UMConfigure.init happens in initUmeng, which only
        // initApp calls.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Umeng");
    }

    @Override
    public void onTerminate() {
        // Closing runs off the main thread and only logs its result; Android does not call
        // onTerminate on production devices, so this path is not a reliable shutdown hook.
        new CloseMiotTask().execute();
        super.onTerminate();
    }

    /**
     * Runs once per process, after the privacy consent (User_Welcome.startApp); later calls return.
     */
    public void initApp() {
        if (appInitialized) {
            return;
        }
        // The flag is set before any step runs, so if a step throws, later calls still return at
        // once and the remaining steps are not retried.
        appInitialized = true;
        // All steps run on the calling thread except the MIoT open started in initMiot, which
        // continues in the background, so the steps after it do not wait for it.
        registerListeners();
        initPlatform();
        initLogger();
        initPush();
        initMiot();
        disableFileLog();
        initDatabase(getApplicationContext());
        initIHealth();
        initStatistics();
        initUmeng();
    }

    private void registerListeners() {
        AppConfig.getInstance().init(this);
        AppConfig.getInstance().initWechatConfig(this);
        AppConfig.getInstance().enableMiState(this);
    }

    private void initIHealth() {
        iHealthDevicesManager.getInstance().init(this, 2, 2);
    }

    private void initDatabase(Context context) {
        // Opening the database here makes any create or upgrade work happen during startup; the
        // returned handle is not kept.
        DataBaseHelper.getInstance(context).getWritableDatabase();
    }

    private void initLogger() {
        // Routes the push SDK's log output into Logger2 under this class's tag: messages with a
        // throwable go to error level and plain messages to debug; setTag is ignored, so the tag
        // never changes.
        Logger.setLogger(this, new LoggerInterface() {
            @Override
            public void setTag(String tag) {

            }

            @Override
            public void log(String content, Throwable t) {
                Logger2.error(logTag, content, t);
            }

            @Override
            public void log(String content) {
                Logger2.debug(logTag, content);
            }
        });
    }

    private void initChannel() {
        VersionHelper versionHelper = VersionHelper.getInstance();
        // Stored statically so other code can read the channel tag without touching VersionHelper.
        channelId = versionHelper.getAppVersionTag(this);
    }

    public static void setSessionToken(String sessionToken) {
        AppsDeviceParameters.sessionToken = sessionToken;
    }

    public static void setListener(BpRecord listener) {
        AppsDeviceParameters.listener = listener;
    }

    public static ChatRecord getDeviceSdk() {
        return chatRecord;
    }

    /**
     * Calls close() in the background; the result comes back to onPostExecute on the main thread
     * and is only logged.
     */
    private class CloseMiotTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Log.d(logTag, "MiotClose result: " + result);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return MiotManager.getInstance().close();
        }
    }

    public static AppsDeviceParameters getInstance() {
        return instance;
    }

    private void setInstance() {
        instance = this;
    }

    private void initStatistics() {
        AppInitializer.initDefault(getApplicationContext(), "YOUR_APP_ID", false);
    }

    private void initPlatform() {
        // Called only for its side effect; the returned directory is discarded.
        AppUtils.getAppDir();
    }

    private void initPush() {
        ImageLoader2.getInstance().init(getApplicationContext());
    }

    private void initMiot() {
        // Must be assigned before OpenMiotTask starts, because that task's onPostExecute sends its
        // broadcast through this field.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        MiotManager.getInstance().initialize(getApplicationContext());
        // initialize runs synchronously, then configuration, model registration and open()
        // continue on the AsyncTask thread.
        new OpenMiotTask().execute();
    }

    private class OpenMiotTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            AppConfiguration config = new AppConfiguration();
            config.setAppId(Long.parseLong("0"));
            config.setAppKey("YOUR_MIOT_APP_KEY");
            MiotManager.getInstance().setAppConfig(config);
            Logger2.info(logTag, "app id " + String.valueOf(MiotManager.getInstance().getAppConfig().getAppId()));
            DeviceModel bpm1;
            try {
                // Models and the device type are registered before open(). If one creation throws,
                // the registrations after it in this block are skipped, but open() still runs with
                // whatever was added.
                bpm1 = DeviceModelFactory.createDeviceModel(AppsDeviceParameters.this,
                        "ihealth.bp.bpm1", "ddd_iHealthBPM1.xml", iHealthBPM1.class);
                DeviceModel bpm5907 = DeviceModelFactory.createDeviceModel(AppsDeviceParameters.this,
                        "ihealth.bpm.kd5907", "ddd_iHealth5907.xml", iHealthKD5907.class);
                MiotManager.getInstance().addModel(bpm1);
                MiotManager.getInstance().addModel(bpm5907);
                DeviceModel deviceModel = DeviceModelFactory.createSpecDeviceModel(getApplicationContext(), "ihealth.bpm.bpm1c");
                MiotManager.getInstance().addModel(deviceModel);
                String urnStr = "urn:miot-spec-v2:device:sphygmomanometer:0000A07B:ihealth-bpm1c:1";
                UrnType urn = UrnType.parse(urnStr);
                DeviceType deviceType = new DeviceType(urn, Ihealthbpm1cSphygmomanometerDevice.class, "ihealth.bpm.bpm1c");
                MiotManager.getInstance().addDeviceType(deviceType);
            } catch (DeviceModelException e) {
                e.printStackTrace();
            }
            return MiotManager.getInstance().open();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Log.d(logTag, "MiotOpen result: " + result);
            Intent intent = new Intent("con.mi.test.action.BIND_SERVICE_FAILED");
            // Only a result of exactly 0 counts as success: for example, 0 sends
            // BIND_SERVICE_SUCCEED, while -1 or any other value keeps the FAILED action.
            if (result == 0) {
                intent = new Intent("con.mi.test.action.BIND_SERVICE_SUCCEED");
            }
            // A local broadcast reaches only receivers registered through LocalBroadcastManager in
            // this process.
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    private void disableFileLog() {
        // Runs after initLogger, so the push SDK's logs still reach Logger2 while its own file
        // logging is turned off.
        Logger.disablePushFileLog(this);
    }

    public void setMenuActivity(Act_Menu menuActivity) {
        this.menuActivity = menuActivity;
    }

    public void setBp3mControl(Bp3mControl control) {
        this.bp3mControl = control;
    }

    public void setBp3lControl(Bp3lControl bp3lControl) {
        this.bp3lControl = bp3lControl;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setRegularFont(Typeface regularFont) {
        this.regularFont = regularFont;
    }

    public void setBoldFont(Typeface boldFont) {
        this.boldFont = boldFont;
    }

    public void setLightFont(Typeface lightFont) {
        this.lightFont = lightFont;
    }

    public void setNumberFont(Typeface numberFont) {
        this.numberFont = numberFont;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public void setWechatSecret(String wechatSecret) {
        this.wechatSecret = wechatSecret;
    }

    public Act_Menu getMenuActivity() {
        return menuActivity;
    }

    public Bp3mControl getBp3mControl() {
        return bp3mControl;
    }

    public Bp3lControl getBp3lControl() {
        return bp3lControl;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Returns the live map rather than a copy, so a caller's put or remove changes the cache that
     * every other caller sees.
     */
    public HashMap<String, SoftReference<Bitmap>> getBitmapCache() {
        return bitmapCache;
    }

    public Typeface getRegularFont() {
        return regularFont;
    }

    public Typeface getBoldFont() {
        return boldFont;
    }

    public Typeface getLightFont() {
        return lightFont;
    }

    public Typeface getNumberFont() {
        return numberFont;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getWechatSecret() {
        return wechatSecret;
    }

    private void initScreenSize() {
        // Pixel sizes come from the display metrics of the configuration at startup.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // keep the width as the shorter side regardless of orientation
        if (screenWidth > screenHeight) {
            // For example, a landscape start with 1920 x 1080 is stored as width 1080 and height
            // 1920.
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
    }

    private void initUmeng() {
        // Completes the pre-init done in onCreate; because only initApp calls this, analytics
        // start only after initApp has run.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", 1, "");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //解决分包的问题
        MultiDex.install(this);
    }
}
