/*
 * Hosts a MyFragment in the fl_content container. The fragment is built from this activity and the
 * intent's string extra, which is keyed by the app's package name.
 */
package com.teltetra.cloud.user;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.teltetra.cloud.R;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.my.MyFragment;

public class UserDetailActivity extends BaseActivity{

    @Override
    public void initView(Bundle savedInstanceState) {
        // A recreated screen keeps the fragment restored from saved state.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // getStringExtra returns null when the extra is absent, and that null is passed on to
        // newInstance.
        MyFragment fragment = MyFragment.newInstance(this,getIntent().getStringExtra(getPackageName()));
        transaction.add(R.id.fl_content,fragment);
        transaction.show(fragment).commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_detail;
    }
}
