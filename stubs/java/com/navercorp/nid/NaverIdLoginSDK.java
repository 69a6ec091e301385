// Stands in for the Naver login SDK's NaverIdLoginSDK: sign-in succeeds once initialised, for the user whose
// id is the system property naver.user.id (by default one derived from the client id); answers come on the main looper.
package com.navercorp.nid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.oauth.OAuthLoginCallback;

public class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private String clientId;
    private String userId;
    private String lastErrorDescription;

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void authenticate(Context context, OAuthLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (clientId == null) {
                lastErrorDescription = "NaverIdLoginSDK is not initialized";
                callback.onError(-1, lastErrorDescription);
                return;
            }
            userId = System.getProperty("naver.user.id", Integer.toHexString(clientId.hashCode()));
            callback.onSuccess();
        });
    }

    public String getLastErrorDescription() {
        return lastErrorDescription;
    }

    // The signed-in user's id, or null: read by the NidOAuthLogin stand-in.
    public String getUserId() {
        return userId;
    }

    public void logout() {
        userId = null;
    }
}
