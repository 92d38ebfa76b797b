package app.util2;

public interface SettingCallback {
    /**
     * Return the result of setting
     * 返回设置结果
     */
    void setting(int successfulNode);
}
