package com.selrivo.android.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of the maxim api replies: result_code, read in snake case. Keys not declared by a
 * subclass are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiBaseResponse {

    /**
     * result_code of a successful call.
     */
    public static final String RESULT_SUCCESS = "0";

    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @JsonIgnore
    public boolean isSuccessful() {
        return RESULT_SUCCESS.equals(resultCode);
    }
}
