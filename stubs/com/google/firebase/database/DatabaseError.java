// Stand-in for the Firebase Realtime Database SDK (not served here): the in-memory tree has no
// permissions or network, so no error is ever raised; the type exists for onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
