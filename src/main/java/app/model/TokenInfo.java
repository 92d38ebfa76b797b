package app.model;

/**
 * The SystemConfig text of a device-config answer.
 */
public class TokenInfo {
    private String systemConfig;

    public String getSystemConfig() {
        return systemConfig;
    }

    public void setSystemConfig(String systemConfig) {
        this.systemConfig = systemConfig;
    }
}
