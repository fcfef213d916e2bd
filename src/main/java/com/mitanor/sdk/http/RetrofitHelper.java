/*
 * Lazily builds one Retrofit client and hands out the HttpApi proxy created from it. Every request
 * passes through HttpInterceptor, Gson turns bodies into model objects, and the RxJava adapter
 * lets HttpApi methods return RxJava types.
 */
package com.mitanor.sdk.http;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例，基地址为 HttpConst.HOST_URL
 */
public class RetrofitHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RetrofitHelper instance;
    private final HttpApi mHttpApi;

    public static RetrofitHelper getInstance() {
        // The unsynchronized first check skips the lock once the instance exists. The second check
        // stops two threads that both passed the first check from building two clients.
        if (null == instance) {
            synchronized (RetrofitHelper.class) {
                if (null == instance) {
                    instance = new RetrofitHelper();
                }
            }
        }
        return instance;
    }

    private RetrofitHelper() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpConst.HOST_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mHttpApi = retrofit.create(HttpApi.class);
    }

    public HttpApi getServer() {
        return mHttpApi;
    }
}
