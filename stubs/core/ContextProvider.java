// Stand-in for the vendor statistics SDK's ContextProvider (package renamed in the code, not served
// by any registry): the provider the SDK is attached to.
package core;

public class ContextProvider {
    private static ContextProvider instance;

    public static synchronized ContextProvider getInstance() {
        if (instance == null) {
            instance = new ContextProvider();
        }
        return instance;
    }
}
