package com.kakao.sdk.auth.model;

// Stands in for the Kakao SDK's OAuthToken: the app only logs it.
public class OAuthToken {
}
