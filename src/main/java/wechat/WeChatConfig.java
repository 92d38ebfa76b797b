/*
 * Holds a shared static login type; WeChatLogin.sendAuthRequest sets it to 1.
 */
package wechat;

public class WeChatConfig {
    public static int loginType; // 1: login
}
