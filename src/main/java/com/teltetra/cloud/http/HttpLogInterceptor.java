/*
 * OkHttp interceptor that logs each request's URL, method and body object. It then times the call,
 * logs the elapsed milliseconds and the full response body text, and returns the response
 * unchanged.
 */
package com.teltetra.cloud.http;

import com.socks.library.KLog;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public class HttpLogInterceptor implements Interceptor {

    private static final String TAG = "HttpLogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        KLog.e(TAG, "");
        KLog.e("======================================================================================================");
        // 打印url
        KLog.e(TAG, "url:   " + request.url());
        // 打印请求参数
        RequestBody requestBody = request.body();
        // 打印请求的方式
        KLog.e(TAG, "method: " + " " + request.method());
        if (requestBody != null) {
            // This concatenates the RequestBody object itself, not its bytes.
            KLog.e(TAG, "request-body:   " + request.body());
        }

        long startTime = System.nanoTime();
        Response response = chain.proceed(request);
        long endTime = System.nanoTime();
        KLog.e("本次请求耗时:" + TimeUnit.NANOSECONDS.toMillis((endTime - startTime)) + "ms");
        BufferedSource source = response.body().source();
        // Requesting Long.MAX_VALUE makes the source load the entire body into its buffer, so the
        // log shows the full text.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        // Reading from a clone leaves the original buffer unconsumed, so the caller still reads
        // the complete body from the returned response.
        Buffer clone = buffer.clone();
        // The body is decoded as UTF-8 whatever charset the response declares.
        String resultStr = clone.readString(Charset.forName("UTF-8"));
        KLog.e(TAG, "response:" + resultStr);

        KLog.e("======================================================================================================");
        KLog.e(TAG, "");
        return response;
    }


}
