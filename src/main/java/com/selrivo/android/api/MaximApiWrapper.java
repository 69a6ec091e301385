/*
 * Turns request objects into multipart form bodies for MaximApi and returns the unexecuted
 * Retrofit call, so the caller still chooses between execute and enqueue. Every body carries
 * client_id, client_secret and mode. Login adds type, social_id, id, passwd and uuid, and user
 * info adds fields. The two authorized calls put "Bearer " in front of the access token to form
 * the Authorization header.
 */
package com.selrivo.android.api;

import com.selrivo.android.api.login.LogInRequest;
import com.selrivo.android.api.login.LogInResponse;
import com.selrivo.android.api.subscr.SubscriptionListRequest;
import com.selrivo.android.api.subscr.SubscriptionListResponse;
import com.selrivo.android.api.userinfo.UserInfoRequest;
import com.selrivo.android.api.userinfo.UserInfoResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;

/**
 * Wrapper of maxim api.
 */

public class MaximApiWrapper {
    /**
     * Login is the only call built without an Authorization header. The request's type is sent as
     * the string from its getValue(), and both social_id and id/passwd parts are always added,
     * whichever of them the request fills.
     */
    public static Call<LogInResponse> login(MaximApi api, LogInRequest request) {
        return api.login(
                new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("client_id", request.getClientId())
                    .addFormDataPart("client_secret", request.getClientSecret())
                    .addFormDataPart("mode", request.getMode())
                    .addFormDataPart("type", request.getType().getValue())
                    .addFormDataPart("social_id", request.getSocialId())
                    .addFormDataPart("id", request.getId())
                    .addFormDataPart("passwd", request.getPasswd())
                    .addFormDataPart("uuid", request.getUuid())
                    .build()
        );
    }

    public static Call<SubscriptionListResponse> listSubscription(MaximApi api, SubscriptionListRequest request) {
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("client_id", request.getClientId())
                .addFormDataPart("client_secret", request.getClientSecret())
                .addFormDataPart("mode", request.getMode())
                .build();
        // The header value is built by plain concatenation, so the token must come without its own
        // "Bearer " prefix or the prefix would appear twice.
        return api.listSubscription("Bearer " + request.getAccessToken(), body);
    }

    public static Call<UserInfoResponse> userInfo(MaximApi api, UserInfoRequest request) {
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("client_id", request.getClientId())
                .addFormDataPart("client_secret", request.getClientSecret())
                .addFormDataPart("mode", request.getMode())
                .addFormDataPart("fields", request.getFields())
                .build();
        return api.userInfo("Bearer " + request.getAccessToken(), body);
    }
}
