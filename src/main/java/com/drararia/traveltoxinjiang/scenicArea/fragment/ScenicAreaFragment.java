/*
 * Shows a paged list of scenic areas, optionally topped by a category header. initialize reads the
 * bundle extras, then calls onReloadPage. With a search key that goes straight to loadInfo;
 * without one, loadTypeInfo fetches the categories first, selects the first one and then calls
 * loadInfo. Each list response either replaces mInfos or is appended to it, and the adapter and
 * header are built only on the first success. reloadData and the adapter's onLoadMore steer paging
 * through the shared mCurPage, while the search view and the header's tick handler call reloadData
 * to re-query.
 */
package com.drararia.traveltoxinjiang.scenicArea.fragment;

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
import com.drararia.traveltoxinjiang.detail.fragment.ScenicDetailFragment;
import com.drararia.traveltoxinjiang.scenicArea.api.ScenicAreaListTask;
import com.drararia.traveltoxinjiang.scenicArea.api.ScenicTypeTask;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaInfo;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaTypeInfo;
import com.drararia.traveltoxinjiang.scenicArea.widget.ScenicAreaTypeHeader;
import com.drararia.traveltoxinjiang.search.fragment.SearchFragment;

import java.util.ArrayList;

public class ScenicAreaFragment extends ListViewFragment {

    private ArrayList<ScenicAreaInfo> mInfos;
    private ScenicAreaAdapter mAdapter;
    ScenicAreaListTask mListTask;
    private ArrayList<ScenicAreaTypeInfo> mTypeInfos;
    private ScenicAreaTypeInfo mSelectedTypeInfo;
    private ScenicAreaTypeHeader mTypeHeader;
    private String mSearchKey;
    /**
     * A value given through setType before initialize (as ScenicAreaPageFragment does) takes
     * priority over the bundle extra.
     */
    private String mType;
    private Boolean mIsCrossBoard;

    private String mCrossType;
    private String mNationID;

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        // A non-empty search key switches the whole fragment into search mode: categories are
        // skipped and the search view replaces the navigation title.
        mSearchKey = this.getExtraStringFromBundle("com.drararia.EXTRA_SEARCH_KEY");
        if (mType == null) {
            mType = this.getExtraStringFromBundle("com.drararia.EXTRA_TYPE");
        }
        mCrossType = this.getExtraStringFromBundle("crossType");
        mNationID = this.getExtraStringFromBundle("nationID");
        mIsCrossBoard = getExtraBooleanFromBundle("isCrossBoard", false);
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));

        mListView.setDividerHeight(0);

        // The load is asynchronous, so the navigation bar set-up below runs before any data
        // arrives.
        onReloadPage();

        if (!StringUtil.isEmpty(mSearchKey)) {
            getContainer().setShowNavigationBar(true);

            final View searchView = LayoutInflater.from(mContext).inflate(R.layout.search_view_noinput,
                    getNavigationBar(), false);
            final TextView textView = searchView.findViewById(R.id.text);
            textView.setText(mSearchKey);
            searchView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // "scenery" lists reopen the search in the "drive" scope and all other types
                    // in "scenic_area"; a new key updates the label and re-queries in place.
                    String type = "scenery".equals(mType) ? "drive" : "scenic_area";
                    SearchFragment.open((AppBaseActivity) mActivity, type, mType, mSearchKey, new SearchFragment.OnSearchHandler() {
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
        }

        // The navigation bar is hidden only when the list is neither cross-border nor a search
        // result.
        if (mIsCrossBoard) {
            getContainer().setShowNavigationBar(true);

            getNavigationBar().setTitle(getExtraStringFromBundle("name"));
        } else if (StringUtil.isEmpty(mSearchKey)) {
            getContainer().setShowNavigationBar(false);
        }
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        if (!StringUtil.isEmpty(mSearchKey)) {
            loadInfo();
        } else {
            this.loadTypeInfo();
        }
    }

    private void loadTypeInfo() {
        ScenicTypeTask typeTask = new ScenicTypeTask(mContext) {
            @Override
            public void onComplete(ArrayList<ScenicAreaTypeInfo> typeInfos) {
                mTypeInfos = typeInfos;
                if (mTypeInfos.size() > 0) {
                    mSelectedTypeInfo = mTypeInfos.get(0);
                    mSelectedTypeInfo.tick = true;
                }
                loadInfo();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task) {
                super.onFail(task);
                setPageLoadFail(true);
            }
        };
        typeTask.isCrossBoard = mIsCrossBoard;
        typeTask.setType(mType);
        typeTask.crossType = mCrossType;
        typeTask.start();
    }

    private void loadInfo() {
        // Only the latest request is kept in mListTask; the previous one is cancelled before a new
        // one starts.
        if (mListTask != null) {
            mListTask.cancel();
        }
        mListTask = new ScenicAreaListTask(mContext) {
            @Override
            public void onComplete(ScenicAreaListTask task, ArrayList<ScenicAreaInfo> infos) {
                // isLoadingMore tells a next-page append apart from a first load; reloadData
                // clears mInfos in place so that appending after a reload starts from empty.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mInfos.addAll(infos);
                } else {
                    mInfos = infos;
                }

                // The adapter and header are created once, so the header keeps the category list
                // from the first load.
                if (mAdapter == null) {
                    mAdapter = new ScenicAreaAdapter(mContext);
                    if (mTypeInfos != null && mTypeInfos.size() > 0) {
                        mTypeHeader = (ScenicAreaTypeHeader) LayoutInflater.from(mContext)
                                .inflate(R.layout.scenic_area_type_header, null);
                        mTypeHeader.setOnTickHandler(new ScenicAreaTypeHeader.OnTickHandler() {
                            @Override
                            public void onTick(ScenicAreaTypeInfo info) {
                                mSelectedTypeInfo = info;
                                reloadData();
                            }
                        });
                        mTypeHeader.setTypeInfos(mTypeInfos);
                        mListView.addHeaderView(mTypeHeader);
                    }

                    mListView.setAdapter(mAdapter);
                }
                // More pages are offered while the loaded count is below the server total and the
                // last page was not empty. For example, with a total of 25 and two pages of 10
                // loaded (20 < 25, latest size 10), the result is true; an empty page stops paging
                // even if the total claims more.
                mAdapter.loadMoreComplete(mInfos.size() < task.getTotalCount() && infos.size() > 0);

                setPageLoading(false);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task) {
                super.onFail(task);
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    // Undoes the increment from onLoadMore, so the next load-more retries the same
                    // page, and keeps load-more enabled.
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        mListTask.setType(mType);
        if (mSelectedTypeInfo != null) {
            // Cross-border lists filter by the category title, other lists by its type code.
            mListTask.setScenicAreaType(mIsCrossBoard ? mSelectedTypeInfo.title : mSelectedTypeInfo.type);
        }

        mListTask.isCrossBoard = mIsCrossBoard;
        mListTask.nationID = mNationID;
        mListTask.crossType = mCrossType;

        mListTask.setPage(mCurPage);
        mListTask.setSearchKey(mSearchKey);
        mListTask.start();
    }

    private void reloadData() {
        if (mInfos != null) {
            mInfos.clear();
        }
        // Starts one below the first page because onLoadMore increments before loading, giving
        // App.HttpFirstPage. If no adapter exists yet (nothing has loaded), the page is set
        // directly and the full load sequence, including categories, runs again.
        mCurPage = App.HttpFirstPage - 1;
        if (mAdapter == null) {
            mCurPage = App.HttpFirstPage;
            onReloadPage();
        } else {
            mAdapter.loadMoreComplete(true);
        }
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
        public void onLoadMore() {
            // Paired with the decrement in onFail, so mCurPage only stays advanced after a page
            // succeeds.
            mCurPage++;
            loadInfo();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // The empty view is always allowed and always shows the scenic-area-empty text.
            getEmptyTextView().setText(R.string.scenic_area_empty);
            return true;
        }

        @Override
        protected int getEmptyViewHeight() {
            // The list height minus the category header, so the header and the empty view together
            // fill the list.
            int emptyHeight = mListView.getHeight();
            if (mTypeHeader != null) {
                emptyHeight -= mTypeHeader.getHeight();
            }
            return emptyHeight;
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfos != null ? mInfos.size() : 0;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.scenic_area_list_item, parent, false);
                CornerBorderDrawable bg = new CornerBorderDrawable();
                bg.setRightBottomCornerRadius(pxFromDip(3));
                bg.setLeftBottomCornerRadius(pxFromDip(3));
                bg.setBackgroundColor(getColor(R.color.white));
                bg.attachView(view.findViewById(R.id.container));
                // Set only when a view is inflated; this is enough because mIsCrossBoard does not
                // change after initialize.
                view.findViewById(R.id.subtitle).setVisibility(mIsCrossBoard ? View.GONE : View.VISIBLE);
            }

            // Padding is recalculated on every bind because views are recycled. The first row gets
            // 12dp on top and the last row 12dp at the bottom; other rows get 10dp at the bottom,
            // and a single row gets 12dp on both sides.
            int paddingTop = position == 0 ? pxFromDip(12) : 0;
            int paddingBottom = pxFromDip(10);
            if (position == mInfos.size() - 1) {
                paddingBottom = pxFromDip(12);
            }
            view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), paddingBottom);

            ScenicAreaInfo info = mInfos.get(position);
            // The image gets a 3dp PartialRound, which pairs with the 3dp bottom corners of the
            // container background set at inflation.
            ImageLoaderUtil.displayPartialRoundImage((ImageView) ViewHolder.get(view, R.id.img), info.imageURL,
                    new ImageLoaderUtil.PartialRound(pxFromDip(3), pxFromDip(3), 0, 0));
            ((TextView) ViewHolder.get(view, R.id.title)).setText(info.name);
            ((TextView) ViewHolder.get(view, R.id.subtitle)).setText(info.address);

            return view;
        }

        @Override
        public void onItemClick(int position, int section) {
            ScenicAreaInfo info = mInfos.get(position);
            // Cross-border items open ScenicDetailFragment with id, name and the cross-border
            // flag. Otherwise "scenery" items open their link in a web page and all other items
            // use the item's own detail opener.
            if (mIsCrossBoard) {
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, ScenicDetailFragment.class)
                        .putExtra("com.drararia.EXTRA_ID", info.id)
                        .putExtra("com.drararia.EXTRA_VALUE", info.name)
                        .putExtra("isCrossBoard", true)
                );
            } else {
                // 跳转详情
                if ("scenery".equals(mType)) {
                    AppWebFragment.open(mContext, info.name, info.linkURL, false);
                } else {
                    info.openScenicAreaDetail(mContext);
                }
            }
        }

        @Override
        public boolean loadMoreEnableForData(int section) {
            return true;
        }
    }
}
