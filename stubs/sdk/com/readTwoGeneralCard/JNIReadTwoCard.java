/*
 * Stand-in for the vendor's ID-card reader library (native, with remote decoding servers), which
 * cannot be had. It stands for the device: a card is presented to it (presentCard), and a read
 * over a connected NFC tag, or over the USB connection of the CardReader it serves (field a),
 * fills RawCardData as the library does, text fields in UTF-16LE. No decoding server is called;
 * the server list is kept.
 */
package com.readTwoGeneralCard;

import android.content.Context;
import android.nfc.tech.TagTechnology;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import unnamed.CardReader;
import unnamed.RawCardData;

public class JNIReadTwoCard {
    /** The CardReader the library reaches back to for its USB connection. */
    public static Object a;
    /** The card on the reader: RawCardData field name to its text, or to its bytes (photo, fingerprint). */
    public static Map<String, Object> card;

    public final Context context;
    public String servers;
    public boolean secure;

    public JNIReadTwoCard(Context context) {
        this.context = context;
    }

    public static void presentCard(Map<String, Object> fields) {
        card = new HashMap<>(fields);
    }

    public static void removeCard() {
        card = null;
    }

    public void setServerInfo(String serversJson, boolean secure) {
        this.servers = serversJson;
        this.secure = secure;
    }

    public boolean getTwoCardInfo(TagTechnology tag, Context context, String p1, RawCardData out, boolean nfc, String p2) {
        boolean connected = nfc ? tag != null && tag.isConnected()
                : a instanceof CardReader && ((CardReader) a).usbConnection != null;
        if (!connected || card == null) {
            return false;
        }
        try {
            for (java.lang.reflect.Field field : RawCardData.class.getFields()) {
                Object value = card.get(field.getName());
                if (field.getType() == byte[].class) {
                    field.set(out, value instanceof byte[] ? value : (value == null ? "" : value.toString()).getBytes(StandardCharsets.UTF_16LE));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        out.photoLength = out.photo.length;
        return true;
    }
}
