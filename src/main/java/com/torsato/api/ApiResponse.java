package com.torsato.api;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * One server answer: the HTTP status, and the JSON body when the request got one.
 */
public class ApiResponse {
    private final int code;
    private final JSONObject json;
    private final String errorDetail;

    public ApiResponse(int code, JSONObject json, String errorDetail) {
        this.code = code;
        this.json = json;
        this.errorDetail = errorDetail;
    }

    public boolean isSuccess() {
        return code == HttpURLConnection.HTTP_OK && json != null;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * The HTTP status, or -1 when no answer came.
     */
    public int getCode() {
        return code;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
