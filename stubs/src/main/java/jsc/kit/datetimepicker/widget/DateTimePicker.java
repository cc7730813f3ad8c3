// Stand-in for DateTimePicker (jsc.kit.datetimepicker.widget), which no registry serves: only the members this app calls.
package jsc.kit.datetimepicker.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/** A dialog with a title, Android's DatePicker (limited to min..max) and cancel / OK; OK hands the day to the handler. */
public class DateTimePicker {
    private final Dialog datePickerDialog;
    private final DatePicker picker;
    private final Builder builder;
    private Date lastSelected;

    public DateTimePicker(Context context, ResultHandler handler, Date startDate, Date endDate, Builder builder) {
        this.builder = builder;
        // Android's DatePicker takes the place of the library's wheel views, so of the builder's
        // colours only the title, cancel and OK ones are drawn; the date fields keep the
        // platform's look.
        picker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        picker.setCalendarViewShown(false);
        picker.setMinDate(startDate.getTime());
        picker.setMaxDate(endDate.getTime());
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(text(context, builder.title, builder.titleTextColor, pad));
        root.addView(picker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = text(context, "取消", builder.cancelTextColor, pad);
        TextView ok = text(context, "确定", builder.okTextColor, pad);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        datePickerDialog = new Dialog(context);
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePickerDialog.setContentView(root);
        cancel.setOnClickListener(v -> datePickerDialog.dismiss());
        ok.setOnClickListener(v -> {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            lastSelected = day.getTime();
            datePickerDialog.dismiss();
            handler.handle(lastSelected);
        });
    }

    private static TextView text(Context context, String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Shows the dialog at date, or at the last day picked when the builder keeps it. */
    public void show(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(builder.keepLastSelected && lastSelected != null ? lastSelected : date);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public interface ResultHandler {
        void handle(Date date);
    }

    /** Only DAY (year, month, day) is used; Android's DatePicker picks exactly that. */
    public enum ShowType {
        DAY
    }

    public static class Builder {
        private String title = "";
        private int titleTextColor = 0xFF999999, cancelTextColor = 0xFF999999, okTextColor = 0xFF333333;
        private boolean keepLastSelected;

        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            cancelTextColor = color;
            return this;
        }

        public Builder setOkTextColor(int color) {
            okTextColor = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        /** Android's DatePicker draws the selected value in its own colours. */
        public Builder setSelectedTextColor(int color) {
            return this;
        }

        public Builder setKeepLastSelected(boolean keep) {
            keepLastSelected = keep;
            return this;
        }

        /** Android's DatePicker shows its own year / month / day fields. */
        public Builder setShowYMDHMLabel(boolean show) {
            return this;
        }

        public Builder setShowType(ShowType type) {
            return this;
        }
    }
}
