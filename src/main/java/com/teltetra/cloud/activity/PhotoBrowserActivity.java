/*
 * Full-screen pager that shows image URLs passed in the Intent, starting at a given index, with a
 * title and a current/total counter. All image views are built and their loads started up front.
 * The PagerAdapter then only attaches and detaches those ready views, so every image is requested
 * once even if never paged to. The extra keys match those NavigationUtil.startPhotoBrowser writes.
 */
package com.teltetra.cloud.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.teltetra.cloud.R;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.lib.util.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoBrowserActivity extends BaseActivity {
    public static final String KEY_NAME = "name";
    public static final String KEY_INDEX = "index";

    @Override
    public void initView(Bundle savedInstanceState) {

        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview
        // while the browser is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        String name = getIntent().getStringExtra(KEY_NAME);
        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(name);
        ViewPager vpContent = findViewById(R.id.vp_content);
        List<ImageView> imageViews = new ArrayList<>();
        // The list is read under the package-name key. If it is missing, the loop below throws a
        // NullPointerException; an empty list gives an empty pager and a count of "/0".
        List<String> photoUrls = getIntent().getStringArrayListExtra(getPackageName());
        for (String photo : photoUrls) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            RequestOptions options = new RequestOptions().priority(Priority.HIGH);
            // The same drawable serves as the placeholder while loading and as the error image,
            // and the load runs at high priority.
            options.error(R.drawable.shape_bg_image_loading_error).placeholder(R.drawable.shape_bg_image_loading_error);
            PhotoUtil.builder(this, photo).apply(options).into(imageView);
            imageViews.add(imageView);
            // Tapping any image closes the browser.
            imageView.setOnClickListener(v -> finish());
        }
        vpContent.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Returns the prebuilt view for the position, so nothing is created while paging;
                // destroyItem only detaches it, keeping it for reuse.
                ImageView imageView = imageViews.get(position);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }
        });

        TextView tvIndex = findViewById(R.id.tv_index);
        TextView tvCount = findViewById(R.id.tv_count);

        // The total and the 1-based current page sit in two views: five photos opened at index 2
        // read "3" and "/5".
        tvCount.setText("/" + imageViews.size());
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tvIndex.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager clamps an out-of-range index to the last page. When the index is 0,
        // onPageSelected does not fire, so the next line sets the counter from the actual current
        // item.
        vpContent.setCurrentItem(getIntent().getIntExtra(KEY_INDEX, 0));
        tvIndex.setText(String.valueOf(vpContent.getCurrentItem() + 1));

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_browser;
    }
}
