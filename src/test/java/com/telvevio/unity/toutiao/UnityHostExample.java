/*
 * Replays a scripted session. Each non-blank line of the calls file is either a TouTiaoUtil method
 * name followed by its arguments, or "tap" or "close", and run carries them out in order on one
 * activity and one TouTiaoUtil. The static call, tap and close are shared with TouTiaoUtilTest, so
 * both go through the same dispatch by name and argument count. After each line the main looper is
 * idled, so work the line posted finishes before the next line runs.
 */
package com.telvevio.unity.toutiao;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Unity's part: calls TouTiaoUtil by method name, one call a line of the file given as
 * -Dcalls=FILE, on an activity that stands in for the game's. "tap" clicks the ad on screen and
 * "close" dismisses it. Every log line, Unity's messages among them, goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null) {
            throw new IllegalArgumentException("give the calls' file: -Dcalls=FILE");
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sends every log line, the Unity messages among them, to standard output.
        ShadowLog.stream = System.out;
        TouTiaoUtil util = new TouTiaoUtil();
        for (String line : Files.readAllLines(Paths.get(calls))) {
            // After trimming, arguments are split on runs of spaces, so no argument can hold a
            // space; a blank line gives [""] and is skipped below.
            String[] words = line.trim().split(" +");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("tap")) {
                tap();
            } else if (words[0].equals("close")) {
                close();
            } else {
                // Methods that return a value, such as the ready checks, print it after "<"; void
                // methods return null and print nothing.
                Object result = call(util, activity, words[0], Arrays.copyOfRange(words, 1, words.length));
                if (result != null) {
                    System.out.println("< " + result);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Calls the public method of that name and number of arguments, as Unity's AndroidJavaObject.Call does. */
    static Object call(TouTiaoUtil util, Activity activity, String name, String... args) throws Exception {
        List<Object> list = new ArrayList<>(Arrays.asList(args));
        if (name.equals("initTT")) {
            // Only initTT takes the activity, as its first argument: "initTT game 5001" becomes
            // (activity, "game", "5001").
            list.add(0, activity);
        }
        Object[] values = list.toArray();
        for (Method method : TouTiaoUtil.class.getMethods()) {
            // Methods of the same name differ only by argument count, as isRewardedVideoReady does
            // with zero or one argument.
            if (method.getName().equals(name) && method.getParameterCount() == values.length) {
                Class<?>[] types = method.getParameterTypes();
                for (int i = 0; i < values.length; i++) {
                    // Text for a boolean parameter goes through Boolean.parseBoolean, so only
                    // "true", in any case, gives true; all else stays a String.
                    if (types[i] == boolean.class) {
                        values[i] = Boolean.parseBoolean((String) values[i]);
                    }
                }
                return method.invoke(util, values);
            }
        }
        throw new NoSuchMethodException(name + " with " + values.length + " arguments");
    }

    /** The player clicks the ad now on screen. */
    static void tap() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    /** The player closes the ad now on screen. */
    static void close() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        // Dialog delivers its dismiss listener through a posted message, so the looper must idle
        // before the close callbacks reach Unity.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
