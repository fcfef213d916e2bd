package com.mitanor.sdk.http;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.db.UserDb;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.manager.UserManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the shared query parameters and auth headers to every request sent through this OkHttp
 * client.
 */
class HttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        if (httpUrl != null) {
            // addQueryParameter appends values and does not replace them. A request that already
            // carries game_id and similar fields in its query will send them twice.
            httpUrl = request.url().newBuilder()
                    .addQueryParameter("game_id", SdkControl.getInstance().mGameId)
                    .addQueryParameter("device_id", UserManager.getInstance().getActiveId())
                    .addQueryParameter("loc_id", UserManager.getInstance().getLocId())
                    .addQueryParameter("loc_type", UserManager.getInstance().getLocType())
                    .build();
        }
        if (httpUrl == null) {
            throw new AssertionError();
        }
        //添加公共参数及用户请求头
        Request.Builder builder = request
                .newBuilder()
                .url(httpUrl);
        // The user and token headers are sent only while UserManager holds a user. Requests made
        // before login go out with apiver alone. The user is read once, as a logout on the main
        // thread may clear it while this runs; its token is refreshed from the database, as
        // newToken() does.
        builder.addHeader("apiver",HttpConst.API_VERSION_CODE);
        User user = UserManager.getInstance().mUser;
        if (user != null) {
            builder.addHeader("user",String.valueOf(user.userId));
            builder.addHeader("token",user.token = UserDb.getInstance().getNewToken(user.userId));
        }
        request = builder.build();
        return chain.proceed(request);
    }
}
