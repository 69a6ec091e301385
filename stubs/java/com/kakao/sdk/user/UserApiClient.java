// Stands in for the Kakao SDK's UserApiClient: sign-in always succeeds, for the user whose id is the
// system property kakao.user.id (by default one derived from the app key); answers come on the main looper.
package com.kakao.sdk.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.user.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class UserApiClient {
    private static final UserApiClient INSTANCE = new UserApiClient();

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage("com.kakao.talk") != null;
    }

    public void loginWithKakaoTalk(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        post(() -> callback.invoke(new OAuthToken(), null));
    }

    public void loginWithKakaoAccount(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        post(() -> callback.invoke(new OAuthToken(), null));
    }

    public void me(Function2<? super User, ? super Throwable, Unit> callback) {
        long derived = String.valueOf(KakaoSdk.getAppKey()).hashCode() & 0x7fffffffL;
        User user = new User(Long.getLong("kakao.user.id", derived));
        post(() -> callback.invoke(user, null));
    }

    public void logout(Function1<? super Throwable, Unit> callback) {
        post(() -> callback.invoke(null));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
