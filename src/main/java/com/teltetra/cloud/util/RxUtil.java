package com.teltetra.cloud.util;

import com.teltetra.cloud.http.Result;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxUtil {

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread.
     */
    public static <T> Observable.Transformer<Result<T>, Result<T>> io_main() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
