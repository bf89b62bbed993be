/*
 * Looks up resource ids by name at run time in the app's own package; getIdentifier returns 0 for
 * an unknown name.
 */
package com.torsato.config;

import android.content.Context;

public class ResUtil {

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
