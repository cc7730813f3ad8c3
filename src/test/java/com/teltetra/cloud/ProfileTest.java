/*
 * Robolectric tests for the profile screen (MyFragment, either in the home screen's fifth tab or
 * inside UserDetailActivity), the edit-info screen, and the followers and praises lists. The
 * shared server is seeded through the API service, or by changing its records under a lock, and
 * read back after each UI action to check that the action reached it. Failures are injected by
 * putting an endpoint path into S.fail and are always cleared in a finally block, because the
 * server is shared by every test. pictures and pick together let the image-picker flows run: one
 * puts images in Pictures, the other drives the picker Activity and returns its result to the
 * caller. Each test uses its own fixed mails, so accounts do not clash.
 */
package com.teltetra.cloud;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltetra.cloud.activity.MainActivity;
import com.teltetra.cloud.entity.UserEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.my.EditInfoActivity;
import com.teltetra.cloud.my.FollowMeActivity;
import com.teltetra.cloud.my.LoginUserEntity;
import com.teltetra.cloud.my.MyFragment;
import com.teltetra.cloud.my.PraiseMeActivity;
import com.teltetra.cloud.my.PublishOrPraiseFragment;
import com.teltetra.cloud.photo.detail.PhotoDetailActivity;
import com.teltetra.cloud.user.UserDetailActivity;
import com.teltetra.cloud.util.ReflectUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    static {
        // Calls baseUrl on the shared server while the class loads, before any test runs.
        TestBackend.SERVER.baseUrl();
    }

    /**
     * Alias for the shared server; helpers lock on it before reading or changing its lists.
     */
    private static final BackendServer S = TestBackend.SERVER;

    @Test
    public void ownProfileShowsCountsTabsAndBadgedPosts() throws Exception {
        UserEntity me = TestBackend.login("profile-own@t.com");
        UserEntity fan = TestBackend.newUser("profile-own-fan@t.com");
        String first = post(me, "一");
        post(me, "二");
        synchronized (S) {
            // Marks the newest post, "二", as reviewed, so only its row shows the reviewed badge.
            S.posts.get(S.posts.size() - 1).reviewed = 1;
        }
        follow(fan, me);
        // The fan follows the user and praises the older post, so each count on the profile is 1.
        praise(fan, first);
        MyFragment my = myTab();
        View v = my.getView();
        assertEquals("被关注的 1", text(v, R.id.tv_follow_num));
        assertEquals("被点赞的 1", text(v, R.id.tv_praise_num));
        // The displayed name is the login mail's part before the @.
        assertEquals("profile-own", text(v, R.id.tv_name_2));
        TabLayout tabs = v.findViewById(R.id.tl_tab);
        // Tab titles carry the counts: two published posts and no praised ones, since the user has
        // praised nothing.
        assertEquals("我发布的 ( 2 ) ", tabs.getTabAt(0).getText().toString());
        assertEquals("我点赞的 ( 0 ) ", tabs.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_setting).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_edit_info).getVisibility());
        // On your own profile, settings and edit are shown while the follow button and the back
        // arrow are hidden.
        assertEquals(View.GONE, v.findViewById(R.id.ll_add_follow).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.iv_back).getVisibility());

        RecyclerView published = list(my, PublishOrPraiseFragment.PUBLISH);
        TestBackend.idleUntil(() -> items(published).size() == 2);
        // Newest first: row 0 is the reviewed post, and row 1, the older "一", keeps its badge
        // INVISIBLE.
        assertEquals(View.VISIBLE, row(published, 0).findViewById(R.id.tv_reviewed).getVisibility());
        assertEquals(View.INVISIBLE, row(published, 1).findViewById(R.id.tv_reviewed).getVisibility());
        row(published, 1).performClick();
        // Tapping the older row opens the detail of first.
        assertEquals(first, next(my.getActivity(), PhotoDetailActivity.class));

        // The praise list's parent holds the empty view; both of its texts show because nothing
        // has been praised.
        View praised = (View) list(my, PublishOrPraiseFragment.PRAISE).getParent();
        TestBackend.idleUntil(() -> TestBackend.shows(praised, "还没有点赞的照片"));
        assertTrue(TestBackend.shows(praised, "快去给喜欢的照片点赞吧"));
    }

    @Test
    public void otherProfileTogglesFollowAndHidesTheAddTip() throws Exception {
        UserEntity owner = TestBackend.newUser("profile-other-owner@t.com");
        post(owner, "他的");
        UserEntity me = TestBackend.login("profile-other-me@t.com");
        UserDetailActivity page = open(UserDetailActivity.class, owner.id);
        // UserDetailActivity hosts the same MyFragment in fl_content.
        MyFragment my = (MyFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        View v = my.getView();
        TestBackend.idleUntil(() -> "被关注的 0".equals(text(v, R.id.tv_follow_num)));
        TabLayout tabs = v.findViewById(R.id.tl_tab);
        assertEquals("Ta发布的 ( 1 ) ", tabs.getTabAt(0).getText().toString());
        assertEquals("Ta点赞的 ( 0 ) ", tabs.getTabAt(1).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.iv_setting).getVisibility());
        // Edit is INVISIBLE rather than GONE on another user's profile, and settings is GONE.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.tv_edit_info).getVisibility());
        assertEquals("添加关注", text(v, R.id.tv_follow));

        View praised = (View) list(my, PublishOrPraiseFragment.PRAISE).getParent();
        TestBackend.idleUntil(() -> TestBackend.shows(praised, "还没有点赞的照片"));
        // The tip is hidden when viewing someone else's empty praise list.
        assertEquals(View.GONE, praised.findViewById(R.id.tv_add_tips).getVisibility());

        View follow = v.findViewById(R.id.ll_add_follow);
        follow.performClick();
        TestBackend.idleUntil(() -> "已关注".equals(text(v, R.id.tv_follow)));
        assertTrue(follows(me, owner));
        follow.performClick();
        TestBackend.idleUntil(() -> "添加关注".equals(text(v, R.id.tv_follow)));
        assertFalse(follows(me, owner));
        // While this endpoint path is in S.fail, the server fails the follow call with the given
        // message; the label must stay unfollowed.
        S.fail.put("Home/Concern/memberConcern", "关注失败");
        try {
            follow.performClick();
            TestBackend.waitToast("关注失败");
        } finally {
            // Cleared in finally so that a failing assert cannot leave the shared server refusing
            // follows in later tests.
            S.fail.clear();
        }
        assertEquals("添加关注", text(v, R.id.tv_follow));
    }

    @Test
    public void changeCoverUploadsAndReloadsOrShowsTheFailure() throws Exception {
        pictures();
        UserEntity me = TestBackend.login("profile-cover@t.com");
        MyFragment my = myTab();
        // Read before the change so the new background can be shown to differ.
        String before = serverUser(me).backgroundImg;
        // Tapping the header opens the background chooser dialog; its photo option starts the
        // picker that pick drives.
        my.getView().findViewById(R.id.toolbar_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestBackend.shows(dialog.getWindow().getDecorView(), "选择背景"));
        dialog.findViewById(R.id.ll_photo).performClick();
        pick(my.getActivity());
        TestBackend.waitToast("修改背景成功");
        String after = serverUser(me).backgroundImg;
        assertNotEquals(before, after);
        // The fragment reloads the profile after the upload; the loaded entity must carry the new
        // image.
        TestBackend.idleUntil(() -> after.equals(loaded(my).backgroundImg));
        // Reloaded tabs still size the bare title at 14sp and the count at 10sp.
        TabLayout tabs = my.getView().findViewById(R.id.tl_tab);
        for (int i = 0; i < 2; i++) {
            Spanned title = (Spanned) tabs.getTabAt(i).getText();
            for (AbsoluteSizeSpan span : title.getSpans(0, title.length(), AbsoluteSizeSpan.class)) {
                // A 14sp span covers only the bare title: in "我发布的 ( 2 ) " that is the first 4
                // characters. Any other size span must run to the end of the text.
                assertEquals(span.getSize() == 14 ? 4 : title.length(), title.getSpanEnd(span));
            }
        }

        // With the upload endpoint failing, a toast reports it and the server keeps the previous
        // image.
        S.fail.put("Home/Users/editHedimg", "x");
        try {
            my.getView().findViewById(R.id.toolbar_layout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_photo).performClick();
            pick(my.getActivity());
            TestBackend.waitToast("修改背景失败");
        } finally {
            S.fail.clear();
        }
        assertEquals(after, serverUser(me).backgroundImg);
    }

    @Test
    public void editInfoSavesChangedFieldsOnBack() throws Exception {
        pictures();
        UserEntity me = TestBackend.login("profile-edit@t.com");
        synchronized (S) {
            // serverUser returns the server's own record, so this edit is seen by the next profile
            // load.
            serverUser(me).mobile = "13900000000";
        }
        MyFragment my = myTab();
        my.getView().findViewById(R.id.tv_edit_info).performClick();
        EditInfoActivity screen = TestBackend.startNext(my.getActivity(), EditInfoActivity.class);
        View edit = screen.getWindow().getDecorView();
        assertEquals("profile-edit", text(edit, R.id.tv_nickname));
        assertEquals("13900000000", text(edit, R.id.tv_phone));
        // Unset fields are shown with a placeholder.
        assertEquals("未填写", text(edit, R.id.tv_birth_date));
        assertEquals("未填写", text(edit, R.id.tv_address));

        edit.findViewById(R.id.ll_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK on an empty field shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("新昵称");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("新昵称", text(edit, R.id.tv_nickname));
        edit.findViewById(R.id.ll_phone).performClick();
        // Cancel leaves the phone unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals("13900000000", text(edit, R.id.tv_phone));

        edit.findViewById(R.id.ll_birth_date).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // DatePicker months are zero-based, so month 4 is May and shows as 1990-05-03.
        all(picker, DatePicker.class).get(0).updateDate(1990, 4, 3);
        withText(picker, "确定").performClick();
        assertEquals("1990-05-03", text(edit, R.id.tv_birth_date));

        edit.findViewById(R.id.ll_address).performClick();
        // The address picker is a PopupWindow, read from the application shadow, with two ListView
        // wheels.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        List<ListView> wheels = all(popup.getContentView(), ListView.class);
        // Positions 2 on the first wheel and 1 on the second give the text asserted below.
        choose(wheels.get(0), 2);
        choose(wheels.get(1), 1);
        withText(popup.getContentView(), "确定").performClick();
        assertEquals("浙江省 宁波市", text(edit, R.id.tv_address));

        String avatar = serverUser(me).tx_src;
        edit.findViewById(R.id.ll_user_head).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestBackend.shows(dialog.getWindow().getDecorView(), "选择头像"));
        dialog.findViewById(R.id.ll_photo).performClick();
        // The avatar upload runs at once, separately from the fields saved on back.
        pick(screen);
        TestBackend.waitToast("修改头像成功");
        assertNotEquals(avatar, serverUser(me).tx_src);

        // Back saves the changed fields and finishes the screen; the profile then reloads with the
        // new name.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        TestBackend.idleUntil(() -> "新昵称".equals(text(my.getView(), R.id.tv_name_2)));
        LoginUserEntity saved = loaded(my);
        // The phone was never changed, so it keeps the value set on the server; the date and
        // address come from the edits above.
        assertEquals("13900000000 1990-05-03 浙江省 宁波市", saved.mobile + " " + saved.birthday + " " + saved.province + " " + saved.city);
        assertEquals(serverUser(me).tx_src, saved.tx_src);
    }

    @Test
    public void followersListFollowsBackAndNamesTheOwner() throws Exception {
        UserEntity me = TestBackend.login("profile-fans@t.com");
        UserEntity one = TestBackend.newUser("profile-fans-1@t.com");
        UserEntity two = TestBackend.newUser("profile-fans-2@t.com");
        follow(one, me);
        // two follows after one, so two is the newest follower and comes first.
        follow(two, me);
        MyFragment my = myTab();
        my.getView().findViewById(R.id.ll_follow_me).performClick();
        FollowMeActivity fans = TestBackend.startNext(my.getActivity(), FollowMeActivity.class);
        RecyclerView rv = fans.findViewById(R.id.rv_content);
        TestBackend.idleUntil(() -> items(rv).size() == 2 && TestBackend.shows(fans.findViewById(R.id.tb_title), "被关注 (2) "));
        View newest = row(rv, 0);
        assertEquals("profile-fans-2", text(newest, R.id.tv_user_name));
        // On your own list each row says the person followed you, and the button offers to follow
        // back.
        assertEquals("关注了你", text(newest, R.id.tv_message));
        TextView back = newest.findViewById(R.id.fv_follow);
        assertEquals("关注", back.getText().toString());
        back.performClick();
        TestBackend.idleUntil(() -> "已关注".equals(back.getText().toString()));
        assertTrue(follows(me, two));
        newest.performClick();
        // Tapping the row opens the follower's profile with their id.
        assertEquals(two.id, next(fans, UserDetailActivity.class));

        // Makes one the current user, so viewing me's followers switches the row text to the
        // third-person form.
        UserHelper.getInstance().saveUserInfo(one);
        FollowMeActivity others = open(FollowMeActivity.class, me.id);
        RecyclerView list = others.findViewById(R.id.rv_content);
        TestBackend.idleUntil(() -> items(list).size() == 2);
        assertEquals("关注了TA", text(row(list, 0), R.id.tv_message));
        // one has no followers, so the list shows the empty text and the title count is 0.
        FollowMeActivity none = open(FollowMeActivity.class, one.id);
        TestBackend.idleUntil(() -> TestBackend.shows(none.getWindow().getDecorView(), "暂无数据"));
        assertTrue(TestBackend.shows(none.findViewById(R.id.tb_title), "被关注 (0) "));
    }

    @Test
    public void praisesListOpensPostAndPraiserAndRetriesAfterAFailure() throws Exception {
        UserEntity me = TestBackend.login("profile-praise@t.com");
        UserEntity fan = TestBackend.newUser("profile-praise-fan@t.com");
        String photo = post(me, "赞");
        praise(fan, photo);
        MyFragment my = myTab();
        my.getView().findViewById(R.id.ll_prise_me).performClick();
        PraiseMeActivity praises = TestBackend.startNext(my.getActivity(), PraiseMeActivity.class);
        RecyclerView rv = praises.findViewById(R.id.rv_content);
        TestBackend.idleUntil(() -> items(rv).size() == 1 && TestBackend.shows(praises.findViewById(R.id.tb_title), "被点赞 (1) "));
        View row = row(rv, 0);
        assertEquals("profile-praise-fan", text(row, R.id.tv_user_name));
        // The row says the fan praised your photo; the row and the avatar open different screens.
        assertEquals("赞了你的照片", text(row, R.id.tv_message_1));
        row.performClick();
        // The row opens the praised post, and the avatar opens the praiser's profile.
        assertEquals(photo, next(praises, PhotoDetailActivity.class));
        row.findViewById(R.id.iv_user_head).performClick();
        assertEquals(fan.id, next(praises, UserDetailActivity.class));

        // Viewing as fan switches the wording to the third-person form.
        UserHelper.getInstance().saveUserInfo(fan);
        // The first load of the list fails and the screen offers a retry; the failure is cleared
        // before retry is tapped, so the retry loads the one praise.
        S.fail.put("Home/Concern/concernList", "x");
        PraiseMeActivity others;
        try {
            others = open(PraiseMeActivity.class, me.id);
            TestBackend.idleUntil(() -> TestBackend.shows(others.getWindow().getDecorView(), "加载失败，点击重试"));
        } finally {
            S.fail.clear();
        }
        withText(others.getWindow().getDecorView(), "加载失败，点击重试").performClick();
        RecyclerView list = others.findViewById(R.id.rv_content);
        TestBackend.idleUntil(() -> items(list).size() == 1);
        assertEquals("赞了TA的照片", text(row(list, 0), R.id.tv_message_1));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String post(UserEntity user, String title) throws Exception {
        // Publishes into the first seed group, its first list entry and the first reserve, and
        // returns the id of the newest post.
        BackendServer.Item group = S.seed.groups.get(0);
        TestBackend.publish(user.id, S.seed.reserves.get(0).id, group.id, group.list.get(0).id, "", title);
        synchronized (S) {
            return String.valueOf(S.posts.get(S.posts.size() - 1).id);
        }
    }

    private static BackendServer.User serverUser(UserEntity user) {
        synchronized (S) {
            // A linear search of the live server records; it fails with the user id if none
            // matches.
            for (BackendServer.User u : S.users) if (String.valueOf(u.id).equals(user.id)) return u;
        }
        throw new AssertionError(user.id);
    }

    private static boolean follows(UserEntity from, UserEntity to) {
        synchronized (S) {
            // True while the server has a follow row from from to to; ids are compared as strings.
            return S.follows.stream().anyMatch(f -> (f.uid + "").equals(from.id) && (f.target + "").equals(to.id));
        }
    }

    private static void follow(UserEntity from, UserEntity to) {
        // Type "1" is a follow of to; the server must answer code 200.
        assertEquals(200, Api.getInstance().service.addPraiseOrFollow(from.id, to.id, "1", "", "").toBlocking().first().code);
    }

    private static void praise(UserEntity from, String post) {
        // Type "2" is a praise of the post; the target is left empty here.
        assertEquals(200, Api.getInstance().service.addPraiseOrFollow(from.id, "", "2", "", post).toBlocking().first().code);
    }

    /** Starts the app's main screen, opens the "my" tab and waits for the profile to load. */
    private static MyFragment myTab() {
        MainActivity main = TestBackend.start(MainActivity.class, new Intent(app(), MainActivity.class));
        TabLayout tabs = main.findViewById(R.id.tl_main);
        // Selects the fifth tab, then waits first for its fragment, tagged by index, and then for
        // the loaded follow count.
        tabs.getTabAt(4).select();
        TestBackend.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MainActivity4") != null);
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity4");
        TestBackend.idleUntil(() -> my.getView() != null && text(my.getView(), R.id.tv_follow_num).startsWith("被关注的"));
        return my;
    }

    private static LoginUserEntity loaded(MyFragment my) {
        // Reads MyFragment's private loginUserEntity by reflection to see what the last load
        // returned.
        return (LoginUserEntity) ReflectUtil.getFieldNoException(MyFragment.class, my, "loginUserEntity");
    }

    private static RecyclerView list(MyFragment my, int type) {
        for (Fragment f : my.getChildFragmentManager().getFragments()) {
            // Each list fragment keeps its type in its arguments under the package name.
            if (f instanceof PublishOrPraiseFragment && f.getArguments().getInt(app().getPackageName()) == type) {
                return f.getView().findViewById(R.id.rv_content);
            }
        }
        throw new AssertionError(type);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> items(RecyclerView rv) {
        // The adapter's backing list, which holds the loaded items without the header row.
        return ((RecyclerAdapter<Object>) rv.getAdapter()).list;
    }

    /** The item view at position (after the refresh header), laid out first. */
    private static View row(RecyclerView rv, int position) {
        // Forces a 1080×6000 layout so rows well below the screen also get bound holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        // Adds 1 because adapter position 0 is the refresh header.
        return rv.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    /** The id extra of the next Activity from asked for, which must be expected. */
    private static String next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // NavigationUtil passes the id under the package name as key, so this returns the post or
        // user id.
        return intent.getStringExtra(app().getPackageName());
    }

    /** Starts type as NavigationUtil does, with the user id under the package name. */
    private static <T extends Activity> T open(Class<T> type, String id) {
        // Builds the Intent the way NavigationUtil does, so the screen reads the same id extra.
        return TestBackend.start(type, new Intent(app(), type).putExtra(app().getPackageName(), id));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A depth-first walk that counts the root itself; matches come back in pre-order.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static TextView withText(View root, String text) {
        // The first TextView in that order whose text matches exactly.
        for (TextView t : all(root, TextView.class)) if (text.equals(t.getText().toString())) return t;
        throw new AssertionError(text);
    }

    private static void choose(ListView wheel, int position) {
        // Builds the row view from the adapter and clicks it, passing the position as the id too.
        wheel.performItemClick(wheel.getAdapter().getView(position, null, wheel), position, position);
    }

    /** Puts the backend's seed images into the device's Pictures folder, where the picker looks. */
    private static void pictures() throws Exception {
        // The picker reads from this folder, so the seed images must be there before a pick.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (String name : new String[]{"blue.png", "orange.png"}) {
            try (InputStream in = BackendServer.class.getResourceAsStream("/backend/storage/seed/" + name)) {
                // REPLACE_EXISTING lets several tests copy the same files without failing.
                Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Runs the picker that host started, ticks its first image and hands the result back to host. */
    private static void pick(Activity host) {
        // Takes the host's pending start-for-result request and checks that it targets the picker.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
        // Runs the picker with the request's own Intent so it keeps the options the host set.
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, request.intent).setup().get();
        View root = picker.getWindow().getDecorView();
        // Ticks the first image, then presses the first Button, which must end the picker with
        // RESULT_OK.
        choose(all(root, ListView.class).get(0), 0);
        all(root, Button.class).get(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result Intent back to the host, which starts its upload from there.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }
}
