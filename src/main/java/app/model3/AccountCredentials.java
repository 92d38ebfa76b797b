/*
 * Read-only pair of user name and password, exposed through two getters.
 */
package app.model3;

public class AccountCredentials {

    private String userName;

    private String password;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
