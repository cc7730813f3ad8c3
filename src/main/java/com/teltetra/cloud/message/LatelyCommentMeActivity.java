/*
 * Shows a paged list of comments others made on the current user by filling in the hooks of
 * ListActivity. obtainCloudRecyclerView must run before obtainRecyclerAdapter, because the latter
 * adds a divider to the cloudRecyclerView field, which only the former assigns here. loadData
 * fetches one page of COMMENT entries for the logged-in user and passes them to addData, or passes
 * the error message to failure.
 */
package com.teltetra.cloud.message;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListActivity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.lib.util.UniversalItemDecoration;
import com.teltetra.cloud.my.PraiseMeEntity;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.util.UiUtil;
import com.teltetra.cloud.util.UniversalItemDecorationXRecyclerAdapter;
import com.teltetra.cloud.widget.CloudRecyclerView;

import java.util.List;

public class LatelyCommentMeActivity extends ListActivity<PraiseMeEntity> {
    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        cloudRecyclerView = findViewById(R.id.rv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<PraiseMeEntity> obtainRecyclerAdapter() {
        RecyclerAdapter<PraiseMeEntity> adapter = new RecyclerAdapter<PraiseMeEntity>(this, R.layout.item_praise_me) {
            @Override
            public void convertViewHolder(RvViewHolder holder, PraiseMeEntity entity, int position) {
                ImageView imageView = holder.getImageView(R.id.iv_user_head);
                imageView.setOnClickListener(v -> NavigationUtil.startUserDetail(mContext, entity.user_id));
                PhotoUtil.load(LatelyCommentMeActivity.this, imageView, entity.tx_src);
                holder.setText(R.id.tv_user_name, entity.name);
                // The row's first line is the entry's time followed by a fixed label.
                holder.setText(R.id.tv_message_1, entity.time + "评论了你");

                // Visibility is set on every bind so that this row of the shared item layout
                // always shows the comment text.
                holder.getView(R.id.tv_message_2).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_message_2, entity.content);

                // Both images load with this activity as host, so Glide ties the requests to the
                // activity's lifecycle.
                PhotoUtil.load(LatelyCommentMeActivity.this, holder.getImageView(R.id.iv_image), entity.imgurl);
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
        // The uid is converted to a string by concatenation before the request.
        Api.getInstance().service.obtainLatelyPraiseMe(page, Constant.ROW, PraiseMeEntity.COMMENT, UserHelper.getInstance().obtainUid() + "")
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<List<PraiseMeEntity>>() {
                    @Override
                    public void onSuccess(List<PraiseMeEntity> list) {
                        addData(list);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        failure(message);
                    }
                });
    }




    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_me;
    }
}
