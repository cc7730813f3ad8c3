// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), which no registry serves: only the members this app calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Footer row; states: 0 loading, 1 complete (hidden), 2 no more. Subclasses replace initView/setState. */
public class LoadingMoreFooter extends LinearLayout {
    private TextView text;

    public LoadingMoreFooter(Context context) {
        super(context);
        initView();
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        text = new TextView(getContext());
        addView(text);
        setVisibility(GONE);
    }

    /** This footer shows text only, so there is no progress style to change. */
    public void setProgressStyle(int style) {
    }

    public void setState(int state) {
        text.setText(state == 0 ? "正在加载..." : "没有更多了");
        setVisibility(state == 1 ? GONE : VISIBLE);
    }
}
