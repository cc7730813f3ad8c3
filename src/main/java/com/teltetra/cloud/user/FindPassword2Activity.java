/*
 * A form for a password typed twice, with two checkboxes that toggle whether each field shows its
 * text. The submit button checks that the password is non-empty and matches its confirmation, then
 * calls showLoading, which is the handler's last step. The class is marked deprecated.
 */
package com.teltetra.cloud.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltetra.cloud.R;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.lib.util.ToastUtil;

@Deprecated
public class FindPassword2Activity extends BaseActivity{
    @Override
    public void initView(Bundle savedInstanceState) {
        TextView etPw = findViewById(R.id.rb_password);
        TextView etRePw = findViewById(R.id.rb_sure_password);
        CheckBox cbPw = findViewById(R.id.tv_see_pw1);
        CheckBox cbRePw = findViewById(R.id.tv_see_pw2);

        // When checked, HideReturnsTransformationMethod shows the password as plain text; when
        // unchecked, PasswordTransformationMethod masks it again. The next line does the same for
        // the confirmation field only.
        cbPw.setOnCheckedChangeListener((buttonView, isChecked) -> etPw.setTransformationMethod(isChecked?HideReturnsTransformationMethod.getInstance(): PasswordTransformationMethod.getInstance()));
        cbRePw.setOnCheckedChangeListener((buttonView, isChecked) -> etRePw.setTransformationMethod(isChecked?HideReturnsTransformationMethod.getInstance(): PasswordTransformationMethod.getInstance()));

        findViewById(R.id.rb_reg_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = etPw.getText().toString();
                // An empty password stops here, because the equality check below would let two
                // empty fields pass.
                if(TextUtils.isEmpty(password)){
                    ToastUtil.show("请输入密码");
                    return;
                }

                String surePassword = etRePw.getText().toString();
                // The comparison is exact and case-sensitive, so a trailing space in only one
                // field fails it.
                if(!password.equals(surePassword)){
                    ToastUtil.show("两次输入密码不一致");
                    return;
                }

                showLoading();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_password2;
    }
}
