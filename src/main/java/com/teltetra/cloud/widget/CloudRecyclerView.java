/*
 * An XRecyclerView whose load-more footer is replaced by a footer that shows only a line of text.
 * Every constructor chains into the three-argument one, which installs that footer. The footer
 * callback's hooks are all empty, so the footer's visibility and text are set only by its own
 * setState.
 */
package com.teltetra.cloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.teltetra.cloud.R;

public class CloudRecyclerView extends XRecyclerView {


    public CloudRecyclerView(Context context) {
        this(context, null);
    }

    public CloudRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CloudRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The footer is created from getContext() after the super constructor returns, so it
        // replaces whatever footer the parent set up.
        setFootView(new CloudLoadingMoreFooter(getContext()), new CustomFooterViewCallBack() {
            @Override
            public void onLoadingMore(View footView) {

            }

            @Override
            public void onLoadMoreComplete(View footView) {

            }

            @Override
            public void onSetNoMore(View noMoreView, boolean noMore) {

            }
        });
    }

    /**
     * As a non-static inner class, each footer holds a reference to the CloudRecyclerView that
     * created it.
     */
    public class CloudLoadingMoreFooter extends LoadingMoreFooter {

        private TextView tvState;

        public CloudLoadingMoreFooter(Context context) {
            super(context);
        }

        public CloudLoadingMoreFooter(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void initView() {
            // The custom layout is inflated into the footer itself. tvState must be looked up here
            // before setState can use it.
            View.inflate(getContext(), R.layout.view_cloud_recycler_view_footer, this);
            tvState = findViewById(R.id.tv_state);
            // The footer starts hidden until a state makes it visible.
            setVisibility(GONE);
        }

        @Override
        public void setState(int state) {
            // State 0 shows the footer with a loading message, 1 hides it, and 2 shows it with a
            // no-more-items message. Any other value leaves the footer as it is.
            switch (state) {
                case 0:
                    tvState.setText("努力加载中");
                    setVisibility(VISIBLE);
                    break;
                case 1:
                    setVisibility(GONE);
                    break;
                case 2:
                    setVisibility(VISIBLE);
                    tvState.setText("没有更多了");
                    break;
            }
        }

        @Override
        public void setProgressStyle(int style) {

        }
    }
}
