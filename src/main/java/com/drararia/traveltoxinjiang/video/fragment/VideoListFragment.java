/*
 * Shows a paged list of videos in one of two modes. With a search-key extra it is search mode: the
 * navigation bar shows the key, and tapping it reopens search. Otherwise it is browse mode: the
 * categories are loaded first, shown as a tickable list header, and the videos of the selected
 * category are fetched. The inherited mCurPage drives paging: onLoadMore raises it, a failed
 * load-more lowers it again, and reloadData resets it. Each new list request cancels the previous
 * one, and the adapter and header are built only on the first successful load.
 */
package com.drararia.traveltoxinjiang.video.fragment;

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
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaTypeInfo;
import com.drararia.traveltoxinjiang.scenicArea.widget.ScenicAreaTypeHeader;
import com.drararia.traveltoxinjiang.search.fragment.SearchFragment;
import com.drararia.traveltoxinjiang.video.api.VideoListTask;
import com.drararia.traveltoxinjiang.video.api.VideoTypeListTask;
import com.drararia.traveltoxinjiang.video.model.VideoInfo;

import java.util.ArrayList;

public class VideoListFragment extends ListViewFragment {

    VideoListTask mListTask;
    private ArrayList<VideoInfo> mInfos;
    private ArrayList<ScenicAreaTypeInfo> mTypeInfos;
    private ScenicAreaTypeInfo mSelectedTypeInfo;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        // A type that was already set is kept rather than replaced by the bundle extra.
        mSearchKey = getExtraStringFromBundle("com.drararia.EXTRA_SEARCH_KEY");
        if (mType == null) {
            mType = getExtraStringFromBundle("com.drararia.EXTRA_TYPE");
        }
        mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        mListView.setDividerHeight(0);
        this.onReloadPage();
        setTitle(getString(R.string.video_title));
        if (!StringUtil.isEmpty(mSearchKey)) {
            this.getContainer().setShowNavigationBar(true);
            View searchView = LayoutInflater.from(mContext).inflate(R.layout.search_view_noinput, getNavigationBar(), false);
            final TextView textView = searchView.findViewById(R.id.text);
            textView.setText(mSearchKey);
            searchView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Choosing a new keyword updates the label and reloads the list in place,
                    // without opening a new page.
                    SearchFragment.open((AppBaseActivity) mActivity, "video", null, mSearchKey, new SearchFragment.OnSearchHandler() {
                        @Override
                        public void onSearch(String keyword) {
                            textView.setText(keyword);
                            mSearchKey = keyword;
                            reloadData();
                        }
                    });
                }
            });
            getNavigationBar().setTitleView(searchView);
        } else {
            this.getNavigationBar().setNavigationRightItem(null, getDrawable(R.drawable.black_search_nav))
                    .setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            // the type list may not be loaded yet
                            SearchFragment.open(mContext, "video", mSelectedTypeInfo != null ? mSelectedTypeInfo.type : null, null);
                        }
                    });
        }
    }

    private String mSearchKey;
    private String mType;

    @Override
    protected boolean showNavigationBar() {
        return true;
    }

    @Override
    protected void onReloadPage() {
        // Search mode skips the category request and goes straight to the videos.
        this.setPageLoading(true);
        if (!StringUtil.isEmpty(mSearchKey)) {
            this.loadInfo();
        } else {
            this.loadTypeInfo();
        }
    }

    private void loadTypeInfo() {
        new VideoTypeListTask(mContext) {
            @Override
            public void onComplete(ArrayList<ScenicAreaTypeInfo> typeInfos) {
                mTypeInfos = typeInfos;
                // The first category is pre-selected and ticked so the header opens with it
                // highlighted.
                if (mTypeInfos.size() > 0) {
                    mSelectedTypeInfo = mTypeInfos.get(0);
                    mSelectedTypeInfo.tick = true;
                }
                // Videos still load when there are no categories, in which case they are left
                // unfiltered by category.
                loadInfo();
            }

            @Override
            public void onFail(HttpJsonAsyncTask asyncTask) {
                super.onFail(asyncTask);
                // Without categories the video list is never requested, so the whole page is
                // marked as failed.
                VideoListFragment.this.setPageLoadFail(true);
            }
        }.start();
    }

    private void loadInfo() {
        // Cancelling first stops a late reply for an old type or keyword from overwriting the
        // current results.
        if (mListTask != null) {
            mListTask.cancel();
        }
        mListTask = new VideoListTask(mContext) {
            @Override
            public void onComplete(VideoListTask task, ArrayList<VideoInfo> videoInfos) {
                // A load-more reply is appended to the list; any other reply replaces it.
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    mInfos.addAll(videoInfos);
                } else {
                    mInfos = videoInfos;
                }
                // The adapter is built only once. The header is added only if categories existed
                // at that moment, and later category changes reuse both.
                if (mAdapter == null) {
                    mAdapter = new VideoListAdapter(mContext);
                    if (mTypeInfos != null && mTypeInfos.size() > 0) {
                        mTypeHeader = (ScenicAreaTypeHeader) LayoutInflater.from(mContext).inflate(R.layout.scenic_area_type_header, null);
                        mTypeHeader.setOnTickHandler(new ScenicAreaTypeHeader.OnTickHandler() {
                            @Override
                            public void onTick(ScenicAreaTypeInfo typeInfo) {
                                mSelectedTypeInfo = typeInfo;
                                reloadData();
                            }
                        });
                        mTypeHeader.setTypeInfos(mTypeInfos);
                        mListView.addHeaderView(mTypeHeader);
                    }
                    mListView.setAdapter(mAdapter);
                }
                // More pages are offered while fewer items than the total are held and the last
                // page was not empty. Example: with a total of 25, a first page of 10 gives true,
                // a second page of 10 makes 20 and gives true, and a third page of 5 makes 25 and
                // gives false.
                mAdapter.loadMoreComplete(mInfos.size() < task.getTotalCount() && videoInfos.size() > 0);
                setPageLoading(false);
            }

            @Override
            public void onFail(HttpJsonAsyncTask asyncTask) {
                super.onFail(asyncTask);
                if (mAdapter != null && mAdapter.isLoadingMore()) {
                    // This undoes the increment made in onLoadMore, so a retry asks for the same
                    // page.
                    mCurPage--;
                    mAdapter.loadMoreComplete(true);
                } else {
                    setPageLoadFail(true);
                }
            }
        };
        // A fixed type from the bundle overrides the ticked category because it is set last.
        if (mSelectedTypeInfo != null) {
            mListTask.setType(mSelectedTypeInfo.type);
        }
        if (!StringUtil.isEmpty(mType)) {
            mListTask.setType(mType);
        }
        mListTask.setPage(mCurPage);
        mListTask.setSearchKey(mSearchKey);
        mListTask.start();
    }

    private void reloadData() {
        if (this.mInfos != null) {
            this.mInfos.clear();
        }
        // Setting the page one before the first means onLoadMore's increment lands on the first
        // page. Without an adapter there is nothing to page yet, so it starts at the first page
        // and does a full reload instead.
        this.mCurPage = App.HttpFirstPage - 1;
        if (mAdapter == null) {
            this.mCurPage = App.HttpFirstPage;
            this.onReloadPage();
        } else {
            this.mAdapter.loadMoreComplete(true);
        }
    }

    private ScenicAreaTypeHeader mTypeHeader;

    private VideoListAdapter mAdapter;


    /**
     * adapter
     */
    private class VideoListAdapter extends AbsListViewAdapter {

        public VideoListAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request, and onFail lowers it again if the load-more
            // fails.
            mCurPage++;
            VideoListFragment.this.loadInfo();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // The empty view is always allowed, with the video-specific message set each time it
            // is checked.
            this.getEmptyTextView().setText(R.string.video_empty);
            return true;
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfos != null ? mInfos.size() : 0;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.scenic_area_list_item, parent, false);
                CornerBorderDrawable borderDrawable = new CornerBorderDrawable();
                borderDrawable.setRightBottomCornerRadius(pxFromDip(3));
                borderDrawable.setLeftBottomCornerRadius(pxFromDip(3));
                borderDrawable.setBackgroundColor(getColor(R.color.white));
                borderDrawable.attachView(convertView.findViewById(R.id.container));
                convertView.findViewById(R.id.play).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.subtitle).setVisibility(View.GONE);
            }

            int paddingTop = 0;
            int paddingBottom = pxFromDip(10);
            // The outer rows get 12dp at the list's ends, and every other row gets 0dp on top and
            // 10dp below. Example: with three items, row 0 gets 12/10, row 1 gets 0/10 and row 2
            // gets 0/12.
            if (position == 0) {
                paddingTop = pxFromDip(12);
            }
            if (position == mInfos.size() - 1) {
                paddingBottom = pxFromDip(12);
            }
            convertView.setPadding(convertView.getPaddingLeft(), paddingTop, convertView.getPaddingRight(), paddingBottom);
            VideoInfo info = mInfos.get(position);
            ImageLoaderUtil.displayPartialRoundImage((ImageView) ViewHolder.get(convertView, R.id.img), info.imageURL, new ImageLoaderUtil.PartialRound(pxFromDip(3), pxFromDip(3), 0, 0));
            ((TextView) ViewHolder.get(convertView, R.id.title)).setText(info.name);
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            VideoInfo info = mInfos.get(position);
            // Tapping a row opens the video's web page with its name as the title.
            AppWebFragment.open(mContext, info.name, info.httpURL, false);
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
