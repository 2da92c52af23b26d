/* Stand-in for the PLDroid player SDK listener of the same name. */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
