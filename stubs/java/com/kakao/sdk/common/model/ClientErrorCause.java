package com.kakao.sdk.common.model;

// Stands in for the Kakao SDK's ClientErrorCause.
public enum ClientErrorCause {
    Cancelled
}
