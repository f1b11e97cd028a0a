// Stand-in for com.lhx.library.viewPager.PageControl, written from the app's calls.
package com.lhx.library.viewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot in the selected colour.
 * A CyclePagerAdapter is counted by its real pages. It follows later adapter and data changes.
 */
public class PageControl extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDotSize;
    private final int mDotSpace;
    private int mSelectedColor = Color.WHITE;
    private int mNormalColor = Color.GRAY;
    private ViewPager mViewPager;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public PageControl(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mDotSize = (int) (6 * density + 0.5f);
        mDotSpace = (int) (6 * density + 0.5f);
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                if (oldAdapter != null) {
                    oldAdapter.unregisterDataSetObserver(mObserver);
                }
                if (newAdapter != null) {
                    newAdapter.registerDataSetObserver(mObserver);
                }
                mObserver.onChanged();
            }
        });
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(mObserver);
        }
        mObserver.onChanged();
    }

    private int getPageCount() {
        PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
        if (adapter == null) {
            return 0;
        }
        return adapter instanceof CyclePagerAdapter ? ((CyclePagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    private int getCurrentPage() {
        PagerAdapter adapter = mViewPager.getAdapter();
        int current = mViewPager.getCurrentItem();
        return adapter instanceof CyclePagerAdapter ? ((CyclePagerAdapter) adapter).getRealPosition(current) : current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        int width = count > 0 ? count * mDotSize + (count - 1) * mDotSpace : 0;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mDotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        int current = getCurrentPage();
        float radius = mDotSize / 2f;
        float left = (getWidth() - count * mDotSize - (count - 1) * mDotSpace) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == current ? mSelectedColor : mNormalColor);
            canvas.drawCircle(left + i * (mDotSize + mDotSpace) + radius, getHeight() / 2f, radius, mPaint);
        }
    }
}
