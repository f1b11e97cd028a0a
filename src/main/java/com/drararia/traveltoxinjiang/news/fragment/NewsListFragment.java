/*
 * Shows a paged list of news, either one type for a tab or the results of a keyword search read
 * from the bundle. getListInfo builds a NewsListTask from the current page, type and keyword. Its
 * callback replaces the list on a fresh load or appends on load-more, creates the adapter on the
 * first response and updates the paging state. The adapter reads mInfosArr directly and bumps
 * mCurPage in onLoadMore, so the fragment, the task callbacks and the adapter all share the page
 * counter and the list.
 */
package com.drararia.traveltoxinjiang.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lhx.library.App;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.news.api.NewsListTask;
import com.drararia.traveltoxinjiang.news.model.NewsInfo;
import com.drararia.traveltoxinjiang.search.fragment.SearchFragment;

import java.util.ArrayList;

public  class NewsListFragment extends ListViewFragment {
	public String mKeyWord ;
	public String type;
	public NewsListAdapter newsListAdapter;
	
	ArrayList<NewsInfo> mInfosArr = new ArrayList<>();
	@Override
	public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.initialize(inflater, container, savedInstanceState);
		mKeyWord = getExtraStringFromBundle("com.drararia.EXTRA_SEARCH_KEY");
		mListView.setBackgroundColor(getColor(R.color.fragment_gray_background));
		mListView.setDividerHeight(0);
		onReloadPage();
		
		// With a keyword, the navigation bar shows a tappable search box, and picking a new
		// keyword there updates the box and reloads the list; without one, the bar is hidden.
		if(!StringUtil.isEmpty(mKeyWord)){
			getContainer().setShowNavigationBar(true);
			View titleView = LayoutInflater.from(mContext).inflate(R.layout.search_view_noinput, getNavigationBar(), false);
			final TextView textView = titleView.findViewById(R.id.text);
			textView.setText(mKeyWord);
			titleView.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					SearchFragment.open((AppBaseActivity)mActivity, "news",null, mKeyWord, new SearchFragment.OnSearchHandler() {
						@Override
						public void onSearch(String keyword) {
							textView.setText(keyword);
							mKeyWord = keyword;
							reloadData();
						}
					});
				}
			});
			getNavigationBar().setTitleView(titleView);
		}else{
			getContainer().setShowNavigationBar(false);
		}
	}

	
	private void reloadData() {
		mInfosArr.clear();

		// onLoadMore increments mCurPage before fetching, so setting it one below
		// App.HttpFirstPage makes the next load-more request ask for the first page; without an
		// adapter, the first page is requested at once.
		mCurPage = App.HttpFirstPage - 1;
		if (newsListAdapter == null) {
			mCurPage = App.HttpFirstPage;
			onReloadPage();
		} else {
			newsListAdapter.loadMoreComplete(true);
		}
		
	}


	private class NewsListAdapter extends AbsListViewAdapter {

		public NewsListAdapter(@NonNull Context context) {
			super(context);
		}

		@Override
		public void onLoadMore() {
			mCurPage++;
			getListInfo();
		}

		@Override
		protected boolean shouldDisplayEmptyView() {
			getEmptyTextView().setText(getString(R.string.noData));
			return true;
		}

		@Override
		public int numberOfItemInSection(int section) {
			// Reads the outer field on each call, so when the task callback reassigns mInfosArr,
			// the adapter sees the new list without being handed it.
			return mInfosArr.size();
		}

		@Override
		public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.new_list, parent, false);
			}
			NewsInfo newsInfo = mInfosArr.get(position);
			((TextView) ViewHolder.get(convertView, R.id.newsTitle)).setText(newsInfo.title);
			((TextView) ViewHolder.get(convertView, R.id.newsTime)).setText(newsInfo.time);
			

			
			return convertView;
		}

		@Override
		public void onItemClick(int position, int section) {
			 NewsInfo  newsInfo = mInfosArr.get(position);
			 Bundle bundle = new Bundle();
			 // The key matches the one NewsDetailFragment reads its article from.
			 bundle.putParcelable("com.drararia.EXTRA_VALUE", newsInfo);
			 startActivity(NewsDetailFragment.class, bundle);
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

	@Override
	protected void onReloadPage() {
		 setPageLoading(true);
		 getListInfo();
	}

	private  void getListInfo(){
		NewsListTask  newsListTask = new NewsListTask(mContext) {

			@Override
			public void getListInfoSuccess(NewsListTask task, ArrayList<NewsInfo> infosArr) {
				// Only an in-progress load-more appends; any other response replaces the whole
				// list.
				if (newsListAdapter != null && newsListAdapter.isLoadingMore()) {
					mInfosArr.addAll(infosArr);
				} else {
					mInfosArr = infosArr;
				}
				if (newsListAdapter == null) {
					newsListAdapter = new NewsListAdapter(mContext);
					mListView.setAdapter(newsListAdapter);
				} else {
					newsListAdapter.notifyDataSetChanged();
				}

				// Passes whether more items remain: 20 held against a total count of 45 gives
				// true, and 45 of 45 gives false.
				newsListAdapter.loadMoreComplete(mInfosArr.size() < task.getTotalCount() );
				setPageLoading(false);
			}

			@Override
			public void onFail(HttpJsonAsyncTask task) {
				super.onFail(task);
				if (newsListAdapter != null && newsListAdapter.isLoadingMore()) {
					// Undoes the increment from onLoadMore, so after a failed page 3 the next
					// attempt asks for page 3 again.
					mCurPage--;
					newsListAdapter.loadMoreComplete(true);
				} else {
					setPageLoadFail(true);
				}
			}
		};
		newsListTask.setPage(mCurPage);
		newsListTask.type =type;
		newsListTask.keyWord = mKeyWord;
		newsListTask.start();
	}


    @Override
	protected boolean showNavigationBar() {
		return true;
	}
}
