/*
 * Wraps a string or a file in an OkHttp RequestBody. Strings are labelled text/plain, and every
 * file is labelled image/png whatever its real format.
 */
package com.teltetra.cloud.util;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitUtil {

    public static RequestBody createTextRequestBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    public static RequestBody createImageRequestBody(File file) {
        return RequestBody.create(MediaType.parse("image/png"), file);
    }
}
