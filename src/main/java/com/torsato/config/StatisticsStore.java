/*
 * Appends strings to two JSON arrays kept as text in private preferences, under the keys records
 * and statistics, with one shared instance per application context.
 */
package com.torsato.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the SDK's statistics entries, and the records of its actions, as JSON arrays.
 */
public class StatisticsStore {
    private static StatisticsStore instance;
    private final SharedPreferences prefs;
    private final Context appContext;

    private StatisticsStore(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("torsato_statistics", Context.MODE_PRIVATE);
    }

    public static synchronized StatisticsStore getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new StatisticsStore(context);
        }
        return instance;
    }

    /**
     * Reads, extends and writes back the whole array, e.g. stored ["a"] plus "b" gives ["a","b"].
     * Synchronized so two appends can't both read the old array and lose an entry.
     */
    private synchronized void append(String key, String entry) {
        try {
            JSONArray list = new JSONArray(prefs.getString(key, "[]"));
            list.put(entry);
            prefs.edit().putString(key, list.toString()).apply();
        } catch (JSONException e) {
            // If the stored text is not a JSON array, the new entry is dropped.
            e.printStackTrace();
        }
    }

    public void saveRecord(String record) {
        append("records", record);
    }

    public void saveStatistics(String statistics) {
        append("statistics", statistics);
    }
}
