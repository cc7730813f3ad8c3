package com.teltetra.cloud.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetra.cloud.R;

/**
 * 标题栏：左侧返回箭头关闭所在的 Activity，中间为标题
 */
public class TitleBar extends FrameLayout {

    private TextView tvTitle;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        int padding = (int) (12 * density);
        ImageView ivBack = new ImageView(context);
        ivBack.setImageResource(R.drawable.ic_gray_back);
        ivBack.setPadding(padding, padding, padding, padding);
        ivBack.setOnClickListener(v -> ((Activity) getContext()).finish());
        addView(ivBack, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(17);
        tvTitle.setTextColor(Color.parseColor("#2D2D2D"));
        tvTitle.setSingleLine();
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(CharSequence text) {
        tvTitle.setText(text);
    }
}
