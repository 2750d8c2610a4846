// Stand-in for the ad SDK's TTInteractionAd, a static interstitial; the SDK supplies the real class.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTInteractionAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionAd(Activity activity) {
        AdScreen.show(activity, () -> listener.onAdShow(), () -> listener.onAdClicked(), () -> listener.onAdDismiss());
    }
}
