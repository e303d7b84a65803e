// Stand-in for the Google Play services Tasks API (not served here): failure callback.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
