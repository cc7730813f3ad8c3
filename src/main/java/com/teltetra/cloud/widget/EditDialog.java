/*
 * A text-input dialog that shows itself as soon as it is constructed, so callers need not call
 * show. The OK button rejects empty input with a toast and keeps the dialog open. Otherwise it
 * passes the text to the callback, hides the keyboard and dismisses. Cancel only dismisses.
 */
package com.teltetra.cloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetra.cloud.R;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.UiUtil;

import rx.functions.Action1;

public class EditDialog extends Dialog {

    public EditDialog(@NonNull Context context, String title, String hint, Action1<String> callback) {
        super(context, R.style.base_dialog_style);
        setContentView(R.layout.dialog_base_edit);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog width is the default screen width minus the x180 dimension, leaving an
        // equal-looking margin taken from a single dimension value.
        layoutParams.width = UiUtil.getDefaultWidth(getContext()) - UiUtil.getDimension(R.dimen.x180);
        window.setAttributes(layoutParams);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        EditText etContent = findViewById(R.id.et_content);
        etContent.setHint(hint);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            String content = etContent.getText().toString();
            // TextUtils.isEmpty rejects only null or zero-length text. Input made of spaces still
            // reaches the callback.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("请输入内容");
                return;
            }
            // The callback runs before the keyboard is hidden and the dialog is dismissed, so it
            // sees the dialog still showing.
            callback.call(content);
            UiUtil.hideKeyboard(etContent);
            dismiss();
        });
        show();
    }
}
