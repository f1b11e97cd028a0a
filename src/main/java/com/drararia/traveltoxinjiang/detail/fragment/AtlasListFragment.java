/*
 * Shows the DetailLinkInfo images passed in the fragment's bundle as a three-column grid of
 * pictures and opens a preview when one is tapped. initialize fills mInfosArr from the bundle
 * before attaching the adapter. The adapter then reads that list for its count, for binding each
 * cell's image and for building the preview list.
 */
package com.drararia.traveltoxinjiang.detail.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lhx.library.fragment.RecyclerViewFragment;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.fragment.ImagePreviewFragment;
import com.drararia.traveltoxinjiang.detail.model.DetailLinkInfo;

import java.util.ArrayList;

public class AtlasListFragment extends RecyclerViewFragment {
    AtlasListAdapter mAdapter;
    /**
     * Backing list shared with the adapter; adapter indices map directly onto it.
     */
    ArrayList<DetailLinkInfo> mInfosArr = new ArrayList<>();

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);

        // The list must be present under this key; addAll throws a NullPointerException on null.
        ArrayList<DetailLinkInfo> infosArr = getBundle().getParcelableArrayList("com.drararia.EXTRA_VALUE");
        mInfosArr.addAll(infosArr);
        mAdapter = new AtlasListAdapter(mRecyclerView);
        mRecyclerView.setBackgroundColor(getColor(R.color.fragment_gray_background));
        mRecyclerView.setAdapter(mAdapter);
        setTitle(getString(R.string.beautifulAtlas));
    }

    private class AtlasListAdapter extends RecyclerViewGridAdapter {

        public AtlasListAdapter(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mInfosArr.size();
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int index, int section) {
            DetailLinkInfo info = mInfosArr.get(index);
            // Binds only the picture; no title is shown for these cells.
            ImageLoaderUtil.displayImage((ImageView) holder.getView(R.id.adImage), info.imageURL);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup viewGroup) {
            return new RecyclerViewHolder(View.inflate(mContext, R.layout.image_cell, null));
        }

        @Override
        public void onItemClick(int index, int section, View rootView) {
            // Collects every item's URL in list order so the preview receives all images, passed
            // along with the tapped index.
            ArrayList<String> imagesArr = new ArrayList<>();
            for (int i = 0; i < mInfosArr.size(); i++) {
                imagesArr.add(mInfosArr.get(i).imageURL);
            }
            ImagePreviewFragment fragment = new ImagePreviewFragment(mActivity, imagesArr, index, false);
            // The tapped cell's adImage view is handed to showFromImageView as the view the
            // preview is shown from.
            fragment.showFromImageView((ImageView) rootView.findViewById(R.id.adImage));
        }

        @Override
        public int getDifferentColumnProduct() {
            return 3;
        }

        @Override
        public int numberOfColumnInSection(int section) {
            return 3;
        }
    }
}
