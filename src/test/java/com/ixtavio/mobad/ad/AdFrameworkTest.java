/*
 * Exercises the ad framework under Robolectric with the Gdt creator, recording each listener event
 * as a string. It covers a load timeout in AdAbstractAd, reward readiness, silence after destroy,
 * a refused load, and per-platform error code mapping. A refused load is reported with a mapped
 * code and a statistic row in the mobad.db database.
 */
package com.ixtavio.mobad.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ixtavio.mobad.ad.interstitial.AdInterstitialAd;
import com.ixtavio.mobad.ad.interstitial.AdInterstitialListener;
import com.ixtavio.mobad.ad.reward.AdBaseListener;
import com.ixtavio.mobad.ad.reward.RewardVideoAd;
import com.ixtavio.mobad.gdt.GdtAdCreator;
import com.ixtavio.mobad.provider.MobAdGlobalProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdFrameworkTest {

    /**
     * JUnit makes a new instance per test method, so each test starts with an empty list and a
     * fresh activity.
     */
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final GdtAdCreator creator = new GdtAdCreator();

    private final AdInterstitialListener interstitialListener = new AdInterstitialListener() {
        public void onAdReady() { events.add("ready"); }
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdClose() { events.add("close"); }
        // Interstitial failures keep the message, while reward failures keep only the code.
        public void onAdFailed(int code, String msg) { events.add("failed:" + code + ":" + msg); }
    };

    private final AdBaseListener rewardListener = new AdBaseListener() {
        public void onAdReady() { events.add("ready"); }
        public void onAdFailed(int code, String msg) { events.add("failed:" + code); }
        public void onAdShow() { events.add("show"); }
        public void onAdClick(long time) { events.add("click"); }
        public void onVideoComplete() { events.add("complete"); }
        public void onReward(Object... data) { events.add("reward"); }
        public void onVideoClose(long time) { events.add("videoClose"); }
        public void onAdClose() { events.add("close"); }
    };

    @Test
    public void loadWithoutResultFailsAtTimeoutAndLateResultIsDropped() {
        // This ad reports that its load started but never posts a result, and it has a 5000 ms
        // timeout.
        AdAbstractAd ad = new AdAbstractAd(activity, 5000, interstitialListener) {
            public boolean loadAd(String requestId) { return true; }
            public int getAdType() { return 0; }
        };
        ad.loadAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(List.of(), events);
        // At 4999 ms nothing has fired; one more millisecond reaches the timeout and gives exactly
        // one failed:10002 event.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("failed:10002:"));
        // A result posted after the timeout reaches no listener, and the status stays failed.
        ad.postCallable(() -> true);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(AdCore.STATUS_FAILED, ad.getStatus());
    }

    @Test
    public void rewardIsReadyOnlyWhileLoaded() {
        RewardVideoAd ad = creator.createRewardVideoAd(activity, "a1", "p1", false, rewardListener);
        assertFalse(ad.isAdReady());
        ad.loadAd(new AdLoadParams());
        assertFalse(ad.isAdReady());
        shadowOf(getMainLooper()).idle();
        // Ready only once the posted load result has run on the main looper.
        assertTrue(ad.isAdReady());
        ad.showAd(false);
        shadowOf(getMainLooper()).idle();
        // Showing gives show, reward, then complete, with no click or close.
        assertEquals(List.of("ready", "show", "reward", "complete"), events);
        // A shown ad is no longer ready, so it must be loaded again before another show.
        assertFalse(ad.isAdReady());
    }

    @Test
    public void nothingReachesListenerAfterDestroy() {
        AdInterstitialAd ad = creator.createInterstitialAd(activity, "a1", "p1", interstitialListener);
        ad.loadAd();
        // The SDK's answer runs; the ready callback it posts runs after destroy.
        shadowOf(getMainLooper()).runOneTask();
        ad.destroy();
        // A load after destroy starts nothing; even 11 minutes of clock time bring no event.
        ad.loadAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals(List.of(), events);
        assertEquals(5, ((AdCore) ad).getStatus());
    }

    @Test
    public void refusedLoadGivesMappedCodeAndStatisticRow() {
        // Clears the provider's static flag so the query below finds it uninitialized and runs its
        // first-use setup.
        MobAdGlobalProvider.initialized.set(false);
        // The first use of the provider creates it, which hands the reporter its context.
        activity.getContentResolver().query(Uri.parse("content://"
                + MobAdGlobalProvider.getAuthority(activity) + "/openId"), null, null, null, null).close();
        // With an empty placement id, where p1 loads, the platform refuses with code 5004.
        AdInterstitialAd ad = creator.createInterstitialAd(activity, "a1", "", interstitialListener);
        ad.loadAd();
        shadowOf(getMainLooper()).idle();
        ad.loadAd();
        shadowOf(getMainLooper()).idle();
        // The listener gets the mapped code 10003, and the message names the platform, its own
        // code and its text.
        assertEquals(List.of("failed:10003:gdt,code:5004, msg:no ad", "failed:10003:gdt,code:5004, msg:no ad"), events);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("mobad.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT event, ad_id, platform, error_code, request_id FROM statistic", null);
        assertTrue(c.moveToFirst());
        // One row per failed load: event error, the ad id, the platform and the platform's own
        // code.
        assertEquals("error a1 gdt 5004", c.getString(0) + " " + c.getString(1) + " " + c.getString(2)
                + " " + c.getInt(3));
        assertEquals(36, c.getString(4).length());
        String firstRequest = c.getString(4);
        // The second load's row carries its own request id.
        assertTrue(c.moveToNext());
        // Each load has its own request id, so two loads leave two rows with different ids and no
        // third row.
        assertNotEquals(firstRequest, c.getString(4));
        assertFalse(c.moveToNext());
        c.close();
        db.close();
    }

    @Test
    public void codesMapToLibraryCodes() {
        // gdt maps 5004 to 10003, keeps 11004 as it is and gives -1 for 4001; tt maps 20001 to
        // 10003 and 40000 to -1.
        assertEquals(10003, com.ixtavio.mobad.gdt.ErrorCodeMapper.mapErrorCode(5004));
        assertEquals(11004, com.ixtavio.mobad.gdt.ErrorCodeMapper.mapErrorCode(11004));
        assertEquals(-1, com.ixtavio.mobad.gdt.ErrorCodeMapper.mapErrorCode(4001));
        assertEquals(10003, com.ixtavio.mobad.tt.ErrorCodeMapper.mapErrorCode(20001));
        assertEquals(-1, com.ixtavio.mobad.tt.ErrorCodeMapper.mapErrorCode(40000));
    }
}
