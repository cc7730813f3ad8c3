/*
 * Serializable profile of one user as returned by the profile request, with names, counts, images
 * and the viewer's follow flag.
 */
package com.teltetra.cloud.my;

import java.io.Serializable;

public class LoginUserEntity implements Serializable {
    public String id;
    public String name;
    public String username;
    public String mobile;
    public String birthday;
    public String province;
    public String city;
    /*被关注数*/
    public String concerns_num;
    /*被点赞数*/
    public String fabulous_num;
    /*发布量*/
    public int releaseNum ;
    /*点赞量*/
    public int zanNum ;
    /*上传的图片数量*/
    public String uploadImgNum ;
    public String backgroundImg;

    public String tx_src;
    // 0: not followed, otherwise followed
    public int is_concern ;

    public boolean isFollow() {
        return is_concern !=0 ;
    }

    public void changeFollow(){
        // Any nonzero value becomes 0 and 0 becomes 1, so a flag of 2 toggles to 0 and then to 1.
        is_concern = is_concern==0?1:0;
    }
}
