// Stand-in for Cloud Storage for Firebase (firebase-storage, a server not served here): objects
// are files under one local folder, by their path.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    /** The folder holding the objects (tests may point it elsewhere). */
    public static File root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    /** Tests set this to make the next getFile fail, as a dropped download does. */
    public static boolean failNextDownload;

    public static FirebaseStorage getInstance() {
        // Needs no FirebaseApp, unlike the real getInstance.
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
