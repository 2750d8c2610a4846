/*
 * Connects a Unity game to the TTAdSdk ad library for three ad kinds: static interstitials,
 * full-screen video interstitials and rewarded videos. initTT must run first, because it stores
 * the activity and the Unity receiver name that every load, show and callback uses. Request
 * methods take one placement id, or several joined by '|', and load one ad per id. On success each
 * ad is cached in its kind's map under its placement id; the ready checks read those maps, and the
 * show methods post to the UI thread to play a cached ad. Each SDK callback is forwarded through
 * UnityPlayer.UnitySendMessage with the placement id as its argument, and a close event drops that
 * ad from its map.
 */
package com.telvevio.unity.toutiao;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class TouTiaoUtil {
    /**
     * Name of the Unity GameObject that receives every callback message; it stays null until
     * initTT runs.
     */
    private String mMsgReceiverName = null;
    /**
     * Set by initTT. The show methods do nothing while it is null, but the request methods and
     * getApplicationName use it as is.
     */
    private Activity activity = null;

    /**
     * Static, so calling enableDebugLog on any instance changes it for all of them.
     */
    public static boolean enableDebug = false;

    private final String TAG = "TouTiaoUtil";

    /**
     * Each of these maps holds at most one ad per placement id, so a second successful load for
     * the same id replaces the earlier entry. Entries are added in the load callbacks and removed
     * only in the close callbacks.
     */
    private HashMap<String, TTFullScreenVideoAd> fullScreenVideoAdMap = new HashMap<String, TTFullScreenVideoAd>();
    private HashMap<String, TTRewardVideoAd> rewardVideoAdMap = new HashMap<String, TTRewardVideoAd>();
    private HashMap<String, TTInteractionAd> interactionAdMap = new HashMap<String, TTInteractionAd>();

    public void initTT(Activity activity, String msgReceiver, String pubID) {

        this.activity = activity;
        this.mMsgReceiverName = msgReceiver;

        // The app name passed here comes from getApplicationName, which reads this.activity, so
        // the assignment above has to happen before this builder runs.
        TTAdSdk.init(this.activity,
                new TTAdConfig.Builder()
                        .appId(pubID)
                        .useTextureView(false)
                        .appName(getApplicationName())
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .directDownloadNetworkType(4, 3, 5)
                        .supportMultiProcess(false)
                        .build());
    }

    /**
     * Gets the app's label from PackageManager, looking it up by the activity's own package name.
     */
    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;

        try {
            packageManager = activity.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }

        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public void enableDebugLog(boolean enable){
        enableDebug = enable;
    }

    /**
     * Splits on a literal '|', so "a|b" loads a and b as separate requests. String.split drops
     * trailing empty strings, so "a|" loads only a.
     */
    public void requestStaticInterstitialAd(final String placementIds) {
        LogUtil.e(TAG, "requestStaticInterstitialAd " + placementIds);

        if(placementIds.contains("|")) {
            String[] placementIdArray = placementIds.split("\\|");
            for (int i = 0; i < placementIdArray.length; i++) {
                requestStaticInterstitial(placementIdArray[i]);
            }
        }else{
            requestStaticInterstitial(placementIds);
        }
    }

    /**
     * Loads one static interstitial with a 600x600 accepted image size. The result arrives later
     * through the listener, so no ad is ready when this method returns.
     */
    private void requestStaticInterstitial(final String placementId) {
        AdSlot adSlot =
                new AdSlot
                        .Builder()
                        .setCodeId(placementId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(600, 600)
                        .build();

        // A new TTAdNative is created from the stored activity for each request.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "CMPBUStaticInterstitialDidFailToLoad " + code + " " + message);
                // Only the placement id reaches Unity; the error code and message go to the log
                // alone.
                UnityPlayer.UnitySendMessage( mMsgReceiverName, "CMPBUStaticInterstitialDidFailToLoad", placementId );
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd mttInteractionAd) {
                // The ad is cached before DidLoad is sent, so a Unity handler that checks
                // readiness when it receives the message already sees true.
                interactionAdMap.put(placementId, mttInteractionAd);
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "CMPBUStaticInterstitialDidLoad", placementId);

                // Interaction events for this ad are wired up here, and each one captures its own
                // placementId.
                mttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtil.e(TAG, "onAdClicked " + placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "CMPBUStaticInterstitialDidClick", placementId);
                    }

                    @Override
                    public void onAdShow() {
                        LogUtil.e(TAG, "onAdShow " + placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "CMPBUStaticInterstitialDidOpen", placementId);
                    }

                    @Override
                    public void onAdDismiss() {
                        LogUtil.e(TAG, "onAdDismiss " + placementId);
                        // Removing the ad on dismiss is what turns the ready checks false again.
                        // This id needs a new request before it can be shown once more.
                        interactionAdMap.remove(placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "CMPBUStaticInterstitialDidClose", placementId);
                    }
                });
            }
        });
    }

    /**
     * Shows any one cached interstitial. HashMap iteration order is unspecified, so when several
     * ids are loaded you cannot predict which one is picked. The ad stays in the map until it is
     * dismissed.
     */
    public void showStaticInterstitialAd() {
        LogUtil.e(TAG, "showStaticInterstitialAd");
        if (null != activity) {
            // Posted to the UI thread, so the call returns before the ad appears. If nothing is
            // cached, the loop finds no entry and nothing happens.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    for (Map.Entry<String, TTInteractionAd> entry : interactionAdMap.entrySet()) {
                        if (null != entry) {
                            entry.getValue().showInteractionAd(activity);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the id has no cached ad, for example before DidLoad arrives or after
     * DidClose.
     */
    public void showStaticInterstitialAdWithAdUnitId(final String placementId) {
        LogUtil.e(TAG, "showStaticInterstitialAdWithAdUnitId " + placementId);
        if(null != activity) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    TTInteractionAd mttInteractionAd = interactionAdMap.get(placementId);
                    if (null != mttInteractionAd) {
                        mttInteractionAd.showInteractionAd(activity);
                    }
                }
            });
        }
    }

    /**
     * True if an interstitial is cached under any id.
     */
    public boolean isStaticInterstitialReady() {
        return (interactionAdMap.size() > 0);
    }

    public boolean isStaticInterstitialReadyWithAdUnitId(String placementId) {
        return (interactionAdMap.get(placementId) != null);
    }

    /**
     * Uses the same '|' splitting as requestStaticInterstitialAd, but loads full-screen video ads.
     */
    public void requestInterstitialAd(final String placementIds) {
        LogUtil.e(TAG, "requestInterstitialAd " + placementIds);

        if(placementIds.contains("|")) {
            String[] placementIdArray = placementIds.split("\\|");
            for (int i = 0; i < placementIdArray.length; i++) {
                requestInterstitial(placementIdArray[i]);
            }
        }else{
            requestInterstitial(placementIds);
        }
    }

    /**
     * Unlike the static and rewarded variants, this is public, so a caller can load one id
     * directly without the split.
     */
    public void requestInterstitial(final String placementId) {
        // Requests a 1080x1920 accepted size, the same value the rewarded video uses.
        AdSlot adSlot =
                new AdSlot
                        .Builder()
                        .setCodeId(placementId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "CMPBUInterstitialDidFailToLoad " + code + " " + message);
                UnityPlayer.UnitySendMessage( mMsgReceiverName, "CMPBUInterstitialDidFailToLoad", placementId );
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogUtil.e(TAG, "onFullScreenVideoAdLoad " + placementId);
                // Cached before DidLoad is sent, so readiness is true by the time Unity receives
                // the message.
                fullScreenVideoAdMap.put(placementId, ttFullScreenVideoAd);
                UnityPlayer.UnitySendMessage( mMsgReceiverName, "CMPBUInterstitialDidLoad", placementId );

                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.e(TAG, "onAdShow " + placementId);
                        UnityPlayer.UnitySendMessage( mMsgReceiverName, "CMPBUInterstitialDidOpen", placementId );
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.e(TAG, "onAdVideoBarClick " + placementId);
                        // A click on the video bar is what Unity receives as DidClick.
                        UnityPlayer.UnitySendMessage( mMsgReceiverName, "CMPBUInterstitialDidClick", placementId );
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.e(TAG, "onAdClose " + placementId);
                        // Only closing the ad removes it from the map, and that resets
                        // IsInterstitialReadyWithAdUnitId for this id.
                        fullScreenVideoAdMap.remove(placementId);
                        UnityPlayer.UnitySendMessage( mMsgReceiverName, "CMPBUInterstitialDidClose", placementId );
                    }

                    // Completion and skip events are not forwarded to Unity.
                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }

            // The cached event is ignored; DidLoad has already been sent from
            // onFullScreenVideoAdLoad.
            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * Picks any one cached full-screen ad in unspecified HashMap order and leaves it in the map
     * until onAdClose.
     */
    public void showInterstitialAd() {
        LogUtil.e(TAG, "showInterstitialAd ");
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    for (Map.Entry<String, TTFullScreenVideoAd> entry : fullScreenVideoAdMap.entrySet()) {
                        if (null != entry) {
                            entry.getValue().showFullScreenVideoAd(activity);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread and is silent when no ad is cached under placementId.
     */
    public void ShowInterstitialAdWithAdUnitId(final String placementId) {
        LogUtil.e(TAG, "ShowInterstitialAdWithAdUnitId " + placementId);
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    TTFullScreenVideoAd ttFullScreenVideoAd = fullScreenVideoAdMap.get(placementId);
                    if (null != ttFullScreenVideoAd) {
                        ttFullScreenVideoAd.showFullScreenVideoAd(activity);
                    }
                }
            });
        }
    }

    /**
     * True when a full-screen ad is cached under any id.
     */
    public boolean IsInterstitialReady() {
        return (fullScreenVideoAdMap.size() > 0);
    }

    public boolean IsInterstitialReadyWithAdUnitId(String placementId) {
        return (fullScreenVideoAdMap.get(placementId) != null);
    }

    /**
     * Uses the same '|' splitting as the other request methods, so "a|b" loads two rewarded
     * videos.
     */
    public void requestRewardedVideoAd(final String placementIds) {
        LogUtil.e(TAG, "requestRewardedVideoAd " + placementIds);

        if(placementIds.contains("|")) {
            String[] placementIdArray = placementIds.split("\\|");
            for (int i = 0; i < placementIdArray.length; i++) {
                requestRewardedVideo(placementIdArray[i]);
            }
        }else{
            requestRewardedVideo(placementIds);
        }
    }

    /**
     * Loads one rewarded video. On success the ad is cached and Unity gets DidLoad; on error Unity
     * gets DidFailToLoad.
     */
    private void requestRewardedVideo(final String placementId) {
        AdSlot adSlot =
                new AdSlot
                        .Builder()
                        .setCodeId(placementId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "CMPBURewardVideoDidFailToLoad " + code + " " + message);
                UnityPlayer.UnitySendMessage( mMsgReceiverName, "CMPBURewardVideoDidFailToLoad", placementId );
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                LogUtil.e(TAG, "onRewardVideoAdLoad " + placementId);
                rewardVideoAdMap.put(placementId, ttRewardVideoAd);
                UnityPlayer.UnitySendMessage( mMsgReceiverName, "CMPBURewardVideoDidLoad", placementId );

                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.e(TAG, "onAdShow " + placementId);
                        // This kind sends DidShow on display, where the two interstitial kinds
                        // send DidOpen.
                        UnityPlayer.UnitySendMessage( mMsgReceiverName, "CMPBURewardVideoDidShow", placementId );
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.e(TAG, "onAdVideoBarClick " + placementId);
                        UnityPlayer.UnitySendMessage( mMsgReceiverName, "CMPBURewardVideoDidClick", placementId );
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.e(TAG, "onAdClose " + placementId);
                        // Closing is the only path that removes a rewarded ad, so a completed or
                        // failed video stays cached until it is closed.
                        rewardVideoAdMap.remove(placementId);
                        UnityPlayer.UnitySendMessage( mMsgReceiverName, "CMPBURewardVideoDidClose", placementId );
                    }

                    // The reward message depends only on the video playing to the end.
                    // onRewardVerify below is empty, so its amount and name never reach Unity.
                    @Override
                    public void onVideoComplete() {
                        LogUtil.e(TAG, "onVideoComplete " + placementId);
                        UnityPlayer.UnitySendMessage( mMsgReceiverName, "CMPBURewardVideoDidReward", placementId );
                    }

                    // Playback errors go out under the same DidFailToLoad name as load errors, and
                    // the ad is not removed here.
                    @Override
                    public void onVideoError() {
                        LogUtil.e(TAG, "onVideoError ");
                        UnityPlayer.UnitySendMessage( mMsgReceiverName, "CMPBURewardVideoDidFailToLoad", placementId );
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * True if any rewarded video is cached; the overload below checks a single id.
     */
    public boolean isRewardedVideoReady() {
        return (rewardVideoAdMap.size() > 0);
    }

    /**
     * Looks up one placement id, so it turns false after that id's onAdClose even while other ids
     * are still cached.
     */
    public boolean isRewardedVideoReady(String placementId) {
        return (rewardVideoAdMap.get(placementId) != null);
    }

    /**
     * Plays any one cached rewarded video on the UI thread; with several cached, which one plays
     * depends on HashMap order.
     */
    public void showRewardedVideoAd() {
        LogUtil.e(TAG, "showRewardedVideoAd");
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    for (Map.Entry<String, TTRewardVideoAd> entry : rewardVideoAdMap.entrySet()) {
                        if (null != entry) {
                            entry.getValue().showRewardVideoAd(activity);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Plays the video cached under placementId on the UI thread, and does nothing if none is
     * cached.
     */
    public void showRewardedVideoAd(final String placementId) {
        LogUtil.e(TAG, "showRewardedVideoAd " + placementId);
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    TTRewardVideoAd mTTRewardVideoAd = rewardVideoAdMap.get(placementId);
                    if (null != mTTRewardVideoAd) {
                        mTTRewardVideoAd.showRewardVideoAd(activity);
                    }
                }
            });
        }
    }

}
