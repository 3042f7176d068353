// Stand-in for the Firebase Realtime Database, written for this project, with only the members the code calls:
// a working in-memory database.
package com.google.firebase.database;

/**
 * The value at a reference at one moment: a String, Long, Boolean, Double, a Map for an object, or
 * null when there is no data.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
