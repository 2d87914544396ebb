/*
 * Request body that lists one driver's messages, using the messagesDriver action with step list
 * plus the key and user id that the other requests also carry.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class MessageReq {

    public String key;
    public String action;
    public String type;
    public String step;
    public String userid;

    public MessageReq(String userid) {
        this.key = Constants.Key;
        this.action = "messagesDriver";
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
