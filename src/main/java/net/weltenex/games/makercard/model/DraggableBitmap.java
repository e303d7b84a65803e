package net.weltenex.games.makercard.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A picture laid over a DraggableImageView, with the matrix that places and scales it.
 */
public class DraggableBitmap {
    final Bitmap bitmap;
    final Matrix matrix = new Matrix();

    public DraggableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
