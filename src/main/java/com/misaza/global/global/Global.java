package com.misaza.global.global;

import com.torsato.config.ChannelConfig;

/**
 * The global SDK's view of the game: its id is the config's product id.
 */
public class Global {
    private static final Global instance = new Global();

    public static Global getInstance() {
        return instance;
    }

    public String getGameId() {
        return String.valueOf(ChannelConfig.getInstance().getProductId());
    }
}
