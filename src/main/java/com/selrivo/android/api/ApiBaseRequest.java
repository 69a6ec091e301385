/*
 * Holds the client id and client secret that API requests carry, exposed only through getters.
 */
package com.selrivo.android.api;

public class ApiBaseRequest {
    private String clientId = "YOUR_CLIENT_ID";
    private String clientSecret = "YOUR_CLIENT_SECRET";

    public String getClientId() {
        return clientId;
    }
    public String getClientSecret() {
        return clientSecret;
    }
}
