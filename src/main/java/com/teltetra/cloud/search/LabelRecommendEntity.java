/*
 * Response of the label recommendation request: a recommended list and a hot list.
 */
package com.teltetra.cloud.search;

import java.util.List;

public class LabelRecommendEntity {

    public List<SearchLabelEntity> recommend;//推荐
    public List<SearchLabelEntity> hot;      //热门
}
