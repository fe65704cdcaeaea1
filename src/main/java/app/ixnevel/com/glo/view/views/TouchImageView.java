package app.ixnevel.com.glo.view.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image view that zooms with two fingers (up to four times) and pans with one while zoomed.
 * Unzoomed it keeps its own scale type and leaves sideways swipes to the pager it sits in; while
 * zoomed, the pager takes over only once an edge of the picture is reached. A disabled view
 * ignores touches.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector mScaleDetector;
    private final Matrix mZoomMatrix = new Matrix();
    private ScaleType mFitScaleType;
    private float mScale = 1f;
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getDrawable() == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mScale > 1f && !mScaleDetector.isInProgress()) {
                    mZoomMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepPictureInView();
                    setImageMatrix(mZoomMatrix);
                }
                break;
            default:
                break;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mScale <= 1f || getDrawable() == null) {
            return false;
        }
        RectF picture = getPictureRect();
        return direction < 0 ? picture.left < 0 : picture.right > getWidth();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (mScale == 1f) {
            mFitScaleType = getScaleType();
            mZoomMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        float applied = newScale / mScale;
        mScale = newScale;
        if (mScale == 1f) {
            setScaleType(mFitScaleType);
            return;
        }
        mZoomMatrix.postScale(applied, applied, focusX, focusY);
        keepPictureInView();
        setImageMatrix(mZoomMatrix);
    }

    /**
     * Moves the zoomed picture so that it covers the view where it is larger than the view, and is
     * centred where it is smaller.
     */
    private void keepPictureInView() {
        RectF picture = getPictureRect();
        mZoomMatrix.postTranslate(offset(picture.left, picture.right, getWidth()),
                offset(picture.top, picture.bottom, getHeight()));
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    private RectF getPictureRect() {
        RectF picture = new RectF(getDrawable().getBounds());
        mZoomMatrix.mapRect(picture);
        return picture;
    }
}
