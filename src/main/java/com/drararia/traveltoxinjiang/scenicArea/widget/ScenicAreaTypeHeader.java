/*
 * Shows a horizontal strip of scenic-area categories in which at most one is ticked at a time.
 * onFinishInflate finds and sets up the RecyclerView from the inflated layout. setTypeInfos then
 * attaches a private adapter that binds each ScenicAreaTypeInfo and handles taps. A tap on an item
 * with a url opens a web page, and any other untick item becomes the single ticked one, after
 * which OnTickHandler is notified. The adapter reads mTypeInfos directly, so the list object is
 * shared state.
 */
package com.drararia.traveltoxinjiang.scenicArea.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.fragment.AppWebFragment;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaTypeInfo;

import java.util.ArrayList;

public class ScenicAreaTypeHeader extends LinearLayout{

    private RecyclerView mRecyclerView;
    private View mMoreAreaView;

    private ArrayList<ScenicAreaTypeInfo> mTypeInfos;
    private ScenicAreaTypeAdapter mAdapter;


    private OnTickHandler mOnTickHandler;

    /**
     * Must run after inflation because it uses mRecyclerView; passing the same list object again
     * does nothing, so changes made inside that list are only redrawn by some later refresh.
     */
    public void setTypeInfos(ArrayList<ScenicAreaTypeInfo> typeInfos) {
        if (mTypeInfos != typeInfos){
            mTypeInfos = typeInfos;
            if (mAdapter == null){
                mAdapter = new ScenicAreaTypeAdapter(mRecyclerView);
                mRecyclerView.setAdapter(mAdapter);
            }else
                mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnTickHandler(OnTickHandler onTickHandler) {
        mOnTickHandler = onTickHandler;
    }

    public ScenicAreaTypeHeader(@NonNull Context context){
        this(context, null);
    }

    public ScenicAreaTypeHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScenicAreaTypeHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain recycler_view and more_area, or the later calls fail on a null
        // view.
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mMoreAreaView = findViewById(R.id.more_area);

        setBackgroundColor(Color.parseColor("#d6d3c5"));
    }


    /**
     * Binds mTypeInfos from the enclosing header and keeps the single-tick rule when an item is
     * tapped.
     */
    private class ScenicAreaTypeAdapter extends RecyclerViewAdapter{

        public ScenicAreaTypeAdapter(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            // Each item is then sized to the window width divided by 4.5, so about four and a half
            // items fit; a 1080 px window gives items 240 px wide.
            RecyclerViewHolder viewHolder = new RecyclerViewHolder(LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.scenic_area_type_list_item, parent, false));

            ((RecyclerView.LayoutParams)viewHolder.itemView.getLayoutParams()).width = (int) (SizeUtil.getWindowWidth(getContext()) / 4.5);
            // Gives the tick view a rounded 32 dp border, 2 dp wide, in the theme green colour.
            CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
            cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(32, getContext()));
            cornerBorderDrawable.setBorderWidth(SizeUtil.pxFormDip(2, getContext()));
            cornerBorderDrawable.setBorderColor(ContextCompat.getColor(getContext(), R.color.theme_green_color));
            cornerBorderDrawable.attachView(viewHolder.getView(R.id.tick));
            return viewHolder;
        }

        @Override
        public int numberOfItemInSection(int section) {
            // A null list shows zero items, so the adapter can exist before any data arrives.
            return mTypeInfos != null ? mTypeInfos.size() : 0;
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
            ScenicAreaTypeInfo info = mTypeInfos.get(position);

            ImageLoaderUtil.displayCircleImage((ImageView) holder.getView(R.id.img), info.imageURL);
            ((TextView)holder.getView(R.id.title)).setText(info.title);
            // GONE rather than INVISIBLE, so an unticked item keeps no space for the tick.
            holder.getView(R.id.tick).setVisibility(info.tick ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onItemClick(int position, int section) {
            // Tapping the item that is already ticked does nothing.
            ScenicAreaTypeInfo info = mTypeInfos.get(position);
            if (info.tick)
                return;

            // An item with a url opens a web page and leaves the current tick unchanged.
            if (!StringUtil.isEmpty(info.url)){
                AppWebFragment.open(getContext(), info.title, info.url, true);
                return;
            }

            // Only the first ticked item is cleared, which is enough because this method keeps at
            // most one ticked.
            for (ScenicAreaTypeInfo typeInfo : mTypeInfos) {
                if (typeInfo.tick){
                    typeInfo.tick = false;
                    break;
                }
            }

            // The handler runs before the redraw, so it sees the new tick state.
            info.tick = true;
            if (mOnTickHandler != null)
                mOnTickHandler.onTick(info);
            notifyDataSetChanged();
        }
    }

    /**
     * Callback for a newly ticked category, fired only from a tap that changes the selection.
     */
    public interface OnTickHandler{
        void onTick(ScenicAreaTypeInfo info);
    }
}
