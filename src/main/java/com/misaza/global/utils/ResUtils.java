package com.misaza.global.utils;

import android.content.Context;

/**
 * Resolves a plug-in resource id for the context. The plug-ins' R classes are generated with the
 * app's resources, so their ids are the app's.
 */
public class ResUtils {
    public static int id(Context context, int resId) {
        return resId;
    }
}
