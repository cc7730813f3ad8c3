// Stand-in for citypicker's CityPickerView (com.lljjcoder.style.citypickerview), which no registry serves: only the members this app calls.
package com.lljjcoder.style.citypickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.utils.CityListLoader;

import java.util.ArrayList;
import java.util.List;

/** Province and city wheels (two single-choice lists) in a PopupWindow; the caller builds and shows it by reflection. */
public class CityPickerView {
    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;
    private PopupWindow popwindow;

    /**
     * Only keeps the context, unlike citypicker, whose init loads the province data; here
     * CityListLoader.loadCityData must have run before the popup is built, since the province list
     * is read from it then.
     */
    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    private void initCityPickerPopwindow() {
        List<ProvinceBean> provinces = CityListLoader.getInstance().getProvinces();
        float dp = context.getResources().getDisplayMetrics().density;
        TextView cancel = text(config.cancelText, config.cancelTextColor, config.cancelTextSize, dp);
        TextView title = text(config.title, config.titleTextColor, config.titleTextSize, dp);
        TextView confirm = text(config.confirmText, config.confirmTextColor, config.confirmTextSize, dp);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor(config.titleBackgroundColor));
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);

        List<String> names = new ArrayList<>();
        for (ProvinceBean p : provinces) names.add(p.getName());
        ListView provinceWheel = wheel(names);
        ListView cityWheel = wheel(cityNames(provinces.get(0)));
        provinceWheel.setOnItemClickListener((parent, view, position, id) -> {
            cityWheel.setAdapter(adapter(cityNames(provinces.get(position))));
            cityWheel.setItemChecked(0, true);
        });
        LinearLayout wheels = new LinearLayout(context);
        int height = (int) (config.visibleItemsCount * 48 * dp);
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, height, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, height, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(wheels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        popwindow = new PopupWindow(root, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popwindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        cancel.setOnClickListener(v -> popwindow.dismiss());
        confirm.setOnClickListener(v -> {
            ProvinceBean province = provinces.get(provinceWheel.getCheckedItemPosition());
            CityBean city = province.cities.get(cityWheel.getCheckedItemPosition());
            popwindow.dismiss();
            listener.onSelected(province, city, null);
        });
        if (config.showBackground && context instanceof Activity) {
            // Dims the screen behind the popup until it is dismissed.
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.5f;
            window.setAttributes(lp);
            popwindow.setOnDismissListener(() -> {
                lp.alpha = 1f;
                window.setAttributes(lp);
            });
        }
    }

    private TextView text(String s, String color, int size, float dp) {
        TextView v = new TextView(context);
        v.setText(s);
        v.setTextColor(Color.parseColor(color));
        v.setTextSize(size);
        v.setGravity(Gravity.CENTER);
        v.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
        return v;
    }

    private ListView wheel(List<String> names) {
        ListView v = new ListView(context);
        v.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        v.setAdapter(adapter(names));
        v.setItemChecked(0, true);
        return v;
    }

    private ArrayAdapter<String> adapter(List<String> names) {
        return new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names);
    }

    private static List<String> cityNames(ProvinceBean province) {
        List<String> names = new ArrayList<>();
        for (CityBean c : province.cities) names.add(c.getName());
        return names;
    }
}
