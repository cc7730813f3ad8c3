/*
 * Reports a view's width and height, measuring it when layout has not sized it yet, and converts
 * dp values to pixels using the screen density.
 */
package com.galdara.commonbase.widget.pagestatus;

import android.content.Context;
import android.view.View;

public class ViewUtils {


    public static int[] getViewMetrics(View v) {
        int[] ms = new int[2];

        ms[0] = v.getWidth();
        ms[1] = v.getHeight();

        // If either side is still zero, both are replaced by measured sizes.
        if(ms[0] == 0 || ms[1] == 0) {
            try {
                // A zero spec is UNSPECIFIED with no size, so the view reports its preferred size.
                v.measure(0, 0);
            } catch (Exception e) {
                // measuring failed; fall back to whatever measured size the view has
            }

            ms[0] = v.getMeasuredWidth();
            ms[1] = v.getMeasuredHeight();
        }
        return ms;
    }

    public static int dip2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive input, e.g. 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int)(dpValue * scale + 0.5f);
    }
}
