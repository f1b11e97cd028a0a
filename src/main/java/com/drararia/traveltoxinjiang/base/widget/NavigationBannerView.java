/*
 * Presents scenic-area items in an auto-playing, cycling pager where each page shows an image, a
 * name and an address, and tapping a page opens that area's detail. The constructor adds a
 * ViewPager and a bottom-centred PageControl as children. It then builds an anonymous
 * CyclePagerAdapter that takes both its page count and its page content from the shared mInfos
 * list. Data arrives only through setInfos, which attaches the adapter on the first call and
 * refreshes it later.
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

public class NavigationBannerView extends FrameLayout {
    public NavigationBannerView(@NonNull Context context) {
        this(context, null);
    }

    public NavigationBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBannerView(@NonNull final Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Construction ends here in the layout editor, so no children or adapter exist in
        // previews.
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
        pageControlParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The indicator is centred at the bottom with a margin of 10 passed through
        // SizeUtil.pxFormDip, and it is drawn above the pager because it is added after it.
        pageControlParams.bottomMargin = SizeUtil.pxFormDip(10, context);
        mPageControl.setLayoutParams(pageControlParams);
        addView(mPageControl);
        mAdapter = new CyclePagerAdapter(mViewPager) {
            @Override
            public Object instantiateItemForRealPosition(View contentView, final int realPosition, int adapterPosition) {
                // Inflation happens only when no view is handed in for reuse; a reused view keeps
                // its listener and is simply rebound below.
                if (contentView == null) {
                    contentView = View.inflate(context, R.layout.navigation_banner_item, null);
                    // The listener is set only if mInfos exists when the layout is first inflated;
                    // at click time it looks up the item by the view's current tag rather than the
                    // captured realPosition.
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
                // The tag must be refreshed on every bind because reused views change position and
                // the click handler depends on it.
                contentView.setTag(realPosition);
                ScenicAreaInfo info = mInfos.get(realPosition);
                ImageLoaderUtil.displayImage((ImageView) ViewHolder.get(contentView, R.id.img),
                        info.imageURL);
                ((TextView) ViewHolder.get(contentView, R.id.scenic_name))
                        .setText(info.name);
                ((TextView) ViewHolder.get(contentView, R.id.scenicLocation))
                        .setText(info.address);
                return contentView;
            }

            @Override
            public int getRealCount() {
                // No list means zero pages.
                return mInfos != null ? mInfos.size() : 0;
            }
        };
        mAdapter.setShouldAutoPlay(true);
        mPageControl.setViewPager(mViewPager);
    }

    ViewPager mViewPager;
    PageControl mPageControl;
    CyclePagerAdapter mAdapter;

    ArrayList<ScenicAreaInfo> mInfos;


    public void setInfos(ArrayList<ScenicAreaInfo> infos) {
        // Compared by identity, so refilling the same list and passing it again triggers no
        // refresh. A new list attaches the adapter the first time and notifies it afterwards.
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
