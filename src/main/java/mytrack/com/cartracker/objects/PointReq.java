/*
 * Request body for the putpoint action, sending a batch of track points for one trip; in the
 * sample, each point holds lat, lang, speed and time.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

import org.json.JSONArray;

public class PointReq {


    //data: {"action": "putpoint", "userid": "2", "tripid": 48, "data": "[{"lat":1,"lang":1,"speed":1,"time":1}]"}
    public String action;
    public String key;
    public String userid;
    JSONArray data;


    public String getTripid() {
        return tripid;
    }

    public String tripid;

    /**
     * The trip id is the last parameter here, after the points array, although the sample payload
     * lists it before the data.
     */
    public PointReq(String userid,JSONArray data,String tripid) {
        this.action ="putpoint";
        this.key = Constants.Key;
        this.userid = userid;
        this.data = data;
        this.tripid = tripid;
    }

    public String getAction() {
        return action;
    }

    public String getKey() {
        return key;
    }

    public String getUserid() {
        return userid;
    }

    public JSONArray getData() {
        return data;
    }
}
