/*
 * User row from the user search, with counts kept as strings and a flag for the recommended
 * header.
 */
package com.teltetra.cloud.search;

import com.teltetra.cloud.entity.UserEntity;

/**
 * 用户查询实体
 */
public class SearchUserEntity extends UserEntity {

    public String concern_ta;//关注数目
    public String concerns_num;//关注ta人数
    public boolean isShowRecommend;
}
