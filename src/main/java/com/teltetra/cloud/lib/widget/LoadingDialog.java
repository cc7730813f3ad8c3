/*
 * A dialog in the loading style whose whole content is an animated LoadingView built from the
 * dialog's own context.
 */
package com.teltetra.cloud.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.teltetra.cloud.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.loading_dialog_style);
        setContentView(new LoadingView(getContext()));
    }
}
