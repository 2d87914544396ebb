/*
 * Request body that ends a trip, using action trip, step request and type end, with the trip id
 * and the position and speed as strings. It matches StartTripReq except for the type end and the
 * added trip id.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class EndTripReq {


    public String key;
    public String action;
    public String userid;
    public String step;
    public String type;
    public String lat;
    public String lang;
    public String speed;
    public String getTripid() {
        return tripid;
    }
    public String tripid;
    /**
     * Arguments go user id, trip id, lat, lang, speed; each is stored as given with no parsing or
     * range check, so the caller formats the numbers.
     */
    public EndTripReq(String userid, String tripid, String lat, String lang, String speed) {
        this.key = Constants.Key;
        this.action = "trip";
        this.userid = userid;
        this.step = "request";
        this.type = "end";
        this.tripid = tripid;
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
