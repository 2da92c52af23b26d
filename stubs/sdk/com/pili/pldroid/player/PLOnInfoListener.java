/* Stand-in for the PLDroid player SDK listener of the same name. */
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
