/*
 * Sends a password-recovery email for an address typed on the screen. The submit click checks the
 * text with AppUtil.isEmail, shows loading, then calls the email endpoint. Each callback hides the
 * loading indicator before showing a toast. Only success closes the activity, so after a failed
 * request the typed address stays for another try.
 */
package com.teltetra.cloud.user;

import android.os.Bundle;
import android.widget.TextView;

import com.teltetra.cloud.R;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.util.RxUtil;

public class FindPassword1Activity extends BaseActivity{
    @Override
    public void initView(Bundle savedInstanceState) {
        TextView etUsername = findViewById(R.id.rb_username);
        findViewById(R.id.rb_reg_now).setOnClickListener(v->{

            String username = etUsername.getText().toString();
            // Any text failing AppUtil.isEmail, including an empty field, stops here with a toast,
            // before any loading indicator or request.
            if(!AppUtil.isEmail(username)){
                ToastUtil.show("请输入有效邮箱");
                return;
            }

            showLoading();

            Api.getInstance().service.email(username)
                    .compose(RxUtil.io_main())
                    .subscribe(new SubscriberNetCallBack<Object>(){
                        @Override
                        public void onSuccess(Object o) {
                            dismissLoading();
                            ToastUtil.show("找回邮件已发送，请查阅");
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            dismissLoading();
                            // The server-supplied message is shown unchanged, and the screen stays
                            // open.
                            ToastUtil.show(msg);
                        }
                    });
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_password1;
    }
}
