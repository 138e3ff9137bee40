/*
 * Holds two process-wide flags that start on and are switched by the setters; they live only in
 * memory and go back to on when the process restarts.
 */
package com.cymetro.wankasportwristlet.util;

/**
 * Whether chat notifications ring and vibrate.
 */
public class ChatNotificationUtil {

    private static boolean needRing = true;
    private static boolean needVibrator = true;

    public static void SetNeedRingFlag(boolean flag) {
        needRing = flag;
    }

    public static void SetNeedVibratorFlag(boolean flag) {
        needVibrator = flag;
    }
}
