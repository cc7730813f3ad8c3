/*
 * Hosts the main screen: a TabLayout switches between fragments kept in one container, and a
 * separate view opens the photo publisher. Each fragment is created the first time its tab is
 * chosen and tagged with "MainActivity" plus the tab index. After that it is only hidden and
 * shown, so its state survives tab changes. Tabs other than the first need a login; without one,
 * the first tab is reselected and the login screen opened. The activity also checks the server for
 * a newer app version on start. It listens on EventBus for log-out, new-message and publish events
 * between initView and onDestroy.
 */
package com.teltetra.cloud.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.entity.AppUpdateEntity;
import com.teltetra.cloud.follow.FollowFragment;
import com.teltetra.cloud.home.HomeFragment;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.message.MessageFragment;
import com.teltetra.cloud.my.MyFragment;
import com.teltetra.cloud.photo.publish.PublishPhotoActivity;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.util.RxUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    private FragmentManager fragmentManager;
    private TabLayout tabLayout;
    private View vNewMessage;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; every @Subscribe method below depends on
        // this registration.
        EventBus.getDefault().register(this);

        vNewMessage = findViewById(R.id.v_new_message);

        fragmentManager = getSupportFragmentManager();

        tabLayout = findViewById(R.id.tl_main);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 2 has no fragment of its own, so selecting it leaves the current
                // content in place; cl_add_photo opens the publisher instead.
                if (tab.getPosition() == 2) {
                    return;
                }
                switchFragmentWithIndex(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Shows the home fragment at start; tab 0 needs no login, so this call always reaches the
        // fragment code.
        switchFragmentWithIndex(0);
        findViewById(R.id.cl_add_photo).setOnClickListener(v -> NavigationUtil.startAddPhoto(this));

        checkAppVersion();

    }

    private void checkAppVersion() {
        Api.getInstance().service.updateApk()
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<AppUpdateEntity>() {
                    @Override
                    public void onSuccess(AppUpdateEntity appUpdateEntity) {
                        // The installed version name is converted to a double and compared with
                        // the server's value. If it yields 1.2 and the server reports 1.3, the
                        // download dialog appears; an equal or lower server value shows nothing.
                        double currentVersionName = AppUtil.parseDouble(AppUtil.obtainVersionName(MainActivity.this));
                        if (appUpdateEntity.version > currentVersionName) {
                            UIData uiData = UIData.create()
                                    .setDownloadUrl(appUpdateEntity.url)
                                    .setTitle("新版本更新")
                                    .setContent(appUpdateEntity.updatelog);
                            AllenVersionChecker
                                    .getInstance()
                                    .downloadOnly(uiData)
                                    .excuteMission(MainActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    private void switchFragmentWithIndex(int index) {
        // Selecting tab 0 fires onTabSelected with position 0, which runs this method again and
        // shows the home fragment before the login screen starts.
        if (!UserHelper.getInstance().isLogin() && index != 0) {
            tabLayout.getTabAt(0).select();
            NavigationUtil.startLogin(this);
            return;
        }
        hideFragments();
        // The tag, for example "MainActivity3" for index 3, lets findFragmentByTag return the
        // fragment added on an earlier visit instead of creating a second one.
        String fragmentTag = TAG + index;
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            switch (index) {
                case 0:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    fragment = new FollowFragment();
                    break;
                case 3:
                    fragment = new MessageFragment();
                    break;
                case 4:
                    // The fragment is built for the stored uid as a string; the login check above
                    // means it is never "-1" here.
                    fragment = MyFragment.newInstance(this, UserHelper.getInstance().obtainUidStr());
                    break;
                // Any index without its own case falls back to a new HomeFragment, stored under
                // that index's tag.
                default:
                    fragment = new HomeFragment();
            }
            fragmentTransaction.add(R.id.rl_content, fragment, fragmentTag);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, though the change may then be lost on restore.
        fragmentTransaction.show(fragment).commitAllowingStateLoss();

    }

    private void hideFragments() {
        // Each visible fragment is hidden in its own transaction before the target is shown; when
        // the manager reports no list, there is nothing to hide.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (!fragment.isHidden()) {
                fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        }
    }


    @Subscribe
    public void logOut(UserHelper.LogOutEvent logOutEvent) {
        // Closes the main screen whenever a LogOutEvent is posted.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void messageStatus(MessageStatusEvent messageStatusEvent) {
        // hasMessage toggles the new-message marker; INVISIBLE keeps its layout space, so the tabs
        // do not shift.
        vNewMessage.setVisibility(messageStatusEvent.hasMessage ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publishSuccess(PublishPhotoActivity.PublishSuccessEvent event) {
        // Selecting the fifth tab runs onTabSelected, which shows the fragment built for the
        // stored uid.
        tabLayout.getTabAt(4).select();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }


    public static class MessageStatusEvent {
        public boolean hasMessage;

        public MessageStatusEvent(boolean hasMessage) {
            this.hasMessage = hasMessage;
        }
    }
}
