/*
 * Bottom-anchored, full-width dialog that asks whether a cover should come from the camera or the
 * photo library. It reports the choice through OnSelectTypeListener and then closes itself.
 */
package com.teltetra.cloud.my;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.teltetra.cloud.R;
import com.teltetra.cloud.util.UiUtil;

public class SettingMyCoverDialog extends Dialog {

    private OnSelectTypeListener onSelectTypeListener;

    public SettingMyCoverDialog(@NonNull Context context, String title) {
        super(context, R.style.base_dialog_style);
        // Runs before setContentView and applies the dialog's bottom, match-width window settings.
        UiUtil.settingDialogBottom2WidthMatch(this);
        setContentView(R.layout.dialog_setting_my_cover);

        ((TextView) findViewById(R.id.tv_title)).setText(title);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.ll_camera).setOnClickListener(v -> {
            // The listener is called without a check, so it must be set before the user taps a
            // choice.
            onSelectTypeListener.onSelectType(true);
            dismiss();
        });
        findViewById(R.id.ll_photo).setOnClickListener(v -> {
            onSelectTypeListener.onSelectType(false);
            dismiss();
        });
    }

    public void setOnSelectTypeListener(OnSelectTypeListener onSelectTypeListener) {
        this.onSelectTypeListener = onSelectTypeListener;
    }

    public interface OnSelectTypeListener {
        /**
         * true means the camera; false means the photo library.
         */
        void onSelectType(boolean isCamera);
    }
}
