/*
 * Plain data holder for one photo attribute category, with its own id, pid, name and lj, plus
 * child entries carrying the same four fields.
 */
package com.teltetra.cloud.photo.publish;

import java.util.List;

public class PhotoAttributeEntity {
    public String id;
    public String pid;
    public String name;
    public String lj;
    public List<ListBean> list;

    public static class ListBean {
        public String id;
        public String pid;
        public String name;
        public String lj;
    }
}
