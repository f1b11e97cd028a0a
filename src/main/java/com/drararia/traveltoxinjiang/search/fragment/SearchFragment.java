/*
 * Runs a search screen for one content category: it shows saved search history and server-supplied
 * hot keywords as chips, and turns a typed or tapped keyword into a search. The open methods pack
 * type, sub-type and keyword into arguments, which initialize reads back. search then either hands
 * the keyword to a registered OnSearchHandler or launches the matching list screen and finishes
 * this one. History is kept in AppSQLiteOpenHelper under a key built by getSearchType, and is
 * mirrored in an in-memory list that the adapter renders.
 */
package com.drararia.traveltoxinjiang.search.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.RecyclerViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.recyclerView.RecyclerViewAdapter;
import com.lhx.library.util.AppUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.OnSingleClickListener;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.Run;
import com.drararia.traveltoxinjiang.drive.fragment.DriveListFragment;
import com.drararia.traveltoxinjiang.features.fragment.FeaturesListFragment;
import com.drararia.traveltoxinjiang.news.fragment.NewsListFragment;
import com.drararia.traveltoxinjiang.panorama.fragment.PanoramaFragment;
import com.drararia.traveltoxinjiang.scenicArea.fragment.ScenicAreaFragment;
import com.drararia.traveltoxinjiang.search.api.GetHotSearchTask;
import com.drararia.traveltoxinjiang.search.db.AppSQLiteOpenHelper;
import com.drararia.traveltoxinjiang.video.fragment.VideoListFragment;

import java.util.ArrayList;

public class SearchFragment extends RecyclerViewFragment {

    /**
     * Values matched in search's switch to pick the result screen; the same value is also sent as
     * the hot-search task type.
     */
    public static final String SEARCH_TYPE_SCENIC_AREA = "scenic_area";
    public static final String SEARCH_TYPE_PANORAMA = "panorama";
    public static final String SEARCH_TYPE_NEWS = "news";
    public static final String SEARCH_TYPE_VIDEO = "video";
    public static final String SEARCH_TYPE_DRIVE = "drive";
    public static final String SEARCH_TYPE_FEATURES = "features_";

    public static final int SEARCH_REQUEST_CODE = 1010;

    public static void open(Context context, String searchType) {
        open(context, searchType, null, null);
    }

    /**
     * Starts a separate activity hosting this fragment, with no title extra.
     */
    public static void open(Context context, String searchType, String searchSubType, String keyword) {
        open(context, searchType, searchSubType, keyword, null);
    }

    /**
     * Starts a new activity that hosts this fragment; the title travels in the bundle so search
     * can forward it to the features and drive result screens.
     */
    public static void open(Context context, String searchType, String searchSubType, String keyword, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("searchType", searchType);
        bundle.putString("searchSubType", searchSubType);
        bundle.putString("keyword", keyword);
        bundle.putString("com.drararia.EXTRA_TITLE", title);
        context.startActivity(AppBaseActivity.getIntentWithFragment(context, SearchFragment.class).putExtras(bundle));
    }

    /**
     * Adds the fragment to an existing activity instead of starting a new one; with the handler
     * set, search returns the keyword to the caller rather than opening a result screen.
     */
    public static void open(AppBaseActivity activity, String searchType, String searchSubType, String keyword, OnSearchHandler onSearchHandler) {
        Bundle bundle = new Bundle();
        bundle.putString("searchType", searchType);
        bundle.putString("searchSubType", searchSubType);
        bundle.putString("keyword", keyword);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        fragment.setOnSearchHandler(onSearchHandler);
        activity.addFragment(fragment);
    }

    private SearchAdapter mAdapter;
    private EditText mEditText;
    /**
     * Taken from the arguments in initialize; mSearchSubType may be null, which changes the
     * history key and the extras passed on.
     */
    private String mKeyword, mSearchType, mSearchSubType;
    // for search
    private ArrayList<String> mHistorys;
    /**
     * Stays null until the hot-search request succeeds; the adapter treats null as an empty hot
     * section.
     */
    private ArrayList<String> mHots;

    private AppSQLiteOpenHelper mSQLiteOpenHelper;
    private OnSearchHandler mOnSearchHandler;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        // 15dp side padding on the chip list.
        mRecyclerView.setPadding(pxFromDip(15), 0, pxFromDip(15), 0);
        mRecyclerView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        mSearchType = getExtraStringFromBundle("searchType");
        mSearchSubType = getExtraStringFromBundle("searchSubType");
        mKeyword = getExtraStringFromBundle("keyword");
        // Chips flow left to right and wrap into rows.
        RecyclerView.LayoutManager layoutManager = ChipsLayoutManager.newBuilder(mContext).build();
        mRecyclerView.setLayoutManager(layoutManager);

        mSQLiteOpenHelper = new AppSQLiteOpenHelper(mContext);
        // Must run before anything calls notifyDataSetChanged, because it creates mAdapter; the
        // hot-search callback and both search paths depend on it.
        getHistory();

        View titleView = LayoutInflater.from(mContext).inflate(R.layout.search_view, getNavigationBar(), false);
        mEditText = titleView.findViewById(R.id.edit_text);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mEditText.getText().toString();
                    if (StringUtil.isEmpty(keyword)) {
                        // An empty keyword shows the field's hint as the message and still
                        // consumes the action, so no search runs.
                        Run.alert(mContext, mEditText.getHint());
                        return true;
                    }
                    // Unlike the search button, this path closes the soft keyboard before
                    // searching.
                    AppUtil.hideSoftInputMethod(mContext, mEditText);
                    insertHistory(keyword);
                    search(keyword);
                    return true;
                }
                return false;
            }
        });

        TextView searchBtn = titleView.findViewById(R.id.search_btn);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String keyword = mEditText.getText().toString();
                if (StringUtil.isEmpty(keyword)) {
                    Run.alert(mContext, mEditText.getHint());
                    return;
                }
                insertHistory(keyword);
                search(keyword);
            }
        });

        // Prefills the field with the keyword passed to open, if any.
        mEditText.setText(mKeyword);
        getNavigationBar().setTitleView(titleView);
        // Fired last, after the adapter exists; hot chips appear only once the response arrives.
        getHotSearchInfo();
    }

    public void getHotSearchInfo() {
        // The success callback replaces mHots and redraws both sections; onFail only defers to the
        // base task.
        GetHotSearchTask getHotSearchTask = new GetHotSearchTask(mContext) {
            @Override
            public void getHotSuccess(ArrayList<String> hots) {
                mHots = hots;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(HttpJsonAsyncTask task) {
                super.onFail(task);
            }
        };
        // The type must be set before start so the request asks for hot keywords of this category.
        getHotSearchTask.type = mSearchType;
        getHotSearchTask.start();
    }

    public void setOnSearchHandler(OnSearchHandler onSearchHandler) {
        mOnSearchHandler = onSearchHandler;
    }

    private void search(String keyword) {
        // A handler means the caller owns the result: it gets the keyword and this fragment is
        // removed from its activity.
        if(mOnSearchHandler != null){
            mOnSearchHandler.onSearch(keyword);
            ((AppBaseActivity)mActivity).removeFragment(this);
        }else{
            // Each case passes the keyword under the search-key extra; the video, features and
            // drive cases also forward the sub-type.
            switch (mSearchType) {
                case SEARCH_TYPE_SCENIC_AREA: {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.drararia.EXTRA_SEARCH_KEY", keyword);
                    startActivity(ScenicAreaFragment.class, bundle);
                    break;
                }
                case SEARCH_TYPE_FEATURES: {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.drararia.EXTRA_SEARCH_KEY", keyword);
                    bundle.putString("com.drararia.EXTRA_TYPE", mSearchSubType);
                    bundle.putString("com.drararia.EXTRA_TITLE", getExtraStringFromBundle("com.drararia.EXTRA_TITLE"));
                    startActivity(FeaturesListFragment.class, bundle);
                    break;
                }
                case SEARCH_TYPE_NEWS: {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.drararia.EXTRA_SEARCH_KEY", keyword);
                    startActivity(NewsListFragment.class, bundle);
                    break;
                }
                case SEARCH_TYPE_PANORAMA: {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.drararia.EXTRA_SEARCH_KEY", keyword);
                    startActivity(PanoramaFragment.class, bundle);
                    break;
                }
                case SEARCH_TYPE_VIDEO: {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.drararia.EXTRA_SEARCH_KEY", keyword);
                    bundle.putString("com.drararia.EXTRA_TYPE", mSearchSubType);
                    startActivity(VideoListFragment.class, bundle);
                    break;
                }
                case SEARCH_TYPE_DRIVE: {
                    // In the drive category the "scenery" sub-type opens the scenic-area list,
                    // while any other sub-type opens the drive list with the forwarded title.
                    if ("scenery".equals(mSearchSubType)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("com.drararia.EXTRA_SEARCH_KEY", keyword);
                        bundle.putString("com.drararia.EXTRA_TYPE", mSearchSubType);
                        startActivity(ScenicAreaFragment.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("com.drararia.EXTRA_SEARCH_KEY", keyword);
                        bundle.putString("com.drararia.EXTRA_TYPE", mSearchSubType);
                        bundle.putString("com.drararia.EXTRA_TITLE", getExtraStringFromBundle("com.drararia.EXTRA_TITLE"));
                        startActivity(DriveListFragment.class, bundle);
                    }
                    break;
                }
            }
            // The search screen closes after launching the result screen; a type matching no case
            // starts nothing but still finishes.
            mActivity.finish();
        }
    }

    /**
     * Clears the stored rows for this type/sub-type key and the in-memory list, so the history
     * header loses its delete button and the empty footer appears.
     */
    private void deleteHistory() {
        mSQLiteOpenHelper.clearHistory(getSearchType());
        mHistorys.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Loads history for the current key, then builds the adapter that reads mHistorys directly.
     */
    private void getHistory() {
        mHistorys = mSQLiteOpenHelper.getSearchHistory(getSearchType());
        mAdapter = new SearchAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Moves the keyword to the front without duplicating it, trims to the helper's maximum, then
     * saves it. Example with max 3: [a,b,c] plus b gives [b,a,c]; then adding d gives [d,b,a,c],
     * trimmed to [d,b,a].
     */
    private void insertHistory(String keyword) {
        // Only the first equal entry is removed.
        for (int i = 0; i < mHistorys.size(); i++) {
            if (keyword.equals(mHistorys.get(i))) {
                mHistorys.remove(i);
                break;
            }
        }
        mHistorys.add(0, keyword);
        if (mHistorys.size() > mSQLiteOpenHelper.getMaxSearchHistoryCount()) {
            mHistorys.remove(mHistorys.size() - 1);
        }
        mAdapter.notifyDataSetChanged();
        mSQLiteOpenHelper.insertHistory(keyword, getSearchType());
    }

    /**
     * Two sections: 0 is history and 1 is hot keywords; items, headers and footers are told apart
     * by view type.
     */
    private class SearchAdapter extends RecyclerViewAdapter {

        public SearchAdapter(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            // View type equals the kind from getItemViewTypeForIndexPath: 0 inflates a keyword
            // chip, 1 a section header with a delete control, 2 the empty-history placeholder.
            switch (viewType) {
                case 0: {
                    RecyclerViewHolder viewHolder = new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_text, parent, false));
                    // The chip text gets a rounded border with a 15dp corner radius.
                    CornerBorderDrawable.setDrawable(viewHolder.getView(R.id.text), pxFromDip(15), Color.parseColor("#dbd9cc"));
                    return viewHolder;
                }
                case 1: {
                    RecyclerViewHolder viewHolder = new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_section_header, parent, false));
                    // Only the history header shows this control (see
                    // onBindHeaderViewHolderForSection), so a click always clears history.
                    viewHolder.getView(R.id.delete).setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            deleteHistory();
                        }
                    });
                    return viewHolder;
                }
                case 2:
                    return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_history_empty, parent, false));
            }
            return null;
        }

        @Override
        public int numberOfSection() {
            return 2;
        }

        @Override
        public int numberOfItemInSection(int section) {
            // A null list counts as zero items.
            if (section == 0) {
                return mHistorys != null ? mHistorys.size() : 0;
            } else {
                return mHots != null ? mHots.size() : 0;
            }
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder viewHolder, int position, int section) {
            ((TextView) viewHolder.getView(R.id.text)).setText((section == 0 ? mHistorys : mHots).get(position));
        }

        @Override
        public void onBindHeaderViewHolderForSection(RecyclerViewHolder viewHolder, int section) {
            ((TextView) viewHolder.getView(R.id.title)).setText(section == 0 ? R.string.search_history : R.string.search_hot);
            // Delete is visible only on the history header while there is at least one entry.
            viewHolder.getView(R.id.delete).setVisibility(section == 0 && mHistorys != null && mHistorys.size() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public boolean shouldExistSectionHeaderForSection(int section) {
            // The history header always shows, even when empty, while the hot header shows only
            // once hot keywords exist.
            if (section == 0) {
                return true;
            } else {
                return mHots != null && mHots.size() > 0;
            }
        }

        @Override
        public boolean shouldExistSectionFooterForSection(int section) {
            // The empty-history placeholder appears only for section 0 when it has no entries.
            if (section == 0) {
                return mHistorys == null || mHistorys.size() == 0;
            }
            return false;
        }

        /**
         * Nothing to bind; the placeholder layout is static.
         */
        @Override
        public void onBindFooterViewHolderForSection(RecyclerViewHolder viewHolder, int section) {

        }

        @Override
        public void onItemClick(int position, int section) {
            // Tapping a chip searches directly and does not call insertHistory, so the history
            // order is unchanged.
            search((section == 0 ? mHistorys : mHots).get(position));
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int kind) {
            return kind;
        }

    }

    /**
     * History key: type plus sub-type when a sub-type is given, e.g. "video" with sub-type "x"
     * gives "videox"; with no sub-type it is just "video".
     */
    private String getSearchType() {
        return mSearchSubType != null ? mSearchType + mSearchSubType : mSearchType;
    }

    /**
     * Receives the keyword when the fragment was opened with a handler, in place of the built-in
     * result screens.
     */
    public interface OnSearchHandler{
        void onSearch(String keyword);
    }
}
