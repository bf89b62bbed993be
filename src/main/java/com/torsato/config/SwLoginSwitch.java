package com.torsato.config;

/**
 * Whether the server allows switching accounts at login.
 */
public class SwLoginSwitch {
    private static final SwLoginSwitch instance = new SwLoginSwitch();
    private volatile boolean enabled;

    public static SwLoginSwitch getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
