// Stand-in for the Firebase Storage SDK (not served here): an upload of one local file into the
// local store, run on a background thread.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    UploadTask(final String path, final Uri uri) {
        FirebaseStorage.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                upload(path, uri);
            }
        });
    }

    private void upload(String path, Uri uri) {
        Uri downloadUrl;
        try {
            // Only file: URIs are read here, while Firebase Storage's putFile also accepts
            // content: URIs.
            if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
                throw new IOException("Only file: URIs can be uploaded here: " + uri);
            }
            InputStream in = new FileInputStream(uri.getPath());
            try {
                downloadUrl = FirebaseStorage.store(path, in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            complete(null, e);
            return;
        }
        complete(new TaskSnapshot(downloadUrl), null);
    }

    public static class TaskSnapshot {
        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
