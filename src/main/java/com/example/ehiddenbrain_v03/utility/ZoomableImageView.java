/*
 * Displays a bitmap through an image matrix that fitToView resets to a centred fit whenever the
 * bitmap or the view size changes. The ScaleGestureDetector multiplies the zoom about the pinch
 * focus, clamped to MIN_SCALE..MAX_SCALE, and one-finger drags move the matrix by the finger's
 * travel. After each change, keepInView maps the page bounds through the matrix and shifts them
 * back with correction. The matrix and the scale field are always changed together. While zoomed
 * in, the view asks its parents not to intercept touches.
 */
package com.example.ehiddenbrain_v03.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for a rendered PDF page: starts fitted to the view, pinch to zoom (1x to 5x), drag
 * to pan. The page edges never leave the view, and a page smaller than the view stays centred.
 */
public class ZoomableImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /** Zoom relative to the fitted page. */
    private float scale = 1f;
    /**
     * The last finger position, so that each move translates the page by the distance since the
     * previous event.
     */
    private float lastX, lastY;

    public ZoomableImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, scale 4 with a factor of 1.5 would give 6, which is clamped to 5,
                // so the matrix is scaled by only 5/4 = 1.25.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                scale = newScale;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Any zoom from the previous bitmap is dropped, and the new page starts fitted.
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    private void fitToView() {
        Drawable d = getDrawable();
        // Before layout the size is 0; onSizeChanged calls this again once the view has a size.
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        imageMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(imageMatrix);
    }

    private void keepInView() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(r);
        imageMatrix.postTranslate(correction(r.left, r.right, getWidth()), correction(r.top, r.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    private static float correction(float start, float end, float viewSize) {
        // A page no wider than the view is shifted so it is centred. For example, a page 400 wide
        // starting at 50 in a view 1000 wide needs (1000-400)/2 - 50 = 250.
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2f - start;
        }
        // A page larger than the view has any gap pulled closed: the start edge back to 0, or the
        // end edge back to viewSize. Otherwise the page already covers the view and needs no
        // shift.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below is current.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInView();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue the pan from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // While zoomed in, keep scroll containers from taking the pan gesture.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE);
        }
        // Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
        return true;
    }
}
