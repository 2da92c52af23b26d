package com.ralreno.oncon.api.core.im.core;

import java.util.HashMap;

public class OnconIMMessage {

    /** The key=value fields of a notice's text, which are joined by "|||"; null gives none. */
    public static HashMap<String, String> parseExtMsg(String text) {
        HashMap<String, String> fields = new HashMap<>();
        if (text == null) {
            return fields;
        }
        for (String field : text.split("\\|\\|\\|")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                fields.put(field.substring(0, eq), field.substring(eq + 1));
            }
        }
        return fields;
    }
}
