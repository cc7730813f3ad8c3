package com.galdara.commonbase.widget.pagestatus;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdara.commonbase.widget.pagestatus.imp.ConstraintLayoutViewStatusImp;
import com.galdara.commonbase.widget.pagestatus.imp.FrameLayoutViewStatusImp;
import com.galdara.commonbase.widget.pagestatus.imp.LinearLayoutViewStatusImp;
import com.galdara.commonbase.widget.pagestatus.imp.RelativeLayoutViewStatusImp;
import com.galdara.commonbase.widget.pagestatus.imp.ViewGroupViewStatusImp;
import com.galdara.commonbase.widget.pagestatus.imp.ViewStatusInterface;

/**
 * Shows an error, loading or empty view beside a content view, in the content's parent, and
 * the content again. Status views are built on first use.
 */
public class PageStatusHelper {

    private final Context context;
    private final Builder builder = new Builder();
    private final LayoutParams layoutParams = new LayoutParams();
    private View contentView;
    private ViewStatusInterface statusImp;
    private View errorView;
    private View loadingView;
    private View emptyView;
    // the status view on show, null while the content shows
    private View statusView;
    private View.OnClickListener onErrorClickListener;

    public PageStatusHelper(Context context) {
        this.context = context;
    }

    public Builder getBuilder() {
        return builder;
    }

    /**
     * The content must already sit in its parent; the parent's type picks how status views are added.
     */
    public void bindView(View content) {
        contentView = content;
        ViewParent parent = content.getParent();
        if (parent instanceof FrameLayout) {
            statusImp = new FrameLayoutViewStatusImp();
        } else if (parent instanceof LinearLayout) {
            statusImp = new LinearLayoutViewStatusImp();
        } else if (parent instanceof RelativeLayout) {
            statusImp = new RelativeLayoutViewStatusImp();
        } else if (parent instanceof ConstraintLayout) {
            statusImp = new ConstraintLayoutViewStatusImp();
        } else {
            statusImp = new ViewGroupViewStatusImp();
        }
    }

    public void setOnErrorClickListener(View.OnClickListener onErrorClickListener) {
        this.onErrorClickListener = onErrorClickListener;
    }

    /**
     * 0 错误（点击重试），2 加载中，4 空页面，5 显示内容
     */
    public void refreshPageStatus(int status) {
        if (statusView != null) {
            statusImp.showContentView(contentView, statusView);
            statusView = null;
        }
        View view = obtainStatusView(status);
        if (view != null) {
            // Centred by padding only when the content already has a size to centre in.
            layoutParams.centerInParent = contentView.getWidth() > 0;
            statusImp.addStatusView(contentView, view, layoutParams);
            statusView = view;
        }
    }

    private View obtainStatusView(int status) {
        switch (status) {
            case 0:
                if (errorView == null) {
                    errorView = createText("加载失败，点击重试");
                    errorView.setOnClickListener(v -> {
                        if (onErrorClickListener != null) {
                            onErrorClickListener.onClick(v);
                        }
                    });
                }
                return errorView;
            case 2:
                if (loadingView == null) {
                    FrameLayout frame = new FrameLayout(context);
                    frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    loadingView = frame;
                }
                return loadingView;
            case 4:
                if (emptyView == null) {
                    emptyView = builder.emptyLayout != 0
                            ? LayoutInflater.from(context).inflate(builder.emptyLayout, (ViewGroup) contentView.getParent(), false)
                            : createText("暂无数据");
                }
                return emptyView;
            default:
                return null;
        }
    }

    private TextView createText(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#A5A5A5"));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public static class Builder {
        private int emptyLayout;

        public Builder setEmptyLayout(int layout) {
            emptyLayout = layout;
            return this;
        }
    }
}
