/*
 * Hosts the search screen: three tabs in a ViewPager share one search box. Pressing the search
 * button or switching tabs sends the box's text to the selected tab through OnSearchKeyListener.
 * An empty box shows a toast instead. The clean button empties the box, or closes the screen when
 * the box is already empty.
 */
package com.teltetra.cloud.search;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.EditText;

import com.teltetra.cloud.R;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.UiUtil;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity {

    private String[]     tabNames       = new String[]{"标签", "照片", "用户"};
    private ViewPager    viewPager;
    private TabLayout    tlTab;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The order of this array must match tabNames, because both are indexed by the same tab
        // position.
        Fragment[] fragments = new Fragment[]{new SearchLabelFragment(), new SearchPhotoFragment(), new SearchUserFragment()};
        // A recreated screen's pager shows the fragments restored from saved state, so those are
        // kept.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < fragments.length; i++) {
                // Matching is by class, so each tab class may appear only once.
                if (fragments[i].getClass() == restored.getClass()) {
                    fragments[i] = restored;
                }
            }
        }

        viewPager = findViewById(R.id.vp_content);
        // With three pages, a limit of 3 keeps every tab attached, so switching tabs does not
        // rebuild a tab or lose its keyword.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                // The count comes from tabNames, so that array and fragments must stay the same
                // length.
                return tabNames.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabNames[position];
            }
        });

        tlTab = findViewById(R.id.tl_tab);
        tlTab.setupWithViewPager(viewPager);
        EditText etSearch = findViewById(R.id.et_search);
        tlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs searches the newly selected tab with whatever text is in the box.
                search(fragments[tab.getPosition()], etSearch);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        findViewById(R.id.iv_search_clean).setOnClickListener(v -> {
            // A second tap on an empty box closes the screen; otherwise the tap only clears the
            // text.
            if (TextUtils.isEmpty(etSearch.getText().toString())) {
                finish();
                return;
            }
            etSearch.setText("");
        });

        // Searches the tab currently shown, not the one that was last tapped.
        findViewById(R.id.tv_search).setOnClickListener(v -> search(fragments[viewPager.getCurrentItem()], etSearch));
    }

    /**
     * Every pager fragment must implement OnSearchKeyListener, because the cast below is not
     * checked; the keyboard is hidden only when a search is actually sent.
     */
    private void search(Fragment fragment, EditText etSearch) {
        if (etSearch.getText().toString().isEmpty()) {
            ToastUtil.show("请输入搜索关键词");
        } else {
            ((OnSearchKeyListener) fragment).onSearchKey(etSearch.getText().toString());
            UiUtil.hideKeyboard(etSearch);
        }
    }
}
