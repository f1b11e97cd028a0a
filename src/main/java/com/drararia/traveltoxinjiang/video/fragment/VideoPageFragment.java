/*
 * A tabbed page with six video tabs, each holding a separate VideoListFragment. Titles and
 * fragments are matched by index, so both arrays must keep the same length and order. The search
 * icon in the navigation bar opens video search.
 */
package com.drararia.traveltoxinjiang.video.fragment;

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

public class VideoPageFragment extends PageFragment {
    @Override
    public String[] getTitles() {
        return new String[]{
                getString(R.string.video_natural),
                getString(R.string.video_culture),
                getString(R.string.video_immaterial_culture),
                getString(R.string.video_5A),
                getString(R.string.video_4A),
                getString(R.string.video_other),
        };
    }

    @Override
    public Fragment[] getFragments() {
        ArrayList<Fragment> list = new ArrayList<>(6);
        // Because the bound is inclusive, the loop runs for 0 through 5 and creates six fragments,
        // one for each title.
        for (int i = 0; i <= 5; i++) {
            list.add(new VideoListFragment());
        }
        return list.toArray(new Fragment[list.size()]);

    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        setTitle(getString(R.string.video_title));
        mTabLayout.setTabSpaceEqual(true);
        // The tabs are rebuilt after equal spacing is turned on so the setting takes effect.
        reloadTabLayout();
        this.getNavigationBar().setNavigationRightItem(null, getDrawable(R.drawable.black_search_nav))
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        SearchFragment.open(mContext, "video");
                    }
                });
    }
}
