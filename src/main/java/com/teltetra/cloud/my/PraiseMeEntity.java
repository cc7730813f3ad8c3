/*
 * One notification row built on UserEntity, holding the photo it concerns, its type code, and
 * reply and read flags.
 */
package com.teltetra.cloud.my;

import com.teltetra.cloud.entity.UserEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PraiseMeEntity extends UserEntity {
    public static final int FOLLOW = 1;
    public static final int PRAISE = 2;
    public static final int COMMENT = 3;

    /**
     * 类别（1:关注,2:点赞,3:评论）
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    public String pid;
    /*类别（1:关注,2:点赞,3:评论）*/
    public int type;
    public String content;
    public String time;
    public String imgurl;
    // 1: replied
    private int is_reply;

    public boolean isReply() {
        return is_reply == 1;
    }

    // 0: unread
    private int status;


    /**
     * isReply needs exactly 1, while this accepts any nonzero status, so a status of 2 counts as
     * read.
     */
    public boolean isRead() {
        return status!=0;
    }

}
