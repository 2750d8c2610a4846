// Stand-in for the ad SDK's entry point TTAdSdk; the SDK supplies the real class. It keeps the
// config so that loads can refuse to run without an app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    static TTAdConfig config;

    /**
     * Unlike the SDK, init here only keeps the config and logs it.
     */
    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
        Log.i("TTAdSdk", "init appId=" + config.appId + " appName=" + config.appName);
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
