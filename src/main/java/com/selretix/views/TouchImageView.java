/*
 * An ImageView that zooms with a pinch, from 1x to 4x, around the fingers. onScaleBegin switches
 * to a MATRIX scale type seeded from the fitted matrix, onScale multiplies that matrix by the
 * clamped step, and reaching 1x returns to FIT_CENTER, so the next pinch starts again from the
 * fitted image. onTouchEvent hands every event to the detector.
 */
package com.selretix.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with a pinch (1x to 4x around the fingers). Back at 1x it shows the
 * image fitted again.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted image, kept within 1 to MAX_ZOOM by onScale.
     */
    private float zoom = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // Start from the fitted image as it is drawn now.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while the pinch is in
                    // progress.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the total zoom, then scales the matrix only by the part that remains; for
                // example, zoom 3.5 and a detector factor of 1.5 give 5.25, clamped to 4, so
                // factor = 4 / 3.5 ≈ 1.14.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                if (zoom == 1f) {
                    // At 1x the fitted layout is restored instead of the matrix, so the scale type
                    // is no longer MATRIX and the next onScaleBegin copies the fitted matrix
                    // again.
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(zoomMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Always returns true so that the view receives every event of a gesture; there is no
        // click or pan handling.
        return true;
    }
}
