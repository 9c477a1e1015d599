// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging). The real
// getInstance() needs an initialised FirebaseApp (a Firebase project) and a token needs Google Play
// services; neither is available here. Only the members the app calls: getToken() answers with one
// push token (a random UUID) for the life of the process, through the real play-services-tasks Task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    private static final String sToken = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(sToken);
    }
}
