/*
 * Reply to a user info request: the result_code from the base class plus a map of the requested
 * fields.
 */
package com.selrivo.android.api.userinfo;

import com.selrivo.android.api.ApiBaseResponse;

import java.util.Map;

public class UserInfoResponse extends ApiBaseResponse {

    /**
     * The requested fields, keyed by UserInfoFields names, for example "adult" -> "Y".
     */
    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the result code and the whole map.
        return "UserInfoResponse{" +
                "resultCode='" + getResultCode() + '\'' +
                ", data=" + data +
                '}';
    }
}
