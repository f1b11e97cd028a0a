// Stand-in for com.lhx.library.recyclerView.RecyclerViewAdapter, written from the app's calls.
package com.lhx.library.recyclerView;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lhx.library.viewHoler.RecyclerViewHolder;

/**
 * A sectioned RecyclerView adapter. Each section is an optional header, its items, then an optional
 * footer. Items are addressed as (position, section); the view type of a row comes from
 * getItemViewTypeForIndexPath with kind 0 for an item, 1 for a header and 2 for a footer.
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    static final int KIND_ITEM = 0;
    static final int KIND_HEADER = 1;
    static final int KIND_FOOTER = 2;

    /**
     * Gives the RecyclerView a vertical LinearLayoutManager if it has no layout manager yet.
     */
    public RecyclerViewAdapter(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
    }

    public int numberOfSection() {
        return 1;
    }

    public abstract int numberOfItemInSection(int section);

    public abstract RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent);

    public abstract void onBindItemViewHolderForIndexPath(RecyclerViewHolder viewHolder, int position, int section);

    public int getItemViewTypeForIndexPath(int position, int section, int kind) {
        return 0;
    }

    public boolean shouldExistSectionHeaderForSection(int section) {
        return false;
    }

    public boolean shouldExistSectionFooterForSection(int section) {
        return false;
    }

    public void onBindHeaderViewHolderForSection(RecyclerViewHolder viewHolder, int section) {

    }

    public void onBindFooterViewHolderForSection(RecyclerViewHolder viewHolder, int section) {

    }

    public void onItemClick(int position, int section) {

    }

    /**
     * Called on an item tap; hands on to onItemClick(position, section).
     */
    public void onItemClick(int position, int section, View itemView) {
        onItemClick(position, section);
    }

    public void onHeaderClick(int section) {

    }

    /**
     * {kind, section, position} of an adapter position.
     */
    int[] indexPathForAdapterPosition(int adapterPosition) {
        for (int section = 0; section < numberOfSection(); section++) {
            if (shouldExistSectionHeaderForSection(section)) {
                if (adapterPosition == 0) {
                    return new int[]{KIND_HEADER, section, 0};
                }
                adapterPosition--;
            }
            int count = numberOfItemInSection(section);
            if (adapterPosition < count) {
                return new int[]{KIND_ITEM, section, adapterPosition};
            }
            adapterPosition -= count;
            if (shouldExistSectionFooterForSection(section)) {
                if (adapterPosition == 0) {
                    return new int[]{KIND_FOOTER, section, 0};
                }
                adapterPosition--;
            }
        }
        throw new IndexOutOfBoundsException("No row at adapter position " + adapterPosition);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < numberOfSection(); section++) {
            count += numberOfItemInSection(section);
            if (shouldExistSectionHeaderForSection(section)) {
                count++;
            }
            if (shouldExistSectionFooterForSection(section)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int adapterPosition) {
        int[] indexPath = indexPathForAdapterPosition(adapterPosition);
        return getItemViewTypeForIndexPath(indexPath[2], indexPath[1], indexPath[0]);
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerViewHolder holder = onCreateViewHolderForViewType(viewType, parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int[] indexPath = indexPathForAdapterPosition(adapterPosition);
                if (indexPath[0] == KIND_ITEM) {
                    onItemClick(indexPath[2], indexPath[1], v);
                } else if (indexPath[0] == KIND_HEADER) {
                    onHeaderClick(indexPath[1]);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int adapterPosition) {
        int[] indexPath = indexPathForAdapterPosition(adapterPosition);
        switch (indexPath[0]) {
            case KIND_HEADER:
                onBindHeaderViewHolderForSection(holder, indexPath[1]);
                break;
            case KIND_FOOTER:
                onBindFooterViewHolderForSection(holder, indexPath[1]);
                break;
            default:
                onBindItemViewHolderForIndexPath(holder, indexPath[2], indexPath[1]);
                break;
        }
    }
}
