/*
 * Shows one reserve's photos as tabs, one tab per group, each backed by its own
 * ReservePhotoListFragment. initView reads the entry from the Intent and titles the screen, then
 * loadTab fetches the group list. Only when that list arrives does initViewPage build the pager
 * and tabs, so viewPager stays null until then. A failed request shows its message and closes the
 * screen.
 */
package com.teltetra.cloud.home.reserve;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.widget.TitleBar;

public class ReservePhotoListActivity extends BaseActivity {

    private String reserveId;

    public static final String KEY_TAB_INDEX = "tab_index";

    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reserve_photo_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The Intent must hold a ReserveEntity under the package-name key; if it is missing,
        // reading its id throws a NullPointerException.
        ReserveEntity reserveEntity = (ReserveEntity) getIntent().getSerializableExtra(getPackageName());
        reserveId = reserveEntity.id;
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setText(reserveEntity.name);
        loadTab();
    }

    private void loadTab() {
        int index = getIntent().getIntExtra(KEY_TAB_INDEX, 0);
        showLoading();
        // This call is used for its group list. It asks for the first 30 items with type "0", and
        // the photo list in the reply is not used here.
        Api.getInstance().service.obtainReserveList(reserveId, 0, 30, UserHelper.getInstance().obtainUidStr(), "0")
                .compose(RxUtil.<ReserveListEntity>io_main())
                .subscribe(new SubscriberNetCallBack<ReserveListEntity>() {
                    @Override
                    public void onSuccess(ReserveListEntity reserveListEntity) {
                        dismissLoading();
                        initViewPage(reserveListEntity);
                        // The index counts the prepended tab for all photos, so 1 selects the
                        // first server group. Index 0 is skipped because the pager already starts
                        // there.
                        if (index != 0)
                            viewPager.setCurrentItem(index);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                        ToastUtil.show(msg);
                        finish();
                    }
                });
    }

    private void initViewPage(final ReserveListEntity reserveListEntity) {
        // Inserts a group named 全部 with id "0" ahead of the server groups, changing the response's
        // own list. With 3 server groups, the pager gets 4 pages.
        reserveListEntity.group.add(0, new ReserveListEntity.GroupBean("0", "全部"));
        viewPager = findViewById(R.id.vp_content);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page's fragment gets its group's id, which is "0" for the prepended tab.
                return ReservePhotoListFragment.newInstance(ReservePhotoListActivity.this, reserveId, reserveListEntity.group.get(position).id);
            }

            @Override
            public int getCount() {
                return reserveListEntity.group.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return reserveListEntity.group.get(position).name;
            }
        });
        TabLayout tabLayout = findViewById(R.id.tl_tab);
        // The tab labels come from getPageTitle, which uses the group names.
        tabLayout.setupWithViewPager(viewPager);
    }
}
