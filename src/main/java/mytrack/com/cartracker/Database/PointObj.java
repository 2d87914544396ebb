/*
 * Holds one tracked point as text latitude, longitude, speed and time, plus the row id and seen
 * flag, exposed through public fields and getters.
 */
package mytrack.com.cartracker.Database;

public class PointObj {
    public int id;
    public String lat, lang, speed, time;
    public int isSeen;

    /**
     * This full form is used when a row is read back from the table.
     */
    public PointObj(int id, String lat, String lang, String speed, String time,int isSeen) {
        this.id = id;
        this.lat = lat;
        this.lang = lang;
        this.speed = speed;
        this.time = time;
        this.isSeen=isSeen;
    }
    /**
     * This form is used for a new point before insert. Here id and isSeen keep Java's default of
     * 0.
     */
    public PointObj(String lat, String lang, String speed, String time) {

        this.lat = lat;
        this.lang = lang;
        this.speed = speed;
        this.time = time;
    }
    public int getId() {
        return id;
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

    public String getTime() {
        return time;
    }

    public int getIsSeen() {
        return isSeen;
    }
}
