package com.navercorp.nid.profile.data;

// Stands in for the Naver login SDK's NidProfileResponse.
public class NidProfileResponse {
    private final NidProfile profile;

    public NidProfileResponse(NidProfile profile) {
        this.profile = profile;
    }

    public NidProfile getProfile() {
        return profile;
    }
}
