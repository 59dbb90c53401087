// Stand-in for Cloud Firestore's FieldValue: the arrayUnion, arrayRemove and serverTimestamp
// sentinels, applied by the in-memory store to the value already stored.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class FieldValue {
    private final String kind;
    private final List<Object> elements;

    private FieldValue(String kind, Object[] elements) {
        this.kind = kind;
        this.elements = Arrays.asList(elements);
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue("arrayUnion", elements);
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue("arrayRemove", elements);
    }

    /** The write time (this store is its own server), stored as a Date. */
    public static FieldValue serverTimestamp() {
        return new FieldValue("serverTimestamp", new Object[0]);
    }

    /** The value to store in place of old, the value there before (null if none). */
    Object apply(Object old) {
        if (kind.equals("serverTimestamp")) {
            // Firestore reads a server timestamp back as a Timestamp, not a Date.
            return new Date();
        }
        List<Object> list = new ArrayList<>();
        if (old instanceof List) {
            list.addAll((List<?>) old);
        }
        for (Object element : elements) {
            Object value = DocumentReference.copy(element);
            if (kind.equals("arrayRemove")) {
                list.removeAll(Collections.singleton(value));
            } else if (!list.contains(value)) {
                list.add(value);
            }
        }
        return list;
    }
}
