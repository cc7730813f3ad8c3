/*
 * One label row; the two flags mark the first row of a section so that a header is drawn above it.
 */
package com.teltetra.cloud.search;

public class SearchLabelEntity {

    public String  id;
    public String  name;//标签名称
    public int     num; //下面的照片数目
    public boolean isShowRecommend;
    public boolean isShowHot;
}
