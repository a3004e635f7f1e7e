/*
 * Keeps three matrices. baseMatrix fits the drawable into the view, suppMatrix holds the user's
 * zoom and pan on top of that, and drawMatrix is base followed by supp, which is handed to
 * ImageView. The gesture detector calls onDrag and onScale; each changes suppMatrix and then calls
 * apply. apply clamps the picture and leaves its on-screen bounds in rect, which onDrag then reads
 * to decide whether the parent may take the touch. A new drawable or a new view size resets the
 * zoom through updateBaseMatrix.
 */
package com.dortezo.app.view.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

import com.dortezo.app.view.photoView.gestures.GestureDetector;
import com.dortezo.app.view.photoView.gestures.OnGestureListener;
import com.dortezo.app.view.photoView.gestures.ScaleDragGestureDetector;

/**
 * A picture that fits the view and can be pinched between 1x and 3x and dragged while zoomed
 * (never past its edges; a picture smaller than the view stays centred). A single tap performs
 * a click.
 */
public class PhotoView extends ImageView implements OnGestureListener {

    /**
     * Limits apply to suppMatrix alone, so 1x means fitted to the view, not the picture's pixel
     * size.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Scratch array reused by getScale, so reading the scale allocates nothing.
     */
    private final float[] values = new float[9];
    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies setImageMatrix only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDragDetector = new ScaleDragGestureDetector(context);
        scaleDragDetector.setOnGestureListener(this);
        tapDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return performClick();
                    }
                });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (baseMatrix != null) { // null while ImageView's constructor runs
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the picture and drops any zoom, since updateBaseMatrix also resets
        // suppMatrix.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null && (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                || ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)) {
            // keep the touches from the pager while zoomed or pinching
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || ev.getPointerCount() > 1);
        }
        // Every event goes to both detectors, and returning true keeps the whole gesture coming
        // here.
        scaleDragDetector.onTouchEvent(ev);
        tapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // apply runs right after the translate and pulls the picture back if the drag moved it
        // past an edge. So a drag past an edge stops at that edge.
        suppMatrix.postTranslate(dx, dy);
        apply();
        ViewParent parent = getParent();
        if (parent != null && !scaleDragDetector.isScaling()) {
            // at a side edge, let the pager take the swipe
            boolean atLeft = rect.left >= -0.5f && dx > 0;
            boolean atRight = rect.right <= getWidth() + 0.5f && dx < 0;
            // At 1x every drag goes back to the parent, so an unzoomed swipe changes page.
            if (getScale() <= MIN_SCALE || atLeft || atRight) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // the picture stays where the drag left it
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Caps the factor so the product lands exactly on the limit. Example: scale 2.5 and factor
        // 1.5 would give 3.75, so the factor becomes 1.2 and the result is 3.
        if (scale * scaleFactor > MAX_SCALE) {
            scaleFactor = MAX_SCALE / scale;
        } else if (scale * scaleFactor < MIN_SCALE) {
            scaleFactor = MIN_SCALE / scale;
        }
        // Scaling about the focus keeps the point between the fingers in place; apply may then
        // shift the picture to re-centre or clamp it.
        suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        apply();
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // suppMatrix only ever gets resets, translations and equal x/y scales, so MSCALE_X is the
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable d = getDrawable();
        // Without a sized drawable, or before layout gives the view a size, baseMatrix stays
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Keeps the picture inside the view, then shows base x supp. */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float w = getWidth();
            float h = getHeight();
            float dx = 0;
            float dy = 0;
            // On an axis where the picture fits, it is centred. Otherwise any gap at an edge is
            // closed. Example: view width 1000, picture width 800 at left 50 gives dx = 100 - 50 =
            // 50. A 1500 px picture at left 20 gives dx = -20.
            if (rect.width() <= w) {
                dx = (w - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < w) {
                dx = w - rect.right;
            }
            if (rect.height() <= h) {
                dy = (h - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < h) {
                dy = h - rect.bottom;
            }
            // The correction goes into suppMatrix, so it persists for later gestures. rect is
            // shifted to match for onDrag, and drawMatrix is rebuilt with the corrected supp.
            suppMatrix.postTranslate(dx, dy);
            rect.offset(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        setImageMatrix(drawMatrix);
    }
}
