// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), which no registry serves: only the members this app calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the set adapter as: refresh header (position 0), added headers, items, footer.
 * Pulling down at the top or refresh() runs onRefresh; reaching the last item runs onLoadMore.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH = -1, TYPE_FOOTER = -2, TYPE_HEADER = -100;
    private final List<View> headers = new ArrayList<>();
    private final TextView refreshView;
    private final int refreshHeight;
    private final WrapAdapter wrap = new WrapAdapter();
    private Adapter inner;
    private View footView;
    private CustomFooterViewCallBack footerCallBack;
    private LoadingListener loadingListener;
    private boolean refreshing, loadingMore, noMore;
    private float lastY = -1, pull;

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        // Where XRecyclerView shows an arrow and progress header, this stub's refresh header is a
        // bare TextView, and setPull only changes its text and height.
        refreshView = new TextView(context);
        refreshView.setGravity(Gravity.CENTER);
        refreshView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        wrap.notifyDataSetChanged();
    }

    public void setFootView(View view, CustomFooterViewCallBack callBack) {
        footView = view;
        footerCallBack = callBack;
        wrap.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null) inner.unregisterAdapterDataObserver(observer);
        inner = adapter;
        if (inner != null) inner.registerAdapterDataObserver(observer);
        super.setAdapter(wrap);
    }

    /** The adapter the caller set, not the wrapper. */
    @Override
    public Adapter getAdapter() {
        return inner;
    }

    public void refresh() {
        if (loadingListener == null) return;
        refreshing = true;
        setPull(refreshHeight);
        loadingListener.onRefresh();
    }

    /** Ends a refresh; a pending load-more stays until loadMoreComplete. */
    public void refreshComplete() {
        refreshing = false;
        setPull(0);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        footerState(1);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        if (footView instanceof LoadingMoreFooter) ((LoadingMoreFooter) footView).setState(noMore ? 2 : 1);
        if (footerCallBack != null) footerCallBack.onSetNoMore(footView, noMore);
    }

    /** Footer states: 0 loading, 1 complete. */
    private void footerState(int state) {
        if (footView instanceof LoadingMoreFooter) ((LoadingMoreFooter) footView).setState(state);
        if (footerCallBack == null) return;
        if (state == 0) footerCallBack.onLoadingMore(footView);
        else footerCallBack.onLoadMoreComplete(footView);
    }

    /** Called on scrolls and, with (0, 0), when a layout changes the visible range. */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Unlike XRecyclerView, which starts a load-more only when scrolling goes idle at the last
        // item and the items more than fill the screen, this stub starts it on any scroll or
        // layout pass that shows the last item, so a short list loads more right after its first
        // layout.
        if (loadingListener == null || refreshing || loadingMore || noMore || inner == null || inner.getItemCount() == 0) return;
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) last = Math.max(last, getChildLayoutPosition(getChildAt(i)));
        if (last < wrap.getItemCount() - (footView != null ? 2 : 1)) return;
        loadingMore = true;
        // Posted: this may run inside a layout pass, where the adapter must not change.
        post(() -> {
            if (!loadingMore || refreshing) return; // ended or overtaken by a refresh meanwhile
            footerState(0);
            loadingListener.onLoadMore();
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) lastY = e.getRawY();
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            float dy = e.getRawY() - lastY;
            lastY = e.getRawY();
            if (loadingListener != null && !refreshing && atTop() && (dy > 0 || pull > 0)) {
                setPull(pull + dy / 2);
                if (pull > 0) return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            if (!refreshing && pull > refreshHeight) refresh();
            else if (!refreshing) setPull(0);
        }
        return super.onTouchEvent(e);
    }

    /** The refresh header (position 0) is laid out at the top edge. */
    private boolean atTop() {
        View box = (View) refreshView.getParent();
        return box != null && box.getParent() == this && box.getTop() >= getPaddingTop();
    }

    private void setPull(float height) {
        pull = Math.max(0, height);
        refreshView.setText(refreshing ? "正在刷新..." : pull > refreshHeight ? "松开刷新" : "下拉刷新");
        refreshView.getLayoutParams().height = (int) pull;
        refreshView.requestLayout();
    }

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrap.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            wrap.notifyItemRangeChanged(start + wrap.offset(), count);
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            wrap.notifyItemRangeChanged(start + wrap.offset(), count, payload);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            wrap.notifyItemRangeInserted(start + wrap.offset(), count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            wrap.notifyItemRangeRemoved(start + wrap.offset(), count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            wrap.notifyItemMoved(from + wrap.offset(), to + wrap.offset());
        }
    };

    private class WrapAdapter extends Adapter<ViewHolder> {
        int offset() {
            return 1 + headers.size();
        }

        int innerCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return offset() + innerCount() + (footView != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH;
            if (position < offset()) return TYPE_HEADER - (position - 1);
            int i = position - offset();
            return i < innerCount() ? inner.getItemViewType(i) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH) return box(refreshView);
            if (viewType == TYPE_FOOTER) return box(footView);
            if (viewType <= TYPE_HEADER) return box(headers.get(TYPE_HEADER - viewType));
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int i = position - offset();
            if (i >= 0 && i < innerCount()) inner.onBindViewHolder(holder, i);
        }

        /** Headers and footer sit in a full-width box; a GONE footer then takes no room. */
        private ViewHolder box(View view) {
            FrameLayout box = new FrameLayout(getContext());
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            box.addView(view, view.getLayoutParams() != null ? view.getLayoutParams()
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                box.setLayoutParams(lp);
            } else {
                box.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(box) {
            };
        }
    }
}
