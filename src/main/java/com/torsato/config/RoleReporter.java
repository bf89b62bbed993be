/*
 * A shared instance that hands a role's login straight to DataTracker with the given activity,
 * adding nothing of its own.
 */
package com.torsato.config;

import android.app.Activity;

import com.torsato.bean.RoleInfo;
import com.torsato.tracking.DataTracker;

/**
 * Reports a role's login to the analytics.
 */
public class RoleReporter {
    private static final RoleReporter instance = new RoleReporter();

    public static RoleReporter getInstance() {
        return instance;
    }

    public void reportRoleLogin(Activity activity, RoleInfo roleInfo) {
        DataTracker.trackRoleLogin(activity, roleInfo);
    }
}
