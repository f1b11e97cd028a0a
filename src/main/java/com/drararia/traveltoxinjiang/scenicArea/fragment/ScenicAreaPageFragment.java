/*
 * Hosts three ScenicAreaFragment tabs titled recommend, season and theme, with the list types
 * "good", "season" and "theme" set before each fragment initializes. The navigation bar's search
 * button opens SearchFragment in the "scenic_area" scope.
 */
package com.drararia.traveltoxinjiang.scenicArea.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lhx.library.widget.OnSingleClickListener;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.fragment.PageFragment;
import com.drararia.traveltoxinjiang.search.fragment.SearchFragment;

import java.util.ArrayList;

public class ScenicAreaPageFragment extends PageFragment {

    @Override
    public String[] getTitles() {
        return new String[]{
                getString(R.string.scenic_area_recommend),
                getString(R.string.scenic_area_season),
                getString(R.string.scenic_area_theme)};
    }

    @Override
    public Fragment[] getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>(3);
        // Fragment i matches title i from getTitles, so both arrays must keep the same order and
        // length of three.
        for (int i = 0; i <= 2; i++) {
            ScenicAreaFragment f = new ScenicAreaFragment();
            switch (i) {
                case 0:
                    f.setType("good");
                    break;
                case 1:
                    f.setType("season");
                    break;
                case 2:
                    f.setType("theme");
                    break;
            }
            fragments.add(f);
        }

        return fragments.toArray(new Fragment[fragments.size()]);
    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        this.setTitle(getString(R.string.scenic_area_title));
        // Gives the tabs equal width before the tab layout is rebuilt from the titles.
        mTabLayout.setTabSpaceEqual(true);
        reloadTabLayout();

        getNavigationBar().setNavigationRightItem(null, getDrawable(R.drawable.black_search_nav))
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Opens the search without a type or a preset key, unlike the search view
                        // inside ScenicAreaFragment.
                        SearchFragment.open(mContext, "scenic_area");
                    }
                });
    }
}
