package com.torsato.common;

/**
 * A plugin the app is given: listed in META-INF/services/com.torsato.common.Plugin.
 */
public interface Plugin {
    void invoke(String node, Object... args);
}
