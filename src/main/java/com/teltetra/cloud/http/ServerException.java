/*
 * Carries a server error message in msg; getMessage() returns null.
 */
package com.teltetra.cloud.http;

/**
 * @desc: 服务端异常
 */
public class ServerException extends Exception {
    public String msg;

    public ServerException(String message) {
        this.msg = message;
    }
}
