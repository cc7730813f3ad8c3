/*
 * Contract for swapping between a content view and a status view within the content's parent.
 */
package com.galdara.commonbase.widget.pagestatus.imp;

import android.view.View;

import com.galdara.commonbase.widget.pagestatus.LayoutParams;

public interface ViewStatusInterface {
    void showContentView(View contentView, View statusView);

    void addStatusView(View contentView, View showStatusView, LayoutParams layoutParams);
}
