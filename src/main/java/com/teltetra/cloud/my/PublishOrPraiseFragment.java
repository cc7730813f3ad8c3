/*
 * Shows a two-column staggered grid of the photos a given user either praised or published,
 * fetched from the server page by page. newInstance stores the mode and user id in the arguments,
 * and initParameters reads them back. initView registers on EventBus and picks the empty layout,
 * while loadData requests each page and passes the result to the ListFragment base through addData
 * or failure. Tapping an item opens the photo detail. In publish mode a publish-success event
 * refreshes the list, and onDestroy unregisters from the bus.
 */
package com.teltetra.cloud.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.entity.PhotoEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListFragment;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.photo.publish.PublishPhotoActivity;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.util.PhotoStaggeredItemDecoration;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.util.UiUtil;
import com.teltetra.cloud.widget.CloudRecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Describe : 发布或喜欢的照片列表
 */
public class PublishOrPraiseFragment extends ListFragment<PhotoEntity> {

    /**
     * Argument key for the user whose photos are listed; the mode uses the package name as its key
     * instead.
     */
    public static final String KEY_USER_ID = "userId";

    /**
     * Local mode values only; loadData maps them to different server codes.
     */
    public static final int PRAISE = 0;
    public static final int PUBLISH = 1;
    private int type;
    private String userId;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @Override
    public void initParameters() {
        super.initParameters();
        // The key must match the one newInstance writes; if it is absent, getInt returns 0, which
        // selects PRAISE.
        type = getArguments().getInt(getContext().getPackageName());
        userId = getArguments().getString(KEY_USER_ID);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Paired with the unregister in onDestroy, so publishSuccess receives events only while
        // the fragment exists.
        EventBus.getDefault().register(this);

        //设置空页面占位图
        if (type == PRAISE) {
            helper.getBuilder().setEmptyLayout(R.layout.view_my_praise_empty);
        } else {
            helper.getBuilder().setEmptyLayout(R.layout.view_my_publish_empty);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        CloudRecyclerView cloudRecyclerView = findViewById(R.id.rv_content);
        //设置瀑布流
        cloudRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        cloudRecyclerView.addItemDecoration(new PhotoStaggeredItemDecoration());
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<PhotoEntity> obtainRecyclerAdapter() {
        RecyclerAdapter<PhotoEntity> adapter = new RecyclerAdapter<PhotoEntity>(getContext(), R.layout.item_my_instantaneous) {
            @Override
            public void convertViewHolder(RvViewHolder holder, PhotoEntity data, int position) {
                ImageView imageView = holder.findViewById(R.id.iv_photo);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // The column width is half the screen width minus 1.5 margins. For example, a 1080
                // px screen with a 20 px margin gives 540 - 30 = 510 px, and the photo's own width
                // and height are scaled against that.
                layoutParams.height = Constant.calculationWaterfallFlowHeight((int) (UiUtil.getScreenWidth((Activity) mContext) / 2f - 1.5f * UiUtil.getDimension(R.dimen.home_instantaneous_margin)), data.width, data.height);
                //防止获取宽高失败，出现空白
                if (layoutParams.height == 0) {
                    layoutParams.height = UiUtil.getDimension(R.dimen.y200);
                }
                // The params are set back on the view so the new height takes effect for this
                // recycled holder.
                imageView.setLayoutParams(layoutParams);
                PhotoUtil.load(mContext, imageView, data.src);
                // INVISIBLE rather than GONE keeps the tag's space in the layout.
                holder.getView(R.id.tv_reviewed).setVisibility(data.isReviewed() ? View.INVISIBLE : View.VISIBLE);
            }
        };
        adapter.setOnItemClickListener((view, position) -> {
            // The position indexes the adapter's own list, so it always matches the item shown.
            NavigationUtil.startPhotoDetail(getContext(), adapter.list.get(position).id);
        });
        return adapter;
    }

    @Override
    protected void loadData() {
        // The server codes differ from the local constants: PRAISE (0) is sent as 2 (praised
        // photos) and PUBLISH (1) as 1 (published photos).
        int lookType = type == PRAISE ? 2 : 1;
        // page and Constant.ROW come from the list base. The logged-in uid is sent alongside the
        // viewed userId.
        Api.getInstance().service.praiseOrPublishPhoto(page, Constant.ROW, userId, lookType, UserHelper.getInstance().obtainUidStr())
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<List<PhotoEntity>>() {
                    @Override
                    public void onSuccess(List<PhotoEntity> list) {
                        // The page is handed to the base even when it is empty.
                        addData(list);
                        //查看他人主页且首页无数据时隐藏添加提示
                        if (AppUtil.isEmpty(list) && page == 0 &&
                                UserHelper.getInstance().isLogin() && !userId.equals(UserHelper.getInstance().obtainUidStr())) {
                            findViewById(R.id.tv_add_tips).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        failure(msg);
                    }
                });
    }

    @Subscribe
    public void publishSuccess(PublishPhotoActivity.PublishSuccessEvent event) {
        // Only the published list can change after a new publish, so the praise list ignores the
        // event.
        if (type == PUBLISH) cloudRecyclerView.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * type must be PRAISE or PUBLISH; any other value is treated as publish for the empty layout
     * and also for the request, which sends server code 1 (published photos).
     */
    public static PublishOrPraiseFragment newInstance(Context context, @Type int type, String userId) {
        PublishOrPraiseFragment fragment = new PublishOrPraiseFragment();
        Bundle args = new Bundle();
        args.putInt(context.getPackageName(), type);
        args.putString(KEY_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }
}
