// Stands in for the Kakao SDK's ClientError: a sign-in stopped on the device.
package com.kakao.sdk.common.model;

public class ClientError extends RuntimeException {
    private final ClientErrorCause reason;

    public ClientError(ClientErrorCause reason) {
        super(reason.name());
        this.reason = reason;
    }

    public ClientErrorCause getReason() {
        return reason;
    }
}
