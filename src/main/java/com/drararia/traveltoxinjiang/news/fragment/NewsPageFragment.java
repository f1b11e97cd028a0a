/*
 * Builds the news screen as three tabs, each a NewsListFragment fixed to one list type, with a
 * navigation bar button that opens the news search.
 */
package com.drararia.traveltoxinjiang.news.fragment;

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

public class NewsPageFragment extends PageFragment {

	@Override
	public String[] getTitles() {
		// Title order must match getFragments: index 0 is recent updates with type new, 1 is
		// hottest with top, and 2 is recommended with good.
		return new String[] { getString(R.string.recentlyUpdatedNews), getString(R.string.hottestNews), getString(R.string.recommendNews)
		};
	}

	@Override
	public Fragment[] getFragments() {
		{
			ArrayList<Fragment> fragments = new ArrayList<>();
			// The loop bound 3 matches the number of titles, and each index picks the type that
			// the list task sends.
			for (int index = 0; index < 3; index++) {
				NewsListFragment newsListFragment = new NewsListFragment();
				switch (index) {
				case 0:
					newsListFragment.type = "new";
					break;
				case 1:
					newsListFragment.type = "top";
					break;
				case 2:
					newsListFragment.type = "good";
					break;
				default:
					break;
				}
				fragments.add(newsListFragment);
			}

			return fragments.toArray(new Fragment[fragments.size()]);
		}
	}

	@Override
	protected void initialize(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		super.initialize(inflater, parent, savedInstanceState);
		setTitle(getString(R.string.news));
		mTabLayout.setTabSpaceEqual(true);
		reloadTabLayout();
		// The search button opens SearchFragment with the "news" scope string.
		getNavigationBar().setNavigationRightItem(null, getDrawable(R.drawable.black_search_nav)).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				SearchFragment.open(mContext, "news");
			}
		});

	}
}
