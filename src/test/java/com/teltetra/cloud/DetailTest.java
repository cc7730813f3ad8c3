/*
 * Robolectric tests for the photo detail screen and the screens around it: the home grid, the
 * follow feed, the praisers list, the share dialog and the photo browser, all run against the
 * shared in-process server TestBackend.SERVER. Each test seeds users, posts, comments, praises and
 * follows, either through the app's API service or by editing the server's lists directly. It then
 * opens screens with the same Intent the app would start and polls with idleUntil until the UI
 * shows the server's reply before asserting. Server lists are read only inside synchronized(S).
 * Every Activity built through track is recorded so that close can tear it down after the test.
 */
package com.teltetra.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetra.cloud.activity.MainActivity;
import com.teltetra.cloud.activity.PhotoBrowserActivity;
import com.teltetra.cloud.entity.UserEntity;
import com.teltetra.cloud.follow.FollowPhotoFragment;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.photo.CommentDialog;
import com.teltetra.cloud.photo.detail.PhotoDetailActivity;
import com.teltetra.cloud.photo.detail.PraiseUser4PhotoActivity;
import com.teltetra.cloud.user.LoginActivity;
import com.teltetra.cloud.user.UserDetailActivity;
import com.teltetra.cloud.widget.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.teltetra.cloud.TestBackend.idleUntil;
import static com.teltetra.cloud.TestBackend.login;
import static com.teltetra.cloud.TestBackend.newUser;
import static com.teltetra.cloud.TestBackend.shows;
import static com.teltetra.cloud.TestBackend.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    static {
        // Calls baseUrl on the shared server while the class loads, before any test body or API
        // call runs.
        TestBackend.SERVER.baseUrl();
    }

    /**
     * Short alias for the shared server; every helper below that reads its lists first locks on
     * this object.
     */
    private static final BackendServer S = TestBackend.SERVER;
    /**
     * Static so that it keeps counting across tests, since JUnit makes a new instance for each
     * test method; mail uses it to keep every address unique.
     */
    private static int n;
    /**
     * Holds each controller built through track; it is per instance, so close only tears down what
     * the current test opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        // Runs after every test. Each controller is taken through pause, stop and destroy in
        // lifecycle order, so screens from one test are not still alive when the next test starts.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy(); // unregisters them from EventBus
        }
    }

    private static String mail(String who) {
        // Pre-increments n, so the first mail gets 1; the role letter plus the counter keeps
        // accounts from different tests and roles from colliding on the server.
        return "detail" + who + (++n) + "@t.com";
    }

    private static ApiService api() {
        // Callers block on each call with toBlocking().first(), so seeding is finished before a
        // screen is opened.
        return Api.getInstance().service;
    }

    /** A new post of author with the given number of photos; returns its id. */
    private static String post(UserEntity author, int photos, String title) throws Exception {
        // publish creates the post with one photo. The loop then appends copies of a seed image to
        // the newest post: photos=3 runs i=1 and i=2 and ends with three photos, while photos=1
        // adds none. This relies on publish appending its post at the end of S.posts.
        TestBackend.publish(author.id, "1", "1", "101", "", title);
        synchronized (S) {
            BackendServer.Post p = S.posts.get(S.posts.size() - 1);
            for (int i = 1; i < photos; i++) {
                p.photos.add("storage/seed/blue.png");
            }
            return String.valueOf(p.id);
        }
    }

    /**
     * Records the controller for close and returns the Activity that is already set up.
     */
    private <T extends Activity> T track(ActivityController<T> c) {
        opened.add(c);
        return c.get();
    }

    /** Opens the detail with the Intent NavigationUtil builds, and waits for its header. */
    private PhotoDetailActivity detail(String postId) {
        // A bare Activity is set up only so NavigationUtil has something to start from; next then
        // reads the Intent it recorded.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtil.startPhotoDetail(host, postId);
        PhotoDetailActivity a = next(host, PhotoDetailActivity.class);
        // The header sits in the list, which the loading view keeps hidden (unlaid) until the reply comes.
        idleUntil(() -> a.findViewById(R.id.tv_comment_num) != null && text(a, R.id.tv_comment_num).endsWith("条评论"));
        return a;
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the recorded Intent, so each started screen can be read
        // once. The target is built from that same Intent, so it receives exactly the extras the
        // app put in.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return track(Robolectric.buildActivity(type, intent).setup());
    }

    private static String text(Activity a, int id) {
        // Searches from the decor view so the lookup covers the whole window.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int icon(ImageView view) {
        // Reports the drawable resource the ImageView was set from, which lets tests check the
        // gray or blue heart by resource id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The row of the index-th item, scrolled into view (the list wrapper puts a refresh row and headers first). */
    private static View item(RecyclerView rv, int index) {
        // A one-element array because the lambda can only capture effectively final locals, yet
        // the scroll target must advance between polls.
        int[] to = {index};
        View[] row = new View[1];
        idleUntil(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                RecyclerView.ViewHolder h = rv.getChildViewHolder(rv.getChildAt(i));
                // Matches on RvViewHolder.position, the item index, rather than the adapter
                // position, which is shifted by the refresh row and headers. NO_POSITION holders
                // are skipped because they are no longer bound.
                if (h instanceof RvViewHolder && ((RvViewHolder) h).position == index && h.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    row[0] = h.itemView;
                    return true;
                }
            }
            rv.scrollToPosition(to[0]);
            // Scrolls through index, index+1, index+2, index+3 and then back to index. For index 5
            // that is 5, 6, 7, 8, 5, and so on, which nudges the wanted row into the laid-out
            // window despite the leading rows.
            to[0] = to[0] < index + 3 ? to[0] + 1 : index;
            return false;
        });
        return row[0];
    }

    private static Dialog send(String content) {
        // Acts on the most recently shown dialog, asserts that it is open, types the text and taps
        // send. The dialog is returned so callers can check whether it closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(content);
        dialog.findViewById(R.id.tv_send).performClick();
        return dialog;
    }

    private static BackendServer.Msg lastMsg(String to) {
        synchronized (S) {
            // reduce((x, y) -> y) keeps the last matching message, which is the newest. The result
            // is null when the user has none. Ids are compared as strings via + "".
            return S.msgs.stream().filter(g -> to.equals(g.to + "")).reduce((x, y) -> y).orElse(null);
        }
    }

    private static boolean praised(UserEntity u, String pid) {
        synchronized (S) {
            // True if u has a praise row for post pid; numeric ids are turned into strings to
            // compare with the entity's string ids.
            return S.praises.stream().anyMatch(x -> u.id.equals(x.uid + "") && pid.equals(x.post + ""));
        }
    }

    private static boolean follows(UserEntity u, UserEntity target) {
        synchronized (S) {
            // True while a follow row from u to target exists on the server.
            return S.follows.stream().anyMatch(x -> u.id.equals(x.uid + "") && target.id.equals(x.target + ""));
        }
    }

    /** The page a ViewPager shows now (laid out where it has scrolled to). */
    private static View shownPage(ViewPager pager) {
        View[] page = new View[1];
        idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The page on screen is the child whose left edge equals the pager's scroll
                // offset. For example, with 1080-wide pages and item 1 current, scrollX is 1080
                // and so is that child's left. The width check waits until the pager is laid out.
                if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    page[0] = pager.getChildAt(i);
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    @Test
    public void detailShowsHeaderPraisersAndCommentsNewestFirstInPages() throws Exception {
        UserEntity a = newUser(mail("a"));
        UserEntity b = newUser(mail("b"));
        String pid = post(a, 3, "三张照片");
        // Twenty comments from b, c0 first and c19 last.
        for (int i = 0; i < 20; i++) {
            api().commentPhoto(pid, b.id, "c" + i).toBlocking().first();
        }
        // The id of c0, the oldest of those twenty, found by counting back from the end of the
        // server list.
        String first = S.comments.get(S.comments.size() - 20).id + "";
        // The author replies to c0, so the post now has 21 comments, the reply being the newest.
        api().commentPhoto(pid, a.id, first, "谢谢").toBlocking().first();
        // b praises the post (type "2"), giving one praiser row in the header.
        api().addPraiseOrFollow(b.id, a.id, "2", "", pid).toBlocking().first();

        PhotoDetailActivity d = detail(pid);
        assertEquals(a.name, text(d, R.id.tv_publish_username));
        assertFalse(text(d, R.id.tv_publish_time).isEmpty());
        assertEquals("关注", text(d, R.id.fv_follow));
        // The index reads 1/3 because the first of the three photos is shown.
        assertEquals("1/3", text(d, R.id.tv_photo_index));
        assertEquals("三张照片", text(d, R.id.tv_photo_name));
        assertEquals("1", text(d, R.id.tv_praise_num));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_praise).getVisibility());
        idleUntil(() -> ((RecyclerView) d.findViewById(R.id.rv_praise)).getChildCount() == 1);
        assertEquals("21条评论", text(d, R.id.tv_comment_num));
        RecyclerView list = d.findViewById(R.id.crv_content);
        // The first page holds 20 of the 21 comments.
        assertEquals(20, list.getAdapter().getItemCount());
        View reply = item(list, 0);
        // Newest first: the author's reply comes first, names the user replied to, and carries the
        // author label.
        assertEquals("回复" + b.name + ":谢谢", text(reply, R.id.tv_comment_content));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.tv_author_label).getVisibility());
        assertEquals("c19", text(item(list, 1), R.id.tv_comment_content));
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.tv_author_label).getVisibility());

        // Bringing the last row of the first page into view loads the next page, which adds c0 as
        // the 21st item.
        item(list, 19);
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("c0", text(item(list, 20), R.id.tv_comment_content));
        idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() + 2); // the footer, after a refresh row and the header
            return shows(list, "没有更多了");
        });

        PhotoDetailActivity single = detail(post(a, 1, "一张"));
        // With a single photo the index is hidden, and with no praises the praiser strip is gone.
        assertEquals(View.GONE, single.findViewById(R.id.tv_photo_index).getVisibility());
        assertEquals("0", text(single, R.id.tv_praise_num));
        assertEquals(View.GONE, single.findViewById(R.id.ll_praise).getVisibility());
        assertEquals("0条评论", text(single, R.id.tv_comment_num));
        assertEquals(0, ((RecyclerView) single.findViewById(R.id.crv_content)).getAdapter().getItemCount());
    }

    @Test
    public void commentAndReplyReloadTheDetailAndMessageTheirTargets() throws Exception {
        UserEntity a = newUser(mail("a"));
        UserEntity b = newUser(mail("b"));
        // login both creates v and makes v the current user, so the comments below are sent as v.
        UserEntity v = login(mail("v"));
        String pid = post(a, 1, "评论我");
        api().commentPhoto(pid, b.id, "先评").toBlocking().first();
        PhotoDetailActivity d = detail(pid);
        RecyclerView list = d.findViewById(R.id.crv_content);

        d.findViewById(R.id.tv_add_comment).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentDialog);
        // An empty comment only raises a toast; nothing reaches the server.
        send("");
        waitToast("请输入评论");
        Dialog dialog = send("好看");
        // The detail reloads after the send, which lifts the count from 2 to 3 later on.
        idleUntil(() -> "2条评论".equals(text(d, R.id.tv_comment_num)));
        assertFalse(dialog.isShowing());
        assertEquals("好看", text(item(list, 0), R.id.tv_comment_content));
        BackendServer.Msg m = lastMsg(a.id); // type 3 = comment
        // A plain comment is sent with isReply 0 and from set to v.
        assertEquals("3 " + v.id + " 0 好看", m.type + " " + m.from + " " + m.isReply + " " + m.content);

        // b's earlier comment is now at position 1 behind the new one; tapping it opens the dialog
        // in reply mode, with a hint naming b.
        item(list, 1).performClick();
        assertEquals("回复 :" + b.name, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment)).getHint().toString());
        send("谢谢");
        idleUntil(() -> "3条评论".equals(text(d, R.id.tv_comment_num)));
        assertEquals("回复" + b.name + ":谢谢", text(item(list, 0), R.id.tv_comment_content));
        m = lastMsg(b.id);
        // The reply messages the user replied to, b, with isReply 1 and the post id.
        assertEquals("3 1 " + pid, m.type + " " + m.isReply + " " + m.post);

        // After logout the send is refused: the dialog stays open and the count stays at the three
        // comments made so far.
        UserHelper.getInstance().logOut();
        d.findViewById(R.id.tv_add_comment).performClick();
        send("游客");
        waitToast("请先登录");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, S.comments.stream().filter(c -> pid.equals(c.post + "")).count());
    }

    @Test
    public void praiseOnDetailReloadsItAndGuestIsSentToLogin() throws Exception {
        UserEntity a = newUser(mail("a"));
        UserEntity v = login(mail("v"));
        String pid = post(a, 1, "点赞我");
        PhotoDetailActivity d = detail(pid);
        ImageView heart = d.findViewById(R.id.iv_prise);
        // The heart starts gray because v has not praised the post.
        assertEquals(R.drawable.ic_gray_prise, icon(heart));

        heart.performClick();
        idleUntil(() -> "1".equals(text(d, R.id.tv_praise_num)));
        assertEquals(R.drawable.ic_blue_prise, icon(heart));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_praise).getVisibility());
        assertTrue(praised(v, pid));
        // The praise also raises the author's praise counter, which is read back through the
        // profile call.
        assertEquals("1", api().obtainLoginUser(a.id, a.id).toBlocking().first().mes.fabulous_num);
        BackendServer.Msg m = lastMsg(a.id); // type 2 = praise
        assertEquals("2 " + pid, m.type + " " + m.post);

        // A second tap removes the praise: the count drops back to 0 and the praiser strip hides.
        heart.performClick();
        idleUntil(() -> "0".equals(text(d, R.id.tv_praise_num)));
        assertEquals(R.drawable.ic_gray_prise, icon(heart));
        assertEquals(View.GONE, d.findViewById(R.id.ll_praise).getVisibility());
        assertFalse(praised(v, pid));

        UserHelper.getInstance().logOut();
        heart.performClick();
        // As a guest, the tap starts LoginActivity and stores no praise.
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, S.praises.stream().filter(x -> pid.equals(x.post + "")).count());
    }

    @Test
    public void gridAndFeedPraiseFlipAndFeedCommentAndFollowAct() throws Exception {
        UserEntity a = newUser(mail("a"));
        UserEntity b = newUser(mail("b"));
        UserEntity v = login(mail("v"));
        String pid = post(a, 2, "动态");
        api().commentPhoto(pid, b.id, "先评").toBlocking().first();
        // v follows a first (type "1"), so the feed row's follow button later starts in its
        // followed state.
        api().addPraiseOrFollow(v.id, a.id, "1", "", "").toBlocking().first();
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class).setup());

        // Home tabs are looked up by the tag "MainActivity" plus the tab index; tab 0 holds the
        // photo grid.
        RecyclerView grid = main.getSupportFragmentManager().findFragmentByTag("MainActivity0").getView().findViewById(R.id.crv_content);
        idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        View card = item(grid, 0);
        assertEquals("动态", text(card, R.id.tv_photo_name));
        ImageView cardHeart = card.findViewById(R.id.iv_prise);
        cardHeart.performClick();
        // The heart on a grid card also flips between praised and unpraised, and the server state
        // follows each tap.
        idleUntil(() -> icon(cardHeart) == R.drawable.ic_blue_prise);
        assertTrue(praised(v, pid));
        cardHeart.performClick();
        idleUntil(() -> icon(cardHeart) == R.drawable.ic_gray_prise);
        assertFalse(praised(v, pid));

        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(1).select();
        Fragment[] feed = new Fragment[1];
        idleUntil(() -> {
            // The feed is a child fragment of tab 1's fragment and is created after the tab is
            // selected, so the search is polled until it has a view and items.
            for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("MainActivity1").getChildFragmentManager().getFragments()) {
                if (f instanceof FollowPhotoFragment && f.getView() != null) {
                    feed[0] = f;
                }
            }
            return feed[0] != null && ((RecyclerView) feed[0].getView().findViewById(R.id.rv_content)).getAdapter().getItemCount() > 0;
        });
        RecyclerView rows = feed[0].getView().findViewById(R.id.rv_content);
        View row = item(rows, 0);
        assertEquals("动态", text(row, R.id.tv_photo_name));
        // The row shows a comment summary with the count, and under it one line per comment.
        assertEquals("所有评论(1)", text(row, R.id.tv_comment_content));
        LinearLayout lines = row.findViewById(R.id.ll_comment);
        assertEquals(b.name + ":先评", ((TextView) lines.getChildAt(0)).getText().toString());

        ImageView heart = row.findViewById(R.id.iv_praise);
        heart.performClick();
        idleUntil(() -> icon(heart) == R.drawable.ic_blue_prise);
        assertEquals("1", text(row, R.id.tv_praise_num));
        assertTrue(praised(v, pid));

        row.findViewById(R.id.tv_add_comment).performClick();
        send("顶");
        // The new comment is added above the older one in the row's comment lines.
        idleUntil(() -> lines.getChildCount() == 2);
        assertEquals(v.name + ":顶", ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals(b.name + ":先评", ((TextView) lines.getChildAt(1)).getText().toString());
        // The feed comment messages the author with type 3, like a comment from the detail screen.
        assertEquals(3, lastMsg(a.id).type);

        TextView follow = row.findViewById(R.id.fv_follow);
        assertEquals("已关注", follow.getText().toString());
        // Tapping a followed button unfollows, and the server follow row is removed.
        follow.performClick();
        idleUntil(() -> "关注".equals(follow.getText().toString()));
        assertFalse(follows(v, a));
    }

    @Test
    public void followFromDetailAndProfileMessagesTheFollowed() throws Exception {
        UserEntity a = newUser(mail("a"));
        UserEntity v = login(mail("v"));
        PhotoDetailActivity d = detail(post(a, 1, "关注我"));
        TextView follow = d.findViewById(R.id.fv_follow);

        follow.performClick();
        idleUntil(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(follows(v, a));
        BackendServer.Msg m = lastMsg(a.id); // type 1 = follow
        assertEquals("1 " + v.id, m.type + " " + m.from);
        follow.performClick();
        idleUntil(() -> "关注".equals(follow.getText().toString()));
        assertFalse(follows(v, a));

        d.findViewById(R.id.iv_publish_head).performClick();
        UserDetailActivity profile = next(d, UserDetailActivity.class);
        // The profile starts unfollowed because the detail toggle above ended by unfollowing.
        idleUntil(() -> "添加关注".equals(text(profile, R.id.tv_follow)));
        profile.findViewById(R.id.ll_add_follow).performClick();
        idleUntil(() -> "已关注".equals(text(profile, R.id.tv_follow)));
        assertTrue(follows(v, a));

        // A post by v, the current user; trying to follow yourself gives a toast and leaves the
        // label unchanged.
        PhotoDetailActivity own = detail(post(v, 1, "我的"));
        own.findViewById(R.id.fv_follow).performClick();
        waitToast("不能关注自己");
        assertEquals("关注", text(own, R.id.fv_follow));

        UserHelper.getInstance().logOut();
        // This is the first detail's button again; as a guest the tap goes to login and the label
        // does not change.
        follow.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void praisersListShowsCountAndFollowsFromARow() throws Exception {
        UserEntity a = newUser(mail("a"));
        UserEntity b = newUser(mail("b"));
        UserEntity c = newUser(mail("c"));
        UserEntity v = login(mail("v"));
        String pid = post(a, 1, "赞我");
        // b praises before c, so c's praise is the newer one.
        api().addPraiseOrFollow(b.id, a.id, "2", "", pid).toBlocking().first();
        api().addPraiseOrFollow(c.id, a.id, "2", "", pid).toBlocking().first();
        PhotoDetailActivity d = detail(pid);

        d.findViewById(R.id.tv_all_praise).performClick();
        PraiseUser4PhotoActivity praisers = next(d, PraiseUser4PhotoActivity.class);
        RecyclerView list = praisers.findViewById(R.id.rv_content);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // The title carries the praise count, 2.
        assertTrue(shows(praisers.findViewById(R.id.tb_title), "他们给你点了赞 (2) "));
        View row = item(list, 0);
        // Praisers are listed newest first: c, then b.
        assertEquals(c.name, text(row, R.id.tv_user_name));
        assertEquals(b.name, text(item(list, 1), R.id.tv_user_name));

        TextView follow = row.findViewById(R.id.fv_follow);
        follow.performClick();
        idleUntil(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(follows(v, c));
    }

    @Test
    public void shareHandsThePostToShareSdkAndMoreOpensTheChooser() throws Exception {
        UserEntity a = newUser(mail("a"));
        String pid = post(a, 2, "分享我");
        PhotoDetailActivity d = detail(pid);
        String image = "http://www.photo-share.example/" + S.posts.get(S.posts.size() - 1).photos.get(0);
        int[] tiles = {R.id.ll_wechat, R.id.ll_friend, R.id.ll_weibo};
        String[] platforms = {"Wechat", "WechatMoments", "SinaWeibo"};
        // Each round reopens the dialog because tapping a tile closes it. The log is cleared
        // first, so get(0) is the entry from this share.
        for (int i = 0; i < 3; i++) {
            d.findViewById(R.id.iv_more).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share instanceof ShareDialog && share.isShowing());
            ShadowLog.clear();
            share.findViewById(tiles[i]).performClick();
            assertFalse(share.isShowing());
            idleUntil(() -> !ShadowLog.getLogsForTag("ShareDialog").isEmpty());
            String log = ShadowLog.getLogsForTag("ShareDialog").get(0).msg;
            // The logged completion line must name the platform, a title starting with the
            // author's name, the first photo's address, and a share page carrying the post id.
            assertTrue(log, log.startsWith("onComplete() called with: platform = [" + platforms[i] + "]"));
            assertTrue(log, log.contains("title=" + a.name + "的"));
            assertTrue(log, log.contains("imageUrl=" + image));
            assertTrue(log, log.contains("url=http://www.photo-share.example/index.php/Home/Details/playShare?pid=" + pid));
        }

        d.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_more).performClick();
        // The last option starts a system chooser that wraps an ACTION_SEND Intent, titled after
        // the author.
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(chooser.getStringExtra(Intent.EXTRA_TITLE).startsWith(a.name + "的"));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void tappingTheSecondBannerPhotoOpensTheBrowserOnIt() throws Exception {
        UserEntity a = newUser(mail("a"));
        PhotoDetailActivity d = detail(post(a, 3, "浏览我"));
        // StartTest.findPager finds the ViewPager inside the banner view.
        ViewPager banner = StartTest.findPager(d.findViewById(R.id.banner_photo));
        // Passing false skips the animation, so the index text reads 2/3 straight away.
        banner.setCurrentItem(1, false);
        assertEquals("2/3", text(d, R.id.tv_photo_index));
        shownPage(banner).performClick();

        PhotoBrowserActivity browser = next(d, PhotoBrowserActivity.class);
        ViewPager pages = browser.findViewById(R.id.vp_content);
        // The browser opens on the same photo that was tapped, item 1, and shows it 1-based as "2"
        // of "/3".
        assertEquals(1, pages.getCurrentItem());
        assertEquals("2", text(browser, R.id.tv_index));
        assertEquals("/3", text(browser, R.id.tv_count));
        assertEquals(a.name, text(browser, R.id.tv_name));
        pages.setCurrentItem(2, false);
        assertEquals("3", text(browser, R.id.tv_index));
        shownPage(pages).performClick();
        // Tapping a page in the browser finishes it.
        assertTrue(browser.isFinishing());
    }
}
