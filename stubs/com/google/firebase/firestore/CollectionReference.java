// Stand-in for Cloud Firestore's CollectionReference: names documents in the in-memory store.
package com.google.firebase.firestore;

import java.security.SecureRandom;

public class CollectionReference {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /** A reference under a new random id; nothing is written until set is called. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return document(id.toString());
    }

    public DocumentReference document(String documentPath) {
        // Unlike Firestore, a null path is not rejected here.
        return new DocumentReference(firestore, path + "/" + documentPath, documentPath);
    }
}
