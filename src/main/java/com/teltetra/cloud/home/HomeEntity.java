/*
 * Carries the home screen response: banner items in head, cloud photography entries in body, a
 * page of photos in list, and an unread-message flag.
 */
package com.teltetra.cloud.home;

import com.teltetra.cloud.entity.PhotoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * name：首页 实体
 */

@SuppressWarnings("unused")
public class HomeEntity {

    /**
     * mesStatus：0没有未读消息   非0有未读消息
     */
    private int mesStatus;
    public List<HeadBean> head;
    public ArrayList<BodyBean> body;
    public List<PhotoEntity> list;

    public boolean isHasNewMessage() {
        return mesStatus != 0;
    }

    public static class HeadBean {
        public String img;
        public String id;
        public String url;
    }

    /**
     * BodyBean is Serializable and body is typed as ArrayList; HomeFragment passes homeEntity.body
     * as a whole to startCloudImage.
     */
    public static class BodyBean implements Serializable {
        public BodyBean(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * id : 3
         * name : 宝安
         */
        public String img;
        public String id;
        public String name;
    }
}
