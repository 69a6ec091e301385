// Stands in for the Kakao SDK's OAuthToken: the app only logs it.
package com.kakao.sdk.auth.model;

public class OAuthToken {
}
