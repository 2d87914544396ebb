/*
 * Declares one no-argument callback method that implementers provide so they can be told an event
 * has happened.
 */
package mytrack.com.cartracker.Controller;

public interface GetNotification {
    public void onNotificationRecived();
}
