package com.torsato.api;

/**
 * The signed-in user's session token, sent with every request.
 */
public class TokenHolder {
    public static volatile String accessToken = "";
}
