/*
 * ViewHolder that caches child view lookups by id in a SparseArray and offers chained setters for
 * text, images, visibility and click listeners. A click on the root view reports the holder's
 * position field to the optional item listener. The adapter updates that field on each bind.
 */
package com.teltetra.cloud.lib.ui;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @desc: RecyclerViewHolder
 */
public class RvViewHolder extends RecyclerView.ViewHolder {
    /**
     * This field hides RecyclerView.ViewHolder's itemView; both refer to the same view.
     */
    public View itemView;//根布局文件
    public int position;//当前条目位置


    private SparseArray<View> views;

    public RvViewHolder(View itemView) {
        this(itemView, null);
    }

    public RvViewHolder(View itemView, RecyclerAdapter.OnItemClickListener listener) {
        super(itemView);
        this.views = new SparseArray<>();
        this.itemView = itemView;
        // The lambda reads position at click time, so it reports the most recently bound position,
        // not the one at construction.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(itemView, position);
            }
        });
    }

    public <T extends View> T findViewById(int id) {
        View find = views.get(id);
        if (null != find) {
            return (T) find;
        }
        find = itemView.findViewById(id);
        // A missing id caches null, so every later lookup of that id repeats the search.
        views.put(id, find);
        return (T) find;
    }

    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    public ImageView getImageView(int id) {
        return findViewById(id);
    }

    public RvViewHolder setText(int id, String value) {
        TextView textView = findViewById(id);
        textView.setText(value);
        return this;
    }

    public RvViewHolder setText(int id, String value, Object... formatArgs) {
        TextView textView = findViewById(id);
        // value is a format pattern: for example, setText(id, "%d items", 3) shows "3 items".
        textView.setText(String.format(value, formatArgs));
        return this;
    }

    public RvViewHolder setText(int id, Spanned spanned) {
        TextView textView = findViewById(id);
        textView.setText(spanned);
        return this;
    }

    public RvViewHolder setImage(int id, int resId) {
        ImageView view = getView(id);
        view.setImageResource(resId);
        return this;
    }

    public RvViewHolder setImageView(int id, int resId) {
        ImageView view = getView(id);
        view.setImageResource(resId);
        return this;
    }

    public RvViewHolder setVisible(int id, boolean visible) {
        View view = getView(id);
        // false uses GONE, so the view also stops taking layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RvViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        view.setOnClickListener(listener);
        return this;
    }
}
