/*
 * Shows a status view in place of a content view inside a ConstraintLayout. On the first call for
 * a given status view, it pads the status view, gives it a fresh id and adds it to the content's
 * parent. It then copies the content view's horizontal and vertical anchors onto the status view
 * through a ConstraintSet, so the status view sits where the content was at its own wrap_content
 * size. Later calls find the view already attached and only swap the two visibilities.
 */
package com.galdara.commonbase.widget.pagestatus.imp;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.View;

import com.galdara.commonbase.widget.pagestatus.LayoutParams;
import com.galdara.commonbase.widget.pagestatus.ViewUtils;

public class ConstraintLayoutViewStatusImp extends ViewGroupViewStatusImp {

    @Override
    public void addStatusView(View contentView, View showStatusView, LayoutParams layoutParams) {
        // The content view's parent must be a ConstraintLayout; any other parent fails this cast.
        ConstraintLayout viewGroup = ((ConstraintLayout) contentView.getParent());

        // indexOfChild returns -1 only when the status view is not yet a child, so the padding, id
        // and constraint setup run once per status view.
        if (viewGroup.indexOfChild(showStatusView) == -1) {
            // 显示在指定位置
            int padding = ViewUtils.dip2px(contentView.getContext(), 10);
            // Horizontal padding is twice the vertical; for example, a 20 px unit gives 40 px left
            // and right and 20 px top and bottom.
            showStatusView.setPadding(2 * padding, padding, 2 * padding, padding);
            // A ConstraintSet addresses views only by id, so the status view needs one before any
            // connect call.
            showStatusView.setId(View.generateViewId());
            // Added before the clone so that the cloned set, and the applyTo at the end, include
            // the status view.
            viewGroup.addView(showStatusView);

            ConstraintLayout.LayoutParams contentViewLayoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            ConstraintSet constraintSet = new ConstraintSet();
            // The clone copies every current child's constraints, so applyTo keeps the existing
            // layout and only adds the status view's anchors.
            constraintSet.clone(viewGroup);

            // 如果原始布局水平（或者垂直）方向没有任何约束且两侧偏移值相同，则让显示视图在该方向居中显示
            if (contentViewLayoutParams.leftMargin == contentViewLayoutParams.rightMargin &&
                    contentViewLayoutParams.leftToLeft == ConstraintLayout.LayoutParams.UNSET && contentViewLayoutParams.leftToRight == ConstraintLayout.LayoutParams.UNSET &&
                    contentViewLayoutParams.rightToRight == ConstraintLayout.LayoutParams.UNSET && contentViewLayoutParams.rightToLeft == ConstraintLayout.LayoutParams.UNSET &&
                    contentViewLayoutParams.startToStart == ConstraintLayout.LayoutParams.UNSET && contentViewLayoutParams.startToEnd == ConstraintLayout.LayoutParams.UNSET &&
                    contentViewLayoutParams.endToEnd == ConstraintLayout.LayoutParams.UNSET && contentViewLayoutParams.endToStart == ConstraintLayout.LayoutParams.UNSET
            ) {
                // 水平方向居中显示
                contentViewLayoutParams.leftToLeft = ConstraintSet.PARENT_ID;
                // This block writes into the content view's own LayoutParams. For example, margins
                // of 16 and 16 with no horizontal anchor become parent-to-parent anchors with 0
                // margins, and the blocks below then centre the status view horizontally.
                contentViewLayoutParams.rightToRight = ConstraintSet.PARENT_ID;
                contentViewLayoutParams.leftMargin = 0;
                contentViewLayoutParams.rightMargin = 0;
            }
            // Only top and bottom anchors are checked here; equal top and bottom margins with no
            // vertical anchor give vertical centring in the same way.
            if (contentViewLayoutParams.topMargin == contentViewLayoutParams.bottomMargin &&
                    contentViewLayoutParams.topToTop == ConstraintLayout.LayoutParams.UNSET && contentViewLayoutParams.topToBottom == ConstraintLayout.LayoutParams.UNSET &&
                    contentViewLayoutParams.bottomToBottom == ConstraintLayout.LayoutParams.UNSET && contentViewLayoutParams.bottomToTop == ConstraintLayout.LayoutParams.UNSET
            ) {
                // 垂直方向居中显示
                contentViewLayoutParams.topToTop = ConstraintSet.PARENT_ID;
                contentViewLayoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                contentViewLayoutParams.topMargin = 0;
                contentViewLayoutParams.bottomMargin = 0;
            }

            // 与原有视图同侧相连的控制点：显示视图使用相同的目标和偏移
            if (contentViewLayoutParams.leftToLeft != ConstraintLayout.LayoutParams.UNSET || contentViewLayoutParams.startToStart != ConstraintLayout.LayoutParams.UNSET) {
                // leftToLeft takes precedence over startToStart when both are set, and a start
                // anchor is mapped to the status view's LEFT side.
                int ctl = contentViewLayoutParams.leftToLeft != ConstraintLayout.LayoutParams.UNSET ? contentViewLayoutParams.leftToLeft : contentViewLayoutParams.startToStart;
                constraintSet.connect(showStatusView.getId(), ConstraintSet.LEFT, ctl, ConstraintSet.LEFT, contentViewLayoutParams.leftMargin);
            }
            if (contentViewLayoutParams.rightToRight != ConstraintLayout.LayoutParams.UNSET || contentViewLayoutParams.endToEnd != ConstraintLayout.LayoutParams.UNSET) {
                // endToEnd is used only when rightToRight is unset, and it is mapped to RIGHT.
                int ctl = contentViewLayoutParams.rightToRight != ConstraintLayout.LayoutParams.UNSET ? contentViewLayoutParams.rightToRight : contentViewLayoutParams.endToEnd;
                constraintSet.connect(showStatusView.getId(), ConstraintSet.RIGHT, ctl, ConstraintSet.RIGHT, contentViewLayoutParams.rightMargin);
            }
            if (contentViewLayoutParams.topToTop != ConstraintLayout.LayoutParams.UNSET) {
                constraintSet.connect(showStatusView.getId(), ConstraintSet.TOP, contentViewLayoutParams.topToTop, ConstraintSet.TOP, contentViewLayoutParams.topMargin);
            }
            if (contentViewLayoutParams.bottomToBottom != ConstraintLayout.LayoutParams.UNSET) {
                constraintSet.connect(showStatusView.getId(), ConstraintSet.BOTTOM, contentViewLayoutParams.bottomToBottom, ConstraintSet.BOTTOM, contentViewLayoutParams.bottomMargin);
            }

            // 与原有视图异侧相连的控制点：显示视图连接到目标另一侧的控制点
            if (contentViewLayoutParams.leftToRight != ConstraintLayout.LayoutParams.UNSET || contentViewLayoutParams.startToEnd != ConstraintLayout.LayoutParams.UNSET) {
                // These opposite-side blocks run after the same-side ones, so a connect on the
                // same anchor replaces the earlier one. For example, content leftToRight of a view
                // with a leftMargin of 8 puts the status view 8 px right of that view.
                int ctl = contentViewLayoutParams.leftToRight != ConstraintLayout.LayoutParams.UNSET ? contentViewLayoutParams.leftToRight : contentViewLayoutParams.startToEnd;
                constraintSet.connect(showStatusView.getId(), ConstraintSet.LEFT, ctl, ConstraintSet.RIGHT, contentViewLayoutParams.leftMargin);
            }
            if (contentViewLayoutParams.rightToLeft != ConstraintLayout.LayoutParams.UNSET || contentViewLayoutParams.endToStart != ConstraintLayout.LayoutParams.UNSET) {
                int ctl = contentViewLayoutParams.rightToLeft != ConstraintLayout.LayoutParams.UNSET ? contentViewLayoutParams.rightToLeft : contentViewLayoutParams.endToStart;
                constraintSet.connect(showStatusView.getId(), ConstraintSet.RIGHT, ctl, ConstraintSet.LEFT, contentViewLayoutParams.rightMargin);
            }
            if (contentViewLayoutParams.topToBottom != ConstraintLayout.LayoutParams.UNSET) {
                constraintSet.connect(showStatusView.getId(), ConstraintSet.TOP, contentViewLayoutParams.topToBottom, ConstraintSet.BOTTOM, contentViewLayoutParams.topMargin);
            }
            if (contentViewLayoutParams.bottomToTop != ConstraintLayout.LayoutParams.UNSET) {
                constraintSet.connect(showStatusView.getId(), ConstraintSet.BOTTOM, contentViewLayoutParams.bottomToTop, ConstraintSet.TOP, contentViewLayoutParams.bottomMargin);
            }

            // 设置显示视图的实际宽度高度，此处使用的是wrap_content，这样才会体现显示视图始终会保持自身的大小
            constraintSet.constrainWidth(showStatusView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // wrap_content in both directions keeps the status view at its own size between
            // whatever anchors were copied.
            constraintSet.constrainHeight(showStatusView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // Writes the constraints to the layout's children, including the newly added status
            // view.
            constraintSet.applyTo(viewGroup);

        }
        // INVISIBLE keeps the content's space in the layout, so siblings anchored to it do not
        // move; repeated calls only reach these two lines.
        contentView.setVisibility(View.INVISIBLE);
        showStatusView.setVisibility(View.VISIBLE);
    }
}
