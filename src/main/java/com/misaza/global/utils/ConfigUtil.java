/*
 * Stores one LINE token per game under "line_token_<gameId>" in the "hg_config" preferences.
 * Reading an unsaved id gives "", and saving writes asynchronously through apply.
 */
package com.misaza.global.utils;

import android.content.Context;

/**
 * Keeps the LINE token per game id.
 */
public class ConfigUtil {
    private static final String SP_NAME = "hg_config";

    public static String getLineToken(Context context, String gameId) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("line_token_" + gameId, "");
    }

    public static void saveLineToken(Context context, String gameId, String token) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("line_token_" + gameId, token).apply();
    }
}
