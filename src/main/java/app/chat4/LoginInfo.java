/*
 * Plain holder for a username, password and nullable enabled flag.
 */
package app.chat4;

public class LoginInfo {
    public String username;
    public String password;
    public Boolean enabled;
}
