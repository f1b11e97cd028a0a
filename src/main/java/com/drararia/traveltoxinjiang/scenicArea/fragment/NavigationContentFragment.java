/*
 * Shows a browsable list of scenic areas, with a banner, a left list of three categories, a row of
 * type tabs for the chosen category, and a paged result list. The result list is filtered by
 * recommend level, keyword, distance sort direction and location. onReloadPage fetches the banner
 * and three type lists concurrently; only when none fails does it fill the banner and tabs and
 * start locating, and the location result or failure sends the first results request. Every filter
 * change sets mCurPage back to 1 and calls scenicAreaTaskRequest, which reads the shared filter
 * fields. Its callback replaces the rows on page 1 and appends them on later pages.
 */
package com.drararia.traveltoxinjiang.scenicArea.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.MultiHttpAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.AppUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.TabLayout;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.Run;
import com.drararia.traveltoxinjiang.base.widget.NavigationBannerView;
import com.drararia.traveltoxinjiang.detail.fragment.ScenicDetailFragment;
import com.drararia.traveltoxinjiang.drive.model.LocationUtil;
import com.drararia.traveltoxinjiang.scenicArea.api.GetScenicAreaInfoTask;
import com.drararia.traveltoxinjiang.scenicArea.api.NavigationBannerTask;
import com.drararia.traveltoxinjiang.scenicArea.api.ScenicTypeTask;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaInfo;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaTypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * Acts as the single click listener for the distance button, the search button and the two buttons
 * on every result row, and as the TextWatcher of the search box.
 */
public class NavigationContentFragment extends AppBaseFragment implements View.OnClickListener, TextWatcher {
    NavigationBannerView mBannerView;
    TextView mDistanceView;
    NiceSpinner mRecommendLevelView;
    EditText mSearchInput;
    ListView mLeftListView;
    ListView mRightListView;

    TabLayout mTabLayout;

    /**
     * Banner data is filled by the banner task callback and handed to mBannerView once all initial
     * tasks succeed; mRightInfosArr accumulates every loaded page and is what RightListAdapter
     * reads.
     */
    ArrayList<ScenicAreaInfo> mBannerInfosArr = new ArrayList<>();
    ArrayList<String> mLeftStringsArr = new ArrayList<>();
    ArrayList<ScenicAreaInfo> mRightInfosArr = new ArrayList<>();

    /**
     * Filled by the three ScenicTypeTask callbacks; getLeftInfosArrByIndex returns the one
     * matching mLeftIndex, and the tabs and the request both read from it.
     */
    ArrayList<ScenicAreaTypeInfo> mLevelInfosArr = new ArrayList<>();
    ArrayList<ScenicAreaTypeInfo> mThemeInfosArr = new ArrayList<>();
    ArrayList<ScenicAreaTypeInfo> mSeasonInfosArr = new ArrayList<>();

    LeftListAdapter mLeftListAdapter;
    RightListAdapter mRightListAdapter;

    /**
     * These values double as row positions in mLeftStringsArr, because LeftListAdapter.onItemClick
     * stores the clicked position straight into mLeftIndex.
     */
    static final int LEVEL_TYPE = 0;
    static final int SEASON_TYPE = 1;
    static final int THEME_TYPE = 2;
    int mLeftIndex = LEVEL_TYPE;

    /**
     * mTabIndex indexes the type list of the current category; mSort and mIsAsc are toggled
     * together; mCurPage is 1-based; a null mSearchContent means no keyword; mLocation stays null
     * until located and is null again after a failed location.
     */
    int mTabIndex = 0;
    String mSort = "asc";
    Boolean mIsAsc = true;
    String mRecommendLevel = "6";
    int mCurPage = 1;
    String mSearchContent;
    LocationUtil mLocationUtil;
    Location mLocation;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.navigation_content_view);
        setTitle(getString(R.string.navigation_title));

        mRecommendLevelView = findViewById(R.id.recommend_level);
        List<String> dataset = new ArrayList<>();
        // The list runs from high to low, so a spinner position maps to level 6 minus position;
        // for example, position 2 ("4级") sets mRecommendLevel to "4".
        dataset.add("6级");
        dataset.add("5级");
        dataset.add("4级");
        dataset.add("3级");
        dataset.add("2级");
        dataset.add("1级");
        mRecommendLevelView.attachDataSource(dataset);
        mRecommendLevelView.addOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mRecommendLevel = "6";
                        break;
                    case 1:
                        mRecommendLevel = "5";
                        break;
                    case 2:
                        mRecommendLevel = "4";
                        break;
                    case 3:
                        mRecommendLevel = "3";
                        break;
                    case 4:
                        mRecommendLevel = "2";
                        break;
                    case 5:
                        mRecommendLevel = "1";
                        break;
                    default:
                        break;
                }
                // Going back to page 1 makes the success callback clear the old rows instead of
                // appending to them.
                mCurPage = 1;
                scenicAreaTaskRequest();
            }
        });

        mBannerView = findViewById(R.id.banner);
        mSearchInput = findViewById(R.id.key_word_search);
        mSearchInput.addTextChangedListener(this);

        // The order here must match LEVEL_TYPE, SEASON_TYPE and THEME_TYPE (0, 1, 2), since the
        // clicked row position becomes mLeftIndex.
        mLeftStringsArr.add("按级别");
        mLeftStringsArr.add("按季节");
        mLeftStringsArr.add("按主题");

        View searchContainer = findViewById(R.id.search_container);
        CornerBorderDrawable searchBoard = new CornerBorderDrawable();
        searchBoard.setBackgroundColor(getColor(R.color.white));
        searchBoard.setBorderWidth(2);
        searchBoard.setBorderColor(getColor(R.color.super_light_gray));
        searchBoard.setCornerRadius(SizeUtil.pxFormDip(17, mContext));
        searchBoard.attachView(searchContainer);

        // The pill background built here is attached to mDistanceView further down, once that view
        // has been found.
        CornerBorderDrawable actionBoard = new CornerBorderDrawable();
        actionBoard.setBackgroundColor(getColor(R.color.pink_color));
        actionBoard.setCornerRadius(SizeUtil.pxFormDip(15, mContext));
        findViewById(R.id.commit_search).setOnClickListener(this);
        mLeftListView = findViewById(R.id.left_list_view);
        mDistanceView = findViewById(R.id.distance_action);
        mDistanceView.setOnClickListener(this);
        actionBoard.attachView(mDistanceView);
        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.setDividerWidth(0);
        mTabLayout.setShouldDisplayBottomSeparator(false);
        mTabLayout.setSelectedIndicatorHeight(0);
        mTabLayout.setNormalTitleColor(getColor(R.color.black));
        mTabLayout.setSelectedTitleColor(getColor(R.color.theme_orange_color));
        mTabLayout.setAutomaticallyDetectStyle(true);
        // The tab count and titles come from the type list of the current category, so reloadData
        // must run after mLeftIndex changes or after the type lists are filled.
        mTabLayout.setTabLayoutDataSet(new TabLayout.TabLayoutDataSet() {
            @Override
            public int numberOfTabs(TabLayout tabLayout) {
                return getLeftInfosArrByIndex().size();
            }

            @Override
            public void configureTabInfo(TabLayout tabLayout, TabLayout.TabInfo tabInfo, int position) {
                tabInfo.setTitle(getLeftInfosArrByIndex().get(position).type);
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int i, TabLayout tabLayout) {
                // Only the tab index and page change; the category, keyword, sort and recommend
                // level are kept for the new request.
                mTabIndex = i;
                mCurPage = 1;
                scenicAreaTaskRequest();
            }

            @Override
            public void onTabReselected(int i, TabLayout tabLayout) {

            }

            @Override
            public void onTabUnselected(int i, TabLayout tabLayout) {

            }
        });
        mRightListView = findViewById(R.id.area_list_view);
        mLeftListAdapter = new LeftListAdapter(mContext);
        mLeftListView.setAdapter(mLeftListAdapter);

        // Starts the initial concurrent load; the first results request is sent only after it
        // succeeds and locating finishes.
        onReloadPage();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing does not search; only clearing the box while a keyword is active drops the
        // keyword and reloads page 1. Clearing a box that had no active keyword sends no request.
        if (s.length() == 0 && !TextUtils.isEmpty(mSearchContent)) {
            mSearchContent = null;
            mCurPage = 1;
            scenicAreaTaskRequest();
        }
    }

    @Override
    public void onDestroy() {
        // mLocationUtil is created only after the initial load succeeds, so it can still be null
        // here.
        if (mLocationUtil != null) {
            mLocationUtil.stopLocation();
        }
        super.onDestroy();
    }

    /**
     * LocationUtil asks for the location permission through this fragment, so the answer arrives
     * here and is handed on; a grant starts the location that the first result request waits for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mLocationUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    ArrayList<ScenicAreaTypeInfo> getLeftInfosArrByIndex() {
        // Returns the live field list, not a copy, for the three known indexes; any other index
        // gets a new empty list, so the tabs would show nothing.
        ArrayList<ScenicAreaTypeInfo> array = new ArrayList<>();
        switch (mLeftIndex) {
            case LEVEL_TYPE:
                array = mLevelInfosArr;
                break;
            case SEASON_TYPE:
                array = mSeasonInfosArr;
                break;
            case THEME_TYPE:
                array = mThemeInfosArr;
                break;
            default:
                break;

        }
        return array;
    }

    @Override
    protected void onReloadPage() {
        // The loading state is switched off in onAllTaskComplete, whatever the outcome.
        setPageLoading(true);

        MultiHttpAsyncTask multiHttpAsyncTask = new MultiHttpAsyncTask() {
            @Override
            public void onAllTaskComplete(boolean hasFail) {
                setPageLoading(false);
                // The banner and tabs are filled only here because the task callbacks only store
                // data in the fields; reloadData then reads the filled type lists.
                if (!hasFail) {
                    mBannerView.setInfos(mBannerInfosArr);
                    mTabLayout.reloadData();
                    // Locating starts only after the type lists are filled, so the results request
                    // inside both handlers can read mLevelInfosArr.get(mTabIndex). On failure the
                    // request is still sent, with a null location.
                    mLocationUtil = new LocationUtil(NavigationContentFragment.this);
                    mLocationUtil.setOnLocationHandler(new LocationUtil.OnLocationHandler() {
                        @Override
                        public void onGetLocation(Location location) {
                            mLocation = location;
                            scenicAreaTaskRequest();
                        }

                        @Override
                        public void onGetLocationFail() {
                            Run.alert(mContext, "定位失败");
                            mLocation = null;
                            scenicAreaTaskRequest();
                        }
                    });
                    mLocationUtil.location();

                } else {
                    setPageLoadFail(true);
                }
            }
        };

        // The "good" type key fills the level list; each key must match a case in
        // getScenicTypeTask or its result is dropped.
        multiHttpAsyncTask.addTask(getBannerTask().getTask());
        multiHttpAsyncTask.addTask(getScenicTypeTask("good").getTask());
        multiHttpAsyncTask.addTask(getScenicTypeTask("season").getTask());
        multiHttpAsyncTask.addTask(getScenicTypeTask("theme").getTask());
        multiHttpAsyncTask.startConcurrently();
    }

    /**
     * Builds one request from the current filter fields. Only the filter of the selected category
     * (level, season or theme) is set, using the tab's type string, so mTabIndex must be a valid
     * index into that category's list.
     */
    void scenicAreaTaskRequest() {
        GetScenicAreaInfoTask getScenicAreaInfoTask = new GetScenicAreaInfoTask(mContext) {
            @Override
            public void getScenicAreaInfosArrSuccess(ArrayList<ScenicAreaInfo> infosArrayList, int total) {
                // Page 1 replaces the rows and later pages append. The adapter is created on the
                // first success, so the empty view cannot appear before any result arrives.
                if (mCurPage == 1) {
                    mRightInfosArr.clear();
                }
                mRightInfosArr.addAll(infosArrayList);
                if (mRightListAdapter == null) {
                    mRightListAdapter = new RightListAdapter(mContext);
                    mRightListView.setAdapter(mRightListAdapter);
                } else {
                    mRightListAdapter.notifyDataSetChanged();
                }
                // Reports whether more pages remain, that is size < total; for example, with total
                // 25, 20 loaded rows report true and 25 rows report false.
                mRightListAdapter.loadMoreComplete(mRightInfosArr.size() >= total ? false : true);
            }
        };
        getScenicAreaInfoTask.setPage(mCurPage);
        getScenicAreaInfoTask.sort = mSort;
        getScenicAreaInfoTask.mLocation = mLocation;
        getScenicAreaInfoTask.keyWord = mSearchContent;
        getScenicAreaInfoTask.recommend = mRecommendLevel;
        switch (mLeftIndex) {
            case LEVEL_TYPE:
                getScenicAreaInfoTask.level = mLevelInfosArr.get(mTabIndex).type;
                break;
            case SEASON_TYPE:
                getScenicAreaInfoTask.season = mSeasonInfosArr.get(mTabIndex).type;
                break;
            case THEME_TYPE:
                getScenicAreaInfoTask.theme = mThemeInfosArr.get(mTabIndex).type;
                break;
            default:
                break;
        }
        getScenicAreaInfoTask.start();
    }

    NavigationBannerTask getBannerTask() {
        return new NavigationBannerTask(mContext) {
            @Override
            public void getBannerInfosArrSuccess(ArrayList<ScenicAreaInfo> infosArrayList) {
                // The banner list is replaced, not appended, so a reload does not duplicate
                // entries.
                mBannerInfosArr.clear();
                mBannerInfosArr.addAll(infosArrayList);
            }
        };
    }

    ScenicTypeTask getScenicTypeTask(String type) {
        ScenicTypeTask scenicTypeTask = new ScenicTypeTask(mContext) {
            @Override
            public void onComplete(ArrayList<ScenicAreaTypeInfo> array) {
                // Routes the result to the list for its type key: "good" to level, "season" to
                // season and "theme" to theme. The keys are the strings passed in onReloadPage.
                switch (type) {
                case "good":
                    mLevelInfosArr.clear();
                    mLevelInfosArr.addAll(array);
                    break;
                case "season":
                    mSeasonInfosArr.clear();
                    mSeasonInfosArr.addAll(array);
                    break;
                case "theme":
                    mThemeInfosArr.clear();
                    mThemeInfosArr.addAll(array);
                    break;
                default:
                    break;
                }
            }
        };
        scenicTypeTask.isCrossBoard = false;
        scenicTypeTask.setType(type);
        return scenicTypeTask;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.distance_action:
                // Each click flips the direction, for example from "asc" to "desc", reloads page
                // 1, and swaps the arrow icon to match.
                mIsAsc = !mIsAsc;
                mSort = mIsAsc ? "asc" : "desc";
                mCurPage = 1;
                scenicAreaTaskRequest();

                Drawable drawable = getDrawable(mIsAsc ? R.drawable.ascending : R.drawable.descending);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its intrinsic minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mDistanceView.setCompoundDrawables(null, null, drawable, null);
                break;
            case R.id.detail_scenic:
                // The tag is the row's ScenicAreaInfo, set in RightListAdapter.getViewForIndexPath
                // each time the row is bound.
                ScenicAreaInfo infoForDetail = (ScenicAreaInfo) v.getTag();
                startActivity(AppBaseActivity.getIntentWithFragment(mContext, ScenicDetailFragment.class)
                        .putExtra("com.drararia.EXTRA_ID", infoForDetail.id)
                        .putExtra("com.drararia.EXTRA_VALUE", infoForDetail.name));
                break;
            case R.id.navigation_scenic:
                ScenicAreaInfo info = (ScenicAreaInfo) v.getTag();
                // Latitude and longitude are stored as strings and parsed here; a non-numeric
                // value makes Double.valueOf throw NumberFormatException.
                AppUtil.openMapForNavigation(mContext, info.name, Double.valueOf(info.lat), Double.valueOf(info.lon));
                break;
            case R.id.commit_search:
                // An empty box shows the input's hint as an alert instead of searching. Otherwise
                // the text becomes the active keyword and page 1 is reloaded.
                if (TextUtils.isEmpty(mSearchInput.getText().toString())) {
                    Run.alert(mContext, mSearchInput.getHint());
                } else {
                    mSearchContent = mSearchInput.getText().toString();
                    mCurPage = 1;
                    scenicAreaTaskRequest();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shows the three category rows. The row at mLeftIndex is drawn highlighted, and a click
     * switches the category.
     */
    class LeftListAdapter extends AbsListViewAdapter {

        public LeftListAdapter(@NonNull Context ctx) {
            super(ctx);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mLeftStringsArr.size();
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.left_list_view_item_view, parent, false);
            }
            TextView leftItemTextView = ViewHolder.get(convertView, R.id.left_item_text);
            leftItemTextView.setText(mLeftStringsArr.get(position));
            View leftItemContainer = ViewHolder.get(convertView, R.id.left_item_container);
            // The selected row gets theme green text on white, and the others get black text on
            // the gray fragment background.
            leftItemTextView.setTextColor(getColor(mLeftIndex == position ? R.color.theme_green_color : R.color.black));
            leftItemContainer.setBackgroundColor(getColor(mLeftIndex == position ? R.color.white : R.color.fragment_gray_background));
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
            // Switching the category returns to the first tab and page 1. The tabs are rebuilt
            // from the new category's list before the request reads mTabIndex from it.
            mLeftIndex = position;
            mLeftListAdapter.notifyDataSetChanged();
            mCurPage = 1;
            mTabIndex = 0;
            mTabLayout.selectMenuTab(mTabIndex, false);
            mTabLayout.reloadData();
            scenicAreaTaskRequest();
        }

    }

    /**
     * Lists the accumulated results, asks for the next page on load-more, and wires each row's
     * detail and navigation buttons to the fragment's onClick.
     */
    class RightListAdapter extends AbsListViewAdapter {

        public RightListAdapter(@NonNull Context ctx) {
            super(ctx);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mRightInfosArr.size();
        }

        /**
         * Load-more is always enabled here; whether another page exists is reported through
         * loadMoreComplete in the request callback.
         */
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
            // Because mCurPage is now above 1, the callback appends the new page instead of
            // replacing the rows.
            mCurPage++;
            scenicAreaTaskRequest();
        }

        @Override
        protected boolean shouldDisplayEmptyView() {
            // Sets the empty-state text every time it is asked, then allows the empty view to
            // show.
            TextView emptyTextView = getEmptyTextView();
            emptyTextView.setText(getString(R.string.scenic_area_empty));
            return true;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.scenic_area_list_item_view, parent, false);
            }
            ScenicAreaInfo info = mRightInfosArr.get(position);
            ImageView scenicImage = ViewHolder.get(convertView, R.id.scenic_image);
            // The image is shown with partial corner rounding, using 6dp radii converted by
            // pxFromDip.
            ImageLoaderUtil.displayPartialRoundImage(scenicImage, info.imageURL, new
                    ImageLoaderUtil.PartialRound(pxFromDip(6), pxFromDip(6), 0, 0));
            TextView nameValue = ViewHolder.get(convertView, R.id.scenic_name);
            nameValue.setText(info.name);
            TextView distanceValue = ViewHolder.get(convertView, R.id.distance_value);
            distanceValue.setText(info.distance);

            TextView detailValue = ViewHolder.get(convertView, R.id.detail_scenic);
            TextView navigationValue = ViewHolder.get(convertView, R.id.navigation_scenic);
            // Rows are recycled, so the tags and listeners are reset on each bind to point at the
            // current row's info.
            detailValue.setTag(info);
            navigationValue.setTag(info);
            detailValue.setOnClickListener(NavigationContentFragment.this);
            navigationValue.setOnClickListener(NavigationContentFragment.this);

            // A single drawable setup is attached to both action buttons, and fresh backgrounds
            // are built on each bind.
            CornerBorderDrawable borderDrawable = new CornerBorderDrawable();
            borderDrawable.setBackgroundColor(getColor(R.color.theme_orange_color));
            borderDrawable.setCornerRadius(6);
            borderDrawable.attachView(detailValue, true);
            borderDrawable.attachView(navigationValue, true);

            View nameContainer = ViewHolder.get(convertView, R.id.name_container);
            CornerBorderDrawable nameBackground = new CornerBorderDrawable();
            nameBackground.setBackgroundColor(getColor(R.color.fragment_gray_background));
            nameBackground.setCornerRadius(0, 6, 0, 6);
            nameBackground.attachView(nameContainer);
            return convertView;
        }
    }
}
