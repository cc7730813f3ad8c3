/*
 * Response envelope holding the status code, message, total item count and payload mes.
 */
package com.teltetra.cloud.http;

/**
 * @desc: Bean基类
 */
public class Result<T> {
    public int code;

    public String meg;
    //总条目数
    public int count;
    
    public T mes;
}
