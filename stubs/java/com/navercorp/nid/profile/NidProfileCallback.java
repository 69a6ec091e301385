package com.navercorp.nid.profile;

// Stands in for the Naver login SDK's NidProfileCallback.
public interface NidProfileCallback<T> {
    void onSuccess(T result);

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
