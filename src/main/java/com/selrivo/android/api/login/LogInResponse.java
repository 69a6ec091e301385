package com.selrivo.android.api.login;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.selrivo.android.api.ApiBaseResponse;

public class LogInResponse extends ApiBaseResponse {

    /**
     * result_code of a social login whose id is linked to no member yet.
     */
    public static final String RESULT_SOCIAL_ID_LINK_REQUIRED = "102";

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @JsonIgnore
    public boolean isSocialIdLinkRequired() {
        return RESULT_SOCIAL_ID_LINK_REQUIRED.equals(getResultCode());
    }
}
