package net.weltenex.games.makercard.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An ImageView that draws pictures over its own image. One finger drags the top picture, two
 * fingers pinch to zoom it. The pictures are drawn in draw(), so a drawing cache shows them where
 * the user left them.
 */
public class DraggableImageView extends ImageView {
    private final List<DraggableBitmap> overlays = new ArrayList<DraggableBitmap>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float lastX, lastY, lastDistance;
    private boolean zooming;

    public DraggableImageView(Context context) {
        super(context);
    }

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the picture at the given scale, centred in the view.
     */
    public void addOverlayBitmap(DraggableBitmap bitmap, float scale) {
        bitmap.matrix.setScale(scale, scale);
        bitmap.matrix.postTranslate((getWidth() - bitmap.bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.bitmap.getHeight() * scale) / 2);
        overlays.add(bitmap);
        invalidate();
    }

    public void deleteAllBitmap() {
        overlays.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        for (DraggableBitmap overlay : overlays) {
            canvas.drawBitmap(overlay.bitmap, overlay.matrix, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (overlays.isEmpty()) {
            return super.onTouchEvent(event);
        }
        DraggableBitmap top = overlays.get(overlays.size() - 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                zooming = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    zooming = true;
                    lastDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    if (lastDistance > 0 && distance > 0) {
                        float factor = distance / lastDistance;
                        top.matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = distance;
                } else if (!zooming) {
                    top.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
