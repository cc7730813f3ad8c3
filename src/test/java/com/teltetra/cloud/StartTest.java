/*
 * Checks the first launch under Robolectric: the package's launcher Activity shows a banner whose
 * start button appears only after paging, and tapping it opens MainActivity on its home tab. A
 * guest picking tab 4 is sent to LoginActivity and the selection stays on tab 0. A second launch
 * finishes at once and starts MainActivity directly, so the state kept by the first launch decides
 * the second.
 */
package com.teltetra.cloud;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.teltetra.cloud.activity.MainActivity;
import com.teltetra.cloud.home.HomeFragment;
import com.teltetra.cloud.user.LoginActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        // Loads TestBackend so its system properties are set before any app class reads them.
        TestBackend.SERVER.baseUrl();
    }

    @SuppressWarnings("unchecked")
    private static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    @Test
    public void guideOnceThenHomeAndGuestIsSentToLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CApplication);
        Activity guide = launch();
        View start = guide.findViewById(R.id.tv_start);
        // The start button is hidden on the banner's first page.
        assertEquals(View.INVISIBLE == start.getVisibility() || View.GONE == start.getVisibility(), true);
        Banner banner = guide.findViewById(R.id.banner);
        android.support.v4.view.ViewPager pager = findPager(banner);
        // Moves the banner's inner ViewPager to item 2; the button shows once that page is
        // reached.
        pager.setCurrentItem(2);
        TestBackend.idleUntil(() -> start.getVisibility() == View.VISIBLE);
        start.performClick();
        MainActivity main = TestBackend.startNext(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
        TabLayout tabs = main.findViewById(R.id.tl_main);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MainActivity0") instanceof HomeFragment);

        // No user is saved in this test, so tab 4 starts LoginActivity instead of staying
        // selected.
        tabs.getTabAt(4).select();
        TestBackend.startNext(main, LoginActivity.class);
        assertEquals(0, tabs.getSelectedTabPosition());

        Activity second = launch();
        assertTrue(second.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth first through the view tree, since Banner wraps its ViewPager inside its own layout;
     * null when there is none.
     */
    static android.support.v4.view.ViewPager findPager(View view) {
        if (view instanceof android.support.v4.view.ViewPager) {
            return (android.support.v4.view.ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.support.v4.view.ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
