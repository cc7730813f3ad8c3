/*
 * Profile screen for one user, who is the viewer when the id passed through newInstance equals the
 * stored uid. initView builds a collapsing header whose toolbar switches between white and gray
 * icons as the app bar collapses, two tabs of published and liked items, links to follower and
 * like lists, and either cover and settings controls for the owner or a follow button for others.
 * loadUserInfo fetches the profile into loginUserEntity, fills names, counts, images, tab titles
 * and the follow button, and runs again on every RefreshUserInfoEvent. Choosing a new cover
 * compresses the image, uploads it and then posts that event.
 */
package com.teltetra.cloud.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.Result;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.BaseFragment;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.photo.PraiseFollowHelper;
import com.teltetra.cloud.util.OnOperationListener;
import com.teltetra.cloud.util.RetrofitUtil;
import com.teltetra.cloud.util.RxUtil;

import java.io.File;
import java.io.IOException;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Func1;

import top.zibin.luban.Luban;

/**
 * 我的
 */
public class MyFragment extends BaseFragment {
    private static final String TAG = "MyFragment";
    /**
     * Tab labels built once in initView; loadUserInfo appends counts to these bare titles, so a
     * reload replaces the count instead of stacking a second one.
     */
    private CharSequence[] titles;
    /**
     * Null until the first profile load succeeds; the follow click ignores taps until then, and
     * settingFollow must not run before it is set.
     */
    private LoginUserEntity loginUserEntity;
    private String userId;
    /**
     * True when the shown profile is the logged-in user's; it chooses the settings icon, cover
     * change and edit info over the back button and the follow button.
     */
    private boolean isMe;
    private TextView tvName;
    private ImageView ivBack;
    private ImageView ivSetting;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private CollapsingToolbarLayout toolbarLayout;
    private SettingMyCoverDialog settingMyCoverDialog;
    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 101;
    private View tvEditInfo;
    private LinearLayout llFollow;
    private ImageView ivAddFollow;
    private TextView tvFollow;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // newInstance stores the id with the package name as key, so this fragment has to be
        // created through it.
        userId = getArguments().getString(getContext().getPackageName());
        isMe = userId.equals(UserHelper.getInstance().obtainUidStr());
        tvName = findViewById(R.id.tv_name);
        ivBack = findViewById(R.id.iv_back);
        ivSetting = findViewById(R.id.iv_setting);
        if (isMe) {
            ivBack.setVisibility(View.GONE);
        } else {
            ivSetting.setVisibility(View.GONE);
        }
        toolbar = findViewById(R.id.ll_top);
        tabLayout = findViewById(R.id.tl_tab);
        viewPager = findViewById(R.id.vp_content);
        AppBarLayout appBarLayout = findViewById(R.id.abl_my);
        // Runs on every app bar scroll; exactly one branch runs each time, so the toolbar
        // background, both icons and the small name always change together.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
            KLog.d(TAG, "onOffsetChanged() called with: appBarLayout = [" + appBarLayout1 + "], verticalOffset = [" + verticalOffset + "]");
            // Counts as fully collapsed once the offset reaches the scroll range: with a range of
            // 600, an offset of -600 takes the gray branch and -300 keeps the transparent one.
            if (appBarLayout1.getTotalScrollRange() <= Math.abs(verticalOffset)) {
                ivBack.setImageResource(R.drawable.ic_gray_back);
                tvName.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(Color.WHITE);
                ivSetting.setImageResource(R.drawable.ic_gray_setting);
            } else {
                toolbar.setBackgroundColor(Color.TRANSPARENT);
                ivBack.setImageResource(R.drawable.ic_white_back);
                tvName.setVisibility(View.INVISIBLE);
                ivSetting.setImageResource(R.drawable.ic_white_setting);
            }
        });
        settingMyCoverDialog = new SettingMyCoverDialog(getContext(), "选择背景");
        // The dialog reports camera or gallery; the picker runs in single mode and returns its
        // result to this fragment under REQUEST_IMAGE.
        settingMyCoverDialog.setOnSelectTypeListener(isCamera -> MultiImageSelector.create()
                .openCamera(isCamera).single().start(MyFragment.this, REQUEST_IMAGE));
        toolbarLayout = findViewById(R.id.toolbar_layout);

        final String subject;

        if (isMe) {
            subject = "我";
        } else {
            subject = "Ta";
        }

        // Index 0 is the published tab and index 1 the liked tab, matching the fragments array and
        // the tab indexes used in loadUserInfo.
        titles = new CharSequence[]{subject + "发布的", subject + "点赞的"};

        // Both child fragments show the same userId and differ only in the PUBLISH or PRAISE mode.
        final Fragment[] fragments = {PublishOrPraiseFragment.newInstance(getContext(), PublishOrPraiseFragment.PUBLISH, userId),
                PublishOrPraiseFragment.newInstance(getContext(), PublishOrPraiseFragment.PRAISE, userId)};
        // The adapter hands back the two instances created above and takes its page count from the
        // array's length.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public android.support.v4.app.Fragment getItem(int position) {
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
        });
        // The tabs first take their labels from getPageTitle; loadUserInfo later replaces them
        // with labels that carry counts.
        tabLayout.setupWithViewPager(viewPager);
        if (isMe) {
            // Only the owner can tap the header to open the cover dialog.
            toolbarLayout.setOnClickListener(view -> settingMyCoverDialog.show());
        }
        findViewById(R.id.ll_follow_me).setOnClickListener(view -> NavigationUtil.startAllFollowMe(getContext(), userId));
        findViewById(R.id.ll_prise_me).setOnClickListener(view -> NavigationUtil.startAllPraiseMe(getContext(), userId));
        // The request is asynchronous, but its success callback uses tvEditInfo, llFollow and the
        // follow views assigned below, so it must not be delivered before initView returns.
        loadUserInfo();
        findViewById(R.id.iv_back).setOnClickListener(view -> getActivity().finish());
        ivSetting.setOnClickListener(view -> NavigationUtil.startAppSetting(getContext()));
        tvEditInfo = findViewById(R.id.tv_edit_info);
        tvEditInfo.setVisibility(isMe ? View.VISIBLE : View.INVISIBLE);
        llFollow = findViewById(R.id.ll_add_follow);
        if (isMe) {
            llFollow.setVisibility(View.GONE);
        } else {
            llFollow.setVisibility(View.VISIBLE);
        }
        ivAddFollow = findViewById(R.id.iv_add_follow);
        tvFollow = findViewById(R.id.tv_follow);
        // Ignored until the profile has loaded, because the current follow state decides what to
        // request.
        llFollow.setOnClickListener(view -> {
            if (loginUserEntity != null) {
                // Passes the opposite of the current state as the wanted one: when not following,
                // it asks to follow.
                PraiseFollowHelper.followOperation(llFollow, userId, !loginUserEntity.isFollow(), new OnOperationListener() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // Only a success flips the local flag and redraws the button, without
                        // reloading the profile; a failure leaves both as they were and shows the
                        // message.
                        loginUserEntity.changeFollow();
                        settingFollow();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show(msg);
                    }
                });
            }
        });
    }

    /**
     * Shows the loading indicator for the request for userId's profile as seen by the viewer's
     * uid; both callbacks dismiss it.
     */
    private void loadUserInfo() {
        showLoading();
        Api.getInstance().service.obtainLoginUser(userId, UserHelper.getInstance().obtainUidStr())
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<LoginUserEntity>() {
                    @Override
                    public void onSuccess(LoginUserEntity entity) {
                        // Stored before any view work, so the follow click and settingFollow can
                        // rely on it.
                        loginUserEntity = entity;
                        dismissLoading();
                        // Edit info opens with this loaded entity; before the first load the view
                        // has no listener, so taps do nothing.
                        tvEditInfo.setOnClickListener(view -> NavigationUtil.startEditInfo(getContext(), entity));
                        ((TextView) findViewById(R.id.tv_name)).setText(entity.name);
                        ((TextView) findViewById(R.id.tv_name_2)).setText(entity.name);
                        ((TextView) findViewById(R.id.tv_follow_num)).setText("被关注的 " + entity.concerns_num);
                        ((TextView) findViewById(R.id.tv_praise_num)).setText("被点赞的 " + entity.fabulous_num);
                        PhotoUtil.loadCircle(MyFragment.this, findViewById(R.id.iv_user_head), entity.tx_src);
                        PhotoUtil.load(MyFragment.this, findViewById(R.id.iv_user_bg), entity.backgroundImg);
                        // The published tab's count is releaseNum.
                        TabLayout.Tab tab = tabLayout.getTabAt(0);
                        String text = titles[0] + " ( " + entity.releaseNum + " ) ";
                        Spannable tabTitle = new SpannableString(text);
                        AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan(14, true);
                        // The span boundary is the bare title's length, also on a reload. Example:
                        // "我发布的" gives 4 chars at 14sp, then " ( 3 ) " at 10sp.
                        tabTitle.setSpan(textSpan, 0, titles[0].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        textSpan = new AbsoluteSizeSpan(10, true);
                        tabTitle.setSpan(textSpan, titles[0].length(), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tab.setText(tabTitle);

                        // The same size split for the liked tab, with zanNum as the count after
                        // the bare titles[1].
                        tab = tabLayout.getTabAt(1);
                        text = titles[1] + " ( " + entity.zanNum + " ) ";
                        tabTitle = new SpannableString(text);
                        textSpan = new AbsoluteSizeSpan(14, true);
                        tabTitle.setSpan(textSpan, 0, titles[1].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        textSpan = new AbsoluteSizeSpan(10, true);
                        tabTitle.setSpan(textSpan, titles[1].length(), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tab.setText(tabTitle);
                        // Runs last, once loginUserEntity is set, to match the button to
                        // is_concern.
                        settingFollow();
                    }


                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        ToastUtil.show(message);
                    }
                });
    }

    /**
     * Needs a non-null loginUserEntity. When following, the button gets the blue background and
     * white text and hides the plus icon; otherwise it gets the gray background and shows the
     * icon.
     */
    private void settingFollow() {
        if (loginUserEntity.isFollow()) {
            llFollow.setBackgroundResource(R.drawable.shape_bg_blue_with_10_round);
            ivAddFollow.setVisibility(View.GONE);
            tvFollow.setTextColor(Color.parseColor("#ffffff"));
            tvFollow.setText("已关注");
        } else {
            tvFollow.setText("添加关注");
            ivAddFollow.setVisibility(View.VISIBLE);
            tvFollow.setTextColor(Color.parseColor("#F5F5F5"));
            llFollow.setBackgroundResource(R.drawable.shape_bg_gray_with_10_round);
        }
    }

    /**
     * Stores the id under the package name, the key initView reads back.
     */
    public static MyFragment newInstance(Context context, String id) {
        MyFragment myFragment = new MyFragment();
        Bundle bundle = new Bundle();
        bundle.putString(context.getPackageName(), id);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    /**
     * Delivered because initView registers this fragment with the default EventBus; the event's
     * contents are never read, so a null argument works too.
     */
    @Subscribe
    public void onUserInfoChange(EditInfoActivity.RefreshUserInfoEvent refreshUserInfoEvent) {
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the destroyed fragment stops receiving
        // refresh events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result is handled, and only with RESULT_OK; cancelling changes nothing
        // and shows no loading indicator.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                showLoading();
                // compress the picked image, then upload it as the new background
                Observable.just(data.getStringArrayListExtra("select_result").get(0))
                        .map(new Func1<String, File>() {
                            @Override
                            public File call(String s) {
                                try {
                                    // In single mode, select_result holds the chosen path first.
                                    // Luban compresses that image into the external cache
                                    // directory, and its first output file is uploaded.
                                    return Luban.with(getContext()).load(s)
                                            .setTargetDir(getContext().getExternalCacheDir().getPath()).get().get(0);
                                } catch (IOException e) {
                                }
                                return null;
                            }
                        }).flatMap(new Func1<File, Observable<Result<Object>>>() {
                    @Override
                    public Observable<Result<Object>> call(File file) {
                        // Builds a multipart form with the viewer's uid and the compressed file
                        // under its own name; the result of editBgOrHead continues the chain.
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        builder.addFormDataPart("user_id", UserHelper.getInstance().obtainUidStr());
                        builder.addFormDataPart("type_id", "2");
                        builder.addFormDataPart("headimg[]", file.getName(), RetrofitUtil.createImageRequestBody(file));
                        return Api.getInstance().service.editBgOrHead(builder.build());
                    }
                }).compose(RxUtil.io_main()).subscribe(new SubscriberNetCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        dismissLoading();
                        ToastUtil.show("修改背景成功");
                        // Posting the refresh event tells every subscriber registered for it that
                        // the user info changed.
                        EventBus.getDefault().post(new EditInfoActivity.RefreshUserInfoEvent());
                        onUserInfoChange(null);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        // On an upload failure the loading indicator is hidden and the profile
                        // stays as it was loaded.
                        ToastUtil.show("修改背景失败");
                    }
                });
            }
        }
    }
}
