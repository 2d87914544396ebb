package mytrack.com.cartracker.EventBus;

/**
 * EventBus message: a name and a number, such as "update" with a checkerService result code.
 */
public class MessengerBus {
    private final String message;
    private final int missionId;

    public MessengerBus(String message, int missionId) {
        this.message = message;
        this.missionId = missionId;
    }

    public String getMessage() {
        return message;
    }

    public int getMissionId() {
        return missionId;
    }
}
