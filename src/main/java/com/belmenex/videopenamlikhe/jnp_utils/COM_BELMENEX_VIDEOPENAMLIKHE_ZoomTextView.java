package com.belmenex.videopenamlikhe.jnp_utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.TextView;

/**
 * A text that the user drags to move and pinches to zoom, from its own size up to the zoom limit.
 * Both are kept as the view's translation and scale, so they show in what its parent draws.
 */
public class COM_BELMENEX_VIDEOPENAMLIKHE_ZoomTextView extends TextView {

    /**
     * zoomLimit starts at 1, so pinching does nothing until setZoomLimit raises it.
     */
    private float zoomLimit = 1f, zoom = 1f, lastX, lastY;
    private final ScaleGestureDetector scaleDetector;

    public COM_BELMENEX_VIDEOPENAMLIKHE_ZoomTextView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, with limit 2 and zoom 1.5, factor 2 gives 2 and factor 0.5 gives 1,
                // never below the view's own size.
                zoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), zoomLimit));
                setScaleX(zoom);
                setScaleY(zoom);
                return true;
            }
        });
    }

    public void setZoomLimit(float zoomLimit) {
        this.zoomLimit = zoomLimit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Only one-finger moves drag, so a pinch does not also shift the text.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            // Raw screen coordinates are used because the view's own coordinates move with its
            // translation and scale.
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        // Updated on every event, touch-down included, so the first move is measured from where
        // the finger landed.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Always claims the touch so the rest of the gesture keeps arriving.
        return true;
    }
}
