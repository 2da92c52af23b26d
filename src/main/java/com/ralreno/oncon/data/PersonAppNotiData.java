/*
 * Pairs an app id with its unread count. The count is turned from the text form that app_noti
 * stores into an int.
 */
package com.ralreno.oncon.data;

/** The unread count of an app. */
public class PersonAppNotiData {
    public String appId;
    public int num;

    public static PersonAppNotiData parse(String appId, String num) {
        PersonAppNotiData data = new PersonAppNotiData();
        data.appId = appId;
        // Integer.parseInt throws NumberFormatException when num is null or not a whole number, so
        // "7" gives 7 but "7.5" fails.
        data.num = Integer.parseInt(num);
        return data;
    }
}
