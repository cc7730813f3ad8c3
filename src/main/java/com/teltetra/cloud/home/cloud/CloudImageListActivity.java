/*
 * Shows every photo of one group or set in a two-column staggered grid, page by page, under a
 * title from the intent. initParameters reads the group id from the package-name extra and the set
 * id from KEY_CLOUD_IMAGE_ID. loadData sends both with the page, Constant.ROW and the current user
 * id, and passes results to addData and errors to failure from the ListActivity base.
 */
package com.teltetra.cloud.home.cloud;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.adapter.PhotoCountAdapter;
import com.teltetra.cloud.entity.PhotoCountEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListActivity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.util.PhotoStaggeredItemDecoration;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.widget.CloudRecyclerView;
import com.teltetra.cloud.widget.TitleBar;

import java.util.List;

/**
 * 多张相同照片合成个一个照片 那里 点击显示的全部图片
 * <p>
 * 传入
 * 以包名为键  保护地 顶部分组id
 * {@link CloudImageListActivity#KEY_CLOUD_IMAGE_ID} 分组id 相同照片 列表点击传过来这个图片的id
 */
public class CloudImageListActivity extends ListActivity<PhotoCountEntity> {
    public static final String KEY_CLOUD_IMAGE_ID = "cloud_Image_id";
    public static final String KEY_TITLE = "title";
    private String type;
    private String cloudImageId;

    private TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycleview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // super.initView runs first; the title is then set from the KEY_TITLE extra.
        super.initView(savedInstanceState);
        titleBar = findViewById(R.id.tb_title);
        titleBar.setText(getIntent().getStringExtra(KEY_TITLE));
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        CloudRecyclerView crvContent = findViewById(R.id.crv_content);
        // Two columns are laid out vertically and spaced by PhotoStaggeredItemDecoration.
        crvContent.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        crvContent.addItemDecoration(new PhotoStaggeredItemDecoration());
        return crvContent;
    }

    @Override
    protected RecyclerAdapter<PhotoCountEntity> obtainRecyclerAdapter() {
        // Rows are bound by PhotoCountAdapter.
        return new PhotoCountAdapter(this);
    }

    @Override
    protected void loadData() {
        // The current user id is sent with every page request, together with the group id, set id,
        // page and page size.
        Api.getInstance().service.obtainCloudImageList(type, cloudImageId, page, Constant.ROW, UserHelper.getInstance().obtainUidStr())
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<List<PhotoCountEntity>>() {
                    @Override
                    public void onSuccess(List<PhotoCountEntity> list) {
                        addData(list);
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
        // The group id uses the package-name key, matching the extra the cloud screens use for it.
        type = getIntent().getStringExtra(getPackageName());
        cloudImageId = getIntent().getStringExtra(KEY_CLOUD_IMAGE_ID);
    }
}
