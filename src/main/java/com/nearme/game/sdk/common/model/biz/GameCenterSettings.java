/*
 * GameCenterSDK.init builds this with single-game and debug mode off, so only the app key varies.
 */
package com.nearme.game.sdk.common.model.biz;

import java.io.Serializable;

/**
 * What the game tells the service at init.
 */
public class GameCenterSettings implements Serializable {
    public boolean isSingleGame;
    public String appKey;
    public boolean isDebugModel;

    public GameCenterSettings(boolean isSingleGame, String appKey, boolean isDebugModel) {
        this.isSingleGame = isSingleGame;
        this.appKey = appKey;
        this.isDebugModel = isDebugModel;
    }
}
