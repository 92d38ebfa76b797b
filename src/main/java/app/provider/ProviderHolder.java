/*
 * Declares an empty Provider interface; getProvider always returns null.
 */
package app.provider;

public class ProviderHolder {
    public interface Provider {}

    public static Provider getProvider() { return null; }
}
