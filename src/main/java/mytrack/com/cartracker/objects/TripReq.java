/*
 * Attendance request for one student on one trip, with the fixed key, action trip and step
 * attendance. callerService.sendInp passes every field, in constructor order, to the server call.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class TripReq {
    public String key;
    public String action;
    public String step;
    public String userid;
    public String studentid;
    public String tripid;
    public String type;
    public String lat;
    public String lon;
    public String cancel;

    /**
     * Records a student getting in or out (type "in" or "out") on a trip at lat, lon; cancel "1"
     * takes that record back.
     */
    public TripReq(String userid, String studentid, String tripid, String type, String lat, String lon, String cancel) {
        // These are the fixed parts of the request; only the constructor arguments vary between
        // records.
        this.key = Constants.Key;
        this.action = "trip";
        this.step = "attendance";
        this.userid = userid;
        // The server keeps attendance per student id, so ids such as 11 and 13 each get their own
        // in and out values.
        this.studentid = studentid;
        this.tripid = tripid;
        this.type = type;
        // Coordinates travel as the strings given; any formatting or precision is the caller's
        // choice.
        this.lat = lat;
        this.lon = lon;
        this.cancel = cancel;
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

    public String getStudentid() {
        return studentid;
    }

    public String getTripid() {
        return tripid;
    }

    public String getType() {
        return type;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getCancel() {
        return cancel;
    }
}
