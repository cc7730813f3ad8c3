/*
 * Lists the users who praised one photo, paging through them with the same list machinery.
 * initParameters reads the photo id and a user id from the intent; loadData sends both with the
 * page number and page size. Each successful page updates the title with the total count and
 * appends its users.
 */
package com.teltetra.cloud.photo.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.R;
import com.teltetra.cloud.adapter.UserAdapter;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.CArrayList;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListActivity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.util.UniversalItemDecoration;
import com.teltetra.cloud.my.PraiseMeEntity;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.util.UiUtil;
import com.teltetra.cloud.util.UniversalItemDecorationXRecyclerAdapter;
import com.teltetra.cloud.widget.CloudRecyclerView;
import com.teltetra.cloud.widget.TitleBar;

/**
 * 某张照片的点赞用户列表
 */
public class PraiseUser4PhotoActivity extends ListActivity<PraiseMeEntity> {
    /**
     * Intent extra key for the user id sent with the praise-list request.
     */
    public static final String KEY_USER_ID = "userId";
    private TitleBar titleBar;

    private String photoId;
    private String userId;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        titleBar = findViewById(R.id.tb_title);
        titleBar.setText("他们给你点了赞");
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        // Assigns the inherited cloudRecyclerView field here, which obtainRecyclerAdapter then
        // uses to add its divider.
        cloudRecyclerView = findViewById(R.id.rv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<PraiseMeEntity> obtainRecyclerAdapter() {
        RecyclerAdapter adapter = new UserAdapter<PraiseMeEntity>(this, R.layout.item_follow_me);
        // The decoration reads the adapter's own list, so it covers the rows the adapter shows.
        cloudRecyclerView.addItemDecoration(new UniversalItemDecorationXRecyclerAdapter(adapter.list) {
            @Override
            public UniversalItemDecoration.Decoration getListItemOffsets(int itemPosition) {
                // itemPosition is ignored, so every row gets the same bottom divider: a light gray
                // line one y1 dimension tall.
                UniversalItemDecoration.ColorDecoration decoration = new UniversalItemDecoration.ColorDecoration();
                decoration.decorationColor = Color.parseColor("#D9D9D9");
                decoration.bottom = UiUtil.getDimension(R.dimen.y1);
                return decoration;
            }
        });
        return adapter;
    }

    @Override
    protected void loadData() {
        Api.getInstance().service.obtainPraiseUser4Image(userId, photoId, page, Constant.ROW)
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<CArrayList<PraiseMeEntity>>() {
                    @Override
                    public void onSuccess(CArrayList<PraiseMeEntity> data) {
                        // The count comes from the response, not from the rows loaded so far; with
                        // 12 praises the title reads "他们给你点了赞 (12) ".
                        titleBar.setText("他们给你点了赞 (" + data.count + ") ");
                        addData(data);
                    }

                    @Override
                    public void onFailure(int returnCode, String msg) {
                        failure(msg);
                    }
                });
    }

    @Override
    public void initParameters() {
        super.initParameters();
        // The photo id uses the same package-name extra key that the photo detail screen reads.
        photoId = getIntent().getStringExtra(getPackageName());
        userId = getIntent().getStringExtra(KEY_USER_ID);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_praise_me;
    }
}
