package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the OneSignal push SDK, which needs Google Play services and OneSignal's server.
 * init gives this install a subscription id and reports it, on the main thread, to the observers
 * (and to each observer added later). A run delivers a push with received() or opened(), as the
 * push service would; sendTags keeps the tags, read back with getTags().
 */
public final class OneSignal {
    public interface NotificationReceivedHandler {
        void notificationReceived(JSONObject data);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(JSONObject data);
    }

    private static final List<OSSubscriptionObserver> observers = new ArrayList<>();
    private static final JSONObject tags = new JSONObject();
    private static NotificationReceivedHandler receivedHandler;
    private static NotificationOpenedHandler openedHandler;
    private static String userId;

    public static void init(Context context, NotificationReceivedHandler received, NotificationOpenedHandler opened) {
        receivedHandler = received;
        openedHandler = opened;
        userId = UUID.randomUUID().toString();
        for (OSSubscriptionObserver observer : new ArrayList<>(observers))
            report(observer);
    }

    public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
        observers.add(observer);
        if (userId != null)
            report(observer);
    }

    private static void report(final OSSubscriptionObserver observer) {
        final OSSubscriptionStateChanges changes = new OSSubscriptionStateChanges(userId);
        post(new Runnable() {
            @Override
            public void run() {
                observer.onOSSubscriptionChanged(changes);
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void sendTags(JSONObject newTags) {
        try {
            for (Iterator<String> keys = newTags.keys(); keys.hasNext(); ) {
                String key = keys.next();
                tags.put(key, newTags.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static JSONObject getTags() {
        return tags;
    }

    /** Delivers a push that arrives while the app runs. */
    public static void received(final JSONObject data) {
        post(new Runnable() {
            @Override
            public void run() {
                receivedHandler.notificationReceived(data);
            }
        });
    }

    /** Delivers a push that the driver tapped in the notification tray. */
    public static void opened(final JSONObject data) {
        post(new Runnable() {
            @Override
            public void run() {
                openedHandler.notificationOpened(data);
            }
        });
    }
}
