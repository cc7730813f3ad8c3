/*
 * Adds gaps around tagged items in a staggered grid. Items in even and odd span indexes get
 * mirrored left and right offsets, so the two outer edges get a full gap and the shared middle gap
 * is split between neighbours. Every tagged item also gets a full top gap.
 */
package com.teltetra.cloud.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.teltetra.cloud.R;

public class PhotoStaggeredItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The gap size is read once from the home_instantaneous_margin dimension when the decoration
     * is created.
     */
    int space = UiUtil.getDimension(R.dimen.home_instantaneous_margin);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view.getTag() != null) {
            // Only views whose tag equals the tag_home_instantaneous string get offsets. Untagged
            // views and views with any other tag keep the rect exactly as it was passed in.
            if (view.getTag().equals(parent.getContext().getResources().getString(R.string.tag_home_instantaneous))) {
                // This cast assumes the parent uses a StaggeredGridLayoutManager. Any other layout
                // manager's params would throw ClassCastException here.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int index = layoutParams.getSpanIndex();
                // With space 20, an even-span item gets left 20 and right 10, and the odd-span
                // item beside it gets left 10 and right 20. The middle gap is then 10 + 10 = 20,
                // the same as each outer edge.
                if (index % 2 == 0) {
                    outRect.left = space;
                    outRect.right = space / 2;
                } else {
                    outRect.left = space / 2;
                    outRect.right = space;
                }
                outRect.top = space;
            }
        }
    }
}
