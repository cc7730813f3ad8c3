/*
 * Shows a vertical list of photo posts from one endpoint that serves both the follow feed and
 * keyword search, built on ListFragment hooks. onSearchKey stores the keyword and triggers a
 * refresh. loadData sends page, Constant.ROW, the keyword and the uid string, then passes results
 * to addData or the error text to failure.
 */
package com.teltetra.cloud.follow;

import android.support.v7.widget.LinearLayoutManager;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.adapter.PhotoCommentAdapter;
import com.teltetra.cloud.entity.PhotoCommentEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListFragment;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.search.OnSearchKeyListener;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.widget.CloudRecyclerView;

import java.util.List;

/**
 * name：关注or搜索 页面照片
 */

public class FollowOrSearchPhotoFragment extends ListFragment<PhotoCommentEntity> implements OnSearchKeyListener {
    private SubscriberNetCallBack<List<PhotoCommentEntity>> subscriber;
    /**
     * Sent with every request; it starts empty and is replaced only through onSearchKey.
     */
    protected String keyWord = "";

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        CloudRecyclerView cloudRecyclerView = findViewById(R.id.rv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<PhotoCommentEntity> obtainRecyclerAdapter() {
        return new PhotoCommentAdapter(getContext(), R
                .layout.item_search_photo) {
            @Override
            public void convertViewHolder(RvViewHolder holder, PhotoCommentEntity entity, int pos) {
                super.convertViewHolder(holder, entity, pos);
                // tv_title appears only on posts flagged isShowRecommend, which
                // FollowPhotoFragment sets in its addData.
                holder.setVisible(R.id.tv_title, entity.isShowRecommend);
            }
        };
    }

    @Override
    protected void loadData() {
        // Unsubscribes the callback of any earlier request before starting a new one, so that a
        // result for an older keyword or page is not meant to be added after a new search.
        if (subscriber != null)
            subscriber.unsubscribe();
        Api.getInstance().service.obtainFollowOrSearchPhotoList(page, Constant.ROW, keyWord, UserHelper
                .getInstance().obtainUidStr()).compose(RxUtil.io_main()).subscribe(subscriber = new SubscriberNetCallBack<List<PhotoCommentEntity>>() {
            @Override
            public void onSuccess(List<PhotoCommentEntity> data) {
                FollowOrSearchPhotoFragment.this.addData(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                FollowOrSearchPhotoFragment.this.failure(msg);
            }
        });
    }

    @Override
    public void onSearchKey(String key) {
        this.keyWord = key;
        // The keyword is stored before the refresh, so any loadData that follows the refresh sends
        // the new value.
        helper.refreshPageStatus(5);
        cloudRecyclerView.refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }
}
