/*
 * Two Robolectric checks on shared view helpers. PageStatusHelper puts its status view into the
 * bound view's parent, in a LinearLayout and in a ConstraintLayout, where it must sit where the
 * content sits. PhotoUtil.builder gives Glide a relative path joined to the image host, and an
 * absolute URL unchanged.
 */
package com.teltetra.cloud;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.galdara.commonbase.widget.pagestatus.PageStatusHelper;
import com.teltetra.cloud.lib.util.PhotoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/** The pieces every list screen rests on: where a page status view goes, and which image address is loaded. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    static {
        // Sets the image host property through TestBackend before PhotoUtil's settings are read.
        TestBackend.SERVER.baseUrl();
    }

    @Test
    public void statusViewTakesTheContentsPlace() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(a);
        View list = new View(a);
        View footer = new View(a);
        column.addView(list);
        column.addView(footer);
        PageStatusHelper linear = new PageStatusHelper(a);
        linear.bindView(list);
        // Status 4 shows "暂无数据" in a view inserted right after the bound list, which moves the
        // footer from index 1 to 2.
        linear.refreshPageStatus(4);
        assertEquals("暂无数据", ((TextView) column.getChildAt(1)).getText().toString());
        assertEquals(2, column.indexOfChild(footer));

        // The content starts where a side view starts and ends at the parent's end, held only by
        // start/end constraints.
        ConstraintLayout box = new ConstraintLayout(a);
        View side = new View(a);
        side.setId(View.generateViewId());
        ConstraintLayout.LayoutParams sideParams = new ConstraintLayout.LayoutParams(100, 100);
        sideParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        sideParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // The side view spans x 100 to 200: a left margin of 100 and a width of 100.
        sideParams.leftMargin = 100;
        box.addView(side, sideParams);
        View content = new View(a);
        content.setId(View.generateViewId());
        // Width 0 with start and end constraints lets the content stretch from the side's start,
        // 100, to the parent's end, 400.
        ConstraintLayout.LayoutParams contentParams = new ConstraintLayout.LayoutParams(0, 100);
        contentParams.startToStart = side.getId();
        contentParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        contentParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        box.addView(content, contentParams);
        PageStatusHelper constrained = new PageStatusHelper(a);
        constrained.bindView(content);
        constrained.refreshPageStatus(4);
        int exactly400 = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        box.measure(exactly400, exactly400);
        box.layout(0, 0, 400, 400);
        // The status view is the third child, added after side and content.
        View status = box.getChildAt(2);
        // (100 + 400) / 2 gives 250; the status view must centre within 1 of it, so it takes the
        // content's constraints.
        assertEquals(250, (content.getLeft() + content.getRight()) / 2);
        assertEquals(250, (status.getLeft() + status.getRight()) / 2, 1);
    }

    @Test
    public void imagePathsAreLoadedFromTheImageHostUnlessAbsolute() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // RequestBuilder keeps the address it will load in the private field model, read here by
        // reflection.
        Field model = RequestBuilder.class.getDeclaredField("model");
        model.setAccessible(true);
        // A relative path is joined to the server's base URL, which TestBackend set as the image
        // host.
        assertEquals(TestBackend.SERVER.baseUrl() + "storage/a.png", model.get(PhotoUtil.builder(a, "storage/a.png")));
        // An address that is already absolute is passed to Glide unchanged.
        assertEquals("https://cdn.example/a.png", model.get(PhotoUtil.builder(a, "https://cdn.example/a.png")));
    }
}
