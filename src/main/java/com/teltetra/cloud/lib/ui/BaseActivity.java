package com.teltetra.cloud.lib.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.teltetra.cloud.lib.widget.LoadingDialog;

/**
 * @desc: Activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        loadingDialog = new LoadingDialog(this);
        initView(savedInstanceState);
    }

    public void showLoading() {
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);
}
