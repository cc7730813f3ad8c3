/*
 * Holds a user's ids, name, avatar path and upload count, with the follow state read from
 * is_concern.
 */
package com.teltetra.cloud.entity;

/**
 * name：User 实体
 */

@SuppressWarnings("unused")
public class UserEntity {
    /**
     * uploadImgNum : 10
     * id : 1
     * tx_src : storage/images/c60b6ff71e1eee2f0782d022f490f655.png
     * is_concern=1--true
     */

    public String user_id;
    public String id;
    public int uploadImgNum;
    public String name;
    public String tx_src;

    /**
     * is_concern=1--true
     */
    public int is_concern;

    /**
     * Any non-zero is_concern means followed.
     */
    public boolean isFollow() {
        return is_concern != 0;
    }
}
