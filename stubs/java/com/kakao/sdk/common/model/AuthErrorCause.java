package com.kakao.sdk.common.model;

// Stands in for the Kakao SDK's AuthErrorCause.
public enum AuthErrorCause {
    AccessDenied
}
