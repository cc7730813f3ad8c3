/*
 * Account registration with an email and a password typed twice. The checks run in order: email
 * format, non-empty password, then matching confirmation. The first failure shows a toast and
 * returns before any loading starts. A valid form shows loading and calls reg. Success shows the
 * server's String result and closes the screen; failure shows the message and leaves the form
 * filled. The login link opens login through NavigationUtil and finishes this screen.
 */
package com.teltetra.cloud.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.util.RxUtil;

public class RegActivity extends BaseActivity{
    @Override
    public void initView(Bundle savedInstanceState) {
        EditText etUsername = findViewById(R.id.rb_username);
        EditText etPwd = findViewById(R.id.rb_password);
        EditText etSurePwd = findViewById(R.id.rb_sure_password);
        CheckBox cbPwd = findViewById(R.id.iv_see_password);
        CheckBox cbSurePwd = findViewById(R.id.iv_see_sure_password);

        // Each checkbox controls only its own field: checked shows plain text, unchecked masks it.
        cbPwd.setOnCheckedChangeListener((buttonView, isChecked) ->
                etPwd.setTransformationMethod(isChecked?HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance()));
        cbSurePwd.setOnCheckedChangeListener((buttonView, isChecked) ->
                etSurePwd.setTransformationMethod(isChecked?HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance()));

        findViewById(R.id.rb_reg_now).setOnClickListener(view -> {

            String username = etUsername.getText().toString();
            if(!AppUtil.isEmail(username)){
                ToastUtil.show("请输入有效邮箱");
                return;
            }


            String password = etPwd.getText().toString();
            // This check is needed even with the match check below, because two empty fields would
            // pass that one.
            if(TextUtils.isEmpty(password)){
                ToastUtil.show("请输入密码");
                return;
            }

            String surePassword = etSurePwd.getText().toString();
            if(!password.equals(surePassword)){
                ToastUtil.show("两次输入密码不一致");
                return;
            }

            showLoading();

            // Only the username and password are sent; the confirmation is checked only on the
            // device.
            Api.getInstance().service.reg(username,password)
                    .compose(RxUtil.io_main())
                    .subscribe(new SubscriberNetCallBack<String>(){

                        @Override
                        public void onSuccess(String msg) {
                            // The success payload is a String message shown as is, not a user
                            // object, so no login state is saved here.
                            ToastUtil.show(msg);
                            dismissLoading();
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            ToastUtil.show(msg);
                            dismissLoading();
                        }
                    });
        });

        findViewById(R.id.tv_login).setOnClickListener(view -> {
            NavigationUtil.startLogin(this);
            // Finishing keeps this registration screen from sitting beneath the login screen it
            // opens.
            finish();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reg;
    }

}
