/*
 * Request body for the token action, registering a token for a driver user; device is always sent
 * as the string "0".
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class SetTokenReq {
    public String action;
    public String key;
    public String type;
    public String userid;
    public String token;
    public String device;

    /**
     * The token is stored exactly as given, with no check that it is non-null or non-empty.
     */
    public SetTokenReq(String userid, String token) {
        this.action = "token";
        this.key = Constants.Key;
        this.type = "driver";
        this.userid = userid;
        this.token = token;
        this.device = "0";
    }

    public String getAction() {
        return action;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getDevice() {
        return device;
    }
}
