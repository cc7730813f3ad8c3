/*
 * Shows a status view in place of a content view in a linear sequence of children. The status view
 * is inserted directly after the content at wrap_content size. It is padded either to match the
 * content's size, centred, or with the caller's padding. The content is then set GONE, so the
 * status view takes over its slot.
 */
package com.galdara.commonbase.widget.pagestatus.imp;

import android.view.View;
import android.view.ViewGroup;

import com.galdara.commonbase.widget.pagestatus.LayoutParams;
import com.galdara.commonbase.widget.pagestatus.ViewUtils;

public class LinearLayoutViewStatusImp extends ViewGroupViewStatusImp {
    @Override
    public void addStatusView(View contentView, View showStatusView, LayoutParams layoutParams) {
        ViewGroup viewGroup = ((ViewGroup) contentView.getParent());
        // Setup runs only while the status view is not yet a child; later calls only toggle
        // visibility.
        if (viewGroup.indexOfChild(showStatusView) == -1) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (layoutParams.centerInParent) {
                // 居中显示
                int[] showStatusViewMetrics = ViewUtils.getViewMetrics(showStatusView);
                int status_width = showStatusViewMetrics[0];
                int status_height = showStatusViewMetrics[1];

                int[] contentViewMetrics = ViewUtils.getViewMetrics(contentView);
                int content_width = contentViewMetrics[0];
                int content_height = contentViewMetrics[1];
                // Integer halves of the size difference. For example, content 1081×600 and status
                // 200×100 give surplusW 440 and surplusH 250. A status view larger than the
                // content yields negative values.
                int surplusW = (content_width - status_width) / 2;
                int surplusH = (content_height - status_height) / 2;
                showStatusView.setPadding(surplusW, surplusH, surplusW, surplusH);
            } else {
                // 在外界指定位置
                showStatusView.setPadding(layoutParams.paddingLeft, layoutParams.paddingTop, layoutParams.paddingRight, layoutParams.paddingBottom);
            }
            // Index plus one places it immediately after the content, so once the content is GONE
            // it appears at the content's position.
            viewGroup.addView(showStatusView, viewGroup.indexOfChild(contentView) + 1, params);
        }
        // GONE, unlike INVISIBLE, releases the content's space so the following views do not leave
        // a gap.
        contentView.setVisibility(View.GONE);
        showStatusView.setVisibility(View.VISIBLE);
    }
}
