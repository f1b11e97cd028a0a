// Stand-in for PhotoView (com.bm.library): an ImageView that zooms and animates from and to another ImageView.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private int mAnimaDuring = 300;
    private boolean mZoomEnabled;
    private float mScale = 1f;
    private ScaleType mFitScaleType;
    private Matrix mZoomMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom stays between the fitted size and MAX_SCALE times it.
                float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
                if (getScaleType() != ScaleType.MATRIX) {
                    mFitScaleType = getScaleType();
                    mZoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                mScale *= factor;
                mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mZoomMatrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (mScale <= 1f) {
                    mScale = 1f;
                    setScaleType(mFitScaleType);
                }
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScaleType() == ScaleType.MATRIX) {
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(mZoomMatrix);
                }
                return true;
            }
        });
    }

    public void setAnimaDuring(int during) {
        mAnimaDuring = during;
    }

    /**
     * Turns on pinch zoom, and dragging while zoomed. A tap still clicks.
     */
    public void enable() {
        mZoomEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While pinching or zoomed the touches stay here rather than paging a parent ViewPager.
        getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1 || getScaleType() == ScaleType.MATRIX);
        return true;
    }

    /**
     * Once laid out, the image starts where info's image is and grows to its own place.
     */
    public void animaFrom(final Info info) {
        post(new Runnable() {
            @Override
            public void run() {
                float[] t = transformTo(info);
                setPivotX(0);
                setPivotY(0);
                setScaleX(t[0]);
                setScaleY(t[0]);
                setTranslationX(t[1]);
                setTranslationY(t[2]);
                animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(mAnimaDuring);
            }
        });
    }

    /**
     * The image moves and shrinks onto info's image, and then completion runs.
     */
    public void animaTo(Info info, Runnable completion) {
        float[] t = transformTo(info);
        setPivotX(0);
        setPivotY(0);
        animate().scaleX(t[0]).scaleY(t[0]).translationX(t[1]).translationY(t[2]).setDuration(mAnimaDuring).withEndAction(completion);
    }

    /**
     * The scale and translation that put this view's image (as it is untransformed) onto info's.
     */
    private float[] transformTo(Info info) {
        RectF own = getImageViewInfo(this).mImageRect;
        int[] location = new int[2];
        getLocationOnScreen(location);
        float scale = own.width() > 0 ? info.mImageRect.width() / own.width() : 1f;
        return new float[]{scale,
                info.mImageRect.left - location[0] - scale * (own.left - location[0]),
                info.mImageRect.top - location[1] - scale * (own.top - location[1])};
    }

    /**
     * The screen rect of the image that imageView draws (the view's own rect when it has no sized
     * image or stretches it to fill).
     */
    public static Info getImageViewInfo(ImageView imageView) {
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        RectF rect = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && imageView.getScaleType() != ScaleType.FIT_XY) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageView.getImageMatrix().mapRect(rect);
            rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        }
        rect.offset(location[0], location[1]);
        return new Info(rect);
    }
}
