/*
 * Holds one comment with its author fields, and turns two raw fields into booleans for display.
 */
package com.teltetra.cloud.entity;

import android.text.TextUtils;

/**
 * name：评论 实体
 */


@SuppressWarnings("unused")
public class CommentEntity {
    /**
     * id : 1
     * user_id : 1
     * content : 内容
     * time : 超时...
     * concern_id :1
     * pid :1
     * tx_src:图像
     */

    public String id;
    public String user_id;
    public String content;
    public String time;
    public String concern_id;
    public String replyName;
    public String pid;
    public String name;
    public String tx_src;
    public int is_author;

    /**
     * A comment counts as a reply when replyName is neither null nor empty.
     */
    public boolean isReply() {
        return !TextUtils.isEmpty(replyName);
    }

    /**
     * Any non-zero is_author marks the author, not only 1.
     */
    public boolean isAuthor() {
        return is_author != 0;
    }
}
