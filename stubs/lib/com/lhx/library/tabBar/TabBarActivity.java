// Stand-in for com.lhx.library.tabBar.TabBarActivity, written from the app's calls.
package com.lhx.library.tabBar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.SizeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity with a tab bar at the bottom, built by initTabBar from getTabBarItemInfos. One tab's
 * fragment shows at a time; the others are hidden, so they keep their state.
 */
public abstract class TabBarActivity extends AppBaseActivity {

    // a fixed id, so that a restored fragment finds its container again
    private static final int TAB_CONTENT_ID = 0x00fa0002;

    private LinearLayout mTabBar;
    private final ArrayList<TabBarItemInfo> mItemInfos = new ArrayList<>();
    private int mCheckedPosition = -1;

    public int getNormalTitleColor() {
        return Color.GRAY;
    }

    public int getCheckedTitleColor() {
        return Color.BLACK;
    }

    public abstract List<TabBarItemInfo> getTabBarItemInfos();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout tabContent = new FrameLayout(this);
        tabContent.setId(TAB_CONTENT_ID);
        layout.addView(tabContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        View divider = new View(this);
        divider.setBackgroundColor(Color.parseColor("#dddddd"));
        layout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mTabBar = new LinearLayout(this);
        mTabBar.setBackgroundColor(Color.WHITE);
        layout.addView(mTabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        getContainer().setContentView(layout);
    }

    /**
     * Builds the tabs from getTabBarItemInfos and checks the first.
     */
    public void initTabBar() {
        mItemInfos.clear();
        mItemInfos.addAll(getTabBarItemInfos());
        mTabBar.removeAllViews();
        int padding = SizeUtil.pxFormDip(5, this);
        for (int i = 0; i < mItemInfos.size(); i++) {
            TabBarItemInfo info = mItemInfos.get(i);
            // a tab is the root of its page, so it has no back button
            if (info.mFragment instanceof AppBaseFragment) {
                ((AppBaseFragment) info.mFragment).setShowBackButton(false);
            }
            TextView tab = new TextView(this);
            tab.setText(info.mTitle);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setCompoundDrawablePadding(padding / 2);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheckedPosition(position);
                }
            });
            mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        mCheckedPosition = -1;
        setCheckedPosition(0);
    }

    /**
     * The index of the tab whose fragment is of that class, or -1.
     */
    public int getPosition(Class<?> fragmentClass) {
        for (int i = 0; i < mItemInfos.size(); i++) {
            if (mItemInfos.get(i).mFragment.getClass() == fragmentClass) {
                return i;
            }
        }
        return -1;
    }

    public void setCheckedPosition(int position) {
        if (position == mCheckedPosition || position >= mItemInfos.size()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCheckedPosition >= 0) {
            transaction.hide(mItemInfos.get(mCheckedPosition).mFragment);
        }
        Fragment fragment = mItemInfos.get(position).mFragment;
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(TAB_CONTENT_ID, fragment);
        }
        transaction.commitNowAllowingStateLoss();
        mCheckedPosition = position;
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            TextView tab = (TextView) mTabBar.getChildAt(i);
            TabBarItemInfo info = mItemInfos.get(i);
            boolean checked = i == position;
            tab.setTextColor(checked ? getCheckedTitleColor() : getNormalTitleColor());
            tab.setCompoundDrawablesWithIntrinsicBounds(0, checked ? info.mCheckedIconRes : info.mNormalIconRes, 0, 0);
        }
    }
}
