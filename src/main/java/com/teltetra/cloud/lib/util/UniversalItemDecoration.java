package com.teltetra.cloud.lib.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration whose gaps are chosen per adapter position; a ColorDecoration also paints its
 * gaps in decorationColor.
 */
public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Decoration decoration = getItemOffsets(parent.getChildAdapterPosition(view));
        if (decoration != null) {
            outRect.set(decoration.left, decoration.top, decoration.right, decoration.bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Decoration d = getItemOffsets(parent.getChildAdapterPosition(child));
            if (!(d instanceof ColorDecoration)) {
                continue;
            }
            paint.setColor(((ColorDecoration) d).decorationColor);
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            c.drawRect(l - d.left, t - d.top, r + d.right, t, paint);
            c.drawRect(l - d.left, b, r + d.right, b + d.bottom, paint);
            c.drawRect(l - d.left, t, l, b, paint);
            c.drawRect(r, t, r + d.right, b, paint);
        }
    }

    /**
     * @return the gaps around the item at this adapter position, or null for none
     */
    public abstract Decoration getItemOffsets(int position);

    public static class Decoration {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class ColorDecoration extends Decoration {
        public int decorationColor;
    }
}
