// Stand-in for OPPO's plug-in loader: installs the game service plug-in (here a file naming its version) in the app's files.
package com.nearme.plugin.framework;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PluginLoader {
    public static final int INSTALL_STATUS_FAILED = -1;
    public static final int INSTALL_STATUS_REINSTALL = 2;

    /** 0 when this version is installed already, 1 for a first install. */
    public static int installPlugin(Context context, String pluginName, String version) {
        File file = new File(context.getDir("plugins", Context.MODE_PRIVATE), pluginName);
        try {
            String installed = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
            if (version.equals(installed)) {
                return 0;
            }
            Files.write(file.toPath(), version.getBytes(StandardCharsets.UTF_8));
            return installed == null ? 1 : INSTALL_STATUS_REINSTALL;
        } catch (IOException e) {
            return INSTALL_STATUS_FAILED;
        }
    }
}
