/*
 * Shows a list of image URLs as an auto-playing, cycling pager of images with a page indicator in
 * the bottom-right corner. The constructor adds a ViewPager and a PageControl as children. It then
 * builds an anonymous CyclePagerAdapter whose page count and content both come from the shared
 * mInfos list. setInfos supplies the URLs, attaching the adapter on the first call and refreshing
 * it afterwards. Pages have no click handling.
 */
package com.drararia.traveltoxinjiang.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.viewPager.CyclePagerAdapter;
import com.lhx.library.viewPager.PageControl;
import com.drararia.traveltoxinjiang.R;

import java.util.ArrayList;

public class ImageBannerView extends FrameLayout {
    public ImageBannerView(@NonNull Context context) {
        this(context, null);
    }

    public ImageBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBannerView(@NonNull final Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layout-editor previews stop here, leaving the pager, indicator and adapter unset.
        if (isInEditMode()) {
            return;
        }
        mViewPager = new ViewPager(context);
        LayoutParams viewPagerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mViewPager.setLayoutParams(viewPagerLayoutParams);
        addView(mViewPager);
        mPageControl = new PageControl(context);
        mPageControl.setSelectedColor(Color.parseColor("#ed1c24"));
        mPageControl.setNormalColor(Color.WHITE);
        LayoutParams pageControlParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Bottom-right placement with a right margin of 20 and a bottom margin of 10, each passed
        // through SizeUtil.pxFormDip; the indicator is added after the pager so it draws on top.
        pageControlParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        pageControlParams.rightMargin = SizeUtil.pxFormDip(20, context);
        pageControlParams.bottomMargin = SizeUtil.pxFormDip(10, context);
        mPageControl.setLayoutParams(pageControlParams);
        addView(mPageControl);
        mAdapter = new CyclePagerAdapter(mViewPager) {
            @Override
            public Object instantiateItemForRealPosition(View contentView, final int realPosition, int adapterPosition) {
                // Inflates the image cell only when no view is given to reuse; either way the page
                // is then rebound to the URL at realPosition.
                if (contentView == null) {
                    contentView = View.inflate(context, R.layout.banner_image_cell, null);
                }
                contentView.setTag(realPosition);
                // Each list entry is used directly as the image URL handed to ImageLoaderUtil.
                String info = mInfos.get(realPosition);
                ImageLoaderUtil.displayImage((ImageView) ViewHolder.get(contentView, R.id.adImage),
                        info);
                return contentView;
            }

            @Override
            public int getRealCount() {
                // Zero until setInfos supplies a list.
                return mInfos != null ? mInfos.size() : 0;
            }
        };
        mAdapter.setShouldAutoPlay(true);
        mPageControl.setViewPager(mViewPager);
    }

    /**
     * Converts the pager item index into an index into mInfos.
     */
    public int getCurrentPosition() {
        return mAdapter.getRealPosition(mViewPager.getCurrentItem());
    }

    public void setPosition(int position) {
        mAdapter.scrollToPosition(position, false);
    }

    public PageControl getPageControl() {
        return mPageControl;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    ViewPager mViewPager;
    PageControl mPageControl;
    CyclePagerAdapter mAdapter;

    ArrayList<String> mInfos;


    public void setInfos(ArrayList<String> infos) {
        // Reference comparison means the same list passed again is ignored even if it was
        // modified. A different list attaches the adapter on first use and otherwise notifies it
        // of the change.
        if (mInfos != infos) {
            mInfos = infos;
            if (mViewPager.getAdapter() == null) {
                mViewPager.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
