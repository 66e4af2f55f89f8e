/*
 * Pinch-zooms the image between one and four times and lets it be dragged while zoomed. The
 * detector's onScale callback scales matrix about the fingers' focus point. onTouchEvent passes
 * each event to that detector and pans on single moves. setImageDrawable drops any zoom, so a new
 * image shows fitted.
 */
package com.welvovio.naatain;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user pinches to zoom (up to four times) and drags while zoomed. A new image is
 * shown whole again.
 */
public class TouchImageView extends ImageView {
    Matrix matrix = new Matrix();
    float scale = 1f;
    float last_x, last_y;
    ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // At scale 1 the view draws in FIT_CENTER, so the fitted matrix is copied first;
                // zoom then starts from the picture as drawn.
                if (scale == 1f) {
                    // zoom from the fitted image as it is drawn
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamped to 1 through 4: from 3.5 with factor 1.5 the raw 5.25 becomes 4, so
                // postScale applies 4 / 3.5, about 1.14.
                float new_scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 4f));
                matrix.postScale(new_scale / scale, new_scale / scale, detector.getFocusX(), detector.getFocusY());
                scale = new_scale;
                if (scale == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        scale = 1f;
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && scale > 1f) {
            matrix.postTranslate(event.getX() - last_x, event.getY() - last_y);
            setImageMatrix(matrix);
        }
        // Updated on every event, the down included, so the first move pans from where the finger
        // landed.
        last_x = event.getX();
        last_y = event.getY();
        return true;
    }
}
