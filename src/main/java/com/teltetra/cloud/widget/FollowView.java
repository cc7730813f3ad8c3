/*
 * A follow toggle for another user. config sets the target user id and the current state. Each
 * click asks PraiseFollowHelper to apply the opposite state. Only its onSuccess flips isFollow,
 * forwards the results to the registered listener and redraws. On failure the state stays as it
 * was and the message is forwarded.
 */
package com.teltetra.cloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.teltetra.cloud.R;
import com.teltetra.cloud.photo.PraiseFollowHelper;
import com.teltetra.cloud.util.OnOperationListener;
import com.teltetra.cloud.util.UiUtil;

public class FollowView extends AppCompatTextView {

    private boolean isFollow;
    private String otherUserId;
    private OnOperationListener onOperationListener;

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public FollowView(Context context) {
        this(context, null);
    }

    public FollowView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FollowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextSize(11f);
        setGravity(Gravity.CENTER);
        setMinHeight(UiUtil.getDimension(R.dimen.y71));
        setMinWidth(UiUtil.getDimension(R.dimen.x135));
        // Before config is called, isFollow is false, so the view first draws in the not-following
        // style.
        refreshState();

        setOnClickListener((v) -> {
            // The request carries the opposite of the current state, e.g. true when isFollow is
            // false. The local flag changes only after the helper reports success.
            PraiseFollowHelper.followOperation(this, otherUserId, !isFollow, new OnOperationListener() {
                @Override
                public void onSuccess(Object... objects) {
                    isFollow = !isFollow;
                    // The outer listener is called without a null check, so it must be set before
                    // any click completes. It runs before the view is redrawn.
                    onOperationListener.onSuccess(objects);
                    refreshState();
                }

                @Override
                public void onFail(String msg) {
                    onOperationListener.onFail(msg);
                }
            });
        });

    }

    /**
     * Sets the target user and state without any request, then redraws to match.
     */
    public void config(String otherUserId, boolean isFollow) {
        this.otherUserId = otherUserId;
        this.isFollow = isFollow;
        refreshState();
    }

    public void refreshState() {
        // Following shows a blue rounded background with white text. Not following shows a gray
        // outline with dark text.
        if (isFollow) {
            setText("已关注");
            setBackgroundResource(R.drawable.shape_bg_blue_with_10_round);
            setTextColor(Color.WHITE);
        } else {
            setText("关注");
            setBackgroundResource(R.drawable.shape_stoke_gray_with_10_round);
            setTextColor(Color.parseColor("#2D2D2D"));
        }
    }
}
