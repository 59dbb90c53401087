// Stand-in for Cloud Firestore (firebase-firestore, a server not served here): one in-memory
// document store per process; writes apply at once, results come as completed Tasks.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    /** Documents by path ("UserData/uid"); guarded by the instance. */
    final Map<String, Map<String, Object>> documents = new HashMap<>();

    /** While true, every document read fails as it does offline; set by tests of the read-failure paths. */
    public static boolean failReads;

    public static FirebaseFirestore getInstance() {
        // No FirebaseApp is needed here; Firestore throws without a default app.
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Empties the store (for tests). */
    public static void reset() {
        synchronized (instance) {
            instance.documents.clear();
        }
    }
}
