/*
 * Holds one picture with its size, paths and poster, merges two possible user id fields, and
 * exposes review and praise state as booleans.
 */
package com.teltetra.cloud.entity;

/**
 * name：图片 实体
 */

@SuppressWarnings("unused")
public class PhotoEntity {
    /**
     * id : 19
     * tittle : 我的标签
     * width : 100
     * height : 100
     * src : storage/images/c60b6ff71e1eee2f0782d022f490f655.png
     * tx_src : storage/images/15a86fa7a4c42bea3aea32b334df6c79.png
     * userid : 1
     * user_id : 1
     * fabulous_num : 1
     */

    public String id;
    public String tittle;
    public int width;
    public int height;
    public String src;
    public String tx_src;
    public String name;
    //userid user_id 只会有其中一个
    private String userid;
    private String user_id;
    public String username;
    public String fabulous_num;
    private int is_Fabulous;
    //是否通过审核  2：审核成功
    private int reviewed = 2;

    /**
     * user_id wins when it is non-null; otherwise userid is returned, which may itself be null.
     */
    public String getUserId() {
        if (user_id != null) {
            return user_id;
        }
        return userid;
    }

    /**
     * reviewed starts at 2, so an object whose value is never reassigned reports as reviewed.
     */
    public boolean isReviewed() {
        return reviewed == 2;
    }

    public boolean isPraise() {
        return is_Fabulous != 0;
    }

    /**
     * Only the flag toggles; fabulous_num is a String and is left unchanged.
     */
    public void changePraise() {
        is_Fabulous = is_Fabulous == 0 ? 1 : 0;
    }
}
