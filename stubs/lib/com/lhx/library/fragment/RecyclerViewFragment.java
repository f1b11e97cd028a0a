// Stand-in for com.lhx.library.fragment.RecyclerViewFragment, written from the app's calls.
package com.lhx.library.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A page whose content is a RecyclerView, with a vertical LinearLayoutManager until the subclass
 * or its adapter sets another.
 */
public abstract class RecyclerViewFragment extends AppBaseFragment {

    protected RecyclerView mRecyclerView;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        getContainer().setContentView(mRecyclerView);
    }
}
