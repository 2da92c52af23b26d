/*
 * Lets callers log errors, debug, info and verbose lines without passing a tag. The error,
 * exception and debug forms mostly forward to e and d, so each form ends in a single
 * android.util.Log call. Every message goes through String.valueOf, so a null message is logged as
 * the text null instead of failing.
 */
package com.ralreno.core.util;

import unnamed.AppConfig;

/**
 * The app's log: every form the code calls writes to android.util.Log under AppConfig.LOG_TAG,
 * or under the tag the caller gives. A Throwable is written with its stack trace.
 */
public class Log {

    /**
     * A Throwable is passed as the third argument with an empty message so its stack trace is
     * printed. Anything else, null included, is logged as its string form.
     */
    public static void e(Object msg) {
        if (msg instanceof Throwable) {
            android.util.Log.e(AppConfig.LOG_TAG, "", (Throwable) msg);
        } else {
            android.util.Log.e(AppConfig.LOG_TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        e(e);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        android.util.Log.e(tag, String.valueOf(msg), e);
    }

    public static void exception(Throwable e) {
        e(e);
    }

    public static void d(String msg) {
        d(AppConfig.LOG_TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String msg) {
        android.util.Log.i(AppConfig.LOG_TAG, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        android.util.Log.v(AppConfig.LOG_TAG, String.valueOf(msg));
    }
}
