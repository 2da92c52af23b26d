package com.ralreno.oncon.api;

/** An IM message: who sent it to which chat, its kind, its text (notices carry key=value fields) and time. */
public class SIXmppMessage {
    public enum ContentType { TYPE_TEXT, TYPE_LIVE_OP, TYPE_LIVE_OP_61, TYPE_LIVE_START_AND_END }

    public String id;
    public String from;
    public String to;
    public ContentType contentType;
    public String textContent;
    public long time;
}
