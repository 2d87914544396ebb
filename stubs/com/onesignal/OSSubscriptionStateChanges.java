package com.onesignal;

/**
 * Stand-in for OneSignal's subscription change (see OneSignal in this folder): the new state holds
 * the subscription id.
 */
public class OSSubscriptionStateChanges {
    public static class State {
        private final String userId;

        State(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    private final State to;

    OSSubscriptionStateChanges(String userId) {
        this.to = new State(userId);
    }

    public State getTo() {
        return to;
    }
}
