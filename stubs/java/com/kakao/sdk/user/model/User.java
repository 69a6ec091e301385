// Stands in for the Kakao SDK's User.
package com.kakao.sdk.user.model;

public class User {
    private final Long id;

    public User(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
