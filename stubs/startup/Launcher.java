// Stand-in for the vendor statistics SDK's Launcher (package renamed in the code, not served by any
// registry): attach and init of the SDK; there is no statistics server, so it only keeps its state.
package startup;

import android.content.Context;

import core.ContextProvider;
import core.InitCallbackBase;

public class Launcher {
    private static ContextProvider provider;
    private static boolean initialized;

    public static void attach(ContextProvider contextProvider) {
        provider = contextProvider;
    }

    public static void init(Context context, String appKey, boolean debug, InitCallbackBase config) {
        initialized = provider != null;
    }
}
