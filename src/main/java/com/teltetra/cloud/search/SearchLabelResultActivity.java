/*
 * Shows the photos under one label in a two-column staggered grid. The label name is read from the
 * intent in initParameters and is used both as the screen title and as the query for each page.
 * Each page's result goes to addData, and an error goes to failure.
 */
package com.teltetra.cloud.search;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.R;
import com.teltetra.cloud.adapter.PhotoAdapter;
import com.teltetra.cloud.entity.PhotoEntity;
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
 * 搜索标签的结果界面
 */
public class SearchLabelResultActivity extends ListActivity<PhotoEntity> {

    private String labelName;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setText(labelName);
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        CloudRecyclerView recyclerView = findViewById(R.id.crv_content);
        // Two columns, with rows laid out from top to bottom.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new PhotoStaggeredItemDecoration());
        return recyclerView;
    }

    @Override
    protected RecyclerAdapter<PhotoEntity> obtainRecyclerAdapter() {
        return new PhotoAdapter<>(this, R.layout.item_instantaneous);
    }

    @Override
    protected void loadData() {
        // The subscription is not stored, so a reload does not cancel an earlier request.
        Api.getInstance().service.obtainPhotoList4Label(page, Constant.ROW, labelName).compose(RxUtil.<List<PhotoEntity>>io_main())
                                  .subscribe(new SubscriberNetCallBack<List<PhotoEntity>>() {
                                      @Override
                                      public void onSuccess(List<PhotoEntity> list) {
                                          addData(list);
                                      }

                                      @Override
                                      public void onFailure(int errCode, String msg) {
                                          failure(msg);
                                      }
                                  });
    }

    @Override
    public void initParameters() {
        super.initParameters();
        // The extra is keyed by the package name, so the starting intent must use that same key.
        // initView and loadData both read labelName.
        labelName = getIntent().getStringExtra(getPackageName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycleview;
    }
}
