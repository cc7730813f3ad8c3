/*
 * Uses the shared photo list, but before handing a batch on it flags the first post as recommended
 * when page is 0 and that post is not followed.
 */
package com.teltetra.cloud.follow;

import com.teltetra.cloud.entity.PhotoCommentEntity;
import com.teltetra.cloud.util.AppUtil;

import java.util.List;

/**
 * name：关注 照片
 */

public class FollowPhotoFragment extends FollowOrSearchPhotoFragment {
    @Override
    protected void addData(List<PhotoCommentEntity> data) {
        if (!AppUtil.isEmpty(data)  && page == 0 && !data.get(0).isFollow()) {
            data.get(0).isShowRecommend = true;
        }
        super.addData(data);
    }
}
