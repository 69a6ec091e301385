/*
 * Creates a token-carrying request fixed to the code "dps". The private constructor forces callers
 * to go through create.
 */
package com.selrivo.android.api.subscr;

import com.selrivo.android.api.ApiTokenBaseRequest;

public class SubscriptionListRequest extends ApiTokenBaseRequest {

    private SubscriptionListRequest(String accessToken) {
        super("dps", accessToken);
    }

    public static SubscriptionListRequest create(String accessToken) {
        return new SubscriptionListRequest(accessToken);
    }

}
