package com.google.firebase.iid;

// Stands in for Firebase's InstanceIdResult: the push token of this app install.
public interface InstanceIdResult {
    String getToken();
}
