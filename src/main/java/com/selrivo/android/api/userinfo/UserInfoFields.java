package com.selrivo.android.api.userinfo;

/**
 * Constant names are used verbatim to build the fields string in UserInfoRequest, so renaming one
 * changes that string.
 */
public enum UserInfoFields {
    // 회원기본 정보
    email_id,
    name,
    email,
    // 성인인증 유무 (Y/N)
    adult
}
