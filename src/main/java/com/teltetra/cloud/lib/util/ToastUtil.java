/*
 * Shows toasts through one shared Toast built from the application context, so a new message
 * replaces the text and duration of the current one instead of queuing behind it. Every overload
 * turns a resource or format string into text and ends in show(CharSequence, int).
 */
package com.teltetra.cloud.lib.util;

import android.content.Context;
import android.widget.Toast;

import com.teltetra.cloud.CApplication;

public class ToastUtil {

    /**
     * Read once when the class loads; CApplication.appContext must already be set before first
     * use.
     */
    private static Context context = CApplication.appContext;
    private static Toast mToast;

    //===================================================show

    public static void show(int resId) {
        show(context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        show(context.getResources().getText(resId), duration);
    }

    public static void show(CharSequence s) {
        show(s, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence s, int duration) {
        if (null == mToast) {
            mToast = Toast.makeText(context, s, duration);
        } else {
            mToast.setText(s);
            mToast.setDuration(duration);
        }
        mToast.show();
    }


    /**
     * A single int argument after resId resolves to show(int, int) as a duration, not to this
     * varargs overload, so show(id, 3) sets a duration of 3 instead of formatting.
     */
    public static void show(int resId, Object... formatArgs) {
        String format = context.getResources().getString(resId);
        String text = String.format(format, formatArgs);
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * A lone String argument resolves to show(CharSequence), so show("50%") is shown literally;
     * the text reaches String.format only when format arguments follow it.
     */
    public static void show(String format, Object... formatArgs) {
        String text = String.format(format, formatArgs);
        show(text, Toast.LENGTH_SHORT);
    }

    //===================================================show duration

    public static void show(int resId, int duration, Object... formatArgs) {
        String format = context.getResources().getString(resId);
        String text = String.format(format, formatArgs);
        show(text, duration);
    }

    public static void show(String format, int duration, Object... formatArgs) {
        String text = String.format(format, formatArgs);
        show(text, duration);
    }

}
