// Stand-in for the ad SDK's TTRewardVideoAd; the SDK supplies the real class. Its video ends as
// soon as it shows.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        AdScreen.show(activity, () -> {
            listener.onAdShow();
            // onRewardVerify, onVideoError and onSkippedVideo are never called in this stub,
            // unlike the SDK.
            listener.onVideoComplete();
        }, () -> listener.onAdVideoBarClick(), () -> listener.onAdClose());
    }
}
