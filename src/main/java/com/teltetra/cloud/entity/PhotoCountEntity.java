package com.teltetra.cloud.entity;

/**
 * name：照片&数量 实体
 */

@SuppressWarnings("unused")
public class PhotoCountEntity extends PhotoEntity {

    /**
     * count : 12
     */

    public int count;
}
