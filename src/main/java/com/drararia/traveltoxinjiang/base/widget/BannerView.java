/*
 * Shows scenic-area items in an auto-playing, cycling pager with a page indicator at the bottom
 * centre, and tapping a page opens that item's detail. The constructor adds a ViewPager and a
 * PageControl as children. It then builds an anonymous CyclePagerAdapter that takes both its page
 * count and each page's content from the shared mInfos list. Callers supply data through setInfos,
 * which attaches the adapter on the first call and refreshes it afterwards. Each page view carries
 * its data index as its tag, and the click handler reads that tag back.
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
import android.widget.TextView;

import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.viewPager.CyclePagerAdapter;
import com.lhx.library.viewPager.PageControl;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaInfo;

import java.util.ArrayList;

public class BannerView extends FrameLayout {
    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(@NonNull final Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor construction stops here, so the pager, indicator and adapter fields
        // all stay null in previews.
        if (isInEditMode()) {
            return;
        }
        mViewPager = new ViewPager(context);
        LayoutParams viewPagerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mViewPager.setLayoutParams(viewPagerLayoutParams);
        addView(mViewPager);
        mPageControl = new PageControl(context);
        // The selected dot uses the fixed colour below and the other dots are white; the indicator
        // is then centred at the bottom with a margin of 25 passed through SizeUtil.pxFormDip.
        mPageControl.setSelectedColor(Color.parseColor("#ed1c24"));
        mPageControl.setNormalColor(Color.WHITE);
        LayoutParams pageControlParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pageControlParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        pageControlParams.bottomMargin = SizeUtil.pxFormDip(25, context);
        mPageControl.setLayoutParams(pageControlParams);
        // Added after the pager so the indicator is drawn on top of the pages.
        addView(mPageControl);
        mAdapter = new CyclePagerAdapter(mViewPager) {
            @Override
            public Object instantiateItemForRealPosition(View contentView, final int realPosition, int adapterPosition) {
                // A null contentView means a new page layout is inflated; a non-null one is
                // rebound below without inflating again.
                if (contentView == null) {
                    contentView = View.inflate(context, R.layout.home_banner_item, null);
                    // The click listener is attached only when mInfos is already set at inflation
                    // time; it reads the tag at click time, so a reused view opens whichever item
                    // it currently shows.
                    if (mInfos != null) {
                        contentView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = (int) v.getTag();
                                ScenicAreaInfo info = mInfos.get(position);
                                info.openScenicAreaDetail(context);
                            }
                        });
                    }
                }
                // Stores the data index rather than the pager index, so the click handler maps
                // back to the right mInfos entry; it is reset on every bind because reused views
                // move between positions.
                contentView.setTag(realPosition);
                ScenicAreaInfo info = mInfos.get(realPosition);
                ImageLoaderUtil.displayImage((ImageView) ViewHolder.get(contentView, R.id.img),
                        info.imageURL);
                ((TextView) ViewHolder.get(contentView, R.id.title))
                        .setText(info.name);
                ((TextView) ViewHolder.get(contentView, R.id.intro))
                        .setText(info.shortIntro);
                ((TextView) ViewHolder.get(contentView, R.id.address))
                        .setText(info.address);
                ((TextView) ViewHolder.get(contentView, R.id.tags))
                        .setText(info.tags);
                ((TextView) ViewHolder.get(contentView, R.id.season))
                        .setText("推荐季节：" + info.season);
                ((TextView) ViewHolder.get(contentView, R.id.level))
                        .setText("景区级别：" + info.level);
                return contentView;
            }

            @Override
            public int getRealCount() {
                // Zero when no list has been set, so the adapter has no pages before setInfos.
                return mInfos != null ? mInfos.size() : 0;
            }
        };
        mAdapter.setShouldAutoPlay(true);
        mPageControl.setViewPager(mViewPager);
    }

    /**
     * Translates the pager's current item index into an index into mInfos through the adapter.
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

    ArrayList<ScenicAreaInfo> mInfos;


    public void setInfos(ArrayList<ScenicAreaInfo> infos) {
        // Lists are compared by reference, so passing the same instance again after changing its
        // contents does nothing. A new list either attaches the adapter on the first call or
        // triggers notifyDataSetChanged.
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
