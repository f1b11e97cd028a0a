/*
 * Shows a paged list of cross-border scenic areas, each row carrying a horizontal strip of nation
 * images that opens ScenicAreaFragment when tapped. initialize sets up the list and calls
 * onReloadPage, which marks the page as loading and runs loadInfo. loadInfo cancels any earlier
 * request and starts a GetCrossBoardListTask for mCurPage. Its success callback appends to or
 * replaces mInfos, creates the list adapter on the first success and reports whether more pages
 * remain. The adapter's onLoadMore raises mCurPage and reuses loadInfo, and a failed load-more
 * steps mCurPage back.
 */
package com.drararia.traveltoxinjiang.scenicArea.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.recyclerView.RecyclerViewAdapter;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.viewHoler.ViewHolder;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.scenicArea.api.GetCrossBoardListTask;
import com.drararia.traveltoxinjiang.scenicArea.model.NationInfo;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaInfo;

import java.util.ArrayList;

public class CrossBoardListFragment extends ListViewFragment {

    /**
     * Holds the latest request, so that starting a new load can cancel the previous one before it
     * writes into mInfos.
     */
    GetCrossBoardListTask mListTask;

    /**
     * Rows shown by ScenicAreaAdapter; null until the first successful load, which
     * numberOfItemInSection counts as zero rows.
     */
    private ArrayList<ScenicAreaInfo> mInfos;
    private ScenicAreaAdapter mAdapter;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        super.initialize(inflater, parent, state);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        mListView.setDividerHeight(0);
        setTitle("境外旅游");
        // The first load starts here, during initialize, instead of waiting for a reload.
        onReloadPage();
    }

    @Override
    protected boolean showNavigationBar() {
        return true;
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        loadInfo();
    }

    private void loadInfo() {
        if (mListTask != null) {
            mListTask.cancel();
        }
        mListTask = new GetCrossBoardListTask(mContext) {
            @Override
            public void getCrossBoardListSuccess(ArrayList<ScenicAreaInfo> list, GetCrossBoardListTask task) {
                // isLoadingMore tells a page append apart from a first load or reload; in those
                // two cases the received list replaces mInfos outright.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mInfos.addAll(list);
                }
                else {
                    mInfos = list;
                }
                // The adapter is created only after the first success, so before that the list has
                // no adapter at all.
                if (mAdapter == null) {
                    mAdapter = new ScenicAreaAdapter(CrossBoardListFragment.this.mContext);
                    mListView.setAdapter(mAdapter);
                }
                // More pages remain only while fewer rows than the server total have been
                // collected and this page was non-empty. For example, with a total of 25 and pages
                // of 10, 10 and 5, mInfos reaches 25 and loading stops; an empty page also stops
                // it, whatever total is reported.
                mAdapter.loadMoreComplete(mInfos.size() < task.getTotalCount() && list.size() > 0);
                setPageLoading(false);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task) {
                super.onFail(task);
                // A failed append rolls mCurPage back so the next attempt asks for the same page
                // again, and passing true keeps load-more available for that retry.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                }
                else {
                    // A failed first load or reload shows the page-level failure state instead.
                    setPageLoadFail(true);
                }
            }
        };
        // The page number has to be set before start, because the request is built from it.
        mListTask.setPage(mCurPage);
        mListTask.start();
    }

    private class ScenicAreaAdapter extends AbsListViewAdapter {

        public ScenicAreaAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public boolean loadMoreEnableForData(int section) {
            return true;
        }

        @Override
        public void onLoadMore() {
            // Raised before loadInfo so the task asks for the next page; onFail lowers it again if
            // that page fails.
            mCurPage++;
            loadInfo();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // The empty text is set each time the empty view is queried, and returning true lets
            // it show whenever there are no rows.
            getEmptyTextView().setText(R.string.scenic_area_empty);
            return true;
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfos != null ? mInfos.size() : 0;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            // Inflation and the white drawable with two rounded corners happen only for new views;
            // recycled views keep the drawable they already have.
            if (convertView == null) {
                convertView = LayoutInflater.from(CrossBoardListFragment.this.mContext).inflate(R.layout.scenic_area_list_item, parent, false);
                CornerBorderDrawable drawable = new CornerBorderDrawable();
                drawable.setRightBottomCornerRadius(CrossBoardListFragment.this.pxFromDip(3));
                drawable.setLeftBottomCornerRadius(CrossBoardListFragment.this.pxFromDip(3));
                drawable.setBackgroundColor(CrossBoardListFragment.this.getColor(R.color.white));
                drawable.attachView(convertView.findViewById(R.id.container));
            }

            // Padding is reset on every bind because rows are recycled. With 3 rows: row 0 gets
            // 12dp top and 10dp bottom, row 1 gets 0 and 10dp, row 2 gets 0 and 12dp, which leaves
            // 10dp gaps between cards.
            int top = position == 0 ? CrossBoardListFragment.this.pxFromDip(12) : 0;
            int spacing = CrossBoardListFragment.this.pxFromDip(10);
            int bottom = position == mInfos.size() - 1 ? CrossBoardListFragment.this.pxFromDip(12) : spacing;
            convertView.setPadding(convertView.getPaddingLeft(), top,
                    convertView.getPaddingRight(), bottom);

            ScenicAreaInfo info = mInfos.get(position);

            ImageView image = ViewHolder.get(convertView, R.id.img);
            ImageLoaderUtil.displayPartialRoundImage(image, info.imageURL, new ImageLoaderUtil.PartialRound(CrossBoardListFragment.this.pxFromDip(3), CrossBoardListFragment.this.pxFromDip(3), 0, 0));

            TextView title = ViewHolder.get(convertView, R.id.title);
            title.setText(info.name);
            TextView subtitle = ViewHolder.get(convertView, R.id.subtitle);
            subtitle.setText(info.address);

            RecyclerView recyclerView = ViewHolder.get(convertView, R.id.recycler_view);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(CrossBoardListFragment.this.mContext, LinearLayoutManager.HORIZONTAL, false));
            // A fresh layout manager and HorizontalAdapter are set on each bind, so a recycled
            // strip shows this row's nations, not the previous row's.
            recyclerView.setAdapter(new HorizontalAdapter(recyclerView, info));
            return convertView;
        }
    }

    private class HorizontalAdapter extends RecyclerViewAdapter {

        /**
         * The row whose nationInfosArr supplies both the strip's items and the data passed on a
         * tap.
         */
        ScenicAreaInfo mInfo;

        public HorizontalAdapter(@NonNull RecyclerView recyclerView, ScenicAreaInfo info) {
            super(recyclerView);
            mInfo = info;
        }

        @Override
        public int numberOfItemInSection(int section) {
            // Requires nationInfosArr to be non-null for every row that gets bound.
            return mInfo.nationInfosArr.size();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(CrossBoardListFragment.this.mContext).inflate(R.layout.nation_item_view, viewGroup, false);
            return new RecyclerViewHolder(itemView);
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder recyclerViewHolder, int position, int section) {
            NationInfo nationInfo = mInfo.nationInfosArr.get(position);
            ImageView nationImage = (ImageView) recyclerViewHolder.getView(R.id.nation_image);
            // the separator line is hidden only after the last nation
            recyclerViewHolder.getView(R.id.line_view).setVisibility(
                    position == mInfo.nationInfosArr.size() - 1 ? View.GONE : View.VISIBLE);
            ImageLoaderUtil.displayPartialRoundImage(nationImage, nationInfo.imageURL,
                    new ImageLoaderUtil.PartialRound(CrossBoardListFragment.this.pxFromDip(3), CrossBoardListFragment.this.pxFromDip(3), 0, 0));
        }

        @Override
        public void onItemClick(int position, int section) {
            // A tap passes the row's tags as crossType, the nation's name under nationID, the
            // row's name and an isCrossBoard flag to ScenicAreaFragment.
            final NationInfo nationInfo = mInfo.nationInfosArr.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("crossType", mInfo.tags);
            bundle.putString("nationID", nationInfo.name);
            bundle.putBoolean("isCrossBoard", true);
            bundle.putString("name", mInfo.name);
            startActivity(ScenicAreaFragment.class, bundle);
        }
    }

}
