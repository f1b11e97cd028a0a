/*
 * Shows a paged list of feature entries for one type, optionally filtered by a search key.
 * loadInfo starts a FeaturesListTask for mCurPage; its onComplete replaces mInfos on a fresh load
 * or appends when the adapter is loading more, and the adapter's onLoadMore advances the page and
 * calls loadInfo again. In search mode the navigation bar carries a read-only search view that
 * reopens the search screen and reloads with the new key. Tapping an entry opens its link in a web
 * page.
 */
package com.drararia.traveltoxinjiang.features.fragment;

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
import com.drararia.traveltoxinjiang.features.api.FeaturesListTask;
import com.drararia.traveltoxinjiang.features.model.FeaturesInfo;
import com.drararia.traveltoxinjiang.search.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.Locale;

public class FeaturesListFragment extends ListViewFragment {

    /**
     * Type and title may be set through the setters before initialize; bundle extras only fill
     * them when they are still null.
     */
    private String mType;
    private String mSearchKey;
    private String mNavTitle;
    /**
     * Kept so the previous request can be cancelled before a new one starts.
     */
    FeaturesListTask mListTask;
    /**
     * Replaced on a fresh load and appended to while loading more; the adapter reads it directly.
     */
    private ArrayList<FeaturesInfo> mInfos;
    private FeaturesListAdapter mAdapter;

    public void setNavTitle(String navTitle) {
        this.mNavTitle = navTitle;
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        // A non-empty search key from the extras switches the screen into search mode.
        mSearchKey = getExtraStringFromBundle("com.drararia.EXTRA_SEARCH_KEY");

        if (mType == null) {
            mType = getExtraStringFromBundle("com.drararia.EXTRA_TYPE");
        }
        if (mNavTitle == null) {
            mNavTitle = getExtraStringFromBundle("com.drararia.EXTRA_TITLE");
        }
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        mListView.setDividerHeight(0);

        onReloadPage();

        // Search mode shows the navigation bar with a search view; a new key from SearchFragment
        // updates the text and reloads from the first page.
        if (!StringUtil.isEmpty(mSearchKey)){
            getContainer().setShowNavigationBar(true);
            View searchView = LayoutInflater.from(mContext).inflate(R.layout.search_view_noinput, getNavigationBar(), false);
            final TextView textView = searchView.findViewById(R.id.text);
            textView.setText(mSearchKey);
            searchView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    SearchFragment.open((AppBaseActivity) mActivity, "features_", mType, mSearchKey, new SearchFragment.OnSearchHandler() {
                        @Override
                        public void onSearch(String searchKey) {
                            textView.setText(searchKey);
                            mSearchKey = searchKey;
                            reloadData();
                        }
                    });
                }
            });
            getNavigationBar().setTitleView(searchView);
        }
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        loadInfo();
    }

    private void loadInfo(){
        // Cancelling the running request keeps a late reply from mixing into the new page.
        if (mListTask != null)
            mListTask.cancel();
        mListTask = new FeaturesListTask(mContext) {
            @Override
            public void onComplete(FeaturesListTask task, ArrayList<FeaturesInfo> infos) {
                // Appending only while the adapter is loading more keeps page one from being added
                // twice on a reload.
                if (mAdapter != null && mAdapter.isLoadingMore()){
                    mInfos.addAll(infos);
                }else{
                    mInfos = infos;
                }

                if (mAdapter == null){
                    mAdapter = new FeaturesListAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                }

                // More pages are offered only when fewer entries than the total are held and this
                // page was non-empty; e.g. total 25 with 10 held after a 10-entry page gives true,
                // while an empty page stops paging.
                mAdapter.loadMoreComplete(mInfos.size() < task.getTotalCount() && infos.size() > 0);

                setPageLoading(false);
            }

            @Override
            public void onFail(HttpJsonAsyncTask asyncTask) {
                super.onFail(asyncTask);
                // A failed later page undoes the increment from onLoadMore and re-enables loading
                // more so it can be retried; a failed first load shows the failure view.
                if (mAdapter != null && mAdapter.isLoadingMore()){
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                }else{
                    setPageLoadFail(true);
                }
            }
        };
        mListTask.setType(mType);
        mListTask.setPage(mCurPage);
        mListTask.setSearchKey(mSearchKey);
        mListTask.start();
    }

    /**
     * With an adapter, the page is set one before the first so the increment in onLoadMore
     * requests the first page again into the cleared list.
     */
    private void reloadData(){

        if (mInfos != null)
            mInfos.clear();
        mCurPage = App.HttpFirstPage - 1;
        // Without an adapter nothing is shown yet, so the first page is loaded as a normal page
        // load.
        if (mAdapter == null){
            mCurPage = App.HttpFirstPage;
            onReloadPage();
        }else{
            mAdapter.loadMoreComplete(true);
        }
    }

    @Override
    protected boolean showNavigationBar() {
        // Hidden by default; search mode turns the bar on through the container.
        return false;
    }

    private class FeaturesListAdapter extends AbsListViewAdapter {

        public FeaturesListAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onLoadMore() {
            // Incremented before loading; onFail in loadInfo steps it back.
            mCurPage++;
            loadInfo();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // The empty text is the empty_info string formatted with the navigation title.
            getEmptyTextView().setText(String.format(Locale.getDefault(), getString(R.string.empty_info), mNavTitle));
            return true;
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfos != null ? mInfos.size() : 0;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View contentView, ViewGroup parent) {
            // A new row gets its white background with rounded bottom corners and a hidden
            // subtitle once; recycled rows keep both.
            if (contentView == null){
                contentView = LayoutInflater.from(mContext).inflate(R.layout.scenic_area_list_item, parent, false);

                CornerBorderDrawable drawable = new CornerBorderDrawable();
                drawable.setRightBottomCornerRadius(pxFromDip(3));
                drawable.setLeftBottomCornerRadius(pxFromDip(3));
                drawable.setBackgroundColor(getColor(R.color.white));
                drawable.attachView(contentView.findViewById(R.id.container));

                contentView.findViewById(R.id.subtitle).setVisibility(View.GONE);
            }

            // The first row gets 12dp top padding, the last 12dp bottom, the rest 10dp bottom; a
            // single row gets 12dp both.
            int paddingTop = position == 0 ? pxFromDip(12) : 0;
            int paddingBottom = pxFromDip(10);
            if (position == mInfos.size() - 1){
                paddingBottom = pxFromDip(12);
            }
            contentView.setPadding(contentView.getPaddingLeft(), paddingTop, contentView.getPaddingRight(), paddingBottom);
            FeaturesInfo info = mInfos.get(position);

            ImageView imageView = ViewHolder.get(contentView, R.id.img);
            ImageLoaderUtil.displayPartialRoundImage(imageView, info.imageURL, new ImageLoaderUtil.PartialRound(pxFromDip(3), pxFromDip(3), 0, 0));

            ((TextView) ViewHolder.get(contentView, R.id.title)).setText(info.title);
            return contentView;
        }

        @Override
        public void onItemClick(int position, int section) {
            FeaturesInfo info = mInfos.get(position);
            // Opens the entry's URL in a web page titled with the entry's title.
            AppWebFragment.open(mContext, info.title, info.httpURL, true);
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        /**
         * Loading more is always enabled; paging stops only through the flag passed to
         * loadMoreComplete.
         */
        @Override
        public boolean loadMoreEnableForData(int dataCount) {
            return true;
        }
    }
}
