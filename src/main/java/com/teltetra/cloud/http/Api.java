package com.teltetra.cloud.http;

import com.teltetra.cloud.ApiService;
import com.teltetra.cloud.Constant;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @desc: Retrofit 单例，service 为所有接口
 */
public class Api {

    private static Api instance;
    public ApiService service;

    private Api() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpLogInterceptor())
                .build();
        service = new Retrofit.Builder()
                .baseUrl(Constant.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }
}
