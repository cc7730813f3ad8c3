/*
 * Maps adapter positions to list indexes when the adapter shows one extra row before the list
 * items. Each position is shifted down by one before the subclass is asked for that list item's
 * decoration.
 */
package com.teltetra.cloud.util;

import com.teltetra.cloud.lib.util.UniversalItemDecoration;

import java.util.List;

public abstract class UniversalItemDecorationXRecyclerAdapter extends UniversalItemDecoration {

    private List list;

    public UniversalItemDecorationXRecyclerAdapter(List list) {
        this.list = list;
    }

    @Override
    public Decoration getItemOffsets(int position) {
        // Position 0 and positions past the end of the list get no decoration. For example, with 3
        // items, positions 1 to 3 map to list indexes 0 to 2, and position 4 returns null.
        if (position != 0) {
            if (position - 1 >= list.size()) {
                return null;
            }
            return getListItemOffsets(position - 1);
        } else {
            return null;
        }
    }

    /**
     * Subclasses receive a list index, starting at 0, rather than an adapter position.
     */
    public abstract UniversalItemDecoration.Decoration getListItemOffsets(int position);
}
