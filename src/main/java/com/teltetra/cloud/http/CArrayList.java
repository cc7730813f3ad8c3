/*
 * An ArrayList that also carries the server-supplied total count of items.
 */
package com.teltetra.cloud.http;

import java.util.ArrayList;

/**
 * @desc: 重写ArrayList,添加个count,用于存储服务器返回的总数
 */
public class CArrayList<T> extends ArrayList<T> {

    public int count;
}
