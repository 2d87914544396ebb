/*
 * Request body that removes one driver message, naming the user and the message id under the
 * messagesDriver action with step remove.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class DeleteMessageReq {

    /**
     * Package-private, unlike the other fields, so code outside this package reads the message id
     * through getId.
     */
    String id;
    public String key;
    public String action;
    public String type;
    public String step;
    public String userid;

    public DeleteMessageReq(String userid, String id) {
        this.key = Constants.Key;
        this.action = "messagesDriver";
        this.step = "remove";
        this.userid = userid;
        this.id = id;
    }

    public String getId() {
        return id;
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
