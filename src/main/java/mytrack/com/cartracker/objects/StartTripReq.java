/*
 * Request body that starts a trip, using action trip, step request and type start, with the
 * starting position and speed; unlike EndTripReq, it carries no trip id.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class StartTripReq {
    public String key;
    public String action;
    public String userid;
    public String step;
    public String type;
    public String lat;
    public String lang;
    public String speed;

    /**
     * Position and speed are strings, so the caller chooses their formatting; nothing here parses
     * or validates them.
     */
    public StartTripReq(String userid, String lat, String lang, String speed) {
        this.key = Constants.Key;
        this.action = "trip";
        this.userid = userid;
        this.step = "request";
        this.type = "start";
        this.lat = lat;
        this.lang = lang;
        this.speed = speed;
    }

    public String getKey() {
        return key;
    }

    public String getAction() {
        return action;
    }

    public String getUserid() {
        return userid;
    }

    public String getStep() {
        return step;
    }

    public String getType() {
        return type;
    }

    public String getLat() {
        return lat;
    }

    public String getLang() {
        return lang;
    }

    public String getSpeed() {
        return speed;
    }
}
