/*
 * Shows one tab per feature category, each holding a FeaturesListFragment for that category's
 * type. initialize starts FeaturesTypeTask; on success mTypeInfos is stored, the tabs are rebuilt
 * from getTitles and getFragments, and a search button is added that searches within the current
 * tab's category. An empty result shows the empty view, and a failed request shows the failure
 * view.
 */
package com.drararia.traveltoxinjiang.features.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.widget.OnSingleClickListener;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.fragment.PageFragment;
import com.drararia.traveltoxinjiang.features.api.FeaturesTypeTask;
import com.drararia.traveltoxinjiang.features.model.FeaturesTypeInfo;
import com.drararia.traveltoxinjiang.search.fragment.SearchFragment;

import java.util.ArrayList;

public class FeaturesPageFragment extends PageFragment {

    /**
     * Null until the category request succeeds; getTitles and getFragments read it, so tabs are
     * only rebuilt after it is set.
     */
    private ArrayList<FeaturesTypeInfo> mTypeInfos;

    @Override
    public String[] getTitles() {
        // Titles follow the same order as the fragments, so tab i shows category i.
        ArrayList<String> titles = new ArrayList<>(mTypeInfos.size());
        for (FeaturesTypeInfo info: mTypeInfos){
            titles.add(info.title);
        }
        return titles.toArray(new String[titles.size()]);
    }

    @Override
    public Fragment[] getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>(mTypeInfos.size());
        for (int i = 0; i < mTypeInfos.size(); i++){
            FeaturesListFragment fragment;
            FeaturesTypeInfo info = mTypeInfos.get(i);
            // Type and title are set before the fragment initializes, so it does not read them
            // from bundle extras.
            fragment = new FeaturesListFragment();
            fragment.setType(info.type);
            fragment.setNavTitle(info.title);

            fragments.add(fragment);
        }
        return fragments.toArray(new Fragment[fragments.size()]);
    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        setTitle(getString(R.string.features_title));
        mTabLayout.setTabSpaceEqual(true);
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);

        loadInfo();
    }

    private void loadInfo(){
        new FeaturesTypeTask(mContext) {
            @Override
            public void onComplete(ArrayList<FeaturesTypeInfo> infos) {
                setPageLoading(false);
                mTypeInfos = infos;

                // A null or empty list shows the empty view and adds neither tabs nor the search
                // button.
                if (mTypeInfos != null && mTypeInfos.size() > 0){
                    reloadTabLayout();
                    getNavigationBar().setNavigationRightItem(null, getDrawable(R.drawable.black_search_nav)).setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // The current tab index picks the category whose type and title scope
                            // the search.
                            FeaturesTypeInfo info = mTypeInfos.get(mTabLayout.getCurrentTab());
                            SearchFragment.open(mContext, "features_", info.type, null, info.title);
                        }
                    });
                }else{
                    setShowEmptyView(getString(R.string.features_empty));
                }
            }

            @Override
            public void onFail(HttpJsonAsyncTask asyncTask) {
                super.onFail(asyncTask);
                // Shows the failure view; onReloadPage runs the same request again.
                setPageLoadFail(true);
            }
        }.start();
    }
}
