/*
 * A single callback that the implementer runs to end the game.
 */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
