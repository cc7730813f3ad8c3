/*
 * Exercises the app's browsing screens under Robolectric against the in-process server held in
 * TestBackend.SERVER, covering the home feed, banner album, reserve list and map, cloud
 * photography, special topics and the links from a photo card. Each test seeds users and posts
 * through newUser and publish, builds MainActivity with home(), and then follows the app screen by
 * screen: open() takes the Intent the current Activity started and builds that Activity from it.
 * Failures are injected with failing(), which puts a path into the server's fail map and removes
 * it again afterwards. Waits poll a condition through idleUntil. The view helpers find views by
 * their visible text and drive lists and the map with scrolls and touch events, so the app's own
 * listeners do the work.
 */
package com.teltetra.cloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.teltetra.cloud.activity.MainActivity;
import com.teltetra.cloud.entity.PhotoEntity;
import com.teltetra.cloud.entity.UserEntity;
import com.teltetra.cloud.home.ReserveMapActivity;
import com.teltetra.cloud.home.album.AlbumActivity;
import com.teltetra.cloud.home.cloud.CloudImageActivity;
import com.teltetra.cloud.home.cloud.CloudImageListActivity;
import com.teltetra.cloud.home.reserve.ReserveActivity;
import com.teltetra.cloud.home.reserve.ReserveEntity;
import com.teltetra.cloud.home.reserve.ReservePhotoListActivity;
import com.teltetra.cloud.home.special.SpecialPhotoListActivity;
import com.teltetra.cloud.home.special.SpecialPhotographyActivity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.photo.detail.PhotoDetailActivity;
import com.teltetra.cloud.search.SearchLabelResultActivity;
import com.teltetra.cloud.user.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

import backend.BackendServer;

import static com.amap.api.maps2d.CameraUpdateFactory.changeLatLng;
import static com.amap.api.maps2d.CameraUpdateFactory.zoomTo;
import static com.teltetra.cloud.TestBackend.idleUntil;
import static com.teltetra.cloud.TestBackend.newUser;
import static com.teltetra.cloud.TestBackend.publish;
import static com.teltetra.cloud.TestBackend.shows;
import static com.teltetra.cloud.TestBackend.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    static {
        // Reading TestBackend.SERVER here runs TestBackend's static initialisation when this class
        // loads, before any test builds an Activity.
        TestBackend.SERVER.baseUrl();
    }

    private static final BackendServer S = TestBackend.SERVER;
    /**
     * ERROR is the text a list shows after a failed first load, and tapping it retries; NO_MORE is
     * the footer text once the last page has been loaded, and scrollToEnd stops on it.
     */
    private static final String ERROR = "加载失败，点击重试", NO_MORE = "没有更多了";

    @Test
    public void homeFeedBannerGroupsPagesAndRefresh() throws Exception {
        String uid = newUser("browse-feed@x.com").id;
        // Twenty-one posts make one more than the first page holds, so the test can check paging.
        for (int i = 0; i < 21; i++) {
            publish(uid, "1", "1", "101", "丹顶鹤", "feed" + i);
        }
        MainActivity main = home();
        assertEquals(S.seed.banner.size(), StartTest.findPager(main.findViewById(R.id.banner)).getAdapter().getCount());
        RecyclerView groups = main.findViewById(R.id.rv_cloud);
        assertEquals(S.seed.groups.size(), groups.getAdapter().getItemCount());
        assertTrue(shows(groups, S.seed.groups.get(0).name));
        RecyclerView grid = main.findViewById(R.id.crv_content);
        RecyclerAdapter<?> adapter = adapterOf(grid);
        assertEquals(20, adapter.list.size());
        // The feed is newest first: feed20 sits at index 0 and feed1 at index 19, and feed0 only
        // arrives with the second page.
        assertEquals("feed20", title(adapter, 0));
        assertEquals("feed1", title(adapter, 19));
        // Counts every post on the server whose reviewed value is 2; after scrolling to the end
        // the feed must hold exactly that many.
        long visible = posts(p -> true);
        scrollToEnd(grid);
        assertEquals(visible, adapter.list.size());
        assertEquals("feed0", title(adapter, 20));

        publish(uid, "1", "1", "101", "丹顶鹤", "feed21");
        // A refresh reloads only the first page: with feed21 on top the list holds 20 items again,
        // and the no-more footer is gone.
        pullDown(grid);
        idleUntil(() -> "feed21".equals(title(adapter, 0)));
        assertEquals(20, adapter.list.size());
        assertFalse(shows(grid, NO_MORE));
    }

    @Test
    public void homeErrorRetryUnreadDotAndLaterPageFailureInEachListKind() throws Exception {
        // Logs in the user who will own the unread-message dot; the fan's 21 posts feed the later
        // paging checks.
        UserEntity me = TestBackend.login("browse-dot@x.com");
        String fan = newUser("browse-fan@x.com").id;
        for (int i = 0; i < 21; i++) {
            publish(fan, "2", "4", "402", "湿地", "fan" + i);
        }
        // One-element array so the lambda below can hand the built Activity back out.
        MainActivity[] main = new MainActivity[1];
        // With Home/Api/index failing, the first load of the home feed shows the retry text.
        failing("Home/Api/index", () -> {
            main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleUntil(() -> shows(root(main[0]), ERROR));
        });
        View dot = main[0].findViewById(R.id.v_new_message);
        // No message has arrived yet, so the unread dot stays hidden.
        assertEquals(View.INVISIBLE, dot.getVisibility());
        // Records an action from the fan toward the logged-in user and blocks until the call
        // returns, so the retry that follows finds an unread message and shows the dot.
        Api.getInstance().service.addPraiseOrFollow(fan, me.id, "1", "", "").toBlocking().first();
        text(root(main[0]), ERROR).performClick();
        RecyclerView grid = main[0].findViewById(R.id.crv_content);
        RecyclerAdapter<?> adapter = adapterOf(grid);
        idleUntil(() -> adapter.list.size() == 20);
        assertFalse(shows(root(main[0]), ERROR));
        assertEquals("fan20", title(adapter, 0));
        assertEquals(View.VISIBLE, dot.getVisibility());

        // Runs the same later-page failure check on the home feed, then on the label list and the
        // reserve list, each with the path that list pages from.
        laterPageFailsThenLoads(grid, "Home/Api/index");

        NavigationUtil.startPhotoList4Label(main[0], "湿地");
        RecyclerView tagged = open(main[0], SearchLabelResultActivity.class).findViewById(R.id.crv_content);
        idleUntil(() -> adapterOf(tagged).list.size() == 20);
        laterPageFailsThenLoads(tagged, "Home/Api/lableGroup");

        NavigationUtil.startReserveList(main[0], "2", "扎龙", 0);
        ReservePhotoListActivity reserve = open(main[0], ReservePhotoListActivity.class);
        idleUntil(() -> shownList(reserve).list.size() == 20);
        // The reserve list keeps its RecyclerView inside the pager fragment that is shown, so the
        // view is looked up there.
        laterPageFailsThenLoads(shownFragment(reserve).getView().findViewById(R.id.rv_content), "Home/Api/getReserve");
    }

    @Test
    public void albumFromBannerShowsReserveGroupsAndPage() throws Exception {
        String uid = newUser("browse-album@x.com").id;
        // The first banner item's id must match a seeded reserve; get() throws if none does.
        BackendServer.Item reserve = S.seed.reserves.stream().filter(r -> r.id.equals(S.seed.banner.get(0).id)).findFirst().get();
        publish(uid, reserve.id, "2", "201", "大熊猫", "album-beast1");
        publish(uid, reserve.id, "2", "201", "大熊猫", "album-beast2");
        publish(uid, reserve.id, "1", "101", "丹顶鹤", "album-bird");
        MainActivity main = home();
        ViewPager banner = StartTest.findPager(main.findViewById(R.id.banner));
        // A ViewPager also lays out neighbouring pages off screen, so the click goes to the child
        // whose left edge equals the pager's scroll offset, which is the page on screen.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        AlbumActivity album = open(main, AlbumActivity.class);
        idleUntil(() -> shows(root(album), "占地面积：" + reserve.size + " hm²"));
        assertEquals(reserve.name, textOf(album, R.id.tv_name));
        // The album's web view loads the reserve page built as baseUrl + "h5/" + id + ".html".
        assertEquals(S.baseUrl() + "h5/" + reserve.id + ".html", shadowOf((WebView) album.findViewById(R.id.nsv_web_content)).getLastLoadedUrl());
        RecyclerView groups = album.findViewById(R.id.rv_reserve);
        assertEquals(S.seed.groups.size(), groups.getAdapter().getItemCount());
        // Tab 0 is the "all" tab, so group 1 appears as tab 2. That is why the tab count is groups
        // + 1 and tab 2 is the one selected.
        row(groups, S.seed.groups.get(1).name).performClick();
        ReservePhotoListActivity list = open(album, ReservePhotoListActivity.class);
        TabLayout tabs = list.findViewById(R.id.tl_tab);
        idleUntil(() -> tabs.getTabCount() == S.seed.groups.size() + 1);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(S.seed.groups.get(1).name, tabs.getTabAt(2).getText() + "");
        RecyclerAdapter<?> photos = shownList(list);
        // album-beast2 was published last and so comes first; the post filed under another group
        // must not appear.
        idleUntil(() -> "album-beast2".equals(title(photos, 0)));
        assertFalse(titles(photos).contains("album-bird"));

        album.findViewById(R.id.tv_all_cloud_image).performClick();
        CloudImageActivity cloud = open(album, CloudImageActivity.class);
        TabLayout cloudTabs = cloud.findViewById(R.id.tl_tab);
        assertEquals(S.seed.groups.size() + 1, cloudTabs.getTabCount());
        assertEquals(0, cloudTabs.getSelectedTabPosition());
        RecyclerView items = shownFragment(cloud).getView().findViewById(R.id.rv_content);
        // Cell counts appear as "<n>P", where n is the number of shown posts in this reserve under
        // label 201.
        long pandas = posts(p -> reserve.id.equals(p.reserve) && "201".equals(p.label));
        idleUntil(() -> items.getAdapter().getItemCount() > 0);
        assertEquals(pandas + "P", textOf(row(items, "大熊猫"), R.id.rb_photo_count));

        failing("Home/Api/reserveZu", () -> {
            // The reserve id travels as an Intent extra keyed by the package name, the same key
            // the app reads it under.
            Activity failed = TestBackend.start(AlbumActivity.class, new Intent().putExtra(album.getPackageName(), reserve.id));
            idleUntil(() -> shows(root(failed), ERROR));
        });
    }

    @Test
    public void reservesListPhotoTabsAndMap() throws Exception {
        String uid = newUser("browse-reserve@x.com").id;
        // Two distinct reserves: one opened from the list, and another reached later by tapping
        // its marker on the map.
        BackendServer.Item reserve = S.seed.reserves.get(4), other = S.seed.reserves.get(0);
        publish(uid, reserve.id, "1", "101", "丹顶鹤", "res-bird");
        publish(uid, reserve.id, "3", "301", "野花", "res-plant");
        MainActivity main = home();
        main.findViewById(R.id.ll_reserve).performClick();
        ReserveActivity reserves = open(main, ReserveActivity.class);
        RecyclerView rows = reserves.findViewById(R.id.crv_content);
        idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        View row = row(rows, reserve.name);
        // The photo count on a reserve row is the number of shown posts for that reserve, followed
        // by "P".
        assertEquals(posts(p -> reserve.id.equals(p.reserve)) + "P", textOf(row, R.id.rb_photo_count));
        assertEquals(reserve.province, textOf(row, R.id.tv_location));
        scrollToEnd(rows);
        // After paging to the end, the list holds one row per seeded reserve.
        assertEquals(S.seed.reserves.size(), rows.getAdapter().getItemCount());

        row(rows, reserve.name).performClick();
        ReservePhotoListActivity list = open(reserves, ReservePhotoListActivity.class);
        assertTrue(shows(root(list), reserve.name));
        TabLayout tabs = list.findViewById(R.id.tl_tab);
        idleUntil(() -> tabs.getTabCount() == S.seed.groups.size() + 1);
        assertEquals("全部", tabs.getTabAt(0).getText() + "");
        assertEquals(S.seed.groups.get(0).name, tabs.getTabAt(1).getText() + "");
        RecyclerAdapter<?> all = shownList(list);
        // res-plant was published after res-bird, so it comes first in the "all" tab.
        idleUntil(() -> "res-plant".equals(title(all, 0)));
        assertEquals("res-bird", title(all, 1));
        tabs.getTabAt(1).select();
        // Selecting a tab shows another pager fragment with its own adapter, so the test waits
        // until the adapter it finds differs from the first one.
        idleUntil(() -> shownList(list) != all);
        RecyclerAdapter<?> birds = shownList(list);
        idleUntil(() -> "res-bird".equals(title(birds, 0)));
        assertFalse(titles(birds).contains("res-plant"));

        // Tapping a row's location opens the map centred on that reserve, checked below to within
        // 0.01 degrees.
        row(rows, reserve.name).findViewById(R.id.tv_location).performClick();
        ReserveMapActivity map = open(reserves, ReserveMapActivity.class);
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        View panel = map.findViewById(R.id.ll_content);
        idleUntil(() -> shows(panel, reserve.name));
        assertEquals(reserve.latitude, aMap.getCameraPosition().target.latitude, 0.01);
        assertEquals(reserve.longitude, aMap.getCameraPosition().target.longitude, 0.01);
        assertOneMarkerEach(aMap);

        // Tapping the other reserve's marker swaps the bottom panel over to that reserve's
        // details.
        tapMarker(map, other);
        idleUntil(() -> shows(panel, other.name));
        assertTrue(shows(panel, other.province));
        // imgNum counts photos (a post may hold several), not posts.
        int photos = S.posts.stream().filter(p -> p.reviewed == 2 && other.id.equals(p.reserve)).mapToInt(p -> p.photos.size()).sum();
        assertTrue(shows(panel, photos + "张照片"));
        assertTrue(shows(panel, "被关注的 " + other.concerns_num));
        // Counts the praises whose post is a shown post of the other reserve; the panel must show
        // that number after the label.
        long praised = S.praises.stream().filter(x -> posts(p -> p.id == x.post && other.id.equals(p.reserve)) > 0).count();
        assertTrue(shows(panel, "被点赞的 " + praised));
        assertOneMarkerEach(aMap);
        // The panel's photo button opens the photo list of the reserve whose marker was tapped.
        map.findViewById(R.id.rb_photo).performClick();
        assertTrue(shows(root(open(map, ReservePhotoListActivity.class)), other.name));

        main.findViewById(R.id.ll_image_map).performClick();
        // Opened from home, the map has no reserve selected, so its panel stays hidden. The test
        // zooms out and waits for markers to appear.
        ReserveMapActivity plain = open(main, ReserveMapActivity.class);
        AMap plainMap = ((MapView) plain.findViewById(R.id.map)).getMap();
        plainMap.moveCamera(zoomTo(3));
        idleUntil(() -> plainMap.getMapScreenMarkers().size() > 0);
        assertOneMarkerEach(plainMap);
        assertTrue(plain.findViewById(R.id.ll_content).getVisibility() != View.VISIBLE);

        // If the reserve list cannot load its data, the screen shows a toast and then finishes
        // itself.
        failing("Home/Api/getReserve", () -> {
            row(rows, reserve.name).performClick();
            ReservePhotoListActivity failed = open(reserves, ReservePhotoListActivity.class);
            waitToast("服务器忙");
            assertTrue(failed.isFinishing());
        });
    }

    @Test
    public void cloudPhotographyTabsItemsAndList() throws Exception {
        String uid = newUser("browse-cloud@x.com").id;
        publish(uid, "1", "2", "202", "金丝猴", "cloud-a");
        publish(uid, "1", "2", "202", "金丝猴", "cloud-b");
        MainActivity main = home();
        main.findViewById(R.id.tv_all_cloud_image).performClick();
        TabLayout allTabs = open(main, CloudImageActivity.class).findViewById(R.id.tl_tab);
        assertEquals(0, allTabs.getSelectedTabPosition());
        assertEquals(S.seed.groups.size() + 1, allTabs.getTabCount());

        // Picks the second group and its second item. count below is computed from the server, not
        // assumed from the posts published above.
        BackendServer.Item beasts = S.seed.groups.get(1), monkey = beasts.list.get(1);
        row(main.findViewById(R.id.rv_cloud), beasts.name).performClick();
        CloudImageActivity cloud = open(main, CloudImageActivity.class);
        TabLayout tabs = cloud.findViewById(R.id.tl_tab);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(beasts.name, tabs.getTabAt(2).getText() + "");
        RecyclerView items = shownFragment(cloud).getView().findViewById(R.id.rv_content);
        // The items tab shows exactly one row per item of the chosen group.
        idleUntil(() -> items.getAdapter().getItemCount() == beasts.list.size());
        View row = row(items, monkey.name);
        assertEquals(beasts.name, textOf(row, R.id.tv_location));
        long count = posts(p -> beasts.id.equals(p.attribute) && monkey.id.equals(p.label));
        assertEquals(count + "P", textOf(row, R.id.rb_photo_count));

        // Tab 3 belongs to groups.get(2), so its first item must appear in the fragment now shown.
        tabs.getTabAt(3).select();
        idleUntil(() -> shownList(cloud).getItemCount() > 0);
        assertEquals(3, tabs.getSelectedTabPosition());
        assertTrue(shows(shownFragment(cloud).getView(), S.seed.groups.get(2).list.get(0).name));

        row.performClick();
        CloudImageListActivity list = open(cloud, CloudImageListActivity.class);
        assertTrue(shows(root(list), monkey.name));
        RecyclerAdapter<?> photos = adapterOf(list.findViewById(R.id.crv_content));
        // cloud-b was published after cloud-a, so it comes first; the list size must equal the
        // server count for this group and item.
        idleUntil(() -> "cloud-b".equals(title(photos, 0)));
        assertEquals("cloud-a", title(photos, 1));
        assertEquals(count, photos.list.size());
    }

    @Test
    public void specialTopicsListTheirOwnPostsAndEmptyView() throws Exception {
        String uid = newUser("browse-special@x.com").id;
        publish(uid, "4", "3", "302", "候鸟", "special-bird");
        publish(uid, "4", "3", "302", "雨林", "special-rain");
        MainActivity main = home();
        main.findViewById(R.id.ll_special_photography).performClick();
        SpecialPhotographyActivity topics = open(main, SpecialPhotographyActivity.class);
        RecyclerView rows = topics.findViewById(R.id.crv_content);
        idleUntil(() -> rows.getAdapter().getItemCount() == S.seed.specials.size());
        // 候鸟迁徙 gathers 候鸟, 雨林秘境 gathers 雨林: each lists its own post and not the other's.
        int[] topicIndex = {0, 2};
        // own[i] is the post that topic i must list first; own[1 - i] is the other topic's post,
        // which it must not list.
        String[] own = {"special-bird", "special-rain"};
        for (int i = 0; i < topicIndex.length; i++) {
            BackendServer.Item topic = S.seed.specials.get(topicIndex[i]);
            View row = row(rows, topic.zuName);
            assertTrue(shows(row, topic.name));
            row.performClick();
            SpecialPhotoListActivity list = open(topics, SpecialPhotoListActivity.class);
            assertEquals(topic.zuName, textOf(list, R.id.tv_group_name));
            assertEquals(topic.name, textOf(list, R.id.tv_label_name));
            RecyclerAdapter<?> photos = adapterOf(list.findViewById(R.id.crv_content));
            String mine = own[i];
            idleUntil(() -> mine.equals(title(photos, 0)));
            assertFalse(titles(photos).contains(own[1 - i]));
        }

        List<BackendServer.Item> seeded = S.seed.specials;
        // The seeded specials list is swapped under S's monitor so the empty-view check sees no
        // topics, and the finally block puts it back for whatever runs next.
        synchronized (S) {
            S.seed.specials = new ArrayList<>();
        }
        try {
            SpecialPhotographyActivity empty = TestBackend.start(SpecialPhotographyActivity.class, new Intent());
            idleUntil(() -> shows(root(empty), "暂无数据"));
        } finally {
            synchronized (S) {
                S.seed.specials = seeded;
            }
        }
    }

    @Test
    public void gridCardOpensPostAndAvatarOpensAuthor() throws Exception {
        UserEntity author = newUser("browse-open@x.com");
        publish(author.id, "6", "4", "403", "森林", "open-post");
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.crv_content);
        idleUntil(() -> "open-post".equals(title(adapterOf(grid), 0)));
        View card = row(grid, "open-post");
        card.performClick();
        PhotoDetailActivity detail = open(main, PhotoDetailActivity.class);
        // The detail screen gets the post id as a string extra keyed by the package name; the
        // newest post on the server is the one just published.
        assertEquals(String.valueOf(S.posts.get(S.posts.size() - 1).id), detail.getIntent().getStringExtra(main.getPackageName()));
        idleUntil(() -> shows(root(detail), "open-post"));

        // The avatar inside the same card opens the author's profile instead of the post.
        card.findViewById(R.id.iv_user_head).performClick();
        UserDetailActivity profile = open(main, UserDetailActivity.class);
        assertEquals(author.id, profile.getIntent().getStringExtra(main.getPackageName()));
        idleUntil(() -> shows(root(profile), author.name));
    }

    /** The app's main screen, once the home feed has its first page (its header comes with it). */
    private static MainActivity home() {
        // setup() takes the Activity through create, start and resume; the wait ends once the grid
        // has at least one item, which means the first page has arrived.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.crv_content);
        idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Starts the Activity the last one asked for, its Intent carried through a Parcel as Android does. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so each started
        // Activity can be opened only once.
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no Activity started", sent);
        assertEquals(type.getName(), sent.getComponent().getClassName());
        // Writing the Intent to a Parcel and reading it back from position 0 means only extras
        // that survive parcelling reach the new Activity.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    /** A later page that fails is toasted and keeps the list; scrolling to the end again loads it. */
    private static void laterPageFailsThenLoads(RecyclerView grid, String path) {
        RecyclerAdapter<?> adapter = adapterOf(grid);
        // Remembers the list size so the test can check that a failed page neither drops nor adds
        // items.
        int shown = adapter.list.size();
        // Clears the toasts recorded so far before the failing load is triggered.
        ShadowToast.reset();
        failing(path, () -> {
            grid.scrollBy(0, 100000);
            waitToast("服务器忙");
        });
        assertEquals(shown, adapter.list.size());
        // Scrolling up a little and then to the end again starts a new load-more; the loop repeats
        // until the list grows.
        idleUntil(() -> {
            grid.scrollBy(0, -100);
            grid.scrollBy(0, 100000);
            return adapter.list.size() > shown;
        });
    }

    /**
     * The path is mapped to an error message for as long as run executes; finally removes it even
     * when an assertion inside throws, so later requests succeed.
     */
    private static void failing(String path, Runnable run) {
        S.fail.put(path, "服务器忙");
        try {
            run.run();
        } finally {
            S.fail.remove(path);
        }
    }

    private static long posts(Predicate<BackendServer.Post> test) {
        // Only posts whose reviewed value is 2 are counted; this is the number the tests compare
        // against what the lists show.
        return S.posts.stream().filter(p -> p.reviewed == 2 && test.test(p)).count();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String textOf(Object in, int id) {
        // Accepts either an Activity or a View as the search root; + "" turns the CharSequence
        // into a String.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText() + "";
    }

    /** The first shown view under root that passes the test, or null. */
    private static View find(View root, Predicate<View> test) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(root)) {
            return root;
        }
        // The instanceof check in the loop condition lets plain views fall through with no
        // children to visit.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View text(View root, String text) {
        // Matches the whole text exactly, not a substring.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText() + ""));
    }

    /** The row of a list that shows text, scrolling the list to it. */
    private static View row(RecyclerView list, String text) {
        // Only attached rows are checked, so a row that is off screen is reached by scrolling.
        // Each pass scrolls half a width and half a height, which works for both horizontal and
        // vertical lists. The assertion fails once tries reaches 50, that is after 50 scrolls
        // without a match.
        for (int tries = 0; ; tries++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
            assertTrue("no row " + text, tries < 50);
            list.scrollBy(list.getWidth() / 2, list.getHeight() / 2);
            idle();
        }
    }

    /** Keeps scrolling down, page after page, until the footer says there is no more. */
    private static void scrollToEnd(RecyclerView list) {
        idleUntil(() -> {
            // Each poll scrolls far down to trigger the next page, until the footer shows NO_MORE.
            list.scrollBy(0, 100000);
            return shows(list, NO_MORE);
        });
    }

    /** Drags the list down from its top far enough to refresh it. */
    private static void pullDown(RecyclerView list) {
        // Scrolls to the top first so the drag below pulls from the list's top. The drag goes down
        // at y=10, moves at y=60, 110, ... 360 (410 would pass 400 and ends the loop), and lifts
        // at y=400, which is a 390 px pull.
        list.scrollToPosition(0);
        idle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 400; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** The page fragment the ViewPager shows. */
    private static Fragment shownFragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Pages next to the current one also have views, but only the page on screen has the
            // user-visible hint set. The parent check keeps out fragments that do not belong to
            // vp_content.
            if (f.getUserVisibleHint() && f.getView() != null && f.getView().getParent() == activity.findViewById(R.id.vp_content)) {
                return f;
            }
        }
        return null;
    }

    private static RecyclerAdapter<?> shownList(FragmentActivity activity) {
        // Waits for a page fragment to become the shown one before reading its list.
        idleUntil(() -> shownFragment(activity) != null);
        return adapterOf(shownFragment(activity).getView().findViewById(R.id.rv_content));
    }

    /** Pans the map to a reserve and taps its marker where the user sees it. */
    private static void tapMarker(ReserveMapActivity map, BackendServer.Item reserve) {
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // Pans the camera so the reserve's marker is among the on-screen markers that the loop
        // below searches.
        aMap.moveCamera(changeLatLng(new LatLng(reserve.latitude, reserve.longitude)));
        idle();
        Marker target = null;
        for (Marker m : aMap.getMapScreenMarkers()) {
            // Keeps the marker whose ReserveEntity id matches the reserve.
            target = reserve.id.equals(((ReserveEntity) m.getObject()).id) ? m : target;
        }
        // The icon stands above its point (anchored at its bottom centre).
        Point p = aMap.getProjection().toScreenLocation(target.getPosition());
        // The map's touch surface is the first shown view under the map that implements
        // OnGestureListener; it receives the synthetic tap.
        View surface = find(map.findViewById(R.id.map), v -> v instanceof GestureDetector.OnGestureListener);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
        // A single tap is confirmed once the double-tap time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** Zoomed out over the whole country, the map shows each reserve's marker once. */
    private static void assertOneMarkerEach(AMap aMap) {
        // At zoom 3 every reserve is on screen. Both id lists are sorted, so a missing or repeated
        // marker makes them differ; the TreeSet also drops repeated seed ids. The camera is then
        // left at zoom 6.
        aMap.moveCamera(zoomTo(3));
        idle();
        List<String> ids = new ArrayList<>();
        for (Marker m : aMap.getMapScreenMarkers()) {
            ids.add(((ReserveEntity) m.getObject()).id);
        }
        TreeSet<String> expected = new TreeSet<>();
        S.seed.reserves.forEach(r -> expected.add(r.id));
        ids.sort(null);
        assertEquals(new ArrayList<>(expected), ids);
        aMap.moveCamera(zoomTo(6));
    }

    private static RecyclerAdapter<?> adapterOf(View list) {
        // Throws ClassCastException if the view is not a RecyclerView or its adapter is not a
        // RecyclerAdapter.
        return (RecyclerAdapter<?>) ((RecyclerView) list).getAdapter();
    }

    private static String title(RecyclerAdapter<?> adapter, int i) {
        // Returns null while index i is beyond the loaded list, so idleUntil conditions that
        // compare titles stay false until the page arrives and do not throw.
        return adapter.list.size() > i ? ((PhotoEntity) adapter.list.get(i)).tittle : null;
    }

    private static List<String> titles(RecyclerAdapter<?> adapter) {
        // Collects the titles in list order; the tests use it to check that a post is absent.
        List<String> r = new ArrayList<>();
        adapter.list.forEach(o -> r.add(((PhotoEntity) o).tittle));
        return r;
    }
}
