/*
 * Adds an optional mode and access token to the base client credentials; the no-argument
 * constructor leaves both null.
 */
package com.selrivo.android.api;

public class ApiTokenBaseRequest extends ApiBaseRequest {
    private String mode = null;
    private String accessToken = null;

    protected ApiTokenBaseRequest() {}
    protected ApiTokenBaseRequest(String mode, String accessToken) {
        this.mode = mode;
        this.accessToken = accessToken;
    }

    public String getMode() {
        return mode;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
