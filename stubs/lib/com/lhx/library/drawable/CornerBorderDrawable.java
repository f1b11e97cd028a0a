// Stand-in for com.lhx.library.drawable.CornerBorderDrawable, written from the app's calls.
package com.lhx.library.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A rectangle with a corner radius of its own for each corner, a fill colour and an optional
 * border drawn inside its bounds. All sizes are in px.
 */
public class CornerBorderDrawable extends Drawable {

    private int mLeftTopCornerRadius;
    private int mRightTopCornerRadius;
    private int mLeftBottomCornerRadius;
    private int mRightBottomCornerRadius;
    private int mBackgroundColor = Color.TRANSPARENT;
    private int mBorderWidth;
    private int mBorderColor = Color.TRANSPARENT;
    private int mAlpha = 255;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public CornerBorderDrawable() {

    }

    /**
     * A new drawable with the given radius and fill, set as the view's background.
     */
    public static void setDrawable(View view, int cornerRadius, int backgroundColor) {
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setBackgroundColor(backgroundColor);
        drawable.attachView(view);
    }

    public void setCornerRadius(int cornerRadius) {
        setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
    }

    public void setCornerRadius(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        mLeftTopCornerRadius = leftTop;
        mRightTopCornerRadius = rightTop;
        mLeftBottomCornerRadius = leftBottom;
        mRightBottomCornerRadius = rightBottom;
        invalidateSelf();
    }

    public void setLeftBottomCornerRadius(int radius) {
        mLeftBottomCornerRadius = radius;
        invalidateSelf();
    }

    public void setRightBottomCornerRadius(int radius) {
        mRightBottomCornerRadius = radius;
        invalidateSelf();
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidateSelf();
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidateSelf();
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidateSelf();
    }

    /**
     * Sets this drawable as the view's background.
     */
    public void attachView(View view) {
        attachView(view, false);
    }

    /**
     * @param copy true to give the view its own copy, so that one drawable can serve several views
     */
    public void attachView(View view, boolean copy) {
        view.setBackground(copy ? copy() : this);
    }

    private CornerBorderDrawable copy() {
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setCornerRadius(mLeftTopCornerRadius, mRightTopCornerRadius, mLeftBottomCornerRadius, mRightBottomCornerRadius);
        drawable.mBackgroundColor = mBackgroundColor;
        drawable.mBorderWidth = mBorderWidth;
        drawable.mBorderColor = mBorderColor;
        drawable.mAlpha = mAlpha;
        drawable.mPaint.setColorFilter(mPaint.getColorFilter());
        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The border's centre line runs half a border width inside the bounds.
        float inset = mBorderWidth / 2f;
        mRect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        mPath.reset();
        mPath.addRoundRect(mRect, new float[]{mLeftTopCornerRadius, mLeftTopCornerRadius,
                mRightTopCornerRadius, mRightTopCornerRadius, mRightBottomCornerRadius, mRightBottomCornerRadius,
                mLeftBottomCornerRadius, mLeftBottomCornerRadius}, Path.Direction.CW);
        if (Color.alpha(mBackgroundColor) != 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mBackgroundColor);
            mPaint.setAlpha(Color.alpha(mBackgroundColor) * mAlpha / 255);
            canvas.drawPath(mPath, mPaint);
        }
        if (mBorderWidth > 0 && Color.alpha(mBorderColor) != 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setColor(mBorderColor);
            mPaint.setAlpha(Color.alpha(mBorderColor) * mAlpha / 255);
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
