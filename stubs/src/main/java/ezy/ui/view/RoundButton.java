// Stand-in for RoundButton (ezy.ui.view), which no registry serves: only the members this app calls.
package ezy.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView whose background is a pill of the colour given as android:background (white if none). */
public class RoundButton extends TextView {
    private final GradientDrawable shape = new GradientDrawable();

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setColor(getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : 0xFFFFFFFF);
        setBackground(shape);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shape.setCornerRadius(Math.min(w, h) / 2f);
    }
}
