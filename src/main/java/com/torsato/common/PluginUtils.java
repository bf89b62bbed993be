package com.torsato.common;

import java.util.ServiceLoader;

/**
 * Hands each node and its arguments to every plugin the app is given.
 */
public class PluginUtils {
    private static final PluginUtils instance = new PluginUtils();

    public static PluginUtils getInstance() {
        return instance;
    }

    public void invokePlugin(String node, Object... args) {
        for (Plugin plugin : ServiceLoader.load(Plugin.class)) {
            plugin.invoke(node, args);
        }
    }
}
