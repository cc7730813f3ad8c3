/*
 * Holds one reserve's album response: its name, area in hectares, location, H5 page URL and the
 * photo groups that AlbumActivity lists.
 */
package com.teltetra.cloud.home.album;

import com.teltetra.cloud.home.HomeEntity;

import java.util.ArrayList;

public class AlbumEntity {
    /**
     * id : 1
     * name : 黑屏台
     * size : 2332
     * latitude : 22.295767
     * longitude : 100.185633
     * province : 云南省
     */

    public String id;
    public String name;
    public long size;
    public String latitude;
    public String longitude;
    public String province;
    public String h5Url;
    public ArrayList<HomeEntity.BodyBean> list;
}
