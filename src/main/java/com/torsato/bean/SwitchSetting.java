package com.torsato.bean;

import java.io.Serializable;

/**
 * A server switch: on or off, its URL, and whether it is forced.
 */
public class SwitchSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Boolean enabled;
    private final String url;
    private final Boolean force;

    public SwitchSetting(Boolean enabled, String url) {
        this(enabled, url, Boolean.FALSE);
    }

    public SwitchSetting(Boolean enabled, String url, Boolean force) {
        this.enabled = enabled;
        this.url = url;
        this.force = force;
    }
}
