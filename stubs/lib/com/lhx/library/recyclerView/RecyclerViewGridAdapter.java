// Stand-in for com.lhx.library.recyclerView.RecyclerViewGridAdapter, written from the app's calls.
package com.lhx.library.recyclerView;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A sectioned adapter on a vertical grid. The grid has getDifferentColumnProduct() spans; an item
 * of a section with n columns takes product / n spans, and headers and footers take a whole row.
 */
public abstract class RecyclerViewGridAdapter extends RecyclerViewAdapter {

    private final RecyclerView mGridRecyclerView;
    private final GridLayoutManager mGridLayoutManager;

    public RecyclerViewGridAdapter(@NonNull RecyclerView recyclerView) {
        super(recyclerView);
        mGridRecyclerView = recyclerView;
        mGridLayoutManager = new GridLayoutManager(recyclerView.getContext(), getDifferentColumnProduct());
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int adapterPosition) {
                int[] indexPath = indexPathForAdapterPosition(adapterPosition);
                if (indexPath[0] == KIND_ITEM) {
                    return getDifferentColumnProduct() / numberOfColumnInSection(indexPath[1]);
                }
                return getDifferentColumnProduct();
            }
        });
        recyclerView.setLayoutManager(mGridLayoutManager);
    }

    /**
     * The grid's span count: a common multiple of every section's column count.
     */
    public abstract int getDifferentColumnProduct();

    public abstract int numberOfColumnInSection(int section);

    /**
     * Leaves a gap of space px between neighbouring cells, across and down.
     */
    public void setItemSpace(final int space) {
        mGridRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanCount = mGridLayoutManager.getSpanCount();
                int spanIndex = params.getSpanIndex();
                int row = mGridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(params.getViewLayoutPosition(), spanCount);
                outRect.set(spanIndex * space / spanCount, row > 0 ? space : 0,
                        space - (spanIndex + params.getSpanSize()) * space / spanCount, 0);
            }
        });
    }
}
