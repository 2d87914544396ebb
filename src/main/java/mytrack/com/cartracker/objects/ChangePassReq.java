/*
 * Request body for changing a driver's password, using the profile action with step password and
 * carrying the user id and the new password given to the constructor.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class ChangePassReq {
    public String key;
    public String action;
    public String password;
    public String step;
    public String type;
    public String userid;

    /**
     * The user id comes first and the password second; swapping them would send the password as
     * the user id.
     */
    public ChangePassReq(String userid,String pass) {
        this.key =Constants.Key;
        this.action = "profile";
        this.password = pass;
        this.step = "password";
        this.type = "driver";
        this.userid = userid;
    }

    public String getKey() {
        return key;
    }

    public String getAction() {
        return action;
    }

    public String getPassword() {
        return password;
    }

    public String getStep() {
        return step;
    }

    public String getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }
}
