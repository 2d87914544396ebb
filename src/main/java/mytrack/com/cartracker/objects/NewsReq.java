/*
 * Request body that lists news for a driver user, with every field except userid fixed by the
 * constructor; the sample payload below shows the same action, type, step and user id keys.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class NewsReq {


    //     data: {"action":"news", "type": "driver", "step": "list", "userid": "9"}
    public String key;
    public String action;
    public String type;
    public String step;
    public String userid;

    public NewsReq(String userid) {
        this.key = Constants.Key;
        this.action = "news";
        this.type = "driver";
        this.step = "list";
        this.userid = userid;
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

    public String getStep() {
        return step;
    }

    public String getUserid() {
        return userid;
    }
}
