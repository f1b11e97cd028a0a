/*
 * Shows a one-column list of video links handed in through the fragment's bundle and opens the
 * tapped video's link in an in-app web page. initialize copies the parcelled DetailLinkInfo list
 * into mInfosArr before the adapter is created and attached. The inner adapter then reads that
 * list for its item count, for binding each row and for click handling. Each row reuses the
 * scenic-area list item with a top-rounded thumbnail, a title, a hidden subtitle and a visible
 * play icon.
 */
package com.drararia.traveltoxinjiang.detail.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.RecyclerViewFragment;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.fragment.AppWebFragment;
import com.drararia.traveltoxinjiang.detail.model.DetailLinkInfo;

import java.util.ArrayList;

public class WonderfulVideoFragment extends RecyclerViewFragment {

    WonderfulVideoListAdapter mAdapter;

    /**
     * Owned by the fragment and read by the adapter by index, so a row position is also its index
     * here.
     */
    ArrayList<DetailLinkInfo> mInfosArr = new ArrayList<>();

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        // Callers must put a parcelable ArrayList of DetailLinkInfo under this key, for example
        // the videosArr built by ScenicDetailInfo.
        ArrayList<DetailLinkInfo> args = getBundle().getParcelableArrayList("com.drararia.EXTRA_VALUE" );

        mInfosArr.addAll( args );

        // Created only after mInfosArr is filled, so the adapter's first size query already sees
        // every item.
        mAdapter = new WonderfulVideoListAdapter( mRecyclerView );

        mRecyclerView.setBackgroundColor(getColor(R.color.fragment_gray_background));

        mRecyclerView.setAdapter( mAdapter );

        setTitle( getString( R.string.wonderfulVideo ) );
    }


    private class WonderfulVideoListAdapter extends RecyclerViewGridAdapter{

        public WonderfulVideoListAdapter(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int getDifferentColumnProduct() {
            return 1;
        }

        /**
         * One column, so each video takes a full row.
         */
        @Override
        public int numberOfColumnInSection(int section) {
            return 1;
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
            // position indexes mInfosArr directly and section is not used.
            DetailLinkInfo detailLinkInfo = mInfosArr.get( position );

            ImageView imageView = (ImageView)holder.getView( R.id.img );
            // The first two corner radii are 3dp and the last two are 0; the container drawable
            // set up at creation rounds the bottom corners by the same 3dp.
            ImageLoaderUtil.displayPartialRoundImage(imageView, detailLinkInfo.imageURL, new ImageLoaderUtil.PartialRound(pxFromDip(3), pxFromDip(3), 0, 0));

            // The shared layout has a subtitle slot, but DetailLinkInfo carries nothing to fill
            // it, so it is hidden.
            holder.getView( R.id.subtitle ).setVisibility( View.GONE );

            TextView textView = (TextView)holder.getView( R.id.title );
            textView.setText( detailLinkInfo.title );
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            // Inflated without a parent, so the row takes its size from the recycler view when it
            // is attached.
            RecyclerViewHolder holder = new RecyclerViewHolder( View.inflate( mContext, R.layout.scenic_area_list_item, null ) );

            // Gives the row container a white background with 3dp bottom corners, done once per
            // holder rather than on every bind.
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setRightBottomCornerRadius( pxFromDip( 3 ) );
            drawable.setLeftBottomCornerRadius( pxFromDip( 3 ) );
            drawable.setBackgroundColor( getColor( R.color.white ) );
            drawable.attachView( holder.getView( R.id.container ) );

            // The shared list-item layout also serves non-video lists, so the play icon is
            // switched on here for every video row.
            holder.getView( R.id.play ).setVisibility( View.VISIBLE );

            return holder;
        }

        @Override
        public void onItemClick(int position, int section) {
            DetailLinkInfo detailLinkInfo = mInfosArr.get( position );
            // The video's title becomes the page title and linkURL is the page opened; for videos
            // that is the movie path copied in by ScenicDetailInfo.
            AppWebFragment.open(mContext, detailLinkInfo.title, detailLinkInfo.linkURL, false);
        }
    }
}
