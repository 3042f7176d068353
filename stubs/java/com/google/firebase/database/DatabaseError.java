// Stand-in for the Firebase Realtime Database, written for this project, with only the members the code calls:
// a working in-memory database.
package com.google.firebase.database;

/**
 * Why a listener was cancelled; the in-memory database never cancels one.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
