/*
 * Lists every user the current user follows in a vertical list, built on ListFragment hooks that
 * supply the view, the adapter and the loading step. loadData asks the allConcerns endpoint for
 * the current page, with Constant.ROW and the uid turned into a string. It passes results to
 * addData, or the error text to failure. On page 0 the first row may be flagged so that its
 * heading shows, and tapping any row opens that user's detail by concern_id.
 */
package com.teltetra.cloud.follow;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.adapter.UserAdapter;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListFragment;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.widget.CloudRecyclerView;

import java.util.List;

/**
 * name：全部关注 fragment
 */

public class AllFollowFragment extends ListFragment<FollowUserEntity> {
    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        CloudRecyclerView cloudRecyclerView = findViewById(R.id.rv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<FollowUserEntity> obtainRecyclerAdapter() {
        UserAdapter<FollowUserEntity> adapter = new UserAdapter<FollowUserEntity>(getContext(), R
                .layout.item_search_user) {
            @Override
            public void convertViewHolder(RvViewHolder holder, FollowUserEntity entity, int pos) {
                super.convertViewHolder(holder, entity, pos);
                holder.setText(R.id.tv_photo_num, (entity.src_num + "照片"));
                holder.setText(R.id.tv_follow_num, entity.concern_num + "关注");
                holder.setVisible(R.id.tv_title, entity.isShowRecommend);
            }
        };
        // The entry is looked up in adapter.list at the clicked position, and its concern_id, not
        // its id, is passed on.
        adapter.setOnItemClickListener((view, pos) -> NavigationUtil.startUserDetail(getContext(),
                adapter.list.get(pos).concern_id));
        return adapter;
    }

    @Override
    protected void loadData() {
        Api.getInstance().service.allConcerns(page, Constant.ROW, "" + UserHelper
                .getInstance().obtainUid()).compose(RxUtil.io_main()).subscribe(new SubscriberNetCallBack<List<FollowUserEntity>>() {
            @Override
            public void onSuccess(List<FollowUserEntity> data) {
                // Flags the first row as recommended only when page is 0, the list is non-empty
                // (checked before get(0) is read) and that row's id is empty.
                if (!AppUtil.isEmpty(data) && AllFollowFragment.this.page == 0 && TextUtils.isEmpty(data.get(0).id)) {
                    data.get(0).isShowRecommend = true;
                }
                AllFollowFragment.this.addData(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                AllFollowFragment.this.failure(msg);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }
}
