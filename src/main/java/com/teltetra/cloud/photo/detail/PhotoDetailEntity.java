/*
 * Holds the photo detail response: post fields, praise users, photo paths and one page of
 * comments.
 */
package com.teltetra.cloud.photo.detail;

import com.teltetra.cloud.entity.CommentEntity;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailEntity {
    public String id;
    public String name;
    public String time;
    public String tittle;
    public String src;
    /**
     * A flag read by isPraise; any nonzero value counts as praised.
     */
    public int is_Fabulous;
    /**
     * A flag read by isFollow; any nonzero value counts as followed.
     */
    public int is_concern;
    public int fabulous_num;
    public List<FabulousBean> fabulous;
    public String userid;
    public String tx_src;
    /**
     * The total shown in the banner index, kept apart from photo.size().
     */
    public int photoCount;
    public ArrayList<String> photo;
    public String commentCount;
    public List<CommentEntity> commentList;

    public static class FabulousBean {
        public String user_id;
        public String tx_src;
    }

    public boolean isFollow() {
        return is_concern != 0;
    }

    public boolean isPraise() {
        return is_Fabulous != 0;
    }
}
