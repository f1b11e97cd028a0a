/*
 * Builds the drive screen's tabs from the server menu: DriveTypeTask supplies the type entries,
 * and each one becomes a tab title and a matching child fragment. getTitles and getFragments walk
 * mTypeInfos by the same index, so titles and fragments stay aligned. Both rely on onComplete
 * setting mTypeInfos before it calls reloadTabLayout. The search button opens a search scoped to
 * whichever tab is selected.
 */
package com.drararia.traveltoxinjiang.drive.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.widget.OnSingleClickListener;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.fragment.PageFragment;
import com.drararia.traveltoxinjiang.drive.api.DriveTypeTask;
import com.drararia.traveltoxinjiang.drive.model.DriveTypeInfo;
import com.drararia.traveltoxinjiang.scenicArea.fragment.ScenicAreaFragment;
import com.drararia.traveltoxinjiang.search.fragment.SearchFragment;

import java.util.ArrayList;

public class DrivePageFragment extends PageFragment {

    /**
     * Menu entries in tab order; null until the first load completes.
     */
    private ArrayList<DriveTypeInfo> mTypeInfos;

    @Override
    public String[] getTitles() {
        ArrayList<String> strings = new ArrayList<String>(mTypeInfos.size());
        for (DriveTypeInfo info : mTypeInfos)
            strings.add(info.title);
        return strings.toArray(new String[strings.size()]);
    }

    @Override
    public Fragment[] getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>(mTypeInfos.size());
        for (int i = 0; i < mTypeInfos.size(); i++) {
            // DriveTypeTask passes on only the three types handled below, so fragment is set for
            // every entry.
            ListViewFragment fragment = null;
            DriveTypeInfo info = mTypeInfos.get(i);
            switch (info.type) {
                case "scenery":
                    ScenicAreaFragment saFragment = new ScenicAreaFragment();
                    saFragment.setType("scenery");
                    fragment = saFragment;
                    break;
                case "line":
                case "guide":
                    // Setting type and title here makes DriveListFragment keep these values
                    // instead of reading them from the bundle extras.
                    DriveListFragment listFragment = new DriveListFragment();
                    listFragment.setNavTitle(info.title);
                    listFragment.setType(info.type);
                    fragment = listFragment;
                    break;
            }
            fragments.add(fragment);
        }
        return fragments.toArray(new Fragment[fragments.size()]);
    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        setTitle(getString(R.string.drive_title));
        mTabLayout.setTabSpaceEqual(true);
        onReloadPage();
    }


    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        loadInfo();
    }

    private void loadInfo() {
        DriveTypeTask task = new DriveTypeTask(mContext) {
            @Override
            public void onComplete(ArrayList<DriveTypeInfo> infos) {
                setPageLoading(false);
                mTypeInfos = infos;
                // Tabs and the search button are added only when at least one entry came back; an
                // empty menu shows the empty view instead.
                if (mTypeInfos != null && mTypeInfos.size() > 0) {
                    reloadTabLayout();
                    getNavigationBar().setNavigationRightItem(null, getDrawable(R.drawable.black_search_nav)).setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // The tab index is read at tap time, so the search uses the type and
                            // title of the tab showing then.
                            DriveTypeInfo info = mTypeInfos.get(mTabLayout.getCurrentTab());
                            SearchFragment.open(mContext, "drive", info.type, null, info.title);
                        }
                    });
                } else {
                    setShowEmptyView(getString(R.string.drive_empty));
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask httpTask) {
                super.onFail(httpTask);
                // A failed load switches the whole page to its failure state, since there are no
                // tabs to show.
                setPageLoadFail(true);
            }
        };
        task.start();
    }
}
