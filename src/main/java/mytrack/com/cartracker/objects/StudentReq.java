package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class StudentReq {
    public String key;
    public String action;
    public String step;
    public String userid;
    public String tripid;

    /**
     * Lists the driver's students in their stored order. With a tripid set, each student's in and
     * out status on that trip comes back too.
     */
    public StudentReq(String userid) {
        this.key = Constants.Key;
        this.action = "student";
        this.step = "list";
        this.userid = userid;
    }

    public void setTripid(String tripid) {
        this.tripid = tripid;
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

    public String getTripid() {
        return tripid;
    }
}
