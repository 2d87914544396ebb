package com.onesignal;

/**
 * Stand-in for OneSignal's subscription observer (see OneSignal in this folder).
 */
public interface OSSubscriptionObserver {
    void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
