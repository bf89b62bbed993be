package com.torsato.listener;

/**
 * Asks the game to close its voice while an SDK page is open, and to open it again after.
 */
public interface IGameVoiceListener {
    void closeVoice(boolean isClosed);
}
