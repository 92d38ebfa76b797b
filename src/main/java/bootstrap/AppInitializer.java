package bootstrap;

import android.content.Context;

import core.ContextProvider;
import core.InitCallbackBase;

import startup.Launcher;

/**
 * 文件说明：App初始化类<br>
 * <p/>
 */
public class AppInitializer {

    private static Context appContext;

    /**
     * init sdk
     *
     * @param context application's context
     */
    public static void initDefault(Context context, String appKey, boolean debug) {
        // Passes a null config.
        init(context, appKey, debug, null);
    }

    /**
     * init sdk with config
     *
     * @param context application's context
     * @param config  initialize config
     */
    public static void init(Context context, String key, boolean debugAble, InitConfig config) {
        // A null context returns before anything is stored, leaving appContext and the launcher
        // untouched.
        if (context == null) {
            return;
        }
        appContext = context;
        // Attaching comes before init so the provider is already set when init runs.
        Launcher.attach(ContextProvider.getInstance());
        Launcher.init(context, key, debugAble, config);
    }

    /**
     * set context
     *
     * @param context context
     */
    public static void setContext(Context context) {
        appContext = context;
    }


    /**
     * 配置
     */
    public static class InitConfig extends InitCallbackBase {

    }


}
