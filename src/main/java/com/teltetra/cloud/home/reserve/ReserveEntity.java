/*
 * Carries one reserve entry from the server, and is Serializable so it can be put in an Intent
 * extra.
 */
package com.teltetra.cloud.home.reserve;

import java.io.Serializable;
import java.util.Objects;

public class ReserveEntity implements Serializable {

    public String id;
    public String wz_src;
    public String name;
    public String province;
    public int count;///关联信息数量大于1，才显示
    public double longitude;///经度
    public double latitude;///纬度
    public int concerns_num;///预藏 关注人数数量
    public int imgNum;///预藏 图片数量
    public int fabulous_num;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReserveEntity that = (ReserveEntity) o;
        // Equality and the hash use only longitude and latitude, so two entries at the same point
        // are equal whatever their id or name. Double.compare treats NaN as equal to itself and
        // 0.0 as different from -0.0.
        return Double.compare(that.longitude, longitude) == 0 &&
                Double.compare(that.latitude, latitude) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(longitude, latitude);
    }
}
