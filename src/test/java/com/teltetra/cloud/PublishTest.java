/*
 * Robolectric tests run the photo publishing flow from start to finish against the backend server
 * that TestBackend holds. Each test logs in, opens the publish form, picks photos seeded into
 * device storage, chooses a reserve, classification, label, tags and a location, and publishes. It
 * then checks the toasts, the activities that finish or start, the server's stored posts and the
 * API's lists. The start method records every activity controller so close can tear them down
 * after each test, and next turns the last intent a screen started into the next screen. The
 * helpers find, row and TestBackend.idleUntil locate views and poll until asynchronous loads land.
 */
package com.teltetra.cloud;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.teltetra.cloud.activity.MainActivity;
import com.teltetra.cloud.entity.PhotoEntity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.photo.publish.PublishPhotoActivity;
import com.teltetra.cloud.photo.publish.SearchLocationActivity;
import com.teltetra.cloud.photo.publish.SelectLocationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import backend.BackendServer;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    static {
        // Reading the static SERVER field forces TestBackend to initialize before any test or
        // activity in this class runs.
        TestBackend.SERVER.baseUrl();
    }

    /** The POI stand-in's points within 5 km of the fix below (West Lake, Hangzhou), nearest first. */
    private static final List<String> NEARBY = Arrays.asList("西湖风景名胜区", "岳王庙", "断桥残雪", "雷峰塔",
            "中国茶叶博物馆", "清河坊历史街区", "杭州植物园", "浙江大学玉泉校区", "灵隐寺");
    /**
     * Shared by every test of the class: mail increments it, and the first test reads it again to
     * make its title and new tag unique.
     */
    private static int n;
    /**
     * Holds only the controllers built through start, in start order. The host in form() and the
     * selector in pick are built directly and are not torn down here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        // Walks in reverse start order, so a screen opened on top of another is destroyed first.
        // JUnit makes a new instance per test, so the list starts empty each time.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy(); // unregisters them from EventBus
        }
    }

    private static String mail() {
        // Pre-increment makes the first address publish1; each call gives a new address, so no two
        // logins in a run share an account.
        return "publish" + (++n) + "@t.com";
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // Recorded before setup, which drives the activity through create and resume to visible.
        opened.add(c);
        return c.setup().get();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // The shadow consumes the intent it returns, so a second call on the same activity yields
        // the next intent it started. Null means nothing was started and fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // Only the class name is compared; extras and flags pass unchanged into start.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The publish form that from started, once its tags have loaded. */
    private PublishPhotoActivity form(Activity from) {
        PublishPhotoActivity form = next(from, PublishPhotoActivity.class);
        // Polls until the tag flow layout has a child, meaning the tag list has arrived; the tests
        // that tap tags depend on this.
        TestBackend.idleUntil(() -> ((ViewGroup) form.findViewById(R.id.afl_label)).getChildCount() > 0);
        return form;
    }

    /** A logged-in user's publish form, as NavigationUtil opens it. */
    private PublishPhotoActivity form() {
        TestBackend.login(mail());
        // A plain activity acts as the launcher, so only the intent built by NavigationUtil is
        // exercised.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtil.startAddPhoto(host);
        return form(host);
    }

    /** Seed PNGs copied into the device's Pictures folder. */
    private static void pictures(int count) throws IOException {
        // mkdirs returns false when the folder already exists, so the directory check comes first.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        String[] seeds = {"green", "blue", "orange"};
        for (int i = 0; i < count; i++) {
            // Seeds cycle by i % 3, so count 10 writes p0 to p9 from the three seeds in turn.
            // Files.copy without a replace option throws if a target file already exists.
            try (InputStream in = BackendServer.class.getResourceAsStream("/backend/storage/seed/" + seeds[i % 3] + ".png")) {
                Files.copy(in, new File(dir, "p" + i + ".png").toPath());
            }
        }
    }

    /** A camera photo in DCIM/Camera, large enough (noise) for Luban to compress it. */
    private static File bigPhoto() throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // mkdirs must create the folder, so this can run only once per storage state.
        assertTrue(dir.mkdirs());
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        // The fixed seed makes the noise and the file size repeatable. Random pixels keep PNG from
        // shrinking the file, which the first test's size comparison needs.
        Random random = new Random(7);
        // Index i is column i % 400 and row i / 400; for example, i = 401 sets pixel (1, 1).
        for (int i = 0; i < 400 * 300; i++) {
            image.setRGB(i % 400, i / 400, random.nextInt());
        }
        File file = new File(dir, "big.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Add slot → 从相册 → ticks the selector's first rows and confirms; the result returns to the form. */
    private static void pick(PublishPhotoActivity form, int rows) {
        RecyclerView rv = form.findViewById(R.id.rv_photo);
        // The last adapter item is the add slot, and clicking its photo view opens the chooser
        // dialog.
        row(rv, rv.getAdapter().getItemCount() - 1).findViewById(R.id.siv_photo).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(TestBackend.shows(chooser.getWindow().getDecorView(), "选择照片"));
        // This entry starts the selector for a result; the shadow records the request instead of
        // launching it.
        chooser.findViewById(R.id.ll_photo).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, request.intent).setup().get();
        // The first ListView in the tree is the image grid. performItemClick ticks row i, using i
        // as both position and id.
        ListView list = find(selector.getWindow().getDecorView(), ListView.class, null);
        for (int i = 0; i < rows; i++) {
            list.performItemClick(null, i, i);
        }
        // The first Button found is taken as the selector's confirm button.
        find(selector.getWindow().getDecorView(), Button.class, null).performClick();
        // Delivers the selector's result code and data to the form, matched to the recorded
        // request intent.
        shadowOf(form).receiveResult(request.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // Runs work the result handling posted to the main looper, so callers can assert on the
        // updated adapter.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the form's row (again until its list has loaded), turns the wheel titled title to index and confirms. */
    private static void choose(Activity form, int id, String title, int index) {
        // Clicks the row on every attempt, because until the list loads no dialog may appear or
        // its wheel may be empty. It stops once the newest dialog is showing with this title,
        // reaches index and has a non-empty first value.
        TestBackend.idleUntil(() -> {
            form.findViewById(id).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing() || !TestBackend.shows(d.getWindow().getDecorView(), title)) {
                return false;
            }
            NumberPicker wheel = find(d.getWindow().getDecorView(), NumberPicker.class, null);
            return wheel.getMaxValue() >= index && !wheel.getDisplayedValues()[0].isEmpty();
        });
        // The last attempt returned true right after its click, so the newest dialog is the one
        // that qualified.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // setValue jumps the wheel without scrolling, and the TextView reading 确定 confirms the
        // choice.
        find(root, NumberPicker.class, null).setValue(index);
        find(root, TextView.class, "确定").performClick();
    }

    private static void publish(Activity form, String toast) {
        // Reset first, so waitToast cannot match an earlier identical toast.
        ShadowToast.reset();
        form.findViewById(R.id.tv_publish).performClick();
        TestBackend.waitToast(toast);
    }

    private static TextView tag(Activity form, String name) {
        return find(form.findViewById(R.id.afl_label), TextView.class, name);
    }

    private static boolean on(TextView tag) {
        // A selected tag is recognized only by its white text color.
        return tag.getCurrentTextColor() == Color.WHITE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under root (itself included) that is of type, with this text if text is not null. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first and pre-order: root first, then children left to right. With a non-null text
        // the root is cast to TextView, so text matching only works for TextView types.
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        // The instanceof test in the condition makes leaf views skip the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of the index-th item, scrolled into view (a list wrapper may put a refresh row first). */
    private static View row(RecyclerView rv, int index) {
        // Tries the index-th adapter position and the next two, because header rows shift
        // positions, and compares each holder's own position field. With one refresh row, for
        // example, item 2 sits at adapter position 3 and is found on the second try.
        for (int p = index; p < index + 3; p++) {
            int position = p;
            rv.scrollToPosition(position);
            // After scrolling, waits for layout to bind a holder at that position.
            TestBackend.idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
            if (h instanceof RvViewHolder && ((RvViewHolder) h).position == index) {
                return h.itemView;
            }
        }
        throw new AssertionError("no row " + index);
    }

    @SuppressWarnings("unchecked")
    private static List<String> paths(Activity form) {
        // Reads the adapter's backing list directly. In the form it ends with an empty-string
        // entry for the add slot, as the first test asserts.
        return ((RecyclerAdapter<String>) ((RecyclerView) form.findViewById(R.id.rv_photo)).getAdapter()).list;
    }

    @SuppressWarnings("unchecked")
    private static List<String> places(Activity a) {
        RecyclerAdapter<PoiItem> adapter = (RecyclerAdapter<PoiItem>) ((RecyclerView) a.findViewById(R.id.crv_content)).getAdapter();
        // Titles come back in adapter order.
        return adapter.list.stream().map(PoiItem::getTitle).collect(Collectors.toList());
    }

    /** Titles in the 我发布的 list of the my tab. */
    @SuppressWarnings("unchecked")
    private static List<String> published(MainActivity main) {
        // Goes from the main fragment tagged MainActivity4 to its pager, then to the pager's first
        // page. That page is found by the android:switcher:<pagerId>:0 tag that
        // FragmentPagerAdapter gives its pages.
        Fragment my = main.getSupportFragmentManager().findFragmentByTag("MainActivity4");
        View pager = my == null || my.getView() == null ? null : my.getView().findViewById(R.id.vp_content);
        Fragment mine = pager == null ? null : my.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        // Any missing step yields an empty list instead of throwing, so idleUntil can poll while
        // the tab is still being built.
        if (mine == null || mine.getView() == null) {
            return new ArrayList<>();
        }
        return titles(((RecyclerAdapter<PhotoEntity>) ((RecyclerView) mine.getView().findViewById(R.id.rv_content)).getAdapter()).list);
    }

    private static List<String> titles(List<? extends PhotoEntity> photos) {
        return photos.stream().map(p -> p.tittle).collect(Collectors.toList());
    }

    /** With location on (GPS), opens 位置 from the form, feeds a fix by West Lake and waits for the first page of points. */
    private SelectLocationActivity selectLocation(PublishPhotoActivity form) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions and enables GPS before the screen opens. The fix is
        // sent only after the select screen exists.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        form.findViewById(R.id.ll_select_location).performClick();
        SelectLocationActivity select = next(form, SelectLocationActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2465);
        fix.setLongitude(120.1480);
        // Both the wall-clock and elapsed-realtime stamps are set to now, so the fix carries
        // current time values.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        TestBackend.idleUntil(() -> !places(select).isEmpty());
        return select;
    }

    @Test
    public void publishFromMainShowsInMyListFeedReserveAndTagSearch() throws Exception {
        // The user's id is kept for the home and reserve queries at the end.
        String uid = TestBackend.login(mail()).id;
        File big = bigPhoto();
        pictures(2);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.cl_add_photo).performClick();
        PublishPhotoActivity form = form(main);

        // Ticks three rows, covering the big photo and both seeded pictures in whatever order the
        // selector lists them; with the add slot the adapter holds four items.
        pick(form, 3);
        RecyclerView rv = form.findViewById(R.id.rv_photo);
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(rv, 3).findViewById(R.id.iv_add).getVisibility());
        // Does not rely on the selector's order: takes index 1 if index 0 is the big photo,
        // otherwise index 0.
        String small = paths(form).get(paths(form).get(0).equals(big.getPath()) ? 1 : 0);
        row(rv, paths(form).indexOf(small)).findViewById(R.id.iv_close).performClick();
        assertEquals(3, paths(form).size());
        assertFalse(paths(form).contains(small));
        assertTrue(paths(form).contains(big.getPath()));
        assertEquals("", paths(form).get(2));

        // Picks reserve index 2, classification index 3 and label index 1. The label comes after
        // the classification, since its list depends on it.
        choose(form, R.id.ll_reserve, "自然保护区", 2);
        assertEquals("鄱阳湖国家级自然保护区", text(form, R.id.tv_reserve));
        choose(form, R.id.ll_classify, "选择属性分类", 3);
        choose(form, R.id.ll_label, "选择属性标签", 1);
        assertEquals("风光", text(form, R.id.tv_classify));
        assertEquals("湿地", text(form, R.id.tv_label));

        // Taps toggle: 湿地 once ends selected, 日出 twice ends unselected.
        tag(form, "湿地").performClick();
        tag(form, "日出").performClick();
        tag(form, "日出").performClick();
        assertTrue(on(tag(form, "湿地")));
        assertFalse(on(tag(form, "日出")));
        // Confirming the input dialog while empty toasts and keeps it open. A non-empty name is
        // added already selected, with +标签 still the last child.
        tag(form, "+标签").performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        edit.findViewById(R.id.tv_ok).performClick();
        TestBackend.waitToast("请输入内容");
        assertTrue(edit.isShowing());
        String newTag = "新标签" + n;
        ((EditText) edit.findViewById(R.id.et_content)).setText(newTag);
        edit.findViewById(R.id.tv_ok).performClick();
        assertFalse(edit.isShowing());
        assertTrue(on(tag(form, newTag)));
        ViewGroup flow = form.findViewById(R.id.afl_label);
        assertTrue(TestBackend.shows(flow.getChildAt(flow.getChildCount() - 1), "+标签"));

        String title = "西湖晨雾" + n;
        ((EditText) form.findViewById(R.id.et_title)).setText(title);
        publish(form, "发布成功");
        // A successful publish finishes the form and selects tab 4 of main, where the title then
        // appears in the list read by published.
        assertTrue(form.isFinishing());
        assertEquals(4, ((TabLayout) main.findViewById(R.id.tl_main)).getSelectedTabPosition());
        TestBackend.idleUntil(() -> published(main).contains(title));

        // The newest post stored on the server is taken to be this one.
        BackendServer.Post post = TestBackend.SERVER.posts.get(TestBackend.SERVER.posts.size() - 1);
        assertEquals(title, post.tittle);
        // The reserve, classification and label values as the server recorded them for picks 2, 3
        // and 1.
        assertEquals(Arrays.asList("3", "4", "402"), Arrays.asList(post.reserve, post.attribute, post.label));
        // Only the selected tags are sent, in flow order.
        assertEquals(Arrays.asList("湿地", newTag), post.tags);
        assertEquals(2, post.photos.size());
        // Finds the big photo's upload by its index in the form's list. The stored file must be
        // smaller than the source, so it was compressed before upload.
        assertTrue(Files.size(TestBackend.SERVER.dataDir.resolve(post.photos.get(paths(form).indexOf(big.getPath()))))
                < big.length());

        ApiService api = com.teltetra.cloud.http.Api.getInstance().service;
        // Calls the API directly and blocks for the first response, checking the home feed, the
        // reserve list and both tag searches.
        assertTrue(titles(api.obtainHome(0, 20, Integer.parseInt(uid)).toBlocking().first().mes.list).contains(title));
        assertTrue(titles(api.obtainReserveList("3", 0, 20, uid, "0").toBlocking().first().mes.info).contains(title));
        assertTrue(titles(api.obtainPhotoList4Label(0, 20, "湿地").toBlocking().first().mes).contains(title));
        // The new tag is unique, so this post must be its only match.
        assertEquals(Arrays.asList(title), titles(api.obtainPhotoList4Label(0, 20, newTag).toBlocking().first().mes));
    }

    @Test
    public void publishChecksFieldsInFormOrderKeepsNinePhotosAndShowsARefusal() throws Exception {
        // Validation runs in form order: the description first, then photos.
        PublishPhotoActivity form = form();
        publish(form, "请输入照片描述");
        ((EditText) form.findViewById(R.id.et_title)).setText("标题");
        publish(form, "请选择图片");

        pictures(10);
        ShadowToast.reset();
        // Ten ticks give a limit toast and nine photos. With nine photos there is no add slot, so
        // the last row shows a close button.
        pick(form, 10);
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = form.findViewById(R.id.rv_photo);
        assertEquals(9, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(rv, 8).findViewById(R.id.iv_close).getVisibility());
        // Removing one leaves eight photos plus the add slot: still nine items, now ending in the
        // add view.
        row(rv, 8).findViewById(R.id.iv_close).performClick();
        assertEquals(9, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(rv, 8).findViewById(R.id.iv_add).getVisibility());

        publish(form, "请选择自然保护区");
        choose(form, R.id.ll_reserve, "自然保护区", 0);
        publish(form, "请选择属性分类");
        ShadowToast.reset();
        // Opening the label before a classification only toasts a prompt.
        form.findViewById(R.id.ll_label).performClick();
        TestBackend.waitToast("请选择属性分类");
        choose(form, R.id.ll_classify, "选择属性分类", 0);
        publish(form, "请选择属性标签");
        choose(form, R.id.ll_label, "选择属性标签", 0);
        assertEquals("鹤类", text(form, R.id.tv_label));
        // Changing the classification resets the label to 未选择, so publishing fails on the label
        // again.
        choose(form, R.id.ll_classify, "选择属性分类", 1);
        assertEquals("未选择", text(form, R.id.tv_label));
        publish(form, "请选择属性标签");
        choose(form, R.id.ll_label, "选择属性标签", 0);
        assertEquals("大熊猫", text(form, R.id.tv_label));
        // Toggling 雪景 on and off leaves no tag selected; the third tap selects it again.
        tag(form, "雪景").performClick();
        tag(form, "雪景").performClick();
        publish(form, "请选择标签");
        tag(form, "雪景").performClick();

        // The server's fail map makes this path answer with the message. Removing it in finally
        // keeps later requests working even if the wait fails.
        TestBackend.SERVER.fail.put("Home/Api/uploads", "上传失败，请重试");
        try {
            publish(form, "上传失败，请重试");
        } finally {
            TestBackend.SERVER.fail.remove("Home/Api/uploads");
        }
        // A failed upload leaves the form open, and publishing again succeeds.
        assertFalse(form.isFinishing());
        publish(form, "发布成功");

        // A reserve list that failed to load is toasted, and confirming its empty wheel picks nothing.
        TestBackend.SERVER.fail.put("Home/Api/reserve", "保护区加载失败");
        PublishPhotoActivity empty;
        try {
            // Logs in a new user and opens a second form whose reserve request fails.
            empty = form();
            TestBackend.waitToast("保护区加载失败");
        } finally {
            TestBackend.SERVER.fail.remove("Home/Api/reserve");
        }
        // Keeps the placeholder, then confirms the empty wheel: the dialog closes and the text
        // stays the same.
        String none = text(empty, R.id.tv_reserve);
        empty.findViewById(R.id.ll_reserve).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(none, text(empty, R.id.tv_reserve));
    }

    @Test
    public void selectLocationListsNearbyPointsNearestFirstAndFillsTheForm() {
        PublishPhotoActivity form = form();
        // With no location source on, the failed fix shows the error view instead of a search.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Permissions are granted but both providers are off, so no fix can arrive.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        form.findViewById(R.id.ll_select_location).performClick();
        SelectLocationActivity failed = next(form, SelectLocationActivity.class);
        TestBackend.idleUntil(() -> TestBackend.shows(failed.getWindow().getDecorView(), "加载失败，点击重试"));
        // Its controller stays in opened and is destroyed in close.
        failed.finish();

        // Starts a fresh select screen; the failed screen's intent was already consumed, so next
        // gets the new one.
        SelectLocationActivity select = selectLocation(form);
        RecyclerView rv = select.findViewById(R.id.crv_content);
        TestBackend.idleUntil(() -> {
            // Scrolls on every poll, because the footer only exists once the points have loaded.
            rv.scrollToPosition(NEARBY.size() + 1); // past the refresh row and the rows: the footer
            return TestBackend.shows(rv, "没有更多了");
        });
        assertEquals(NEARBY, places(select));

        // Row picks by the holder's own position. Tapping finishes the select screen and writes
        // that point's address into the form.
        row(rv, 2).performClick();
        assertTrue(select.isFinishing());
        assertEquals("浙江省杭州市西湖区北山街", text(form, R.id.tv_location));
    }

    @Test
    public void searchLocationListsKeywordMatchesAroundTheFixAndReturnsToTheOpenForm() throws Exception {
        PublishPhotoActivity form = form();
        SelectLocationActivity select = selectLocation(form);
        select.findViewById(R.id.iv_search_select).performClick();
        SearchLocationActivity search = next(select, SearchLocationActivity.class);
        EditText box = search.findViewById(R.id.et_search);

        // Finding nothing near the fix shows the empty view.
        box.setText("故宫"); // in the data file, but in Beijing
        search.findViewById(R.id.tv_search).performClick();
        TestBackend.idleUntil(() -> TestBackend.shows(search.getWindow().getDecorView(), "暂无数据"));
        box.setText("北山街");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView rv = search.findViewById(R.id.crv_content);
        // The two matches load, and the search box is cleared afterwards.
        TestBackend.idleUntil(() -> TestBackend.shows(rv, "没有更多了")); // the page after the last one is empty
        assertEquals(Arrays.asList("岳王庙", "断桥残雪"), places(search));
        assertEquals("", box.getText().toString());

        row(rv, 0).performClick();
        assertEquals("浙江省杭州市西湖区北山街80号", text(form, R.id.tv_location));
        assertTrue(search.isFinishing());
        // The tap starts the form's class directly; the manifest's singleTask mode, checked next,
        // makes that reach the form already open.
        assertEquals(PublishPhotoActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, PublishPhotoActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
    }
}
