/*
 * Drives TouTiaoUtil through UnityHostExample.call on a Robolectric activity, and checks what
 * reached Unity by reading the "Unity" log tag, where UnityPlayer.UnitySendMessage writes each
 * message. setUp initialises with receiver "game" and app id 5001 and then clears the log, so
 * every test starts from an empty message list. messages() clears the log after each read, so each
 * read sees only what came since the one before. loadShowClickClose runs the same load, show,
 * click and close cycle for all three ad kinds, and the KINDS table drives the failure tests
 * across all of them.
 */
package com.telvevio.unity.toutiao;

import android.app.Activity;
import android.util.Log;

import com.telvevio.toutiao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Calls TouTiaoUtil by method name, as Unity does, and reads back the messages Unity gets. */
@RunWith(RobolectricTestRunner.class)
public class TouTiaoUtilTest {
    private Activity activity;
    private TouTiaoUtil util;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through its start-up, so it can host the dialogs that the ads
        // open.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        util = new TouTiaoUtil();
        call("initTT", "game", "5001");
        // Drops the init log line, so later assertions see only what the test itself caused.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // enableDebug is static, so it outlives the test unless it is reset here.
        TouTiaoUtil.enableDebug = false;
    }

    private Object call(String name, String... args) throws Exception {
        return UnityHostExample.call(util, activity, name, args);
    }

    /** The messages sent to Unity since the last look, as receiver.method(placementId). */
    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        // ShadowLog.clear() empties every tag, not only "Unity", so TTAdSdk and TouTiaoUtil lines
        // go as well.
        ShadowLog.clear();
        return messages;
    }

    @Test
    public void initHandsTheSdkTheAppIdAndLabelAndKeepsTheReceiver() throws Exception {
        // A second init replaces the receiver, so the load below is reported to "player" and not
        // to "game".
        call("initTT", "player", "5002");
        String label = activity.getString(R.string.app_name);
        assertEquals("Telvevio", label);
        assertEquals("init appId=5002 appName=" + label, ShadowLog.getLogsForTag("TTAdSdk").get(0).msg);
        call("requestRewardedVideoAd", "a");
        assertEquals(List.of("player.CMPBURewardVideoDidLoad(a)"), messages());
    }

    @Test
    public void debugLogIsWrittenOnlyWhileSwitchedOn() throws Exception {
        // With the switch still off, this request must leave no TouTiaoUtil line.
        call("requestStaticInterstitialAd", "a");
        assertTrue(ShadowLog.getLogsForTag("TouTiaoUtil").isEmpty());
        call("enableDebugLog", "true");
        call("requestStaticInterstitialAd", "b");
        ShadowLog.LogItem line = ShadowLog.getLogsForTag("TouTiaoUtil").get(0);
        assertEquals(Log.ERROR, line.type);
        assertEquals("requestStaticInterstitialAd b", line.msg);
    }

    /**
     * Loads "a|b" of one kind, shows a by id, clicks and closes it, then shows whichever is left.
     * shown are the messages that a show sends.
     */
    private void loadShowClickClose(String kind, String request, String readyAny, String readyById,
                                    String showById, String showAny, String... shown) throws Exception {
        // The ids are split on "|" and each one is loaded in order, so "a|b" gives DidLoad(a) and
        // then DidLoad(b).
        call(request, "a|b");
        assertEquals(List.of("game." + kind + "DidLoad(a)", "game." + kind + "DidLoad(b)"), messages());
        assertEquals(true, call(readyAny));
        assertEquals(true, call(readyById, "a"));
        assertEquals(true, call(readyById, "b"));

        call(showById, "a");
        // tap and close act on the latest dialog, which is the one that showing a opened.
        UnityHostExample.tap();
        UnityHostExample.close();
        // Show messages come first, then click, then close; for rewarded video that is DidShow(a),
        // DidReward(a), DidClick(a), DidClose(a).
        List<String> expected = new ArrayList<>();
        for (String message : shown) {
            expected.add("game." + kind + message + "(a)");
        }
        expected.add("game." + kind + "DidClick(a)");
        expected.add("game." + kind + "DidClose(a)");
        assertEquals(expected, messages());
        // A closed ad no longer counts as ready, while b stays ready, and so "any ready" is still
        // true.
        assertEquals(false, call(readyById, "a"));
        assertEquals(true, call(readyById, "b"));
        assertEquals(true, call(readyAny));

        // The show with no id takes whatever is left, which is b; only its first show message is
        // checked.
        call(showAny);
        assertEquals("game." + kind + shown[0] + "(b)", messages().get(0));
    }

    @Test
    public void staticInterstitials() throws Exception {
        loadShowClickClose("CMPBUStaticInterstitial", "requestStaticInterstitialAd", "isStaticInterstitialReady",
                "isStaticInterstitialReadyWithAdUnitId", "showStaticInterstitialAdWithAdUnitId",
                "showStaticInterstitialAd", "DidOpen");
    }

    @Test
    public void fullScreenVideoInterstitials() throws Exception {
        loadShowClickClose("CMPBUInterstitial", "requestInterstitialAd", "IsInterstitialReady",
                "IsInterstitialReadyWithAdUnitId", "ShowInterstitialAdWithAdUnitId", "showInterstitialAd", "DidOpen");
        // requestInterstitial is a second load call that sends the same CMPBUInterstitial messages
        // as requestInterstitialAd.
        call("requestInterstitial", "c");
        assertEquals(List.of("game.CMPBUInterstitialDidLoad(c)"), messages());
        assertEquals(true, call("IsInterstitialReadyWithAdUnitId", "c"));
    }

    @Test
    public void rewardedVideos() throws Exception {
        // The rewarded calls use one name for the by-id form and the any form; the call helper
        // tells them apart only by argument count.
        loadShowClickClose("CMPBURewardVideo", "requestRewardedVideoAd", "isRewardedVideoReady",
                "isRewardedVideoReady", "showRewardedVideoAd", "showRewardedVideoAd", "DidShow", "DidReward");
    }

    /**
     * Columns are: the message prefix, the load method, the show-by-id method and the show-any
     * method.
     */
    private static final String[][] KINDS = {
            {"CMPBUStaticInterstitial", "requestStaticInterstitialAd", "showStaticInterstitialAdWithAdUnitId", "showStaticInterstitialAd"},
            {"CMPBUInterstitial", "requestInterstitialAd", "ShowInterstitialAdWithAdUnitId", "showInterstitialAd"},
            {"CMPBURewardVideo", "requestRewardedVideoAd", "showRewardedVideoAd", "showRewardedVideoAd"},
    };

    @Test
    public void emptyIdsFailToLoadWhileTheOthersLoad() throws Exception {
        for (String[] kind : KINDS) {
            // "a||b" holds an empty id between a and b, which fails with an empty id in the
            // message and keeps the order a, failure, b; "" then adds a single failure.
            call(kind[1], "a||b");
            call(kind[1], "");
            String game = "game." + kind[0];
            assertEquals(List.of(game + "DidLoad(a)", game + "DidFailToLoad()", game + "DidLoad(b)",
                    game + "DidFailToLoad()"), messages());
        }
    }

    @Test
    public void loadsFailWithoutAnAppId() throws Exception {
        // Init again with an empty app id; the SDK's refusal then turns every load into
        // DidFailToLoad with the id.
        call("initTT", "game", "");
        for (String[] kind : KINDS) {
            call(kind[1], "a");
            assertEquals(List.of("game." + kind[0] + "DidFailToLoad(a)"), messages());
        }
    }

    @Test
    public void showingWhatNeverLoadedSendsNothing() throws Exception {
        for (String[] kind : KINDS) {
            call(kind[1], "a");
        }
        // Discards the load messages, so only what the shows send is compared at the end.
        messages();
        for (String[] kind : KINDS) {
            // "x" was never loaded, so these shows must open nothing and send nothing.
            call(kind[2], "x");
        }
        // A new instance holds none of the ads loaded above, so the show-any calls below have
        // nothing to show.
        util = new TouTiaoUtil();
        call("initTT", "game", "5001");
        for (String[] kind : KINDS) {
            call(kind[3]);
        }
        // No dialog opened during the whole test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of(), messages());
    }
}
