// Stand-in for the Firebase Realtime Database, written for this project, with only the members the code calls:
// a working in-memory database.
package com.google.firebase.database;

import java.util.List;

/**
 * A path in the database.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Writes the value here (null removes it); listeners at, above or below this path hear of the
     * change.
     */
    public void setValue(Object value) {
        database.setValue(path, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
