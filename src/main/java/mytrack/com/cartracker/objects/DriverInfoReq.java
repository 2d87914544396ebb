/*
 * Request body for the driver action, fetching data for one user id; action and key come from
 * field initialisers, which run before the constructor body sets userid.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class DriverInfoReq {


    public DriverInfoReq(String userid) {
        this.userid = userid;
    }

    public String userid;
    public String action = "driver";
    public String key = Constants.Key;

    public String getUserid() {
        return userid;
    }

    public String getAction() {
        return action;
    }

    public String getKey() {
        return key;
    }
}
