// Stands in for the Naver login SDK's NidOAuthLogin: the profile is the signed-in user's, on the main looper.
package com.navercorp.nid.oauth;

import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfile;
import com.navercorp.nid.profile.data.NidProfileResponse;

public class NidOAuthLogin {
    public void callProfileApi(NidProfileCallback<NidProfileResponse> callback) {
        String id = NaverIdLoginSDK.INSTANCE.getUserId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null) {
                callback.onFailure(401, "not signed in");
            } else {
                callback.onSuccess(new NidProfileResponse(new NidProfile(id)));
            }
        });
    }
}
