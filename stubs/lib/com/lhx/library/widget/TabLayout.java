// Stand-in for com.lhx.library.widget.TabLayout, written from the app's calls.
package com.lhx.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lhx.library.util.SizeUtil;

import java.util.ArrayList;

/**
 * A row of text tabs, scrollable when they don't fit, built from a TabLayoutDataSet. The selected
 * tab has its own title colour and an indicator line below it; a separator line can run along the
 * bottom and divider lines between tabs.
 */
public class TabLayout extends HorizontalScrollView {

    private final LinearLayout mTabContainer;
    private final Paint mPaint = new Paint();
    private TabLayoutDataSet mTabLayoutDataSet;
    private final ArrayList<OnTabSelectedListener> mOnTabSelectedListeners = new ArrayList<>();
    private int mSelectedIndex;
    private int mDividerWidth = 1;
    private boolean mShouldDisplayBottomSeparator = true;
    private int mSelectedIndicatorHeight;
    private int mNormalTitleColor = Color.BLACK;
    private int mSelectedTitleColor = Color.RED;
    private boolean mAutomaticallyDetectStyle;
    private boolean mTabSpaceEqual;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mSelectedIndicatorHeight = SizeUtil.pxFormDip(2, context);
        mTabContainer = new LinearLayout(context);
        addView(mTabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setDividerWidth(int dividerWidth) {
        mDividerWidth = dividerWidth;
        invalidate();
    }

    public void setShouldDisplayBottomSeparator(boolean shouldDisplayBottomSeparator) {
        mShouldDisplayBottomSeparator = shouldDisplayBottomSeparator;
        invalidate();
    }

    public void setSelectedIndicatorHeight(int selectedIndicatorHeight) {
        mSelectedIndicatorHeight = selectedIndicatorHeight;
        invalidate();
    }

    public void setNormalTitleColor(int normalTitleColor) {
        mNormalTitleColor = normalTitleColor;
        updateTabs();
    }

    public void setSelectedTitleColor(int selectedTitleColor) {
        mSelectedTitleColor = selectedTitleColor;
        updateTabs();
    }

    /**
     * When set, tabs that fit share the width; tabs that don't fit scroll.
     */
    public void setAutomaticallyDetectStyle(boolean automaticallyDetectStyle) {
        mAutomaticallyDetectStyle = automaticallyDetectStyle;
        reloadData();
    }

    /**
     * When set, every tab gets the same width.
     */
    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        mTabSpaceEqual = tabSpaceEqual;
        reloadData();
    }

    public void setTabLayoutDataSet(TabLayoutDataSet tabLayoutDataSet) {
        mTabLayoutDataSet = tabLayoutDataSet;
        reloadData();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListeners.add(listener);
    }

    public int getCurrentTab() {
        return mSelectedIndex;
    }

    /**
     * Rebuilds the tabs from the data set, keeping the selected index where it still exists.
     */
    public void reloadData() {
        mTabContainer.removeAllViews();
        int count = mTabLayoutDataSet != null ? mTabLayoutDataSet.numberOfTabs(this) : 0;
        setFillViewport(mAutomaticallyDetectStyle || mTabSpaceEqual);
        int padding = SizeUtil.pxFormDip(15, getContext());
        for (int i = 0; i < count; i++) {
            TabInfo tabInfo = new TabInfo();
            mTabLayoutDataSet.configureTabInfo(this, tabInfo, i);
            TextView tab = new TextView(getContext());
            tab.setText(tabInfo.mTitle);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMenuTab(index, true);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mTabSpaceEqual ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, mAutomaticallyDetectStyle || mTabSpaceEqual ? 1 : 0);
            mTabContainer.addView(tab, params);
        }
        if (mSelectedIndex >= count) {
            mSelectedIndex = Math.max(count - 1, 0);
        }
        updateTabs();
    }

    /**
     * Selects the tab; the listeners hear of it only when notify is true.
     */
    public void selectMenuTab(int index, boolean notify) {
        int oldIndex = mSelectedIndex;
        mSelectedIndex = index;
        updateTabs();
        if (!notify) {
            return;
        }
        for (OnTabSelectedListener listener : new ArrayList<>(mOnTabSelectedListeners)) {
            if (oldIndex == index) {
                listener.onTabReselected(index, this);
            } else {
                listener.onTabUnselected(oldIndex, this);
                listener.onTabSelected(index, this);
            }
        }
    }

    private void updateTabs() {
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            ((TextView) mTabContainer.getChildAt(i)).setTextColor(i == mSelectedIndex ? mSelectedTitleColor : mNormalTitleColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int height = getHeight();
        if (mDividerWidth > 0) {
            mPaint.setColor(Color.parseColor("#dddddd"));
            for (int i = 1; i < mTabContainer.getChildCount(); i++) {
                int x = mTabContainer.getChildAt(i).getLeft();
                canvas.drawRect(x - mDividerWidth / 2f, height / 4f, x + mDividerWidth / 2f, height * 3 / 4f, mPaint);
            }
        }
        if (mShouldDisplayBottomSeparator) {
            mPaint.setColor(Color.parseColor("#dddddd"));
            canvas.drawRect(getScrollX(), height - 1, getScrollX() + getWidth(), height, mPaint);
        }
        View selected = mTabContainer.getChildAt(mSelectedIndex);
        if (mSelectedIndicatorHeight > 0 && selected != null) {
            mPaint.setColor(mSelectedTitleColor);
            canvas.drawRect(selected.getLeft(), height - mSelectedIndicatorHeight, selected.getRight(), height, mPaint);
        }
    }

    public interface TabLayoutDataSet {

        int numberOfTabs(TabLayout tabLayout);

        void configureTabInfo(TabLayout tabLayout, TabInfo tabInfo, int position);
    }

    public static class TabInfo {

        private String mTitle;

        public void setTitle(String title) {
            mTitle = title;
        }
    }

    public interface OnTabSelectedListener {

        void onTabSelected(int position, TabLayout tabLayout);

        void onTabReselected(int position, TabLayout tabLayout);

        void onTabUnselected(int position, TabLayout tabLayout);
    }
}
