/*
 * Maps any Throwable from a request to an ErrorInfo code and message. A ServerException keeps its
 * own message under CODE_SERVER_ERROR. I/O, connection, timeout and HTTP failures get a fixed
 * network-failure text, and anything else gets a generic failure text, both under
 * CODE_REQUEST_ERROR.
 */
package com.teltetra.cloud.http;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * @desc: 异常错误分类封装
 */
public class ErrorHelper {
    public static final int CODE_SERVER_ERROR = 1001;
    public static final int CODE_REQUEST_ERROR = 1002;

    public static ErrorInfo createErrorInfo(Throwable e) {
        String errorMsg;
        int errorCode;
        if (e instanceof ServerException) {
            errorCode = CODE_SERVER_ERROR;
            errorMsg = ((ServerException) e).msg;
        } else if (e instanceof ConnectException || e instanceof IOException || e instanceof HttpException ||e instanceof SocketTimeoutException) {
            errorCode = CODE_REQUEST_ERROR;
            errorMsg = "网络连接失败";
        } else {
            errorCode = CODE_REQUEST_ERROR;
            errorMsg = "请求失败";
            // Only errors that match no known type print a stack trace.
            e.printStackTrace();
        }
        return new ErrorInfo(errorCode, errorMsg);

    }

    public static class ErrorInfo {
        public int code;
        public String msg;

        public ErrorInfo(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

}
