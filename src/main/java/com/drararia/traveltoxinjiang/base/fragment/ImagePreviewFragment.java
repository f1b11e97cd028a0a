/*
 * Full-screen, swipeable image viewer shown inside a dialog, for web URLs or local file paths. The
 * constructor builds the dialog, a ViewPager of zoomable PhotoViews and a counter.
 * showFromImageView records the tapped thumbnail's drawable and position, so the first page built
 * afterwards grows out of it, and fades in the background; the "n/total" counter appears when the
 * fade ends. A tap on a photo or a back press calls dismissImageDialog. That method asks the
 * handler for the thumbnail of the current page and animates back to it before closing, or closes
 * at once when there is no thumbnail.
 */
package com.drararia.traveltoxinjiang.base.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drararia.traveltoxinjiang.R;

import java.util.ArrayList;

/**
 * 图片预览
 */
public class ImagePreviewFragment implements Animation.AnimationListener {

    /**
     * Returns the on-screen thumbnail for a page index, or null to close without the return
     * animation.
     */
    public interface ImagePreviewHandler{
        ImageView getImageView(int pos);
    }
    ArrayList<String> mImageURLs;
    Context mContext;
    /**
     * mDrawable and mInfo are set by showFromImageView and used once by the next page
     * instantiateItem builds.
     */
    Drawable mDrawable;
    Info mInfo;
    ImagePreviewHandler mImagePreviewHandler;
    /**
     * True decodes each entry as a file path; false loads it through ImageLoaderUtil.
     */
    boolean mIsLocalPath = false;
    TextView mCountTextView;
    FrameLayout mContainer;
    View mBackgroundView;
    ImageDialog mDialog;
    ViewPager mViewPager;
    AlphaAnimation mFadeIn;

    public ImagePreviewHandler getImagePreviewHandler() {
        return mImagePreviewHandler;
    }

    public void setImagePreviewHandler(ImagePreviewHandler imagePreviewHandler) {
        this.mImagePreviewHandler = imagePreviewHandler;
    }

    public ImagePreviewFragment(@NonNull Context context, @NonNull ArrayList<String> imageUrls, int position, boolean isLocalPath) {

        mFadeIn = new AlphaAnimation(0.0f, 1.0f);
        mImageURLs = imageUrls;
        mContext = context;
        mIsLocalPath = isLocalPath;
        mDialog = new ImageDialog(mContext, R.style.Theme_img_preview_dialog);
        // Outside taps and the default cancel are turned off, so closing goes through the photo
        // click or ImageDialog.onBackPressed, both of which run the return animation.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mContainer = (FrameLayout) View.inflate(context, R.layout.image_preview_dialog, null);
        mBackgroundView = mContainer.findViewById(R.id.bg);
        mViewPager = mContainer.findViewById(R.id.view_pager);
        mViewPager.setPageMargin(SizeUtil.pxFormDip(10f, mContext));
        mCountTextView = mContainer.findViewById(R.id.img_count);
        mDialog.setContentView(mContainer);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageURLs.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(mContext);
                photoView.setAnimaDuring(300);
                // The position tag lets dismissImageDialog find this page's view with
                // findViewWithTag.
                photoView.setTag(position);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissImageDialog();
                    }
                });
                photoView.enable();
                container.addView(photoView);
                // This page grows from the thumbnail and reuses its drawable instead of loading
                // the image again; both fields are then cleared so later pages load normally.
                if (mInfo != null) {
                    photoView.animaFrom(mInfo);
                    mInfo = null;
                    photoView.setImageDrawable(mDrawable);
                    mDrawable = null;
                } else if (mIsLocalPath) {
                    photoView.setImageBitmap(BitmapFactory.decodeFile(mImageURLs.get(position)));
                } else {
                    ImageLoaderUtil.displayImage(photoView, mImageURLs.get(position), ImageScaleType.NONE);
                }
                return photoView;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Integer addition runs before string concatenation, so index 2 of 5 images shows
                // "3/5".
                mCountTextView.setText(position + 1 + "/" + mImageURLs.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps to the starting image without a scroll animation.
        mViewPager.setCurrentItem(position, false);
        mFadeIn.setDuration(300);
        mFadeIn.setAnimationListener(this);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The counter is shown only once the background fade-in has finished, and only when there
        // are images.
        if (mFadeIn == animation && mImageURLs.size() > 0) {
            mCountTextView.setVisibility(View.VISIBLE);
            mCountTextView.setText(mViewPager.getCurrentItem() + 1 + "/" + mImageURLs.size());
        }
    }

    public void showFromImageView(ImageView imageView) {
        // A second call while the dialog is open is ignored.
        if (mDialog.isShowing()) {
            return;
        }
        // A showing after the close animation or a back press starts as the first one did.
        mViewPager.setVisibility(View.VISIBLE);
        mBackgroundView.setVisibility(View.VISIBLE);
        mContainer.setEnabled(true);
        // Clears the back-press guard so that back can close this showing.
        mDialog.dismiss = false;
        mDialog.show();
        Window window = mDialog.getWindow();
        // The transparent background and full-screen size are set on the window after show().
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.transparent)));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        mDrawable = imageView.getDrawable();
        // Captures the thumbnail's geometry so the opening page can animate from it.
        mInfo = PhotoView.getImageViewInfo(imageView);
        mBackgroundView.startAnimation(mFadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    class ImageDialog extends Dialog {

        /**
         * Set by the first back press so that further presses during the close animation do
         * nothing.
         */
        boolean dismiss = false;

        public ImageDialog(@NonNull Context context) {
            super(context);
        }

        public ImageDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
        }

        public ImageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        @Override
        public void onBackPressed() {
            if (dismiss) {
                return;
            }
            dismiss = true;
            dismissImageDialog();
        }
    }

    public void dismissImageDialog() {
        ImageView imageView = null;
        if(mImagePreviewHandler != null){
            // Index of the page being viewed, for which the handler supplies the matching
            // thumbnail.
            imageView = mImagePreviewHandler.getImageView(mViewPager.getCurrentItem());
        }
        if (imageView != null) {
            // Finds the current page by the position tag set in instantiateItem.
            PhotoView photoView = (PhotoView) mViewPager.findViewWithTag(mViewPager.getCurrentItem());
            // The counter and background are hidden at once so that only the photo is seen moving
            // back to the thumbnail.
            mCountTextView.setVisibility(View.GONE);
            mBackgroundView.setVisibility(View.GONE);
            mContainer.setEnabled(false);
            photoView.animaTo(PhotoView.getImageViewInfo(imageView), new Runnable() {
                @Override
                public void run() {
                    // When the shrink animation ends, the pager is hidden before the dialog
                    // closes.
                    mViewPager.setVisibility(View.INVISIBLE);
                    mDialog.dismiss();
                }
            });
        } else {
            // With no handler or no thumbnail, the dialog closes without animation.
            mDialog.dismiss();
        }
    }
}
