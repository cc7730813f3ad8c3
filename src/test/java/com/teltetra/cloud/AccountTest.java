package com.teltetra.cloud;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltetra.cloud.activity.MainActivity;
import com.teltetra.cloud.entity.UserEntity;
import com.teltetra.cloud.follow.FollowFragment;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.message.MessageFragment;
import com.teltetra.cloud.my.AboutUsActivity;
import com.teltetra.cloud.my.AppSettingActivity;
import com.teltetra.cloud.my.EditInfoActivity;
import com.teltetra.cloud.my.MyFragment;
import com.teltetra.cloud.photo.publish.PublishPhotoActivity;
import com.teltetra.cloud.user.FindPassword1Activity;
import com.teltetra.cloud.user.LoginActivity;
import com.teltetra.cloud.user.RegActivity;
import com.teltetra.cloud.user.UpdatePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static {
        TestBackend.SERVER.baseUrl();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(android.app.Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        TestBackend.waitToast(toast);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The name on the my tab (the home grid's cards have a tv_name too). */
    private static String myName(MainActivity main) {
        View my = main.getSupportFragmentManager().findFragmentByTag("MainActivity4").getView();
        return ((TextView) my.findViewById(R.id.tv_name)).getText().toString();
    }

    private static boolean loginWorks(String email, String pwd) {
        return Api.getInstance().service.login(email, pwd).toBlocking().first().code == 200;
    }

    @Test
    public void registerValidatesRefusesTakenEmailAndCreatesAccount() {
        TestBackend.newUser("account.taken@a.com");
        LoginActivity login = TestBackend.start(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_reg).performClick();
        RegActivity reg = TestBackend.startNext(login, RegActivity.class);
        int users = TestBackend.SERVER.users.size();

        type(reg, R.id.rb_username, "account.reg");
        type(reg, R.id.rb_password, "pw1");
        type(reg, R.id.rb_sure_password, "pw1");
        click(reg, R.id.rb_reg_now, "请输入有效邮箱");
        type(reg, R.id.rb_username, "account.reg@a.com");
        type(reg, R.id.rb_password, "");
        click(reg, R.id.rb_reg_now, "请输入密码");
        type(reg, R.id.rb_password, "pw1");
        type(reg, R.id.rb_sure_password, "pw2");
        click(reg, R.id.rb_reg_now, "两次输入密码不一致");
        assertNull(ShadowDialog.getLatestDialog());

        EditText pwd = reg.findViewById(R.id.rb_password);
        EditText sure = reg.findViewById(R.id.rb_sure_password);
        ((CheckBox) reg.findViewById(R.id.iv_see_password)).setChecked(true);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertTrue(sure.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) reg.findViewById(R.id.iv_see_sure_password)).setChecked(true);
        assertTrue(sure.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        ((CheckBox) reg.findViewById(R.id.iv_see_password)).setChecked(false);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(reg, R.id.rb_sure_password, "pw1");
        type(reg, R.id.rb_username, "account.taken@a.com");
        click(reg, R.id.rb_reg_now, "该邮箱已注册");
        assertFalse(reg.isFinishing());
        assertEquals(users, TestBackend.SERVER.users.size());

        type(reg, R.id.rb_username, "account.reg@a.com");
        click(reg, R.id.rb_reg_now, "注册成功");
        assertTrue(reg.isFinishing());
        assertEquals(users + 1, TestBackend.SERVER.users.size());
        assertTrue(loginWorks("account.reg@a.com", "pw1"));
    }

    @Test
    public void loginValidatesShowsRefusalsThenStoresUserAndOpensHome() {
        UserEntity user = TestBackend.newUser("account.login@a.com");
        LoginActivity login = TestBackend.start(LoginActivity.class, new Intent());
        CheckBox see = login.findViewById(R.id.cb_see);
        see.setChecked(true);
        assertTrue(((EditText) login.findViewById(R.id.rb_password)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        see.setChecked(false);
        assertTrue(((EditText) login.findViewById(R.id.rb_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(login, R.id.rb_username, "account.login");
        click(login, R.id.rb_login_now, "请输入有效邮箱");
        type(login, R.id.rb_username, "account.login@a.com");
        click(login, R.id.rb_login_now, "请输入密码");
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.rb_password, "wrong");
        click(login, R.id.rb_login_now, "密码错误");
        type(login, R.id.rb_username, "account.nobody@a.com");
        click(login, R.id.rb_login_now, "用户不存在");
        assertFalse(UserHelper.getInstance().isLogin());
        assertFalse(login.isFinishing());

        type(login, R.id.rb_username, "account.login@a.com");
        type(login, R.id.rb_password, "pw");
        click(login, R.id.rb_login_now, "登录成功!");
        assertEquals(user.id, UserHelper.getInstance().obtainUidStr());
        assertEquals("account.login", UserHelper.getInstance().obtainName());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void findPasswordSendsMailOnlyForRegisteredEmail() {
        TestBackend.newUser("account.find@a.com");
        LoginActivity login = TestBackend.start(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_find_password).performClick();
        FindPassword1Activity find = TestBackend.startNext(login, FindPassword1Activity.class);
        type(find, R.id.rb_username, "account.find");
        click(find, R.id.rb_reg_now, "请输入有效邮箱");
        assertNull(ShadowDialog.getLatestDialog());
        type(find, R.id.rb_username, "account.unknown@a.com");
        click(find, R.id.rb_reg_now, "该邮箱未注册");
        assertFalse(find.isFinishing());
        type(find, R.id.rb_username, "account.find@a.com");
        click(find, R.id.rb_reg_now, "找回邮件已发送，请查阅");
        assertTrue(find.isFinishing());
    }

    @Test
    public void changePasswordChecksFieldsAndOldPassword() {
        TestBackend.login("account.pwd@a.com");
        AppSettingActivity setting = TestBackend.start(AppSettingActivity.class, new Intent());
        setting.findViewById(R.id.ll_account).performClick();
        UpdatePasswordActivity update = TestBackend.startNext(setting, UpdatePasswordActivity.class);
        click(update, R.id.tv_submit, "请输入新密码");
        type(update, R.id.et_password, "new1");
        type(update, R.id.et_again_password, "new2");
        click(update, R.id.tv_submit, "两次密码不一致");
        type(update, R.id.et_again_password, "new1");
        click(update, R.id.tv_submit, "请输入密码");
        assertNull(ShadowDialog.getLatestDialog());

        type(update, R.id.et_old_password, "bad");
        click(update, R.id.tv_submit, "修改失败");
        assertFalse(update.isFinishing());
        type(update, R.id.et_old_password, "pw");
        click(update, R.id.tv_submit, "修改密码成功");
        assertTrue(update.isFinishing());
        assertFalse(loginWorks("account.pwd@a.com", "pw"));
        assertTrue(loginWorks("account.pwd@a.com", "new1"));
    }

    @Test
    public void logOutClosesListeningScreensAndOpensLogin() {
        TestBackend.login("account.out@a.com");
        MainActivity main = TestBackend.start(MainActivity.class, new Intent());
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(4).select();
        TestBackend.idleUntil(() -> "account.out".equals(myName(main)));
        main.findViewById(R.id.tv_edit_info).performClick();
        EditInfoActivity edit = TestBackend.startNext(main, EditInfoActivity.class);
        main.findViewById(R.id.iv_setting).performClick();
        AppSettingActivity setting = TestBackend.startNext(main, AppSettingActivity.class);

        setting.findViewById(R.id.tv_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出账号", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(UserHelper.getInstance().isLogin());
        assertFalse(setting.isFinishing());

        setting.findViewById(R.id.tv_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(setting::isFinishing);
        assertFalse(UserHelper.getInstance().isLogin());
        assertTrue(main.isFinishing());
        assertTrue(edit.isFinishing());
        TestBackend.startNext(setting, LoginActivity.class);
    }

    @Test
    public void settingsShowCacheAndVersionAndAbout() throws Exception {
        // Glide is a process singleton: let it start again on this test's Application and its cache folder. Not by
        // Glide.tearDown(): it shuts the old engine down under the screens earlier tests left open (still on EventBus).
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        Context app = RuntimeEnvironment.getApplication();
        File cached = new File(Glide.getPhotoCacheDir(app), "cached.0");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        AppSettingActivity setting = TestBackend.start(AppSettingActivity.class, new Intent());
        assertEquals("2.0kb", text(setting, R.id.tv_cache_size));
        TestBackend.idleUntil(() -> "已是最新版本".equals(text(setting, R.id.tv_version)));
        setting.findViewById(R.id.ll_cache).performClick();
        assertEquals("0.0kb", text(setting, R.id.tv_cache_size));
        TestBackend.idleUntil(() -> !cached.exists());

        setting.findViewById(R.id.ll_about_us).performClick();
        AboutUsActivity about = TestBackend.startNext(setting, AboutUsActivity.class);
        assertEquals("版本 1", text(about, R.id.tv_version));

        TestBackend.SERVER.seed.update.version = 2;
        try {
            AppSettingActivity newer = TestBackend.start(AppSettingActivity.class, new Intent());
            TestBackend.idleUntil(() -> "可用最新版2.0".equals(text(newer, R.id.tv_version)));
        } finally {
            TestBackend.SERVER.seed.update.version = 1;
        }
    }

    @Test
    public void updateDialogOnlyForNewerServerVersion() {
        TestBackend.SERVER.seed.update.version = 2;
        try {
            MainActivity main = TestBackend.start(MainActivity.class, new Intent());
            TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("新版本更新", shadowOf(dialog).getTitle().toString());
            assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
            TestBackend.idleUntil(() -> downloads.getRequestCount() == 1);
            assertEquals(TestBackend.SERVER.baseUrl() + "download/app.apk",
                    shadowOf(downloads.getRequest(0)).getUri().toString());
        } finally {
            TestBackend.SERVER.seed.update.version = 1;
        }
        ShadowAlertDialog.reset();
        // Requests run on the calling thread here, so every reply is queued once setup returns.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        try {
            TestBackend.start(MainActivity.class, new Intent());
            TestBackend.idleUntil(() -> true);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    @Test
    public void tabsKeepFragmentsAndGuestIsGated() {
        MainActivity guest = TestBackend.start(MainActivity.class, new Intent());
        TabLayout guestTabs = guest.findViewById(R.id.tl_main);
        guest.findViewById(R.id.cl_add_photo).performClick();
        TestBackend.startNext(guest, LoginActivity.class);
        assertEquals(0, guestTabs.getSelectedTabPosition());

        TestBackend.login("account.tabs@a.com");
        MainActivity main = TestBackend.start(MainActivity.class, new Intent());
        TabLayout tabs = main.findViewById(R.id.tl_main);
        Class<?>[] types = {null, FollowFragment.class, null, MessageFragment.class, MyFragment.class};
        for (int i : new int[]{1, 3, 4}) {
            tabs.getTabAt(i).select();
            TestBackend.idleUntil(() -> true);
            assertNull(shadowOf(main).getNextStartedActivity());
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag("MainActivity" + i);
            assertTrue(types[i].isInstance(shown));
            assertFalse(shown.isHidden());
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("MainActivity0").isHidden());
        }
        Fragment follow = main.getSupportFragmentManager().findFragmentByTag("MainActivity1");
        tabs.getTabAt(1).select();
        TestBackend.idleUntil(() -> true);
        assertSame(follow, main.getSupportFragmentManager().findFragmentByTag("MainActivity1"));
        assertFalse(follow.isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MainActivity4").isHidden());
        tabs.getTabAt(0).select();
        TestBackend.idleUntil(() -> true);
        assertTrue(follow.isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("MainActivity0").isHidden());

        TestBackend.idleUntil(() -> "account.tabs".equals(myName(main)));
        main.findViewById(R.id.cl_add_photo).performClick();
        assertEquals(PublishPhotoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
