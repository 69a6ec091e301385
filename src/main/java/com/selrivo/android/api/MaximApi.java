/*
 * Declares three Retrofit POST calls that all go to the relative path "api/" with a prebuilt
 * request body. Subscription listing and user info also take an Authorization header value, and
 * their replies map to login, subscription list and user info types.
 */
package com.selrivo.android.api;

import com.selrivo.android.api.login.LogInResponse;
import com.selrivo.android.api.subscr.SubscriptionListResponse;
import com.selrivo.android.api.userinfo.UserInfoResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Defines maxim api.
 */

public interface MaximApi {
    @POST("api/")
    Call<LogInResponse> login(@Body RequestBody body);

    @POST("api/")
    Call<SubscriptionListResponse> listSubscription(
            @Header("Authorization") String authorization,
            @Body RequestBody body);

    @POST("api/")
    Call<UserInfoResponse> userInfo(
            @Header("Authorization") String authorization,
            @Body RequestBody body
    );
}
