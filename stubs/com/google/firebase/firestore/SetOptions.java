// Stand-in for Cloud Firestore's SetOptions: only merge(), which makes set merge maps deeply.
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
