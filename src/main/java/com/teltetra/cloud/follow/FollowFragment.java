/*
 * Hosts two tabs, a followed-photo feed and the full follow list, in a ViewPager linked to a
 * TabLayout. Both child fragments are created once in initView. A pager adapter on the child
 * fragment manager serves them by index, with each title taken from the matching index.
 */
package com.teltetra.cloud.follow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.teltetra.cloud.R;
import com.teltetra.cloud.lib.ui.BaseFragment;

/**
 * name：关注 fragment
 */

public class FollowFragment extends BaseFragment {
    @Override
    public void initView(Bundle savedInstanceState) {
        TabLayout tabLayout = findViewById(R.id.tl_tab);
        String[] titles = {"云上动向", "全部关注"};
        Fragment[] fragments = new Fragment[2];
        fragments[0] = new FollowPhotoFragment();
        fragments[1] = new AllFollowFragment();

        ViewPager viewPager = findViewById(R.id.vp_content);
        // getCount comes from fragments, and getPageTitle indexes titles at the same position, so
        // the two arrays must keep the same length and order.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_follow;
    }
}
