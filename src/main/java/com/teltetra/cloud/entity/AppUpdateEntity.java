/*
 * Plain holder for an app update check: download url, version number, size and update log text.
 */
package com.teltetra.cloud.entity;

/**
 * name：App 更新实体
 */

@SuppressWarnings("unused")
public class AppUpdateEntity {

    /**
     * version : 1.2
     * size : 12345
     * updatelog : ......
     */

    public String url;
    public double version;
    public long size;
    public String updatelog;

}
