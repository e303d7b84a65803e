// Stand-in for the Firebase Realtime Database SDK (not served here): the in-memory tree has no
// permissions or network, so no error is ever raised; the type exists for onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
