/*
 * Performs process-wide setup when the application starts. It stores the application context in a
 * static field and loads city list data. It builds one shared picker configuration with titles,
 * colours, text sizes and five visible rows, then initialises the Mob SDK and crash reporting.
 * Both static fields stay null until onCreate has run, so code that reads them must run after
 * application start.
 */
package com.teltetra.cloud;

import android.app.Application;
import android.content.Context;

import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.utils.CityListLoader;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;

public class CApplication extends Application {
    public static CityConfig cityConfig;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // City data is loaded here, before any picker that uses cityConfig can be opened.
        CityListLoader.getInstance().loadCityData(this);
        cityConfig = new CityConfig.Builder()
                .title("选择地区")
                .titleTextSize(14)
                .titleTextColor("#A5A5A5")
                .titleBackgroundColor("#ffffff")
                .confirTextColor("#02B4C5")
                .confirmText("确定")
                .confirmTextSize(13)
                .cancelTextColor("#A5A5A5")
                .cancelText("取消")
                .cancelTextSize(13)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .showBackground(true)
                .visibleItemsCount(5)
                .build();
        MobSDK.init(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }
}
