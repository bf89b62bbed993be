package com.misaza.global.third;

/**
 * The channel plug-ins. The id is the value the config's thirdChannelId and thirdPayChannelId
 * name; the class is the plug-in that serves the channel.
 */
public enum ThirdChannel {
    HMS(1, "com.misaza.global.third.hms.ThirdHMS"),
    HMS_LOGIN(2, "com.misaza.global.third.hms.ThirdHMS"),
    LINE(3, "com.misaza.global.third.line.ThirdLine"),
    TWITTER(4, "com.misaza.global.third.tweet.ThirdTwitter"),
    ONE_STORE(5, "com.misaza.global.third.onestore.ThirdOneStore"),
    OPPO(6, "com.misaza.global.third.oppo.ThirdOPPO"),
    OPPO_LOGIN(7, "com.misaza.global.third.oppo.ThirdOPPO"),
    VIVO(8, "com.misaza.global.third.vivo.ThirdVivo");

    private final int id;
    private final String pluginClass;

    ThirdChannel(int id, String pluginClass) {
        this.id = id;
        this.pluginClass = pluginClass;
    }

    public int getValueInt() {
        return id;
    }

    public String getPluginClass() {
        return pluginClass;
    }

    /**
     * Null for an id that names no channel.
     */
    public static ThirdChannel valueOf(int id) {
        for (ThirdChannel channel : values()) {
            if (channel.id == id) {
                return channel;
            }
        }
        return null;
    }
}
