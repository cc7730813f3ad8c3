/*
 * Photo tab of the search screen, built on the shared follow/search photo list. It sets the search
 * empty view, and on the initial first page with no keyword it flags the first photo to show the
 * recommended header.
 */
package com.teltetra.cloud.search;

import android.os.Bundle;
import android.text.TextUtils;

import com.teltetra.cloud.R;
import com.teltetra.cloud.entity.PhotoCommentEntity;
import com.teltetra.cloud.follow.FollowOrSearchPhotoFragment;

import java.util.List;

/**
 * 照片tab
 */
public class SearchPhotoFragment extends FollowOrSearchPhotoFragment {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        helper.getBuilder().setEmptyLayout(R.layout.view_search_empty);
    }

    @Override
    protected void addData(List<PhotoCommentEntity> data) {
        if (TextUtils.isEmpty(keyWord)) {//初次界面
            // The emptiness check keeps get(0) from failing when the page has no rows.
            if (page == 0 && !data.isEmpty()) {//第一页要加“推荐”
                data.get(0).isShowRecommend = true;
            }
        }
        super.addData(data);
    }
}
