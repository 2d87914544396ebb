/*
 * Application subclass that holds, in static fields, the screen currently in front, its
 * ServerListener and its GetNotification, and registers the push library's handlers when the
 * process starts. Screens register themselves through setActivityContext, as SplashActivity does
 * in onCreate. The stored Activity then serves as the current activity and context for helpers
 * such as Utility and Consts.
 */
package mytrack.com.cartracker.Controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.onesignal.OneSignal;

import org.json.JSONObject;

import mytrack.com.cartracker.Activities.MainActivity;
import mytrack.com.cartracker.retrofit.ServerListener;

/**
 * The Application. Keeps the screen in front, its ServerListener and its GetNotification, and
 * starts the push service: a received push is handed to the current GetNotification, an opened one
 * starts MainActivity with the push's data as extras.
 */
public class AppController extends Application {
    private static Activity currentActivity;
    private static ServerListener serverListener;
    private static GetNotification getNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.init(this, new OneSignal.NotificationReceivedHandler() {
            @Override
            public void notificationReceived(JSONObject data) {
                // A received push reaches a screen only if that screen registered a
                // GetNotification; the two-argument setActivityContext leaves this field null.
                if (getNotification != null)
                    getNotification.onNotificationRecived();
            }
        }, new OneSignal.NotificationOpenedHandler() {
            @Override
            public void notificationOpened(JSONObject data) {
                Intent intent = new Intent(AppController.this, MainActivity.class);
                // Needed because the intent is started from the Application context, which has no
                // task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("notification", data.toString());
                startActivity(intent);
            }
        });
    }

    public static void setActivityContext(Activity activity, ServerListener listener) {
        setActivityContext(activity, listener, null);
    }

    public static void setActivityContext(Activity activity, ServerListener listener, GetNotification notification) {
        currentActivity = activity;
        serverListener = listener;
        getNotification = notification;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Context getCurrentContext() {
        return currentActivity;
    }
}
