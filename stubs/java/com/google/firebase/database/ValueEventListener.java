// Stand-in for the Firebase Realtime Database, written for this project, with only the members the code calls:
// a working in-memory database.
package com.google.firebase.database;

/**
 * Receives the value at a reference, then every change to it.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError error);
}
