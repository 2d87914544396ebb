/*
 * Login request: a fixed key, action login and type driver, plus the mobile and password as typed.
 * callerService.Login reads these through the getters in the order its call needs.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class AuthenticationReq {
    public String key;
    public String action;
    public String type;
    public String mobile;
    public String password;

    /**
     * Logs a driver in with the user name (mobile) and password as typed.
     */
    public AuthenticationReq(String mobile, String password) {
        // The shared key from Constants goes with every request of this kind.
        this.key = Constants.Key;
        this.action = "login";
        this.type = "driver";
        this.mobile = mobile;
        this.password = password;
    }

    public String getKey() {
        return key;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }
}
