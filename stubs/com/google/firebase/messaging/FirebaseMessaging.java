// Stand-in for Firebase Cloud Messaging (not rebuilt here): there is no push server on this
// machine, so a topic subscription reaches nothing and no message arrives by itself.
// The served library (com.google.firebase:firebase-messaging 22.0.0) links here, but its
// getInstance() needs the default FirebaseApp, which only a google-services configuration sets
// up; the project has none, so the home screen's start would throw IllegalStateException.
package com.google.firebase.messaging;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Returns no Task, where the library's returns one, so a caller gets no word of completion or
     * failure.
     */
    public void subscribeToTopic(String topic) {
    }
}
