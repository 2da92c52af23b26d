/* Stand-in for the PLDroid player SDK's player states. */
package com.pili.pldroid.player;

public enum PlayerState {
    IDLE, PREPARING, PREPARED, PLAYING, PAUSED, RECONNECTING, PLAYING_CACHE
}
