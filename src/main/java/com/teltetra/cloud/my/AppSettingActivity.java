/*
 * Runs the settings screen. It shows and clears the image cache, confirms and performs logout, and
 * links to the password and about screens. It also asks the server for the latest app version and
 * compares it with the installed one. Logout posts a `LogOutEvent` on EventBus, so subscribed
 * screens such as `EditInfoActivity` can close themselves.
 */
package com.teltetra.cloud.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.entity.AppUpdateEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.user.LoginActivity;
import com.teltetra.cloud.user.UpdatePasswordActivity;
import com.teltetra.cloud.util.FileUtil;
import com.teltetra.cloud.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

public class AppSettingActivity extends BaseActivity {
    private TextView tvCache;
    private TextView tvVersion;

    @Override
    public void initView(Bundle savedInstanceState) {
        tvCache = findViewById(R.id.tv_cache_size);
        // Measures Glide's photo cache folder and formats the size; if that throws, the stack
        // trace is printed and the label keeps its layout text.
        try {
            tvCache.setText(FileUtil.getFormatSize(FileUtil.
                    getFolderSize(Glide.getPhotoCacheDir(this))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.ll_cache).setOnClickListener(v -> {
            // Glide requires `clearDiskCache` to run off the main thread, hence the new thread;
            // the label is set to zero at once without waiting for the clear to finish.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Glide.get(AppSettingActivity.this).clearDiskCache();
                }
            }.start();
            tvCache.setText("0.0kb");
        });

        findViewById(R.id.tv_logout).setOnClickListener(v -> {
            AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
            // On confirm, user data is cleared first, then `LogOutEvent` is broadcast so open
            // screens finish, then the login screen starts and this one finishes.
            alertDialog.setMessage("确定退出账号").setPositiveButton("确定", (dialog, which) -> {
                UserHelper.getInstance().logOut();
                EventBus.getDefault().post(new UserHelper.LogOutEvent());
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }).setNegativeButton("取消", null);
            alertDialog.create().show();
        });

        findViewById(R.id.ll_account).setOnClickListener(v -> {
            startActivity(new Intent(this, UpdatePasswordActivity.class));
        });

        findViewById(R.id.ll_about_us).setOnClickListener(v -> {
            startActivity(new Intent(this, AboutUsActivity.class));
        });
        tvVersion = findViewById(R.id.tv_version);
        // Update check; on failure nothing happens and the version label keeps its layout text.
        Api.getInstance().service.updateApk().compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<AppUpdateEntity>() {
                    @Override
                    public void onSuccess(AppUpdateEntity data) {
                        initVersion(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    /**
     * Parses the installed `versionName` as an integer and compares it with the server's number:
     * installed "3" with server 3 shows the up-to-date text, server 4 shows the available-version
     * text with 4.
     */
    private void initVersion(AppUpdateEntity data) {
        try {
            int version = Integer.parseInt(getPackageManager().getPackageInfo(getPackageName(),0).versionName);
            if(data.version == version){
                tvVersion.setText("已是最新版本");
            }else{
                tvVersion.setText("可用最新版" +data.version);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_setting;
    }
}
