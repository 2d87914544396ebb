/*
 * Request body for the about action for a driver; the constructor fixes every field, with the key
 * taken from Constants.Key, and the getters only read them back.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class AboutReq {
    public String key;
    public String action;
    public String type;

    public AboutReq() {
        this.key = Constants.Key;
        this.action = "about";
        this.type = "driver";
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
}
