package mytrack.com.cartracker.enums;

/**
 * Names each server call; callerService hands the value to the listener so one listener can tell
 * the replies of its several calls apart.
 */
public enum myMethods {
    Authentication(1), SendNotification(2), Driver(3), Setting(4), About(5), ChangePass(6),
    MessageList(7), DeleteMessages(8), SendMessage(9), News(10), Student(11), SaveOrder(12),
    TripStart(13), TripENd(14), Trip(15), Upload(16), SavePoi(17);

    private final int methodValue;

    myMethods(int methodValue) {
        this.methodValue = methodValue;
    }

    public int getMethodValue() {
        return methodValue;
    }
}
