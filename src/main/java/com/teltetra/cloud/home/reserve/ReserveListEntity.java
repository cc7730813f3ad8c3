/*
 * Holds one reserve response: the photo groups used as tabs, and the photos of the requested page.
 */
package com.teltetra.cloud.home.reserve;

import com.teltetra.cloud.entity.PhotoCountEntity;

import java.util.List;

/**
 * 预藏列表分组信息
 *
 */

public class ReserveListEntity {

    public List<GroupBean> group;
    public List<PhotoCountEntity> info;

    public static class GroupBean {
        public GroupBean(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String id;
        public String name;
    }
}
