/*
 * Sets each grid cell's offsets from its column, so every gap between cells is `space` px wide
 * even though each cell holds only part of it; RecyclerView calls getItemOffsets for each child
 * during layout.
 */
package com.melnetor.beautycontest;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps of `space` px between the cells of a grid; with includeEdge also around it.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeEdge;

    public GridSpaceItemDecoration(int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The parent must use a GridLayoutManager, or this cast fails. With includeEdge, spanCount
        // 3 and space 30, columns 0 to 2 get left/right 30/10, 20/20 and 10/30, so each inner gap
        // is 10+20=30; without includeEdge they get 0/20, 10/10 and 20/0.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            outRect.bottom = space;
            if (position < spanCount) {
                outRect.top = space;
            }
        } else {
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            if (position >= spanCount) {
                outRect.top = space;
            }
        }
    }
}
