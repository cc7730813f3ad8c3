/*
 * Shows a paged list of users who followed the current user, with rows drawn by UserAdapter from
 * the item_follow_me layout. obtainCloudRecyclerView must assign cloudRecyclerView before
 * obtainRecyclerAdapter adds a divider to it. loadData requests one page of FOLLOW entries for the
 * logged-in user and passes the list to addData, or passes the error message to failure. The type
 * constant comes from PraiseMeEntity, while the results are parsed as UserEntity.
 */
package com.teltetra.cloud.message;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.adapter.UserAdapter;
import com.teltetra.cloud.entity.UserEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListActivity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.util.UniversalItemDecoration;
import com.teltetra.cloud.my.PraiseMeEntity;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.util.UiUtil;
import com.teltetra.cloud.util.UniversalItemDecorationXRecyclerAdapter;
import com.teltetra.cloud.widget.CloudRecyclerView;

import java.util.List;

public class LatelyFollowMeActivity extends ListActivity<UserEntity> {
    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        cloudRecyclerView = findViewById(R.id.rv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<UserEntity> obtainRecyclerAdapter() {
        RecyclerAdapter<UserEntity> adapter = new UserAdapter<UserEntity>(this, R.layout.item_follow_me);

        // Every position gets an identical bottom offset of one y1 dimension in a fixed color,
        // which draws a divider under each row.
        cloudRecyclerView.addItemDecoration(new UniversalItemDecorationXRecyclerAdapter(adapter.list) {
            @Override
            public UniversalItemDecoration.Decoration getListItemOffsets(int position) {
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
        // page and Constant.ROW select which slice of results to fetch, and the uid is converted
        // to a string by concatenation.
        Api.getInstance().service.obtainLatelyFollowMe(page, Constant.ROW, PraiseMeEntity.FOLLOW, UserHelper.getInstance().obtainUid() + "")
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<List<UserEntity>>() {
                    @Override
                    public void onSuccess(List<UserEntity> list) {
                        addData(list);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Only the message is forwarded; the numeric code is not used.
                        failure(message);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_me;
    }
}
