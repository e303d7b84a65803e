// Stand-in for the Firebase Storage SDK (not served here): a path in the local store.
package com.google.firebase.storage;

import android.net.Uri;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** The path may hold several levels separated by "/". */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            if (part.equals(".") || part.equals("..")) {
                throw new IllegalArgumentException("Invalid path segment in " + pathString);
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(part);
        }
        return new StorageReference(joined.toString());
    }

    /** Uploads a file: URI in the background; fails when the file cannot be read. */
    public UploadTask putFile(Uri uri) {
        if (path.isEmpty()) {
            throw new IllegalArgumentException("Cannot upload to the root reference; use child(name) first.");
        }
        return new UploadTask(path, uri);
    }
}
