/*
 * Lists the photos of one 非遗 photography group in a two-column staggered grid, with paging done by
 * ListActivity. The entity passed in the Intent supplies the header texts and the id sent with
 * each page request. initParameters stores it, and both initView and loadData read it, so it must
 * be set before either of them runs.
 */
package com.teltetra.cloud.home.special;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.TextView;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.R;
import com.teltetra.cloud.adapter.PhotoCountAdapter;
import com.teltetra.cloud.entity.PhotoCountEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListActivity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.util.PhotoStaggeredItemDecoration;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.widget.CloudRecyclerView;

import java.util.List;

/**
 * 非遗摄影列表
 *
 */

public class SpecialPhotoListActivity extends ListActivity<PhotoCountEntity> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_special_photo_list;
    }

    /**
     * Set only in initParameters.
     */
    private SpecialPhotographyEntity entity;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The base setup runs first. Then the back arrow finishes the screen, and the header shows
        // the group name above the label name.
        super.initView(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView tv_group_name = findViewById(R.id.tv_group_name);
        TextView tv_label_name = findViewById(R.id.tv_label_name);
        tv_group_name.setText(entity.zuName);
        tv_label_name.setText(entity.name);
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        CloudRecyclerView cloudRecyclerView = findViewById(R.id.crv_content);
        cloudRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        cloudRecyclerView.addItemDecoration(new PhotoStaggeredItemDecoration());
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<PhotoCountEntity> obtainRecyclerAdapter() {
        return new PhotoCountAdapter(this);
    }


    @Override
    public void initParameters() {
        super.initParameters();
        // The Intent must hold a SpecialPhotographyEntity under the package-name key. If it is
        // absent, entity is null and the later reads of its fields throw.
        entity = (SpecialPhotographyEntity) getIntent().getSerializableExtra(getPackageName());
    }

    @Override
    protected void loadData() {
        // The request carries this entity's id, so each group gets its own list.
        Api.getInstance().service.obtainSpecialPhotoList(entity.id, page, Constant.ROW).compose(RxUtil.<List<PhotoCountEntity>>io_main())
                .subscribe(new SubscriberNetCallBack<List<PhotoCountEntity>>() {
                    @Override
                    public void onSuccess(List<PhotoCountEntity> list) {
                        // Each page goes to the base class's addData, and errors go to failure
                        // with the server's message.
                        addData(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        failure(msg);
                    }
                });
    }
}
