/*
 * Shows the DetailLinkInfo items passed in the fragment's bundle as a grid of image cards and
 * opens the tapped item's link in a web page. initialize copies the bundle list into mInfosArr,
 * and the inner adapter reads that list for its item count, for binding each card and for handling
 * clicks. The list must therefore be filled before the adapter is attached.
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

public class AirPanoFragment extends RecyclerViewFragment {

    /**
     * Created in initialize; null until it runs.
     */
    AirPanoListAdapter mAdapter;
    /**
     * Backing list shared by every adapter callback; adapter indices map directly onto it.
     */
    ArrayList<DetailLinkInfo> mInfosArr = new ArrayList<>();

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        // The bundle must carry a list under this key; addAll throws a NullPointerException if it
        // is absent.
        ArrayList<DetailLinkInfo> infosArr = getBundle().getParcelableArrayList("com.drararia.EXTRA_VALUE");
        mInfosArr.addAll(infosArr);
        // Built only after the list is filled, so the adapter's first count call sees every item.
        mAdapter = new AirPanoListAdapter(mRecyclerView);
        mRecyclerView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        mRecyclerView.setAdapter(mAdapter);
        setTitle(getString(R.string.airPanoramic));
    }

    private class AirPanoListAdapter extends RecyclerViewGridAdapter {

        public AirPanoListAdapter(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int index, int section) {
            DetailLinkInfo info = mInfosArr.get(index);
            ImageView img = (ImageView) holder.getView(R.id.img);
            // The image rounds two of its corners by 3dp and leaves the other two square, next to
            // the 3dp bottom corners the container drawable gets in onCreateViewHolderForViewType.
            ImageLoaderUtil.displayPartialRoundImage(img, info.imageURL, new ImageLoaderUtil.PartialRound(pxFromDip(3), pxFromDip(3), 0, 0));
            // The shared cell layout has a subtitle view that this screen leaves hidden.
            holder.getView(R.id.subtitle).setVisibility(View.GONE);
            TextView title = (TextView) holder.getView(R.id.title);
            title.setText(info.title);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup viewGroup) {
            // Reuses the scenic area list item layout; setup here runs once per holder, not on
            // each bind.
            RecyclerViewHolder holder = new RecyclerViewHolder(View.inflate(mContext, R.layout.scenic_area_list_item, null));
            CornerBorderDrawable drawable = new CornerBorderDrawable();
            drawable.setRightBottomCornerRadius(pxFromDip(3));
            drawable.setLeftBottomCornerRadius(pxFromDip(3));
            drawable.setBackgroundColor(getColor(R.color.white));
            drawable.attachView(holder.getView(R.id.container));
            // The shared layout's play icon is hidden on every card.
            holder.getView(R.id.play).setVisibility(View.GONE);
            return holder;
        }

        @Override
        public void onItemClick(int index, int section) {
            DetailLinkInfo info = mInfosArr.get(index);
            AppWebFragment.open(mContext, info.title, info.linkURL, false);
        }

        @Override
        public int getDifferentColumnProduct() {
            return 2;
        }

        @Override
        public int numberOfColumnInSection(int section) {
            return 2;
        }
    }
}
