/*
 * Callback for an asynchronous operation: onSuccess receives any number of result objects and
 * onFail receives a message.
 */
package com.teltetra.cloud.util;

public interface OnOperationListener {
    void onSuccess(Object... objects);

    void onFail(String msg);
}
