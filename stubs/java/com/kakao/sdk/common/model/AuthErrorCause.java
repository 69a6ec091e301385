// Stands in for the Kakao SDK's AuthErrorCause.
package com.kakao.sdk.common.model;

public enum AuthErrorCause {
    AccessDenied
}
