/*
 * Request body for the setting action, asking for the settings of one user id; apart from userid
 * it carries only the fixed action and the key from Constants.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class PoinConditionSetting {

    //{"action":"setting", "userid": "the userid received at login"}
    public String userid;
    public String action;
    public String key;

    public PoinConditionSetting(String userid) {
        this.action = "setting";
        this.key = Constants.Key;
        this.userid = userid;
    }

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
