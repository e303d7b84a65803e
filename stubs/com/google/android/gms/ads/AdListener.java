// Stand-in for the Google Mobile Ads SDK (not served here): ad event callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
