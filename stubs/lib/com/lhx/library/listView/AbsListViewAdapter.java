// Stand-in for com.lhx.library.listView.AbsListViewAdapter, written from the app's calls.
package com.lhx.library.listView;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView adapter whose rows are addressed as (position, section). After the rows it may
 * show a load-more row, which calls onLoadMore when it comes into view, or, when there are no rows,
 * an empty view with an image and a text.
 */
public abstract class AbsListViewAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOAD_MORE = 1;
    private static final int TYPE_EMPTY = 2;

    private final Context mAdapterContext;
    private final LinearLayout mEmptyView;
    private final ImageView mEmptyImageView;
    private final TextView mEmptyTextView;
    private ViewGroup mParent;

    private boolean mHasMore;
    private boolean mLoadingMore;
    // A load that ends with "more" but no new rows has failed; the row then waits for a tap.
    private boolean mLoadMoreFailed;
    private int mCountBeforeLoadMore;

    public AbsListViewAdapter(@NonNull Context context) {
        mAdapterContext = context;
        float density = context.getResources().getDisplayMetrics().density;
        mEmptyView = new LinearLayout(context);
        mEmptyView.setOrientation(LinearLayout.VERTICAL);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyImageView = new ImageView(context);
        mEmptyView.addView(mEmptyImageView);
        mEmptyTextView = new TextView(context);
        mEmptyTextView.setTextColor(Color.GRAY);
        mEmptyTextView.setGravity(Gravity.CENTER);
        mEmptyTextView.setPadding(0, (int) (10 * density), 0, 0);
        mEmptyView.addView(mEmptyTextView);
    }

    public abstract int numberOfItemInSection(int section);

    public abstract View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent);

    public void onItemClick(int position, int section) {

    }

    public boolean loadMoreEnable() {
        return false;
    }

    public boolean loadMoreEnableForData(int dataCount) {
        return true;
    }

    public void onLoadMore() {

    }

    /**
     * Asked when there are no rows; subclasses set the empty text or image here.
     */
    protected boolean shouldDisplayEmptyView() {
        return false;
    }

    protected int getEmptyViewHeight() {
        return mParent != null ? mParent.getHeight() : 0;
    }

    public TextView getEmptyTextView() {
        return mEmptyTextView;
    }

    public ImageView getEmptyImageView() {
        return mEmptyImageView;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void loadMoreComplete(boolean hasMore) {
        mLoadMoreFailed = mLoadingMore && hasMore && getItemCountInSection() == mCountBeforeLoadMore;
        mLoadingMore = false;
        mHasMore = hasMore;
        notifyDataSetChanged();
    }

    // The app's lists have one section, section 0.
    private int getItemCountInSection() {
        return numberOfItemInSection(0);
    }

    private boolean shouldShowLoadMore(int itemCount) {
        return loadMoreEnable() && mHasMore && loadMoreEnableForData(itemCount);
    }

    @Override
    public int getCount() {
        int itemCount = getItemCountInSection();
        if (shouldShowLoadMore(itemCount)) {
            return itemCount + 1;
        }
        if (itemCount == 0 && shouldDisplayEmptyView()) {
            return 1;
        }
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = getItemCountInSection();
        if (position < itemCount) {
            return TYPE_ITEM;
        }
        return shouldShowLoadMore(itemCount) ? TYPE_LOAD_MORE : TYPE_EMPTY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mParent = parent;
        if (parent instanceof ListView && ((ListView) parent).getOnItemClickListener() == null) {
            ((ListView) parent).setOnItemClickListener(mOnItemClickListener);
        }
        switch (getItemViewType(position)) {
            case TYPE_LOAD_MORE:
                return getLoadMoreView(convertView, parent);
            case TYPE_EMPTY:
                int height = getEmptyViewHeight();
                mEmptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        height > 0 ? height : AbsListView.LayoutParams.WRAP_CONTENT));
                return mEmptyView;
        }
        return getViewForIndexPath(position, 0, convertView, parent);
    }

    private View getLoadMoreView(View convertView, final ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            float density = mAdapterContext.getResources().getDisplayMetrics().density;
            textView = new TextView(mAdapterContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.GRAY);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (45 * density)));
        }
        textView.setText(mLoadMoreFailed ? "加载失败，点击重试" : "正在加载...");
        if (!mLoadingMore && !mLoadMoreFailed) {
            startLoadMore(parent);
        }
        return textView;
    }

    private void startLoadMore(View parent) {
        mLoadingMore = true;
        mLoadMoreFailed = false;
        mCountBeforeLoadMore = getItemCountInSection();
        // Posted, so that the load never starts inside the ListView's layout pass.
        parent.post(new Runnable() {
            @Override
            public void run() {
                onLoadMore();
            }
        });
    }

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            position -= ((ListView) parent).getHeaderViewsCount();
            if (position < 0 || position >= getCount()) {
                return;
            }
            switch (getItemViewType(position)) {
                case TYPE_ITEM:
                    AbsListViewAdapter.this.onItemClick(position, 0);
                    break;
                case TYPE_LOAD_MORE:
                    if (mLoadMoreFailed) {
                        startLoadMore(parent);
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
}
