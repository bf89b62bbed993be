// Stand-in for LINE's LineLoginResult: the outcome of the LINE login screen.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineCredential credential;
    private final LineProfile profile;
    private final LineApiError errorData;

    LineLoginResult(LineApiResponseCode responseCode, String token, String userId, String displayName, String error) {
        this.responseCode = responseCode;
        this.credential = token == null ? null : new LineCredential(new LineAccessToken(token));
        this.profile = userId == null ? null : new LineProfile(userId, displayName);
        this.errorData = new LineApiError(error);
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential getLineCredential() {
        return credential;
    }

    public LineProfile getLineProfile() {
        return profile;
    }

    public LineApiError getErrorData() {
        return errorData;
    }
}
