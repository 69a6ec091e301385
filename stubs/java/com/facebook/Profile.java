// Stands in for the Facebook SDK's Profile: fetching it reads the current token's user, at once.
package com.facebook;

public class Profile {
    private static Profile current;
    private final String id;

    private Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public static void fetchProfileForCurrentAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        current = token == null ? null : new Profile(token.getUserId());
    }

    public String getId() {
        return id;
    }
}
