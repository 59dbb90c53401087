// Stand-in for Cloud Firestore's DocumentReference: reads and writes one document of the
// in-memory store (set, set with deep merge, update of dotted field paths, FieldValue sentinels).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works on the shared in-memory map inside FirebaseFirestore under its lock, so set and update
 * hand back Tasks that are already complete and a read sees every earlier write at once, where the
 * real client completes a write's Task only when the backend acknowledges it.
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String path, String id) {
        this.firestore = firestore;
        this.path = path;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<DocumentSnapshot> get() {
        // The real get may answer from the local cache while offline; here every read fails for as
        // long as failReads is set.
        if (FirebaseFirestore.failReads) {
            return Tasks.forException(new FirebaseException("UNAVAILABLE: the client is offline"));
        }
        synchronized (firestore) {
            return Tasks.forResult(new DocumentSnapshot(id, firestore.documents.get(path)));
        }
    }

    public Task<Void> set(Object data) {
        return set(data, null);
    }

    /** options can only be SetOptions.merge(): with it, maps merge into the stored ones field by field. */
    public Task<Void> set(Object data, SetOptions options) {
        synchronized (firestore) {
            Map<String, Object> document = options == null ? null : firestore.documents.get(path);
            if (document == null) {
                document = new HashMap<>();
            }
            merge(document, data instanceof Map ? (Map<?, ?>) data : fieldsOf(data));
            firestore.documents.put(path, document);
        }
        return Tasks.forResult(null);
    }

    /** Sets one field, given as a dotted path ("Food.Plan"); the document must exist. */
    public Task<Void> update(String field, Object value) {
        synchronized (firestore) {
            Map<String, Object> map = firestore.documents.get(path);
            if (map == null) {
                return Tasks.forException(new FirebaseException("NOT_FOUND: No document to update: " + path));
            }
            String[] names = field.split("\\.");
            for (int i = 0; i < names.length - 1; i++) {
                Object next = map.get(names[i]);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    map.put(names[i], next);
                }
                map = (Map<String, Object>) next;
            }
            String last = names[names.length - 1];
            map.put(last, write(map.get(last), value));
        }
        return Tasks.forResult(null);
    }

    private static void merge(Map<String, Object> target, Map<?, ?> source) {
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object old = target.get(key);
            if (entry.getValue() instanceof Map && old instanceof Map) {
                merge((Map<String, Object>) old, (Map<?, ?>) entry.getValue());
            } else {
                target.put(key, write(old, entry.getValue()));
            }
        }
    }

    private static Object write(Object old, Object value) {
        return value instanceof FieldValue ? ((FieldValue) value).apply(old) : copy(value);
    }

    /**
     * A deep copy as the store keeps and hands out values: maps as HashMaps, lists and arrays as
     * ArrayLists, whole numbers as Long, Float as Double, other objects as maps of their getters.
     */
    static Object copy(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof FieldValue) {
            return ((FieldValue) value).apply(null);
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            merge(map, (Map<?, ?>) value);
            return map;
        }
        // Java arrays are turned into lists here, while the real Firestore mapper rejects arrays
        // and asks for Lists instead.
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(copy(element));
            }
            return list;
        }
        return copy(fieldsOf(value));
    }

    /** An object's bean properties (getX / isX), as Firestore stores a custom object. */
    private static Map<String, Object> fieldsOf(Object object) {
        Map<String, Object> fields = new HashMap<>();
        // Only public getters are read, unlike the real mapper, which also serializes public
        // fields and honours the @Exclude and @PropertyName annotations.
        for (Method method : object.getClass().getMethods()) {
            String name = method.getName();
            int prefix = name.startsWith("get") ? 3
                    : name.startsWith("is") && method.getReturnType() == boolean.class ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || method.getParameterCount() != 0
                    || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
                continue;
            }
            try {
                fields.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), method.invoke(object));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not serialize " + object.getClass().getName(), e);
            }
        }
        return fields;
    }
}
