/*
 * Draws the image through drawMatrix, the product of baseMatrix (fits the drawable, centred, in
 * the view) and suppMatrix (the user's zoom and pan). The pinch and gesture listeners change only
 * suppMatrix and then call applyMatrix. applyMatrix clamps the position, passes the result to
 * setImageMatrix and reports crossings of the zoom threshold. resetMatrix rebuilds baseMatrix and
 * clears suppMatrix when the drawable or size changes, but only after enable() has switched to the
 * MATRIX scale type.
 */
package com.garnedor.mp.uicore.customview.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.garnedor.mp.uicore.callback.OnZoonChangeListener;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

/**
 * ImageView for full-screen photos. After enable() the image is fitted to the view and can be
 * zoomed (pinch, or double tap between 1x and 2.5x, up to 3x) and dragged while zoomed. Taps and
 * long presses still reach the click listeners. Without enable() it is a plain ImageView.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Scratch array reused by each getScale call.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private boolean zoomEnabled;
    /**
     * Last zoom state reported; applyMatrix compares against it so the listener fires only on a
     * change.
     */
    private boolean zoomed;
    private OnZoonChangeListener onZoonChangeListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Keeps the total scale between 1x and MAX_SCALE.
                factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, factor));
                // Scaling about the fingers' focus point keeps the spot under the fingers in
                // place; e.g. at scale 2.8 a factor of 1.2 is cut to 3 / 2.8 ≈ 1.07, ending at 3x.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap is ruled out, so a double tap to zoom does not also
                // trigger the click listener.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 1.01 rather than 1 absorbs float error in the scale. When zoomed in, a double
                // tap returns to the fitted view; otherwise it zooms to 2.5x around the tapped
                // point.
                if (getScale() > 1.01f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning works only while zoomed; at fitted size the image is no larger than the
                // view, so applyMatrix would centre it again anyway.
                if (getScale() > 1.01f) {
                    // The detector's distances are the previous position minus the current one, so
                    // they are negated to move the image with the finger.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    /**
     * Turns zooming on.
     */
    public void enable() {
        zoomEnabled = true;
        // setImageMatrix in applyMatrix takes effect only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        resetMatrix();
    }

    /**
     * @return whether the image is zoomed in now
     */
    public boolean isZoonStatus() {
        return zoomed;
    }

    public void setOnZoonChangeListener(OnZoonChangeListener onZoonChangeListener) {
        this.onZoonChangeListener = onZoonChangeListener;
    }

    /**
     * Loads the avatar of a user (or of a public account) in full size; the handler gets the
     * progress messages of GlideUtil.getHeadImage (0 start, 2 progress, 1 done, -1 failed).
     */
    public void loadImage(String id, boolean isPubPlat, Handler handler, String name, int errorRes) {
        // With no id nothing is loaded and the current image stays.
        if (id == null) {
            return;
        }
        // isPubPlat is passed to GlideUtil as the string "1" or "0".
        GlideUtil.getHeadImage(id, isPubPlat ? "1" : "0", getContext(), this, handler, errorRes, name, false);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image needs its own fit, so both matrices are rebuilt and any zoom is dropped.
        // Before enable(), the ImageView's own scale type places it.
        if (zoomEnabled) {
            resetMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (zoomEnabled) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is recomputed for the new size; the zoom is
        // lost.
        if (zoomEnabled) {
            resetMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without zooming or an image the view behaves as a plain ImageView, so normal click
        // handling runs.
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the drag belongs to the image, not to a surrounding ViewPager.
        if (getParent() != null) {
            // Two fingers also claim the gesture, so a pinch started at 1x is not taken as a page
            // swipe.
            getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
        }
        // Consuming every event keeps later moves and ups coming to both detectors.
        return true;
    }

    private float getScale() {
        // Reads only suppMatrix's x scale: this is the zoom over the fitted size. It equals the y
        // scale because every scale here is uniform.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        suppMatrix.reset();
        baseMatrix.reset();
        // Before layout, or for a drawable without a known size, baseMatrix stays identity until
        // the next reset.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER scales uniformly to fit inside the view and centres the result; e.g. a
            // 2000×1000 image in a 1000×1500 view becomes 1000×500, with 500 px above and below.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // Keeps the image on screen: centred when smaller than the view, no gap at an edge
            // when larger.
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // rect now holds the image's on-screen bounds under the combined matrix.
            drawMatrix.mapRect(rect);
            float dx = 0, dy = 0;
            if (rect.width() <= getWidth()) {
                // e.g. a 1000 px wide view with an 800 px wide image at left 50 gives dx = 100 -
                // 50 = 50, moving the image to left 100.
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                // e.g. when zoomed to 2000 px wide with left at 30, dx = -30 pulls the image back
                // to the view's edge.
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction also goes into suppMatrix, so the next gesture starts from the
            // clamped position rather than from the off-screen one.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
        // Uses the same 1.01 threshold as the gesture code.
        boolean nowZoomed = getScale() > 1.01f;
        if (nowZoomed != zoomed) {
            zoomed = nowZoomed;
            if (onZoonChangeListener != null) {
                onZoonChangeListener.zoonChange(zoomed);
            }
        }
    }
}
