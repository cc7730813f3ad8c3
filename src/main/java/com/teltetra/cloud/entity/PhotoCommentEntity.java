/*
 * Holds a posted photo group with its counts, poster fields and comments, and keeps the praise
 * flag and the praise count in step when praise is toggled.
 */
package com.teltetra.cloud.entity;

import java.util.List;

/**
 * name：照片&评论 实体
 */

@SuppressWarnings("unused")
public class PhotoCommentEntity {

    /**
     * commentCount : 2
     * photoCount : 10
     * id : 1
     * time : 2019-02-21
     * tittle : 项目群像
     * userid : 1
     */

    public String commentCount;
    public int photoCount;
    public int fabulous_num;
    public String id;
    public String name;
    public String src;
    public String time;
    public String tittle;
    public String tx_src;
    public String userid;
    public String username;
    public List<CommentEntity> commentList;
    public int is_Fabulous;
    public int is_concern;
    /**
     * 只用于标记显示 推荐
     */
    public boolean isShowRecommend;

    public boolean isFollow() {
        return is_concern != 0;
    }

    public boolean isPraise() {
        return is_Fabulous != 0;
    }

    /**
     * Flips is_Fabulous between 0 and 1 and moves fabulous_num with it. For example, praised with
     * 5 becomes unpraised with 4, and the next call returns it to praised with 5.
     */
    public void changePraise() {
        if (isPraise()) {
            fabulous_num--;
            is_Fabulous = 0;
        } else {
            fabulous_num++;
            is_Fabulous = 1;
        }
    }

}
