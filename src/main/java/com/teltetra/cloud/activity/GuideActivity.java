/*
 * Shows a three-page swipe guide on the first launch and otherwise goes straight to MainActivity.
 * A boolean stored under the app's package name, defaulting to true, marks the first launch. It is
 * set to false at once, so the guide appears only once even if the user leaves before reaching the
 * end. A page listener keeps a row of dot images and the start button in step with the current
 * page, and the button opens the home screen and finishes this activity.
 */
package com.teltetra.cloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.lib.util.SharedPreferencesUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        boolean theFirstUseApp = SharedPreferencesUtil.getInstance().getBoolean(getPackageName(), true);
        if (theFirstUseApp) {
            //第一次打开app,显示引导界面
            SharedPreferencesUtil.getInstance().putBoolean(getPackageName(), false);
        } else {
            startHome();
        }
        TextView tvStart = findViewById(R.id.tv_start);
        // The banner's images are the indices 0, 1 and 2 rather than drawables. The loader below
        // turns each index back into res[index], so the index list and this array must stay the
        // same length.
        int[] res = new int[]{R.drawable.bg_guide_1, R.drawable.bg_guide_2, R.drawable.bg_guide_3};
        Banner banner = findViewById(R.id.banner);
        LinearLayout linearLayout = findViewById(R.id.ll_point);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every child of ll_point is cast to ImageView. The child whose index equals the
                // page gets the selected dot and the rest get the plain one.
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    ImageView imageView = (ImageView) linearLayout.getChildAt(i);
                    if (i == position) {
                        imageView.setImageResource(R.drawable.shape_guide_point_select);
                    } else {
                        imageView.setImageResource(R.drawable.shape_guide_point);
                    }
                }
                // The start button shows only on the last page, which with three images is
                // position 2.
                tvStart.setVisibility(position == res.length - 1 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // path is one of the Integers from the list, so its string form, for example "2",
                // parses back to the drawable index.
                imageView.setImageResource(res[Integer.parseInt(path.toString())]);
            }
        });
        List<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(1);
        list.add(2);
        banner.setImages(list);
        // Auto-play is off and the banner's own indicator is hidden, because the dots in ll_point
        // are driven by the listener above.
        banner.isAutoPlay(false);
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        banner.start();
        tvStart.setOnClickListener(v -> {
            startHome();
        });
    }

    private void startHome() {
        // Opens MainActivity and finishes the guide, so Back does not return to it.
        NavigationUtil.startHome(this);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }
}
