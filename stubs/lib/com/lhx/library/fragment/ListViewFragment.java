// Stand-in for com.lhx.library.fragment.ListViewFragment, written from the app's calls.
package com.lhx.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lhx.library.App;

/**
 * A page whose content is a ListView. mCurPage is the page being loaded; the adapter
 * (an AbsListViewAdapter) asks for the next page through onLoadMore when its end comes into view.
 */
public abstract class ListViewFragment extends AppBaseFragment {

    protected ListView mListView;
    protected int mCurPage = App.HttpFirstPage;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(mContext);
        getContainer().setContentView(mListView);
    }
}
