// Stand-in for Unity's UnityPlayer, the engine that hosts the plug-in in a game; Unity supplies the
// real class. It writes each message to the log instead of calling the GameObject's method.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
