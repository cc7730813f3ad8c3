/*
 * Shows, page by page, the users who followed the user whose id comes in the launching intent.
 * initParameters reads that id, the ListActivity hooks supply the recycler view and the
 * UserAdapter, and loadData fetches each page, writes the total into the title bar and hands the
 * rows to addData. Each row gets a gray bottom divider. A row's message switches to third-person
 * wording when the viewer is not logged in or is viewing someone else's list.
 */
package com.teltetra.cloud.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.adapter.UserAdapter;
import com.teltetra.cloud.entity.UserEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.CArrayList;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListActivity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.UniversalItemDecoration;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.util.UiUtil;
import com.teltetra.cloud.util.UniversalItemDecorationXRecyclerAdapter;
import com.teltetra.cloud.widget.CloudRecyclerView;
import com.teltetra.cloud.widget.TitleBar;

public class FollowMeActivity extends ListActivity<UserEntity> {

    /**
     * Id of the user whose followers are listed; initParameters reads it from the extra keyed by
     * the package name, so callers must store it under that key.
     */
    private String userId;
    private TitleBar tbTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_me;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        tbTitle = findViewById(R.id.tb_title);
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        cloudRecyclerView = findViewById(R.id.rv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<UserEntity> obtainRecyclerAdapter() {
        RecyclerAdapter<UserEntity> adapter = new UserAdapter<UserEntity>(this, R.layout.item_follow_me) {

            @Override
            public void convertViewHolder(RvViewHolder holder, UserEntity userEntity, int position) {
                super.convertViewHolder(holder, userEntity, position);
                // The test depends only on userId and login state, not on the row, so every row
                // gets the same text and recycled holders stay consistent; only the owner viewing
                // their own list keeps the layout's wording.
                if (!UserHelper.getInstance().isLogin() || !userId.equals(UserHelper.getInstance().obtainUidStr())) {
                    holder.setText(R.id.tv_message, "关注了TA");
                }
            }
        };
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
        // Asks for page number page of Constant.ROW rows with type FOLLOW, the listed user, and
        // the viewer's uid turned into a string by concatenation.
        Api.getInstance().service.obtainFollowMe(page, Constant.ROW, PraiseMeEntity.FOLLOW, userId, UserHelper.getInstance().obtainUid() + "")
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<CArrayList<UserEntity>>() {
                    @Override
                    public void onSuccess(CArrayList<UserEntity> userEntities) {
                        // count is the total sent by the server, not this page's size, so the
                        // title shows the full follower number and is rewritten on every page
                        // load.
                        tbTitle.setText("被关注 (" + userEntities.count + ") ");
                        addData(userEntities);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        failure(message);
                    }
                });
    }

    @Override
    public void initParameters() {
        super.initParameters();
        userId = getIntent().getStringExtra(getPackageName());
    }
}
