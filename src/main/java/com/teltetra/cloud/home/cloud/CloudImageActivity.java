/*
 * Shows one tab per photo group, plus a leading all tab. Each tab is backed by a
 * CloudImageFragment that loads that group's images for the reserve id given in the intent.
 */
package com.teltetra.cloud.home.cloud;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.teltetra.cloud.R;
import com.teltetra.cloud.home.HomeEntity;
import com.teltetra.cloud.lib.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 顶部选择图片类别（节气，四季等）
 */
public class CloudImageActivity extends BaseActivity {
    public static final String KEY_INDEX = "index";
    public static final String KEY_RESERVE_ID = "reserve_id";

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_image;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        // The group list arrives as a serializable extra keyed by the package name.
        final ArrayList<HomeEntity.BodyBean> beans = (ArrayList<HomeEntity.BodyBean>) getIntent().getSerializableExtra(getPackageName());
        ViewPager vpContent = findViewById(R.id.vp_content);
        // An all entry with id 0 is inserted first. Tab positions are therefore shifted by one
        // against the passed list, and the page count is the list size plus one.
        beans.add(0, new HomeEntity.BodyBean("0", "全部"));
        vpContent.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every page gets the same reserve id and its own group id.
                return CloudImageFragment.newInstance(CloudImageActivity.this,
                        getIntent().getStringExtra(KEY_RESERVE_ID),
                        beans.get(position).id);
            }

            @Override
            public int getCount() {
                return beans.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return beans.get(position).name;
            }
        });
        TabLayout tlContent = findViewById(R.id.tl_tab);
        tlContent.setupWithViewPager(vpContent);
        // The start tab comes from KEY_INDEX and is selected after the tabs are linked to the
        // pager. The default is 0, the inserted all tab.
        vpContent.setCurrentItem(index);
    }
}
