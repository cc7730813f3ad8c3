/*
 * RecyclerView adapter base that holds a list of items and an optional footer row. When a footer
 * layout is set, one extra position past the list is counted and typed as TYPE_FOOTER. Mutators
 * change the list and then call notifyDataSetChanged. Subclasses bind items in convertViewHolder
 * and may bind the footer in convertFooterViewHolder. refreshAdapter empties the list for a fresh
 * first page.
 */
package com.teltetra.cloud.lib.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: RecyclerView适配器封装
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RvViewHolder> implements RefreshAdapter {

    public static final int TYPE_FOOTER = 102;
    public static final int TYPE_ITEM = TYPE_FOOTER + 1;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means no footer; getItemCount adds the extra row only when this value differs.
     */
    private int footerLayoutId = -1;
    public List<T> list;
    protected Context mContext;

    private int itemLayoutId;

    public RecyclerAdapter(Context context, int itemLayoutId) {
        this.mContext = context;
        this.list = new ArrayList<>();
        this.itemLayoutId = itemLayoutId;
    }

    public RecyclerAdapter(Context context, int itemLayoutId, List<T> list) {
        this.mContext = context;
        // The given list is kept, not copied, so changes made through this adapter also reach the
        // caller's list.
        this.list = list;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * A null list is ignored; otherwise the items are appended after the existing ones.
     */
    public void addAll(List<T> list) {
        if (list == null) {
            return;
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size, as List.add requires.
     */
    public void add(int position, T t) {
        list.add(position, t);
        notifyDataSetChanged();
    }

    public void replaceList(List<T> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setFooterView(int footerLayoutId) {
        this.footerLayoutId = footerLayoutId;
    }

    @Override
    public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        // Footer rows inflate footerLayoutId; the footer type appears only for positions past the
        // data, such as the extra row counted when a footer is set.
        if (viewType == TYPE_FOOTER) {
            layoutId = footerLayoutId;
        } else {
            layoutId = this.itemLayoutId;
        }
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new RvViewHolder(itemView, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(RvViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            convertFooterViewHolder(holder);
        } else {
            // Storing the position lets the holder's click listener report which item was tapped.
            holder.position = position;
            convertViewHolder(holder, list.get(position), position);
        }
    }

    public abstract void convertViewHolder(RvViewHolder holder, T t, int position);

    public void convertFooterViewHolder(RvViewHolder holder) {
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list size is the footer. Example: with 10 items and a
        // footer, position 10 is TYPE_FOOTER.
        if (list.size() <= position) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with a footer give 11 rows, and without a footer 10.
        if (footerLayoutId != -1) {
            return list.size() + 1;
        }
        return list.size();
    }

    @Override
    public void refreshAdapter() {
        // Empties the list through clear, which also notifies the view.
        clear();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
