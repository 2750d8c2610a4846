/*
 * Sends each debug line to Android's error log, reading the static switch on every call, so
 * turning it on or off takes effect at once.
 */
package com.telvevio.unity.toutiao;

import android.util.Log;

/**
 * The plug-in's own log lines. They are written only while TouTiaoUtil.enableDebug is on, which
 * Unity switches with enableDebugLog.
 */
public class LogUtil {
    public static void e(String tag, String msg) {
        if (TouTiaoUtil.enableDebug) {
            Log.e(tag, msg);
        }
    }
}
