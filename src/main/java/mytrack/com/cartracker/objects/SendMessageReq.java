/*
 * Request body that posts a new message, using the messagesDriver action with step new, and
 * carrying a title, the message text, the user id, a type chosen by the caller and a student id.
 */
package mytrack.com.cartracker.objects;

import mytrack.com.cartracker.retrofit.Constants;

public class SendMessageReq {
    //{"action":"messagesDriver","type": "driver", "step": "new", "userid": "2", "title": "1", "message": "2"}
    public String key;
    public String action;
    public String step;
    public String userid;
    public String title;
    public String message;
    public String type;
    /**
     * Private, so only getStudentID reads it; the getter spells ID in capitals while the field
     * name is lowercase.
     */
    private String studentid;
    /**
     * Argument order is title, message, user id, type, student id; type is not fixed here, unlike
     * most requests in this package.
     */
    public SendMessageReq(String title, String message, String userid, String type, String studentID) {
        this.key = Constants.Key;
        this.action = "messagesDriver";
        this.step = "new";
        this.title = title;
        this.message = message;
        this.userid = userid;
        this.type = type;
        this.studentid = studentID;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getStep() {
        return step;
    }

    public String getUserid() {
        return userid;
    }

    public String getStudentID() {
        return studentid;
    }
}
