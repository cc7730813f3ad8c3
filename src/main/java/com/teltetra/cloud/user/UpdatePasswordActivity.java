/*
 * Changes the signed-in user's password. The submit handler first checks that the new password is
 * non-empty and matches its repeat, then checks that the old password is non-empty. It sends the
 * user id from UserHelper.obtainUidStr, the old password and the new password to editPassword.
 * Success shows a toast and closes the screen. Failure shows a fixed message instead of the
 * server's msg and keeps the form.
 */
package com.teltetra.cloud.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.RxUtil;

public class UpdatePasswordActivity extends BaseActivity{
    @Override
    public void initView(Bundle savedInstanceState) {

        EditText etOldPassword = findViewById(R.id.et_old_password);
        EditText etPassword = findViewById(R.id.et_password);
        EditText etAgainPassword = findViewById(R.id.et_again_password);

        findViewById(R.id.tv_submit).setOnClickListener(view -> {
            String newPW = etPassword.getText().toString();
            if(TextUtils.isEmpty(newPW)){
                ToastUtil.show("请输入新密码");
                return;
            }

            String againPassword = etAgainPassword.getText().toString();
            // The comparison is exact; an empty repeat fails here because newPW is already known
            // to be non-empty.
            if(!newPW.equals(againPassword)){
                ToastUtil.show("两次密码不一致");
                return;
            }

            String oldPW = etOldPassword.getText().toString();
            if(TextUtils.isEmpty(oldPW)){
                ToastUtil.show("请输入密码");
                return;
            }

            showLoading();

            // The argument order is uid, old password, new password; swapping the last two would
            // send the passwords reversed.
            Api.getInstance().service.editPassword(UserHelper.getInstance().obtainUidStr(),oldPW,newPW)
                    .compose(RxUtil.io_main())
                    .subscribe(new SubscriberNetCallBack<Object>(){
                        @Override
                        public void onSuccess(Object o) {
                            dismissLoading();
                            ToastUtil.show("修改密码成功");
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            dismissLoading();
                            // The code and msg values are ignored, so every failure shows the same
                            // text.
                            ToastUtil.show("修改失败");
                        }
                    });

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_password;
    }
}
