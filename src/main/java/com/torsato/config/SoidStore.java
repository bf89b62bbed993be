/*
 * Writes order markers into a private preferences file opened through GameDataManager's activity,
 * so setActivity must have run first.
 */
package com.torsato.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the SDK order ids of paid orders, and the game order each belongs to.
 */
public class SoidStore {
    private static final SoidStore instance = new SoidStore();

    public static SoidStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return GameDataManager.getInstance().getActivity().getSharedPreferences("torsato_soid", Context.MODE_PRIVATE);
    }

    public void saveSoid(String soid) {
        // For example, soid "A1" is stored under "soid_A1" with the value "A1".
        prefs().edit().putString("soid_" + soid, soid).apply();
    }

    public void saveSdkOrder(String soid) {
        // Stores "" under order_ plus soid; saveOrder later overwrites the same key with the
        // game's order id.
        prefs().edit().putString("order_" + soid, "").apply();
    }

    public void saveOrder(String soid, String cpOrderId) {
        prefs().edit().putString("order_" + soid, cpOrderId).apply();
    }
}
