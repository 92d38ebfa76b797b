package crypto;

/**
 * Password checks of the password screens.
 */
public class Crypto {

    // 与注册时相同的规则：6到128个字符
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 128;
    }
}
