package com.kakao.sdk.user.model;

// Stands in for the Kakao SDK's User.
public class User {
    private final Long id;

    public User(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
