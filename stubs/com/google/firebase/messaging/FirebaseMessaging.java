// Stand-in for Firebase Cloud Messaging (not rebuilt here): there is no push server on this
// machine, so a topic subscription reaches nothing and no message arrives by itself.
package com.google.firebase.messaging;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
