// Stands in for the Kakao SDK's AuthError: a sign-in refused by the server.
package com.kakao.sdk.common.model;

public class AuthError extends RuntimeException {
    private final AuthErrorCause reason;

    public AuthError(AuthErrorCause reason) {
        super(reason.name());
        this.reason = reason;
    }

    public AuthErrorCause getReason() {
        return reason;
    }
}
