/*
 * A WheelDialog for picking one string. setData fills the wheel entries and the title. onConfirm
 * runs the base confirm handling and then reports the wheel's current index to the item-click
 * listener.
 */
package com.teltetra.cloud.widget;

import android.content.Context;
import android.support.annotation.NonNull;

import com.teltetra.cloud.lib.ui.RecyclerAdapter;

import java.util.List;

public class SelectDialog extends WheelDialog {

    private RecyclerAdapter.OnItemClickListener onItemClickListener;

    public SelectDialog(@NonNull Context context) {
        super(context);
    }

    public void setData(List<String> names, String title) {
        wheelView.setEntries(names);
        tvTitle.setText(title);
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        // The listener must be set before confirming, since it is called without a null check. It
        // receives a null view and the selected index.
        onItemClickListener.onItemClick(null, wheelView.getCurrentIndex());
    }

    public void setOnItemClickListener(RecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Adds no members of its own beyond RecyclerAdapter.OnItemClickListener.
     */
    public interface OnItemClickListener extends RecyclerAdapter.OnItemClickListener {
    }
}
