/*
 * Shows a paged list of photo sets for one group, optionally limited to one reserve, and opens a
 * set's full image list on tap. newInstance stores the group id under the package-name key, and
 * the reserve id only when one is given; initParameters reads both back. loadData sends them with
 * the page number and Constant.ROW, passing results to addData and errors to failure from the
 * ListFragment base. Only the list part of the response is shown.
 */
package com.teltetra.cloud.home.cloud;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListFragment;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.lib.util.UniversalItemDecoration;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.util.UiUtil;
import com.teltetra.cloud.util.UniversalItemDecorationXRecyclerAdapter;
import com.teltetra.cloud.widget.CloudRecyclerView;

import ezy.ui.view.RoundButton;

/**
 * @Description: 云摄影 四季那里 分组显示图片
 */
public class CloudImageFragment extends ListFragment<CloudImageEntity.ListBean> {
    /**
     * Group id, sent to the server as the type parameter.
     */
    private String type;
    /**
     * Null when the fragment was created without a reserve, and the request then receives null.
     */
    private String reserveId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        // Items stack in a single vertical column.
        CloudRecyclerView crvContent = findViewById(R.id.rv_content);
        crvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        return crvContent;
    }

    @Override
    protected RecyclerAdapter<CloudImageEntity.ListBean> obtainRecyclerAdapter() {
        RecyclerAdapter<CloudImageEntity.ListBean> adapter = new RecyclerAdapter<CloudImageEntity.ListBean>(getContext(), R.layout.item_cloud_image) {
            @Override
            public void convertViewHolder(RvViewHolder holder, CloudImageEntity.ListBean item, int position) {
                PhotoUtil.load(CloudImageFragment.this, holder.getImageView(R.id.iv_photo), item.img);
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_location, item.zu);
                RoundButton rbPhotoCount = holder.getView(R.id.rb_photo_count);
                // Visibility is set in both branches because holders are reused. A set with 1 or
                // fewer images hides the badge, while a set with 3 images shows 3P.
                if (item.imgNum <= 1) {
                    rbPhotoCount.setVisibility(View.GONE);
                } else {
                    rbPhotoCount.setVisibility(View.VISIBLE);
                    rbPhotoCount.setText(item.imgNum + "P");
                }
            }
        };
        // This reads the cloudRecyclerView field, so the base class must already have called
        // obtainCloudRecyclerView before this method runs.
        cloudRecyclerView.addItemDecoration(new UniversalItemDecorationXRecyclerAdapter(adapter.list) {
            @Override
            public UniversalItemDecoration.Decoration getListItemOffsets(int position) {
                UniversalItemDecoration.ColorDecoration decoration = new UniversalItemDecoration.ColorDecoration();
                // Left, right and top each get x30 of padding and no bottom, so items stacked one
                // above another are spaced only once. A transparent colour draws nothing visible.
                int padding = UiUtil.getDimension(R.dimen.x30);
                decoration.decorationColor = Color.TRANSPARENT;
                decoration.left = padding;
                decoration.right = padding;
                decoration.top = padding;
                return decoration;
            }
        });
        adapter.setOnItemClickListener((view, position) -> {
            // The bean is looked up in adapter.list by the clicked position, and its type_id, id
            // and name are passed to the image list screen.
            CloudImageEntity.ListBean bean = adapter.list.get(position);
            // 获取这个分组 所有的图片
            NavigationUtil.startCloudImageList(getContext(), bean.type_id, bean.id, bean.name);
        });
        return adapter;
    }

    @Override
    protected void loadData() {
        Api.getInstance().service.obtainCloudImage(reserveId, type, page, Constant.ROW)
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<CloudImageEntity>() {
                    @Override
                    public void onSuccess(CloudImageEntity body) {
                        // Only body.list is added to the list; the fenZu groups are not used here.
                        addData(body.list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        failure(msg);
                    }
                });
    }

    @Override
    public void initParameters() {
        super.initParameters();
        // Read with the same package-name key that newInstance writes, so the two must stay in
        // step.
        type = getArguments().getString(getContext().getPackageName());
        // Defaults to null when newInstance left the reserve id out.
        reserveId = getArguments().getString(CloudImageActivity.KEY_RESERVE_ID, null);
    }


    /**
     * 不带保护地id 只按图片分组显示
     *
     * @param context
     * @param type    图片 分组id
     * @return
     */
    public static CloudImageFragment newInstance(Context context, String type) {
        // Delegates with a null reserve id, so no reserve key is written.
        return newInstance(context, null, type);
    }

    /**
     * 保护地 现在的 单个 顶部的分组 全部 节气 四季 等 中的一个
     *
     * @param context
     * @param type    图片 分组id
     * @param reserveId 保护地id
     * @return
     */
    public static CloudImageFragment newInstance(Context context, String reserveId, String type) {
        CloudImageFragment fragment = new CloudImageFragment();
        Bundle args = new Bundle();
        args.putString(context.getPackageName(), type);
        // When reserveId is null the key is left out, and initParameters reads null back.
        if (reserveId != null) {
            args.putString(CloudImageActivity.KEY_RESERVE_ID, reserveId);
        }
        fragment.setArguments(args);
        return fragment;
    }
}
