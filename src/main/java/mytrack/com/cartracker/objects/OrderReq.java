/*
 * Request body that sends a reordered list of rows for the student action with step order, along
 * with the user id received at login.
 */
package mytrack.com.cartracker.objects;

import com.google.gson.JsonArray;

import mytrack.com.cartracker.retrofit.Constants;

public class OrderReq {

    //    {
//        "action":"student",
//            "key":"YOUR_API_KEY",
//            "userid":"the userid received at login",
//            "step": "order",
//            "data": [the reordered rows]
//    }
    public String key;
    public String action;
    public String step;
    public String userid;
    public JsonArray data;

    /**
     * The JsonArray reference is stored as passed, so any later change the caller makes to that
     * array shows up in this request's data.
     */
    public OrderReq(String userid, JsonArray data) {
        this.key = Constants.Key;
        this.action = "student";
        this.step = "order";
        this.userid = userid;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public String getAction() {
        return action;
    }

    public String getStep() {
        return step;
    }

    public String getUserid() {
        return userid;
    }

    public JsonArray getData() {
        return data;
    }
}
