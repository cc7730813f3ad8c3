/*
 * A bottom action sheet. init pins a full-width window to the bottom of the screen and installs an
 * empty vertical LinearLayout. setUpOperation fills it with one white button per operation,
 * dividers between them, a gray spacer and a cancel button. Tapping an operation reports its index
 * to the item-click listener and dismisses. setUpOperation appends on every call, so calling it
 * twice adds a second set of buttons and a second cancel.
 */
package com.teltetra.cloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetra.cloud.R;
import com.teltetra.cloud.util.UiUtil;

public class OperationDialog extends Dialog {

    private LinearLayout llRoot;
    private AdapterView.OnItemClickListener mItemClickListener;

    public OperationDialog setOnItemClickListener(AdapterView.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
        return this;
    }

    public OperationDialog(@NonNull Context context) {
        super(context, R.style.base_dialog_style);
        init();
    }

    private void init() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        llRoot = new LinearLayout(getContext());
        llRoot.setBackgroundColor(Color.TRANSPARENT);
        llRoot.setOrientation(LinearLayout.VERTICAL);
        setContentView(llRoot);
    }

    public OperationDialog setUpOperation(String... operations) {
        // A colorIndex of -1 matches no loop index, so no button is highlighted.
        return setUpOperation(-1, operations);
    }

    public OperationDialog setUpOperation(int colorIndex, String... operations) {
        for (int i = 0; i < operations.length; i++) {
            TextView tv = createButton(operations[i]);
            // Only the button at colorIndex gets red text. For example, setUpOperation(1, "A",
            // "B") colours B.
            if (i == colorIndex) {
                tv.setTextColor(Color.parseColor("#FF4949"));
            }
            llRoot.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View view = new View(getContext());
            view.setBackgroundColor(Color.parseColor("#dadada"));
            // Copied into a final local so the click lambda captures this button's index rather
            // than the changing loop variable.
            final int index = i;
            // Dividers go only between buttons. For example, 3 operations get 2 dividers, and none
            // is placed above the spacer.
            if (i < operations.length - 1) {
                llRoot.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.getDimension(R.dimen.y1)));
            }
            tv.setOnClickListener((v) -> {
                // The listener is called without a null check, so it must be set before any tap.
                // It receives a null parent and the index as both position and id.
                mItemClickListener.onItemClick(null, tv, index, index);
                dismiss();
            });
        }
        //第二部分 取消 按钮
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The WRAP_CONTENT height is overridden, turning this view into a fixed y10-high gray
        // spacer between the operations and cancel.
        layoutParams.height = UiUtil.getDimension(R.dimen.y10);
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#F8F8F8"));
        llRoot.addView(view, layoutParams);

        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv = createButton("取消");
        tv.setOnClickListener((v) -> dismiss());
        llRoot.addView(tv, cancelParams);
        return this;
    }

    /**
     * Every button shares the same white background, centred black 16sp text and y100 minimum
     * height. Callers change only the colour.
     */
    private TextView createButton(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(16f);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        textView.setMinHeight(UiUtil.getDimension(R.dimen.y100));
        textView.setTextColor(Color.BLACK);
        return textView;
    }
}
