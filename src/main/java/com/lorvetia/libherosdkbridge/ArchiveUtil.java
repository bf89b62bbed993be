package com.lorvetia.libherosdkbridge;

import android.content.Context;

import java.util.Map;

/**
 * The game's setting notes, kept per file in SharedPreferences.
 */
public class ArchiveUtil {

    /**
     * "" for a note that was never saved.
     */
    public static String getSettingNote(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveSettingNote(Context context, String fileName, Map<String, String> notes) {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> note : notes.entrySet()) {
            editor.putString(note.getKey(), note.getValue());
        }
        editor.apply();
    }
}
