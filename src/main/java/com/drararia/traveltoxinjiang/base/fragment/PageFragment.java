/*
 * Shows a row of tabs above a swipeable pager and keeps tab and page in step. initialize() builds
 * the views and wires the listeners once. The data set reads mTitles, which stays null until
 * reloadTabLayout() copies in getTitles() and getFragments(), so the strip starts with zero tabs
 * and the pager with no adapter. Each later call replaces both arrays and installs a new adapter.
 */
package com.drararia.traveltoxinjiang.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.widget.TabLayout;
import com.drararia.traveltoxinjiang.R;

/**
 * A tab strip over a ViewPager of getFragments(), titled by getTitles(). Nothing is shown until a
 * subclass calls reloadTabLayout(), because some build their tabs from a type list they load first.
 */
public abstract class PageFragment extends AppBaseFragment {

    protected TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Both arrays are indexed by the same tab position, so getTitles() and getFragments() must
     * return arrays of equal length in matching order.
     */
    private String[] mTitles;
    private Fragment[] mFragments;

    public abstract String[] getTitles();

    public abstract Fragment[] getFragments();

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.page_fragment);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout.setNormalTitleColor(getColor(R.color.black));
        mTabLayout.setSelectedTitleColor(getColor(R.color.theme_color));
        mTabLayout.setTabLayoutDataSet(new TabLayout.TabLayoutDataSet() {
            @Override
            public int numberOfTabs(TabLayout tabLayout) {
                // Zero tabs while mTitles is still null, so a layout pass before the first
                // reloadTabLayout() never indexes a missing array.
                return mTitles == null ? 0 : mTitles.length;
            }

            @Override
            public void configureTabInfo(TabLayout tabLayout, TabLayout.TabInfo tabInfo, int position) {
                tabInfo.setTitle(mTitles[position]);
            }
        });
        // A tapped tab turns the pager, and a swiped page selects its tab.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, TabLayout tabLayout) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselected(int position, TabLayout tabLayout) {

            }

            @Override
            public void onTabUnselected(int position, TabLayout tabLayout) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabLayout.selectMenuTab(position, false);
            }
        });
    }

    /**
     * Builds the tabs and pages from getTitles() and getFragments(), the first tab selected.
     */
    public void reloadTabLayout() {
        mTitles = getTitles();
        mFragments = getFragments();
        // Selecting position 0 matches the pager, which starts on page 0 under the adapter set
        // just below.
        mTabLayout.selectMenuTab(0, false);
        mTabLayout.reloadData();
        // The child fragment manager is used because the pages live inside this fragment; a fresh
        // adapter makes the pager rebuild from the new arrays.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks for an item only when it holds no fragment for that
                // position, so each array instance is usually handed out once and then kept by the
                // manager.
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
    }
}
