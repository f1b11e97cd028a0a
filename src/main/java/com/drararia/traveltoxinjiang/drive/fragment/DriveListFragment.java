/*
 * Shows a paged list of drive lines or guides, optionally filtered by a search keyword, and opens
 * each entry in a web page. loadInfo starts a DriveListTask for mCurPage. Its result replaces
 * mInfos, or is appended to it while the adapter is loading more. The adapter pulls each further
 * page by bumping mCurPage and calling loadInfo, and a failed load-more steps the page back. In
 * search mode a tappable search box replaces the title, and a new keyword clears the data and
 * restarts from the first page.
 */
package com.drararia.traveltoxinjiang.drive.fragment;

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
import com.drararia.traveltoxinjiang.drive.api.DriveListTask;
import com.drararia.traveltoxinjiang.drive.model.DriveInfo;
import com.drararia.traveltoxinjiang.search.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.Locale;

public class DriveListFragment extends ListViewFragment {
    private String mType;
    private String mNavTitle;
    private ArrayList<DriveInfo> mInfos;
    private DriveListAdapter mAdapter;
    private String mSearchKey;
    /**
     * Kept so that a newer request can cancel the one still in flight.
     */
    DriveListTask mListTask;

    public void setType(String type) {
        mType = type;
    }

    public void setNavTitle(String navTitle) {
        mNavTitle = navTitle;
    }

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        // The search key always comes from the extras. Type and title below fall back to the
        // extras only when a setter, as used by DrivePageFragment, has not supplied them first.
        mSearchKey = getExtraStringFromBundle("com.drararia.EXTRA_SEARCH_KEY");
        if (mType == null) mType = getExtraStringFromBundle("com.drararia.EXTRA_TYPE");
        if (mNavTitle == null) mNavTitle = getExtraStringFromBundle("com.drararia.EXTRA_TITLE");
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        mListView.setDividerHeight(0);
        onReloadPage();

        // Only search mode turns on the navigation bar, which showNavigationBar otherwise keeps
        // hidden.
        if (!StringUtil.isEmpty(mSearchKey)) {
            getContainer().setShowNavigationBar(true);
            final View view = LayoutInflater.from(mContext).inflate(R.layout.search_view_noinput, getNavigationBar(), false);
            final TextView textView = view.findViewById(R.id.text);
            textView.setText(mSearchKey);
            view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    SearchFragment.open((AppBaseActivity) mActivity, "drive", mType, mSearchKey, new SearchFragment.OnSearchHandler() {
                        @Override
                        public void onSearch(String keyword) {
                            textView.setText(keyword);
                            // The field is updated before reloadData so the next request carries
                            // the new keyword.
                            mSearchKey = keyword;
                            reloadData();
                        }
                    });
                }
            });
            getNavigationBar().setTitleView(view);
        }

    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        loadInfo();
    }

    private void loadInfo() {
        // Cancelling the previous task keeps a slow earlier response from mixing into the current
        // list.
        if (mListTask != null)
            mListTask.cancel();

        mListTask = new DriveListTask(mContext) {
            @Override
            public void onComplete(DriveListTask task, ArrayList<DriveInfo> infos) {
                if (mAdapter != null && mAdapter.isLoadingMore())
                    mInfos.addAll(infos);
                else
                    mInfos = infos;
                if (mAdapter == null) {
                    mAdapter = new DriveListAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                }
                // More pages are offered only while the collected count is below the server total
                // and the last page was not empty. With a total of 25: 10 held plus 10 received
                // gives 20 < 25, so paging continues; the next 5 bring it to 25 and it stops.
                mAdapter.loadMoreComplete(mInfos.size() < task.getTotalCount() && infos.size() > 0);
                setPageLoading(false);
            }

            @Override
            public void onFail(HttpJsonAsyncTask httpTask) {
                super.onFail(httpTask);
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    // Undoes the increment made in onLoadMore so that a retry asks for the same
                    // page again.
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        mListTask.setType(mType);
        mListTask.setSearchKey(mSearchKey);
        mListTask.setPage(mCurPage);
        mListTask.start();
    }

    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    private void reloadData() {
        if (mInfos != null) {
            mInfos.clear();
        }
        // The page is set one below the first so that the increment in onLoadMore lands on the
        // first page; with a first page of 1, mCurPage becomes 0 and then 1.
        mCurPage = App.HttpFirstPage - 1;
        if (mAdapter == null) {
            // Before any adapter exists there is no load-more path, so the first page is requested
            // directly through the normal page load.
            mCurPage = App.HttpFirstPage;
            onReloadPage();
        } else {
            // A load-more result is appended by onComplete to the mInfos just emptied above.
            mAdapter.loadMoreComplete(true);
        }
    }

    private class DriveListAdapter extends AbsListViewAdapter {

        public DriveListAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onLoadMore() {
            mCurPage++;
            loadInfo();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // The empty message includes the tab or search title, and the empty view is always
            // allowed.
            getEmptyTextView().setText(String.format(Locale.getDefault(), getString(R.string.empty_info), mNavTitle));
            return true;
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfos != null ? mInfos.size() : 0;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Only a newly inflated row gets the corner drawable; recycled rows keep the one
                // already attached.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.scenic_area_list_item, parent, false);
                CornerBorderDrawable drawable = new CornerBorderDrawable();
                drawable.setRightBottomCornerRadius(pxFromDip(3));
                drawable.setLeftBottomCornerRadius(pxFromDip(3));
                drawable.setBackgroundColor(getColor(R.color.white));
                drawable.attachView(convertView.findViewById(R.id.container));
            }
            int leftPadding = convertView.getPaddingLeft();
            int rightPadding = convertView.getPaddingRight();
            int paddingTop, paddingBottom;
            // Padding is recomputed on every call because rows are recycled. The first row gets
            // 12dp on top and the others 0; the last row gets 12dp below and the others 10dp.
            // Cards therefore sit 10dp apart, with 12dp at both ends.
            if (position == 0) {
                paddingTop = pxFromDip(12);
            } else {
                paddingTop = 0;
            }

            if (position == mInfos.size() - 1) {
                paddingBottom = pxFromDip(12);
            } else {
                paddingBottom = pxFromDip(10);
            }
            convertView.setPadding(leftPadding, paddingTop, rightPadding, paddingBottom);
            DriveInfo info = mInfos.get(position);
            ImageView imageView = ViewHolder.get(convertView, R.id.img);
            ImageLoaderUtil.displayPartialRoundImage(imageView, info.imageURL, new ImageLoaderUtil.PartialRound(pxFromDip(3), pxFromDip(3), 0, 0));

            final TextView titleText = ViewHolder.get(convertView, R.id.title);
            titleText.setText(info.title);

            TextView subtitleText = ViewHolder.get(convertView, R.id.subtitle);
            subtitleText.setText(info.subtitle);
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            DriveInfo info = mInfos.get(position);
            AppWebFragment.open(mContext, info.title, info.httpURL, true);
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
