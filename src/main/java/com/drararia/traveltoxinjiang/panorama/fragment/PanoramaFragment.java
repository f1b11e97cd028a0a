/*
 * Shows a paged list of panoramas, either the full list or the results for a search key passed in
 * as an extra, and opens a tapped panorama's address in a web fragment. loadInfo runs a
 * PanoramaListTask for mCurPage, and its callback either appends to or replaces mInfos, which the
 * inner adapter reads for counts and rows. The adapter drives paging: onLoadMore advances mCurPage
 * and calls loadInfo, and a failed load-more steps the page back. In search mode the navigation
 * bar shows the key and lets the user change it, which restarts paging.
 */
package com.drararia.traveltoxinjiang.panorama.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lhx.library.App;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.fragment.AppWebFragment;
import com.drararia.traveltoxinjiang.panorama.api.PanoramaListTask;
import com.drararia.traveltoxinjiang.search.fragment.SearchFragment;
import com.drararia.traveltoxinjiang.video.model.VideoInfo;

import java.util.ArrayList;

public class PanoramaFragment extends ListViewFragment {
    /**
     * Shared with the adapter. It is replaced on a fresh load and appended to while loading more.
     */
    private ArrayList<VideoInfo> mInfos;
    private PanoramaAdapter mAdapter;
    /**
     * Holds the running request so that a new load can cancel it before its results arrive.
     */
    PanoramaListTask mListTask;
    private String mSearchKey;


    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        setTitle(getString(R.string.panorama_title));
        mSearchKey = getExtraStringFromBundle("com.drararia.EXTRA_SEARCH_KEY");
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        mListView.setDividerHeight(0);
        // The first request starts before the navigation bar is set up. mSearchKey has already
        // been read, so this request is a search when a key was passed in.
        onReloadPage();
        if (!StringUtil.isEmpty(mSearchKey)) {
            getContainer().setShowNavigationBar(true);
            final View searchView = LayoutInflater.from(mContext).inflate(R.layout.search_view_noinput, getNavigationBar(), false);
            final TextView textView = searchView.findViewById(R.id.text);
            textView.setText(mSearchKey);
            searchView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // A new key from the search screen updates the shown text and the field, then
                    // restarts paging so that the next request uses the new key.
                    SearchFragment.open((AppBaseActivity) mActivity, "panorama", null, mSearchKey, new SearchFragment.OnSearchHandler() {
                        @Override
                        public void onSearch(String key) {
                            textView.setText(key);
                            mSearchKey = key;
                            reloadData();
                        }
                    });
                }
            });
            getNavigationBar().setTitleView(searchView);
        } else {
            getNavigationBar().setNavigationRightItem(null, getDrawable(R.drawable.black_search_nav))
                    .setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            SearchFragment.open(mContext, "panorama");
                        }
                    });
        }
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        loadInfo();
    }

    private void loadInfo() {
        // Cancelling the previous task stops an older response from landing in mInfos after a
        // newer request has begun.
        if (mListTask != null) {
            mListTask.cancel();
        }
        mListTask = new PanoramaListTask(mContext) {
            @Override
            public void onComplete(PanoramaListTask task, ArrayList<VideoInfo> videoInfos) {
                // The adapter's load-more state decides how results merge. While loading more, the
                // page is appended; otherwise the list is replaced, as on the first load.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mInfos.addAll(videoInfos);
                } else {
                    mInfos = videoInfos;
                }
                if (mAdapter == null) {
                    mAdapter = new PanoramaAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                }
                // More pages remain only while fewer items are held than the server total and the
                // last page was not empty. For example, a total of 25 with 20 held gives true, and
                // a page of 5 that brings the count to 25 gives false.
                mAdapter.loadMoreComplete(mInfos.size() < task.getTotalCount() && videoInfos.size() > 0);
                setPageLoading(false);
            }
            @Override
            public void onFail(HttpJsonAsyncTask task) {
                super.onFail(task);
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    // Undoes the increment made in onLoadMore so that the next attempt asks for
                    // the same page again, and leaves load-more enabled for that retry.
                    PanoramaFragment.this.mCurPage--;
                    mAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        mListTask.setPage(mCurPage);
        mListTask.setSearchKey(mSearchKey);
        mListTask.start();
    }

    private void reloadData(){
        if (mInfos != null) {
            mInfos.clear();
        }
        // Set one below the first page because onLoadMore increments before loading, so the next
        // load-more request lands on App.HttpFirstPage.
        mCurPage = App.HttpFirstPage - 1;
        if (mAdapter == null) {
            // Without an adapter there is no load-more path yet, so the first page is requested
            // directly through the full-page loader.
            mCurPage = App.HttpFirstPage;
            onReloadPage();
        } else {
            mAdapter.loadMoreComplete(true);
        }
    }

    @Override
    protected boolean showNavigationBar() {
        return true;
    }

    private class PanoramaAdapter extends AbsListViewAdapter {


        public PanoramaAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onLoadMore() {
            PanoramaFragment.this.mCurPage++;
            PanoramaFragment.this.loadInfo();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            getEmptyTextView().setText(R.string.panorama_empty);
            return true;
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfos != null ? mInfos.size() : 0;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View itemView, ViewGroup parent) {
            if (itemView == null) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.scenic_area_list_item, parent, false);
                CornerBorderDrawable drawable = new CornerBorderDrawable();
                drawable.setRightBottomCornerRadius(pxFromDip(3));
                drawable.setLeftBottomCornerRadius(pxFromDip(3));
                drawable.setBackgroundColor(getColor(R.color.white));
                drawable.attachView(itemView.findViewById(R.id.container));
                itemView.findViewById(R.id.play).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.subtitle).setVisibility(View.GONE);
            }

            int paddingTop = 0;
            // Only the first row gets top padding, and only the last row gets the larger bottom
            // padding. In a 3-row list, row 0 has 12dp above, rows 0 and 1 have 10dp below, and
            // row 2 has 12dp below.
            if (position == 0) {
                paddingTop = pxFromDip(12);
            }
            int padding = pxFromDip(10);
            itemView.setPadding(itemView.getPaddingLeft(), paddingTop, itemView.getPaddingRight(), position == mInfos.size() - 1 ? pxFromDip(12) : padding);
            final VideoInfo info = mInfos.get(position);
            ImageView imageView = ViewHolder.get(itemView, R.id.img);
            ImageLoaderUtil.displayPartialRoundImage(imageView, info.imageURL
                    , new ImageLoaderUtil.PartialRound(pxFromDip(3), pxFromDip(3), 0, 0));
            ((TextView) ViewHolder.get(itemView, R.id.title)).setText(info.name);
            return itemView;
        }

        @Override
        public void onItemClick(int position, int section) {
            VideoInfo info = mInfos.get(position);
            AppWebFragment.open(mContext, info.name, info.httpURL, true);
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public boolean loadMoreEnableForData(int section) {
            return true;
        }
    }
}
