// Stand-in for com.lhx.library.viewPager.CyclePagerAdapter, written from the app's calls.
package com.lhx.library.viewPager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * An endless pager: with more than one real page, the pager gets a long run of pages that repeat
 * the real ones, and starts in the middle of it. Page views are recycled.
 */
public abstract class CyclePagerAdapter extends PagerAdapter {

    private static final int CYCLE_COUNT = 10000;
    private static final long AUTO_PLAY_INTERVAL = 5000;

    private final ViewPager mViewPager;
    private final ArrayList<View> mRecycledViews = new ArrayList<>();
    private boolean mCentred;
    private boolean mShouldAutoPlay;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    private final Runnable mAutoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewPager.getAdapter() == CyclePagerAdapter.this && getRealCount() > 1
                    && mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            mViewPager.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public CyclePagerAdapter(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // The next automatic turn comes a full interval after the user's.
                    setShouldAutoPlay(mShouldAutoPlay);
                }
            }
        });
    }

    /**
     * @param contentView a recycled page view, or null
     * @return the page view to show
     */
    public abstract Object instantiateItemForRealPosition(View contentView, int realPosition, int adapterPosition);

    public abstract int getRealCount();

    public void setShouldAutoPlay(boolean shouldAutoPlay) {
        mShouldAutoPlay = shouldAutoPlay;
        mViewPager.removeCallbacks(mAutoPlayRunnable);
        if (shouldAutoPlay) {
            mViewPager.postDelayed(mAutoPlayRunnable, AUTO_PLAY_INTERVAL);
        }
    }

    public int getRealPosition(int adapterPosition) {
        int realCount = getRealCount();
        return realCount > 0 ? adapterPosition % realCount : 0;
    }

    public void scrollToPosition(int realPosition, boolean animated) {
        int current = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(current - getRealPosition(current) + realPosition, animated);
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return realCount > 1 ? CYCLE_COUNT : realCount;
    }

    @Override
    public void notifyDataSetChanged() {
        mCentred &= getRealCount() > 1;
        super.notifyDataSetChanged();
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        if (!mCentred && getRealCount() > 1 && mViewPager.getAdapter() == this) {
            mCentred = true;
            // Moved after the pager's update has finished, keeping the real position.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    int middle = CYCLE_COUNT / 2 - getRealPosition(CYCLE_COUNT / 2);
                    mViewPager.setCurrentItem(middle + getRealPosition(mViewPager.getCurrentItem()), false);
                }
            });
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View recycled = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
        View view = (View) instantiateItemForRealPosition(recycled, getRealPosition(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        mRecycledViews.add((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
