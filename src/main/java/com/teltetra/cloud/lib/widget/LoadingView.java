/*
 * An image view that shows an animation-list drawable and starts it during construction, so it
 * animates as soon as it exists.
 */
package com.teltetra.cloud.lib.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.teltetra.cloud.R;

public class LoadingView extends AppCompatImageView {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.drawable.game_anim_loading);
        // The cast requires the drawable resource to be an animation-list; any other drawable type
        // throws here.
        AnimationDrawable drawable = (AnimationDrawable) getDrawable();
        drawable.start();
    }
}
