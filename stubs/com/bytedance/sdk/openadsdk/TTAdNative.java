// Stand-in for the ad SDK's TTAdNative, which loads ads; the SDK supplies the real class. A load
// answers at once: an error without an app id or a placement id, else a new ad.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** The reason the slot can't load, or null when it can. */
    private static String refusal(AdSlot adSlot) {
        if (TTAdSdk.config == null || TTAdSdk.config.appId == null || TTAdSdk.config.appId.isEmpty()) {
            return "no app id: the SDK is not initialised";
        }
        if (adSlot.codeId == null || adSlot.codeId.isEmpty()) {
            return "empty code id";
        }
        return null;
    }

    public void loadInteractionAd(AdSlot adSlot, InteractionAdListener listener) {
        String refusal = refusal(adSlot);
        if (refusal != null) {
            // Every refusal carries the same code here, unlike the SDK, which reports distinct
            // error codes.
            listener.onError(40000, refusal);
        } else {
            listener.onInteractionAdLoad(new TTInteractionAd());
        }
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        String refusal = refusal(adSlot);
        if (refusal != null) {
            listener.onError(40000, refusal);
        } else {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            // Cached follows load at once here; the SDK reports it only after the video has
            // downloaded.
            listener.onFullScreenVideoCached();
        }
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        String refusal = refusal(adSlot);
        if (refusal != null) {
            listener.onError(40000, refusal);
        } else {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        }
    }
}
