/*
 * A followed user as the follow list shows them: adds the concern id, photo and follow counts, and
 * a display flag.
 */
package com.teltetra.cloud.follow;

import com.teltetra.cloud.entity.UserEntity;

/**
 * name：关注用户 实体
 */

@SuppressWarnings("unused")
public class FollowUserEntity extends UserEntity {
    public String concern_id;
    public int src_num;
    public int concern_num;
    public boolean isShowRecommend;
}
