// Stand-in for AutoFlowLayout (com.example.library), which no registry serves: only the members this app calls.
package com.example.library;

import android.view.View;

import java.util.List;

public abstract class FlowAdapter<T> {
    private final List<T> list;

    public FlowAdapter(List<T> list) {
        this.list = list;
    }

    public abstract View getView(int position);

    public T getItem(int position) {
        return list.get(position);
    }

    public int getCount() {
        return list.size();
    }
}
