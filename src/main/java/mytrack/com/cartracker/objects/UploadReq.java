/*
 * Request body for uploading an image for a trip, using action trip with step image and tied to a
 * user id and a trip id.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class UploadReq {

    // {"action": "trip", "userid": "4", "key": "key", "step": "image", "tripid": "45", "image": "base64"}

    public String userid;
    public String action;
    public String key;
    public String step;
    public String tripid;

    /**
     * Only the user id and trip id vary; action, step and key are the same for every upload.
     */
    public UploadReq(String userid, String tripid) {
        this.action = "trip";
        this.key = Constants.Key;
        this.step = "image";
        this.userid = userid;
        this.tripid = tripid;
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

    public String getStep() {
        return step;
    }

    public String getTripid() {
        return tripid;
    }
}
