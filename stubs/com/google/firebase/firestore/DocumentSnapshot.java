// Stand-in for Cloud Firestore's DocumentSnapshot: a copy of one document of the in-memory store
// as it was when read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data == null ? null : (Map<String, Object>) DocumentReference.copy(data);
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    /** A fresh copy of the fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) DocumentReference.copy(data);
    }

    /** The value at a field path ("SignUp" or "Progress.Weight"), copied; null if absent. */
    public Object get(String field) {
        Object value = data;
        for (String name : field.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(name);
        }
        return DocumentReference.copy(value);
    }
}
