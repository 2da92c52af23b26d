package com.ralreno.oncon.api;

import java.util.ArrayList;

/** Hears messages that arrive from a chat, and messages read in one. */
public interface SIXmppReceiveMessageListener {
    void receiveMessage(String from, SIXmppMessage message);

    void viewMessage(String from, ArrayList<SIXmppMessage> messages);
}
