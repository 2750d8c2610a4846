// Stand-in for the ad SDK's TTFullScreenVideoAd; the SDK supplies the real class. Its video ends
// as soon as it shows.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        AdScreen.show(activity, () -> {
            listener.onAdShow();
            // onSkippedVideo is never called in this stub.
            listener.onVideoComplete();
        }, () -> listener.onAdVideoBarClick(), () -> listener.onAdClose());
    }
}
