// Stand-in for the Firebase Realtime Database, written for this project, with only the members the code calls:
// a working in-memory database.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One in-memory tree of values (maps for objects), kept for the life of the process. Listeners
 * are called on the main looper: first with the value at their path, then with each new value
 * there, until removed.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance = null;

    private final List<Registration> registrations = new ArrayList<>();
    private Object root = null;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return new DatabaseReference(this, keys);
    }

    synchronized void setValue(List<String> path, Object value) {
        List<Registration> affected = new ArrayList<>();
        List<Object> oldValues = new ArrayList<>();
        for (Registration registration : registrations) {
            if (startsWith(registration.path, path) || startsWith(path, registration.path)) {
                affected.add(registration);
                oldValues.add(get(registration.path));
            }
        }
        root = put(root, path, 0, copy(value));
        for (int i = 0; i < affected.size(); i++) {
            Object newValue = get(affected.get(i).path);
            if (newValue == null ? oldValues.get(i) != null : !newValue.equals(oldValues.get(i))) {
                deliver(affected.get(i), newValue);
            }
        }
    }

    synchronized void addListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        deliver(registration, get(path));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener && registrations.get(i).path.equals(path)) {
                registrations.remove(i);
            }
        }
    }

    // Posted with the value as it is now; dropped if the listener is removed before it runs.
    private void deliver(final Registration registration, final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!registrations.contains(registration)) {
                        return;
                    }
                }
                registration.listener.onDataChange(new DataSnapshot(value));
            }
        });
    }

    private Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map) node).get(key);
        }
        return copy(node);
    }

    // Returns the node with the value set under path; empty objects are removed, as no data.
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    // Maps are copied all the way down, so no caller shares the stored tree.
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new HashMap<>();
        for (Object entry : ((Map) value).entrySet()) {
            Object child = copy(((Map.Entry) entry).getValue());
            if (child != null) {
                map.put(String.valueOf(((Map.Entry) entry).getKey()), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
