/*
 * Holds the credentials and login type for a login request. Every field defaults to a non-null
 * value, so unset values read as "" or NATIVE. mode and uuid have no setters and keep "login" and
 * "android".
 */
package com.selrivo.android.api.login;

import com.selrivo.android.api.ApiBaseRequest;

public class LogInRequest extends ApiBaseRequest {


    private String mode = "login";
    private LoginType type = LoginType.NATIVE;
    private String id = "";
    private String passwd = "";
    private String uuid = "android";
    private String socialId = "";

    public String getMode() {
        return mode;
    }

    public LoginType getType() {
        return type;
    }

    public void setType(LoginType type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    /**
     * Each constant carries a lower-case string from getValue, e.g. KAKAO gives "kakao", while
     * name() gives "KAKAO".
     */
    public enum LoginType{

        NATIVE("native"), KAKAO("kakao"), NAVER("naver"), FACEBOOK("facebook");

        /**
         * This field is package-private and is assigned once, by the constructor.
         */
        String value;

        LoginType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
