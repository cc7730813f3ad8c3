/*
 * Drives the search, follow and message screens end to end under Robolectric against the
 * BackendServer held in TestBackend. Each test seeds users, posts, comments and follows through
 * the app's own ApiService, opens an Activity, then runs the main looper until the expected rows
 * appear. Activities are opened through open so that close can tear them down after the test. A
 * started Activity is followed by reading the shadow's next started Intent. Views are found by
 * their shown text (find, row, shows), and a list's loaded items are read from its adapter (list,
 * data).
 */
package com.teltetra.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetra.cloud.activity.MainActivity;
import com.teltetra.cloud.entity.UserEntity;
import com.teltetra.cloud.follow.AllFollowFragment;
import com.teltetra.cloud.follow.FollowFragment;
import com.teltetra.cloud.follow.FollowPhotoFragment;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.message.LatelyCommentMeActivity;
import com.teltetra.cloud.message.LatelyFollowMeActivity;
import com.teltetra.cloud.message.MessageFragment;
import com.teltetra.cloud.my.MyFragment;
import com.teltetra.cloud.photo.CommentDialog;
import com.teltetra.cloud.photo.detail.PhotoDetailActivity;
import com.teltetra.cloud.search.SearchActivity;
import com.teltetra.cloud.search.SearchLabelFragment;
import com.teltetra.cloud.search.SearchLabelResultActivity;
import com.teltetra.cloud.search.SearchPhotoFragment;
import com.teltetra.cloud.search.SearchUserFragment;
import com.teltetra.cloud.user.UserDetailActivity;
import com.teltetra.cloud.widget.CloudRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static com.teltetra.cloud.TestBackend.idleUntil;
import static com.teltetra.cloud.TestBackend.shows;
import static com.teltetra.cloud.TestBackend.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 400 by 2400 dp screen: find and shows only see rows a RecyclerView has bound to views, so a
 * tall window keeps more rows laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SearchTest {
    static {
        // Touching SERVER loads TestBackend, whose static block sets the cloud.base and
        // cloud.image properties; doing it here runs that before any app class of this test reads
        // them.
        TestBackend.SERVER.baseUrl();
    }

    /**
     * The shared server state: posts, follows, msgs and the fail map are read or changed directly
     * by the tests, reads under a lock on S.
     */
    private static final BackendServer S = TestBackend.SERVER;
    /**
     * Every controller made through open, in order; close tears them all down, and the user search
     * test takes its own controller from the end of this list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        // Failures put into S.fail by a test must not leak into the next one, including when that
        // test stopped midway on a failed assertion.
        S.fail.clear();
        for (ActivityController<?> c : opened) {
            // ActivityController needs the lifecycle walked back in this order: paused, then
            // stopped, then destroyed.
            c.pause().stop().destroy();
        }
    }

    /**
     * setup runs create, start, resume and makes the window visible, so the returned Activity has
     * its views laid out.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    private <T extends Activity> T openNext(Activity from, Class<T> type) {
        return open(type, next(from, type));
    }

    /**
     * getNextStartedActivity removes the Intent from the shadow's queue, so a second call returns
     * the Activity started after it, or null.
     */
    private static Intent next(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no Activity started", intent != null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The app passes an id as a String extra keyed by its own package name; the tests compare this
     * with user and post ids.
     */
    private static String extra(Intent intent) {
        return intent.getStringExtra(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Reads the id of the last post in S.posts, used right after publish to get that post; an
     * empty list would throw.
     */
    private static String lastPostId() {
        synchronized (S) {
            return String.valueOf(S.posts.get(S.posts.size() - 1).id);
        }
    }

    /**
     * Posts a comment as who through the app's service, blocking until the reply arrives, and
     * fails the test unless the reply code is 200.
     */
    private static void comment(String post, UserEntity who, String text) {
        assertEquals(200, Api.getInstance().service.commentPhoto(post, who.id, text).toBlocking().first().code);
    }

    /**
     * Type "1" is the call the follows check below sees as a follow; the message test uses "2"
     * with an avatar and a post id for the praise kind.
     */
    private static void follow(UserEntity who, UserEntity target) {
        assertEquals(200, Api.getInstance().service.addPraiseOrFollow(who.id, target.id, "1", "", "").toBlocking().first().code);
    }

    /**
     * Ids arrive as Strings on UserEntity but are stored as ints on the server, hence the parse; a
     * non-numeric id would throw.
     */
    private static boolean follows(UserEntity who, UserEntity target) {
        synchronized (S) {
            return S.follows.stream().anyMatch(f -> f.uid == Integer.parseInt(who.id) && f.target == Integer.parseInt(target.id));
        }
    }

    /**
     * Returns the first fragment of the type in list order, or fails the test with AssertionError
     * when there is none.
     */
    private static <F extends Fragment> F fragment(List<Fragment> all, Class<F> type) {
        for (Fragment f : all) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static <F extends Fragment> View page(FragmentActivity a, Class<F> type) {
        // A pager may add its fragments after setup, so this waits for one of the type before
        // taking its view.
        idleUntil(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return fragment(a.getSupportFragmentManager().getFragments(), type).getView();
    }

    /** A shown TextView under root whose text is, or ends with, text; null if none. */
    private static TextView find(View root, String text, boolean suffix) {
        // A hidden group hides all its children's text, so an INVISIBLE or GONE view ends the
        // search of that branch.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            String s = ((TextView) root).getText().toString();
            // With suffix, "已有1张照片" matches the text "张照片"; without it, the whole text must match.
            return (suffix ? s.endsWith(text) : s.equals(text)) ? (TextView) root : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth first in child order, so the first visible match wins when the text
                // appears twice.
                TextView found = find(((ViewGroup) root).getChildAt(i), text, suffix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row showing text. */
    private static View row(View root, String text) {
        // Climbs from the matched TextView to the direct child of the RecyclerView, so later
        // checks and taps stay inside that one item.
        View v = find(root, text, false);
        assertTrue("no row " + text, v != null);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static CloudRecyclerView list(View root) {
        // The root itself is checked first; a plain View that is no list ends this branch with
        // null.
        if (root instanceof CloudRecyclerView || !(root instanceof ViewGroup)) {
            return root instanceof CloudRecyclerView ? (CloudRecyclerView) root : null;
        }
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            CloudRecyclerView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<?> data(View root) {
        // The adapter's list counts every loaded item, including rows not yet laid out, which is
        // why paging is checked through it.
        return ((RecyclerAdapter<?>) list(root).getAdapter()).list;
    }

    /**
     * Taps a child by id within one row, so buttons of other rows with the same id are not hit.
     */
    private static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    @Test
    public void labelsFromHomeSearchBarAndResults() throws Exception {
        UserEntity a = TestBackend.newUser("search-label@t.com");
        TestBackend.publish(a.id, "1", "1", "101", "搜九鹤", "九号标签照");
        // Builds 21 comma-joined tags for one post: i = 1 gives "九页01", i = 2 appends ",九页02", up
        // to ",九页21".
        StringBuilder many = new StringBuilder();
        for (int i = 1; i <= 21; i++) {
            many.append(i == 1 ? "" : ",").append(String.format("九页%02d", i));
        }
        // 21 labels sharing the prefix "九页" is one more than the page of 20 the paging check below
        // expects.
        TestBackend.publish(a.id, "1", "1", "101", many.toString(), "九号多标签");

        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // MainActivity's first tab may add its layout after setup, so the search bar is waited for
        // before the tap.
        idleUntil(() -> main.findViewById(R.id.v_search_bg) != null);
        main.findViewById(R.id.v_search_bg).performClick();
        SearchActivity search = openNext(main, SearchActivity.class);
        View labels = page(search, SearchLabelFragment.class);
        // Before any keyword the label page shows the "推荐" and "热门" sections and the label "丹顶鹤",
        // which this test never creates.
        idleUntil(() -> shows(labels, "推荐") && shows(labels, "热门") && shows(labels, "丹顶鹤"));
        // The count text of a row reads as "已有" followed by a number and "张照片".
        assertTrue(find(row(labels, "丹顶鹤"), "张照片", true).getText().toString().startsWith("已有"));

        EditText box = search.findViewById(R.id.et_search);
        // Searching with an empty box shows a toast and loads nothing new.
        search.findViewById(R.id.tv_search).performClick();
        waitToast("请输入搜索关键词");

        box.setText("搜九");
        search.findViewById(R.id.tv_search).performClick();
        // A keyword search replaces the recommended sections with exactly the one matching label.
        idleUntil(() -> data(labels).size() == 1 && shows(labels, "搜九鹤"));
        // The label is on a single post, so its row counts one photo.
        assertTrue(shows(row(labels, "搜九鹤"), "已有1张照片"));
        assertFalse(shows(labels, "推荐") || shows(labels, "丹顶鹤"));

        // Tapping a label opens its result screen, titled with the label and listing its one post.
        row(labels, "搜九鹤").performClick();
        SearchLabelResultActivity result = openNext(search, SearchLabelResultActivity.class);
        View resultRoot = result.getWindow().getDecorView();
        assertTrue(shows(result.findViewById(R.id.tb_title), "搜九鹤"));
        idleUntil(() -> shows(resultRoot, "九号标签照"));
        assertEquals(1, data(resultRoot).size());

        // the last page: 20, then 1, then an empty page ends paging
        box.setText("九页");
        search.findViewById(R.id.tv_search).performClick();
        // Waits for the first page of at least 20, after the earlier result "搜九鹤" has gone.
        idleUntil(() -> data(labels).size() >= 20 && !shows(labels, "搜九鹤"));
        RecyclerView rv = list(labels);
        // Each round scrolls to the last item to trigger the next load, until the end text shows;
        // 20 from the first page plus 1 from the second make 21.
        idleUntil(() -> {
            rv.scrollToPosition(rv.getLayoutManager().getItemCount() - 1);
            return shows(labels, "没有更多了");
        });
        assertEquals(21, data(labels).size());

        box.setText("九号无此标签");
        search.findViewById(R.id.tv_search).performClick();
        // A keyword with no matching label shows the empty text instead of a list.
        idleUntil(() -> shows(labels, "没有找到相关内容"));

        // The clear button empties a filled box and keeps the screen; on an empty box the same
        // button finishes the Activity.
        search.findViewById(R.id.iv_search_clean).performClick();
        assertEquals("", box.getText().toString());
        assertFalse(search.isFinishing());
        search.findViewById(R.id.iv_search_clean).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void photosRecommendedThenKeywordRerunOnTabSwitch() throws Exception {
        UserEntity a = TestBackend.newUser("search-photo-a@t.com");
        UserEntity b = TestBackend.newUser("search-photo-b@t.com");
        TestBackend.publish(a.id, "1", "1", "101", "九号山", "九号照片甲");
        // b comments on a's post, so the photo row shows b's comment and a count of 1.
        comment(lastPostId(), b, "真美九");

        SearchActivity search = open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        TabLayout tabs = search.findViewById(R.id.tl_tab);
        View photos = page(search, SearchPhotoFragment.class);
        // Selecting the photo tab with an empty box shows the toast, but still loads recommended
        // photos marked "推荐".
        tabs.getTabAt(1).select();
        waitToast("请输入搜索关键词");
        idleUntil(() -> shows(photos, "九号照片甲"));
        View first = row(photos, "九号照片甲");
        assertTrue(shows(first, "推荐"));
        assertTrue(shows(first, "search-photo-b:真美九") && shows(first, "所有评论(1)"));

        // Leaving the tab, typing a keyword, then coming back reruns the photo search with the
        // box's text, without tapping the search button.
        tabs.getTabAt(0).select();
        ((EditText) search.findViewById(R.id.et_search)).setText("九号照片");
        tabs.getTabAt(1).select();
        // After the rerun only the one matching post is listed and the recommended mark is gone.
        idleUntil(() -> data(photos).size() == 1 && !shows(photos, "推荐"));
        View found = row(photos, "九号照片甲");
        assertTrue(shows(found, "search-photo-b:真美九") && shows(found, "所有评论(1)") && shows(found, "search-photo-a"));
    }

    @Test
    public void usersRecommendedThenByKeywordOpenProfile() throws Exception {
        UserEntity u1 = TestBackend.newUser("search9user1@t.com");
        UserEntity u2 = TestBackend.newUser("search9user2@t.com");
        // Mutual follows give each user one follow, which the row shows as "1关注".
        follow(u1, u2);
        follow(u2, u1);
        // One post by u1, shown on u1's row as "1照片".
        TestBackend.publish(u1.id, "1", "1", "101", "", "九号用户照");

        SearchActivity search = open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        TabLayout tabs = search.findViewById(R.id.tl_tab);
        View users = page(search, SearchUserFragment.class);
        // The user page loads recommended users as soon as the pager creates it, before its tab is
        // selected.
        idleUntil(() -> !data(users).isEmpty());
        tabs.getTabAt(2).select();
        idleUntil(() -> shows(users, "推荐"));

        // Makes the user search endpoint fail with this message, so the page shows its retry text
        // instead of a list.
        S.fail.put("Home/Api/searchUser", "九号搜索失败");
        ((EditText) search.findViewById(R.id.et_search)).setText("search9user");
        search.findViewById(R.id.tv_search).performClick();
        idleUntil(() -> shows(users, "加载失败，点击重试"));
        // Once the failure is cleared, tapping the retry text runs the same search again.
        S.fail.clear();
        find(users, "加载失败，点击重试", false).performClick();
        // Both seeded users share the prefix "search9user", so the keyword matches two rows.
        idleUntil(() -> data(users).size() == 2 && shows(users, "search9user1"));
        assertFalse(shows(users, "推荐"));
        View r = row(users, "search9user1");
        assertTrue(shows(r, "1关注") && shows(r, "1照片"));

        r.performClick();
        Intent profile = next(search, UserDetailActivity.class);
        // The profile Intent carries the tapped user's id, which is kept to rebuild that screen
        // below.
        assertEquals(u1.id, extra(profile));

        // Recreated, as on rotation: each screen goes on with the fragments it restored.
        ActivityController<?> searchController = opened.get(opened.size() - 1);
        // recreate destroys the Activity and builds it again from its saved state, as a rotation
        // would.
        searchController.recreate();
        SearchActivity again = (SearchActivity) searchController.get();
        ((EditText) again.findViewById(R.id.et_search)).setText("search9user2");
        again.findViewById(R.id.tv_search).performClick();
        // The page is looked up on the recreated Activity, so the restored fragment must serve the
        // new keyword and list just u2.
        View restored = page(again, SearchUserFragment.class);
        idleUntil(() -> data(restored).size() == 1 && shows(restored, "search9user2"));
        // Added to opened so close tears the profile screen down with the rest.
        ActivityController<UserDetailActivity> user = Robolectric.buildActivity(UserDetailActivity.class, profile).setup();
        opened.add(user);
        user.recreate();
        // After the profile screen is recreated it holds one MyFragment, the restored one, and not
        // a second added beside it.
        assertEquals(1, user.get().getSupportFragmentManager().getFragments().stream().filter(MyFragment.class::isInstance).count());
    }

    @Test
    public void followTabRecommendsThenShowsFollowedPosts() throws Exception {
        UserEntity a = TestBackend.newUser("search-follow-a@t.com");
        UserEntity b = TestBackend.newUser("search-follow-b@t.com");
        TestBackend.publish(a.id, "1", "1", "101", "", "九号旧");
        // The second post is the newer one; post is its id.
        TestBackend.publish(a.id, "1", "1", "101", "", "九号新");
        String post = lastPostId();
        // Four comments on the newer post: the feed row shows the last three and counts all four.
        for (String c : new String[]{"评一九", "评二九", "评三九", "评四九"}) {
            comment(post, b, c);
        }
        // v is saved as the logged-in user, so the follow tab loads and acts for v.
        UserEntity v = TestBackend.login("search-follow-v@t.com");

        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(1).select();
        // MainActivity tags a tab's fragment "MainActivity" plus the tab index, so tab 1 is
        // "MainActivity1".
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MainActivity1") instanceof FollowFragment);
        FollowFragment follow = (FollowFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity1");
        // The follow screen holds two child fragments: the posts feed and the list of all followed
        // users.
        idleUntil(() -> follow.getChildFragmentManager().getFragments().size() == 2);
        View feed = fragment(follow.getChildFragmentManager().getFragments(), FollowPhotoFragment.class).getView();
        View all = fragment(follow.getChildFragmentManager().getFragments(), AllFollowFragment.class).getView();
        assertTrue(shows(follow.getView(), "云上动向") && shows(follow.getView(), "全部关注"));

        // v follows nobody yet, so both lists start with recommendations marked "推荐".
        idleUntil(() -> shows(feed, "九号新") && !data(all).isEmpty());
        View top = row(feed, "九号新");
        assertTrue(shows(top, "推荐"));
        assertTrue(shows(all, "推荐"));

        // The follow button on a recommended post follows its author on the server, checked
        // through S.follows.
        click(top, R.id.fv_follow);
        idleUntil(() -> shows(top, "已关注"));
        assertTrue(follows(v, a));

        // After a refresh the feed lists only the followed user's two posts, newest above older.
        list(feed).refresh();
        idleUntil(() -> data(feed).size() == 2 && !shows(feed, "推荐"));
        View newest = row(feed, "九号新");
        View older = row(feed, "九号旧");
        assertTrue(newest.getTop() < older.getTop());
        assertTrue(shows(newest, "search-follow-b:评四九") && shows(newest, "search-follow-b:评三九")
                && shows(newest, "search-follow-b:评二九") && !shows(newest, "search-follow-b:评一九"));
        // The praise count starts at "0" and reads "1" after the praise tap.
        assertTrue(shows(newest, "所有评论(4)") && shows(newest, "已关注") && shows(newest, "评论") && shows(newest, "0"));
        click(newest, R.id.iv_praise);
        idleUntil(() -> shows(newest, "1"));
        // The add comment button shows a CommentDialog; it is dismissed so it does not stay over
        // the later steps.
        click(newest, R.id.tv_add_comment);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // After a refresh the all-follows list holds only a: no follows, two photos, already
        // followed.
        list(all).refresh();
        idleUntil(() -> data(all).size() == 1 && shows(all, "search-follow-a"));
        View r = row(all, "search-follow-a");
        assertFalse(shows(all, "推荐"));
        assertTrue(shows(r, "0关注") && shows(r, "2照片") && shows(r, "已关注"));
        r.performClick();
        // Tapping a followed user opens that user's profile with a's id.
        assertEquals(a.id, extra(next(main, UserDetailActivity.class)));
    }

    @Test
    public void messagesByKindMarkReadAndOpen() throws Exception {
        UserEntity v = TestBackend.login("search-msg-v@t.com");
        UserEntity a = TestBackend.newUser("search-msg-a@t.com");
        TestBackend.publish(v.id, "1", "1", "101", "", "九号消息照");
        String post = lastPostId();
        // a follows v and comments on v's post, which gives v two unread messages.
        follow(a, v);
        comment(post, a, "拍得真好九");

        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(3).select();
        View msgs = page(main, MessageFragment.class);
        // The default list mixes both kinds: one comment and one follow message.
        idleUntil(() -> data(msgs).size() == 2 && shows(msgs, "拍得真好九"));
        View commentRow = row(msgs, "拍得真好九");
        assertTrue(find(commentRow, "评论了你的照片", true) != null);
        // The unread marker is shown on each row that has not been opened.
        assertEquals(View.VISIBLE, commentRow.findViewById(R.id.v_new_message).getVisibility());
        View followRow = row(msgs, "关注了你");
        assertTrue(shows(followRow, "search-msg-a") && shows(followRow, "关注"));
        assertEquals(View.VISIBLE, followRow.findViewById(R.id.v_new_message).getVisibility());

        // The praise filter with no praise yet shows the empty text and no rows.
        msgs.findViewById(R.id.ll_praise_me).performClick();
        idleUntil(() -> shows(msgs, "暂无消息") && data(msgs).isEmpty());
        // Type "2" with a's avatar and the post id adds a praise; picking the filter again reloads
        // and shows it.
        assertEquals(200, Api.getInstance().service.addPraiseOrFollow(a.id, v.id, "2", a.tx_src, post).toBlocking().first().code);
        msgs.findViewById(R.id.ll_praise_me).performClick();
        idleUntil(() -> data(msgs).size() == 1 && shows(msgs, "赞了你的照片"));
        assertFalse(shows(msgs, "暂无消息") || shows(msgs, "拍得真好九") || shows(msgs, "关注了你"));
        View praise = row(msgs, "赞了你的照片");
        assertTrue(shows(praise, "search-msg-a"));
        // Opening a praise row starts the photo detail for its post, hides the row's marker and
        // marks every type 2 message to v as read.
        praise.performClick();
        assertEquals(post, extra(next(main, PhotoDetailActivity.class)));
        assertEquals(View.INVISIBLE, praise.findViewById(R.id.v_new_message).getVisibility());
        idleUntil(() -> readAll(v, 2));

        msgs.findViewById(R.id.ll_follow_me).performClick();
        idleUntil(() -> data(msgs).size() == 1 && shows(msgs, "关注了你"));
        assertFalse(shows(msgs, "赞了你的照片") || shows(msgs, "拍得真好九"));
        View f = row(msgs, "关注了你");
        // Following back from a follow message sets the button to "已关注" and stores v following a.
        click(f, R.id.fv_follow);
        idleUntil(() -> shows(f, "已关注"));
        assertTrue(follows(v, a));
        // Tapping the avatar opens a's profile and marks the type 1 messages as read.
        click(f, R.id.iv_user_head);
        assertEquals(a.id, extra(next(main, UserDetailActivity.class)));
        assertEquals(View.INVISIBLE, f.findViewById(R.id.v_new_message).getVisibility());
        idleUntil(() -> readAll(v, 1));

        msgs.findViewById(R.id.ll_comment_me).performClick();
        idleUntil(() -> data(msgs).size() == 1 && shows(msgs, "拍得真好九"));
        assertFalse(shows(msgs, "关注了你") || shows(msgs, "赞了你的照片"));
        // Tapped with no network: the read request fails, so the type 3 message stays unread, and
        // no error may crash the app.
        offline(() -> row(msgs, "拍得真好九").performClick());
        assertFalse(readAll(v, 3));
        // Back online, the same tap opens the detail again and this time marks the comment message
        // as read.
        row(msgs, "拍得真好九").performClick();
        assertEquals(post, extra(next(main, PhotoDetailActivity.class)));
        idleUntil(() -> readAll(v, 3));
    }

    /** Runs a tap with no network: requests fail at once, and an error nobody handles would end the app. */
    private static void offline(Runnable tap) {
        // Kept so the real service is put back in the finally block, whatever the tap does.
        ApiService live = Api.getInstance().service;
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors thrown on this thread instead of letting them end the test run; they are
        // checked after the tap.
        main.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // Runs work meant for the IO scheduler at once on the calling thread, so each request
        // fails inside tap.run.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // The same base URL and converters, but every call throws IOException from the interceptor
        // before any network use.
        Api.getInstance().service = new Retrofit.Builder().baseUrl(S.baseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    throw new IOException("offline");
                }).build())
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(ApiService.class);
        try {
            tap.run();
            // Delivers any results the failed requests posted to the main looper while the crash
            // handler is still in place.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Api.getInstance().service = live;
            RxJavaHooks.setOnIOScheduler(null);
            main.setUncaughtExceptionHandler(handler);
        }
        // Comparing with an empty list prints the collected errors when any were caught.
        assertEquals(new ArrayList<>(), crashes);
    }

    private static boolean readAll(UserEntity to, int type) {
        synchronized (S) {
            // allMatch is true on no messages, so a test first checks one exists; the later unread
            // check on type 3 relies on that message being there.
            return S.msgs.stream().filter(m -> m.to == Integer.parseInt(to.id) && m.type == type).allMatch(m -> m.status != 0);
        }
    }

    @Test
    public void latelyScreensThroughNavigationUtil() throws Exception {
        UserEntity v = TestBackend.login("search-lately-v@t.com");
        UserEntity a = TestBackend.newUser("search-lately-a@t.com");
        UserEntity b = TestBackend.newUser("search-lately-b@t.com");
        TestBackend.publish(v.id, "1", "1", "101", "", "九号近照");
        comment(lastPostId(), a, "近来好评九");
        follow(b, v);
        // A plain Activity as host, so each started Intent comes from NavigationUtil alone.
        Activity host = open(Activity.class, new Intent(RuntimeEnvironment.getApplication(), Activity.class));

        NavigationUtil.startCommentMe(host);
        LatelyCommentMeActivity comments = openNext(host, LatelyCommentMeActivity.class);
        View commentsRoot = comments.getWindow().getDecorView();
        idleUntil(() -> shows(commentsRoot, "近来好评九"));
        View c = row(commentsRoot, "近来好评九");
        // The row names the commenter and shows a text ending in "评论了你".
        assertTrue(shows(c, "search-lately-a") && find(c, "评论了你", true) != null);
        assertEquals(1, data(commentsRoot).size());
        click(c, R.id.iv_user_head);
        assertEquals(a.id, extra(next(comments, UserDetailActivity.class)));

        NavigationUtil.startFollowMe(host);
        LatelyFollowMeActivity followers = openNext(host, LatelyFollowMeActivity.class);
        View followersRoot = followers.getWindow().getDecorView();
        idleUntil(() -> shows(followersRoot, "search-lately-b"));
        View r = row(followersRoot, "search-lately-b");
        assertEquals(1, data(followersRoot).size());
        assertTrue(shows(r, "关注"));

        // Makes the follow endpoint fail with this message: the toast shows it and the button
        // stays "关注".
        S.fail.put("Home/Concern/memberConcern", "九号关注失败");
        click(r, R.id.fv_follow);
        waitToast("九号关注失败");
        assertTrue(shows(r, "关注"));
        S.fail.clear();
        // With the failure cleared, the same tap follows b and the button changes to "已关注".
        click(r, R.id.fv_follow);
        idleUntil(() -> shows(r, "已关注"));
        assertTrue(follows(v, b));
        r.performClick();
        assertEquals(b.id, extra(next(followers, UserDetailActivity.class)));
    }
}
