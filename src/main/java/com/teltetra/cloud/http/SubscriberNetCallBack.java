/*
 * RxJava subscriber that unwraps Result envelopes. Code 200 delivers the payload to onSuccess. Any
 * other code, and any stream error, reaches onFailure through ErrorHelper. For a CArrayList
 * payload, the envelope's count is first copied onto the list.
 */
package com.teltetra.cloud.http;

import rx.Subscriber;

/**
 * @desc: 网络请求回调封装
 */
public abstract class SubscriberNetCallBack<T> extends Subscriber<Result<T>> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        ErrorHelper.ErrorInfo errorInfo = ErrorHelper.createErrorInfo(e);
        onFailure(errorInfo.code, errorInfo.msg);
    }

    @Override
    public void onNext(Result<T> result) {
        int code = result.code;
        if (code == 200) {
            if (result.mes instanceof CArrayList) {
                ((CArrayList) result.mes).count = result.count;
            }
            onSuccess(result.mes);
        } else {
            onError(new ServerException(result.meg));
        }
    }

    public abstract void onFailure(int errorCode, String errorMsg);

    public abstract void onSuccess(T t);

}
