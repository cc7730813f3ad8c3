/*
 * Holds a photo group response: fenZu lists the groups, and list holds the photo sets.
 * CloudImageFragment shows each set's image, name and zu text, plus a count badge.
 */
package com.teltetra.cloud.home.cloud;

import java.util.List;

public class CloudImageEntity {
    public List<FenZuBean> fenZu;
    public List<ListBean> list;

    public static class FenZuBean {
        public String id;
        public String pid;
        public String name;

        public FenZuBean(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class ListBean {
        public String id;
        public String pid;
        public String type_id;

        public String img;
        /**
         * A count above 1 shows a badge such as 3P.
         */
        public int imgNum;

        public String name;
        public String zu;
        public String lj;
    }
}
