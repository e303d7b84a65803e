package net.weltenex.games.makercard.model;

import android.content.res.Resources;

public class Convert {

    /**
     * Pixels to dp with the screen's density.
     */
    public static float convertPixelsToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
