// Stand-in for com.lhx.library.image.ImageLoaderUtil, written from the app's calls.
package com.lhx.library.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lhx.library.App;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows images from URLs through Universal-Image-Loader (initialised by App.init), with App's
 * placeholders while loading and for an empty or failed URL, cached in memory and on disk.
 */
public class ImageLoaderUtil {

    public static void displayImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, options(App.ImagePlaceHolder).build());
    }

    public static void displayImage(ImageView imageView, String url, ImageScaleType scaleType) {
        ImageLoader.getInstance().displayImage(url, imageView, options(App.ImagePlaceHolder).imageScaleType(scaleType).build());
    }

    /**
     * The image cropped to fill the view, with each corner rounded by its own radius.
     */
    public static void displayPartialRoundImage(ImageView imageView, String url, final PartialRound round) {
        ImageLoader.getInstance().displayImage(url, imageView, options(App.ImagePlaceHolder).displayer(new BitmapDisplayer() {
            @Override
            public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                imageAware.setImageDrawable(new PartialRoundDrawable(bitmap, round));
            }
        }).build());
    }

    public static void displayCircleImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, options(App.ImagePlaceHolderCircle)
                .displayer(new CircleBitmapDisplayer()).build());
    }

    private static DisplayImageOptions.Builder options(int placeHolder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeHolder)
                .showImageForEmptyUri(placeHolder)
                .showImageOnFail(placeHolder)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }

    /**
     * Corner radii in px: left top, right top, left bottom, right bottom.
     */
    public static class PartialRound {

        final float[] mRadii;

        public PartialRound(int leftTop, int rightTop, int leftBottom, int rightBottom) {
            mRadii = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
        }
    }

    /**
     * Draws the bitmap centre-cropped into its bounds, clipped to a rectangle with the given
     * corners. It has no intrinsic size, so an ImageView stretches it over the whole view.
     */
    private static class PartialRoundDrawable extends Drawable {

        private final Bitmap mBitmap;
        private final PartialRound mRound;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        PartialRoundDrawable(Bitmap bitmap, PartialRound round) {
            mBitmap = bitmap;
            mRound = round;
            mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            float scale = Math.max(bounds.width() / (float) mBitmap.getWidth(), bounds.height() / (float) mBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(bounds.left + (bounds.width() - mBitmap.getWidth() * scale) / 2,
                    bounds.top + (bounds.height() - mBitmap.getHeight() * scale) / 2);
            mPaint.getShader().setLocalMatrix(matrix);
            mPath.reset();
            mPath.addRoundRect(new RectF(bounds), mRound.mRadii, Path.Direction.CW);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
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
}
