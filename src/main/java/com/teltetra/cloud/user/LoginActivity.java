/*
 * Email-and-password sign-in screen with links to registration and password recovery. The login
 * button checks the email with AppUtil.isEmail, rejects an empty password, shows loading and calls
 * the login endpoint. On success the returned UserEntity is stored through UserHelper, home is
 * started and this activity finishes. On failure the server message is shown and the form stays.
 */
package com.teltetra.cloud.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.entity.UserEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.util.RxUtil;

public class LoginActivity extends BaseActivity{
    @Override
    public void initView(Bundle savedInstanceState) {
        EditText etUsername = findViewById(R.id.rb_username);
        EditText etPassword = findViewById(R.id.rb_password);
        CheckBox cbSee = findViewById(R.id.cb_see);

        // Checking the box shows the password as plain text; unchecking masks it again.
        cbSee.setOnCheckedChangeListener((buttonView, isChecked) ->
                etPassword.setTransformationMethod(isChecked?HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance()));

        findViewById(R.id.rb_login_now).setOnClickListener(view -> {
            String username = etUsername.getText().toString();
            // The email is checked first, so with both fields empty only the email toast appears.
            if(!AppUtil.isEmail(username)){
                ToastUtil.show("请输入有效邮箱");
                return;
            }

            String password = etPassword.getText().toString();
            if(TextUtils.isEmpty(password)){
                ToastUtil.show("请输入密码");
                return;
            }

            showLoading();

            Api.getInstance().service.login(username,password)
                    .compose(RxUtil.io_main())
                    .subscribe(new SubscriberNetCallBack<UserEntity>(){
                        @Override
                        public void onSuccess(UserEntity userEntity) {
                            // Saving runs before NavigationUtil.startHome, so anything the home
                            // screen reads from UserHelper is already set.
                            UserHelper.getInstance().saveUserInfo(userEntity);
                            ToastUtil.show("登录成功!");
                            dismissLoading();
                            NavigationUtil.startHome(LoginActivity.this);
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            ToastUtil.show(msg);
                            dismissLoading();
                        }
                    });
        });

        findViewById(R.id.tv_reg).setOnClickListener(view->NavigationUtil.startReg(this));

        // No finish() follows here, so the login screen stays beneath the recovery screen and
        // comes back when that screen finishes.
        findViewById(R.id.tv_find_password).setOnClickListener(view -> startActivity(new Intent(this,FindPassword1Activity.class)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

}
