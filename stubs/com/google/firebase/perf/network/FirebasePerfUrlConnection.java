// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which is not
// served here and needs a Firebase project to report to. Only the member the app calls: the
// connection is handed back unchanged, nothing is measured or sent.
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
