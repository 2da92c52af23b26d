package com.ralreno.oncon.api;

import java.util.ArrayList;

/** Hears the sending state of messages this account sends. */
public interface SIXmppSendMessageListener {
    void statusChanged(SIXmppMessage message);

    void statusChanged(ArrayList<SIXmppMessage> messages);
}
