/*
 * Shows the about screen, writing a fixed label followed by the app's version name into the
 * version text view.
 */
package com.teltetra.cloud.my;

import android.os.Bundle;
import android.widget.TextView;

import com.teltetra.cloud.R;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.util.AppUtil;

public class AboutUsActivity extends BaseActivity {
    @Override
    public void initView(Bundle savedInstanceState) {
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText("版本 "+AppUtil.obtainVersionName(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
