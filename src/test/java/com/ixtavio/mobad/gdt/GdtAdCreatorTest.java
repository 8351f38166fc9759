/*
 * Drives GdtAdCreator under Robolectric through each kind of ad it makes: banner, interstitial,
 * native advance, template, reward video and splash. Each test builds its ad on the shared
 * Activity and passes the shared Events object as the listener. Between steps it calls Events.idle
 * and presses views looked up by their text with Events.find. At the end it compares the ordered
 * entries in the Events list. setUp resets static state, then initialises the shared creator,
 * which every test except the provider check uses.
 */
package com.ixtavio.mobad.gdt;

import static com.ixtavio.mobad.gdt.Events.find;
import static com.ixtavio.mobad.gdt.Events.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ProviderInfo;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavio.mobad.ad.AdLoadParams;
import com.ixtavio.mobad.ad.banner.AdBannerAd;
import com.ixtavio.mobad.ad.interstitial.AdInterstitialAd;
import com.ixtavio.mobad.ad.nativead.AdInteractionParams;
import com.ixtavio.mobad.ad.nativead.AdMediaContainer;
import com.ixtavio.mobad.ad.nativead.AdNativeAdvanceListener;
import com.ixtavio.mobad.ad.nativead.AdNativeData;
import com.ixtavio.mobad.ad.nativead.AdRequest;
import com.ixtavio.mobad.ad.nativead.AdSizeParams;
import com.ixtavio.mobad.ad.nativead.AdTemplateAd;
import com.ixtavio.mobad.ad.reward.RewardVideoAd;
import com.ixtavio.mobad.ad.splash.AdLifecycle;
import com.ixtavio.mobad.ad.splash.AdParams;
import com.ixtavio.mobad.provider.MobAdGlobalProvider;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdtAdCreatorTest {
    private Activity activity;
    private GdtAdCreator creator;
    private final Events ev = new Events();

    @Before
    public void setUp() {
        // The provider's initialized flag and GdtBannerAd.shownAdKeys are static and would outlive
        // one test, so both are reset before each test.
        MobAdGlobalProvider.initialized.set(false);
        GdtBannerAd.shownAdKeys.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        creator = new GdtAdCreator();
        creator.init(activity, "app", "name", "key", false);
    }

    @Test
    public void checksProviderAndKeepsFirstAppId() {
        // A fresh creator fails the check while no FileProvider is declared for the package.
        GdtAdCreator first = new GdtAdCreator();
        assertFalse(first.checkProvider(activity).success);
        ProviderInfo info = new ProviderInfo();
        info.authority = activity.getPackageName() + ".fileprovider";
        info.name = "androidx.core.content.FileProvider";
        info.packageName = activity.getPackageName();
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(info);
        // After the provider is registered, the same instance still fails and a new one passes, so
        // each creator keeps the result of its first check.
        assertFalse(first.checkProvider(activity).success);
        assertTrue(new GdtAdCreator().checkProvider(activity).success);

        // init is expected to skip the empty app id and keep the first real one, so the call with
        // app2 leaves appId at app1.
        first.init(activity, "", "name", "key", false);
        first.init(activity, "app1", "name", "key", false);
        first.init(activity, "app2", "name", "key", false);
        assertEquals("app1", first.appId);
    }

    @Test
    public void bannerLoadsOneAtATimeAndReportsItsEvents() {
        AdBannerAd banner = creator.createBannerAd(activity, "ad", "pos", ev);
        activity.setContentView(banner.getView());
        // Two loads are started back to back. The expected list puts the second ready and show
        // after the host's own posted entry, so the second load runs only after the first has
        // finished.
        banner.loadAd();
        banner.loadAd();
        new Handler(Looper.getMainLooper()).post(() -> ev.list.add("host"));
        idle(0);
        find(banner.getView(), "Ad").performClick();
        find(banner.getView(), "Close").performClick();
        // After destroy, a further load is expected to fail with error 11001 instead of showing.
        banner.destroy();
        banner.loadAd();
        assertEquals(asList("ready", "show", "host", "ready", "show", "click", "close", "error 11001"), ev.list);
    }

    @Test
    public void bannerOnShapedScreenTopIsRefusedForItsAdId() {
        AdBannerAd banner = creator.createBannerAd(activity, "ad", "pos", ev);
        activity.setContentView(banner.getView());
        banner.loadAd();
        // A 300 px high notch at the top of the display before the banner is exposed.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setDisplayCutout(new DisplayCutout.Builder()
                .setSafeInsets(Insets.of(0, 300, 0, 0))
                .setBoundingRectTop(new Rect(200, 0, 400, 300))
                .build());
        // The cutout is set after loadAd but before idle, so the banner is expected to be
        // withdrawn: its container keeps no child, and error 11004 follows ready.
        idle(0);
        assertEquals(0, ((ViewGroup) banner.getView()).getChildCount());
        // Clearing the cutout does not help a new banner with the same ad id, "ad": it is expected
        // to get error 11004 as well.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setDisplayCutout(null);
        creator.createBannerAd(activity, "ad", "pos", ev).loadAd();
        idle(0);
        assertEquals(asList("ready", "error 11004", "error 11004"), ev.list);
    }

    @Test
    public void interstitialShowsAndReportsItsEvents() {
        AdInterstitialAd ad = creator.createInterstitialAd(activity, "ad", "pos", ev);
        ad.loadAd();
        idle(0);
        ad.show();
        idle(0);
        // The interstitial shows in a dialog, so its views are searched in the latest dialog's
        // decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, "Ad").performClick();
        find(dialog, "Close").performClick();
        // An empty position id is expected to fail the load with error 10003.
        creator.createInterstitialAd(activity, "ad", "", ev).loadAd();
        idle(0);
        assertEquals(asList("ready", "show", "click", "close", "error 10003"), ev.list);
    }

    @Test
    public void nativeAdvanceGivesDataThatReportsExposureClicksAndVideo() {
        final List<AdNativeData> ads = new ArrayList<>();
        // Width and height are both 0. The listener copies the delivered list so the data can be
        // checked after idle.
        creator.createNativeAdvanceAd(activity, "ad", "pos", 0, 0, new AdNativeAdvanceListener() {
            @Override
            public void onAdSuccess(List<AdNativeData> list) {
                ads.addAll(list);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                ev.onAdFailed(code, msg);
            }
        }).loadAd();
        idle(0);
        assertEquals(1, ads.size());
        AdNativeData data = ads.get(0);
        assertEquals("Ad 1", data.getTitle());
        assertEquals("A placeholder ad", data.getDesc());
        assertEquals("http://localhost/ad/pos/1/icon.png", data.getIconList().get(0).getUrl());
        assertEquals("http://localhost/ad/pos/1/image1.png", data.getImageList().get(0).getUrl());
        assertEquals(13, data.getMaterialType());
        assertEquals("点击查看", data.getClickButtonText());

        TextView title = new TextView(activity);
        activity.setContentView(title);
        data.setAdEventListener(ev);
        // Binding the same view twice is expected to give a single show entry, and each of the two
        // clicks gives one click entry, not two.
        data.bindAdToView(activity, new AdInteractionParams(), asList((View) title));
        data.bindAdToView(activity, new AdInteractionParams(), asList((View) title));
        idle(0);
        title.performClick();
        title.performClick();
        // Binding media to a container is expected to report start and complete, while a null
        // container reports error 10210.
        data.bindMediaView(activity, new AdMediaContainer(activity), ev);
        data.bindMediaView(activity, null, ev);
        idle(0);
        assertEquals(asList("show", "click", "click", "start", "complete", "error 10210"), ev.list);
    }

    @Test
    public void nativeMaterialTypeAndImagesFollowThePatternType() {
        // The expected material type for each pattern index: pattern 2 gives 13, and pattern 5
        // gives 0, as pattern 0 does.
        int[] types = {0, 3, 13, 8, 6, 0};
        for (int pattern = 0; pattern < types.length; pattern++) {
            // The data is built straight from a NativeUnifiedADData with two image urls. Only
            // pattern 3 is expected to keep both images, and the empty third argument is expected
            // to leave the icon list null.
            AdNativeData data = new GdtNativeAdvanceData(activity,
                    new NativeUnifiedADData("t", "d", "", asList("a", "b"), pattern), "ad", null);
            assertEquals(types[pattern], data.getMaterialType());
            assertEquals(pattern == 3 ? 2 : 1, data.getImageList().size());
            assertNull(data.getIconList());
        }
    }

    @Test
    public void templateViewsReportToTheListenerUntilDestroy() {
        // A width of 300 and a height of 0 are expected to give the delivered template view a 300
        // px wide, WRAP_CONTENT high layout.
        AdTemplateAd ad = creator.createNativeTempletAd(activity, new AdSizeParams(300, 0), "ad", "pos", ev);
        ad.loadAd(new AdRequest());
        idle(0);
        // The view is added to the activity's content before render, and the show entry is
        // expected only after that render.
        View view = ev.templates.get(0).getView();
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        ev.templates.get(0).render();
        idle(0);
        find(view, "Ad").performClick();
        find(view, "Close").performClick();
        // After destroy, a click on the same view adds no entry.
        ad.destroy();
        find(view, "Ad").performClick();
        assertEquals(asList("success", "render 0", "show 0", "click 0", "close 0"), ev.list);
    }

    @Test
    public void rewardVideoPlaysRewardsAndCloses() {
        RewardVideoAd ad = creator.createRewardVideoAd(activity, "ad", "pos", false, ev);
        // isAdReady is false before the load, true once the load has run, and false again after
        // the close.
        assertFalse(ad.isAdReady());
        ad.loadAd(new AdLoadParams());
        idle(0);
        assertTrue(ad.isAdReady());
        ad.showAd(false);
        idle(0);
        // Only Close is pressed, yet reward, complete and videoClose are all expected before
        // close.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close").performClick();
        idle(0);
        assertFalse(ad.isAdReady());
        assertEquals(asList("ready", "show", "reward", "complete", "videoClose", "close"), ev.list);
    }

    @Test
    public void splashFillsTheContentCountsDownAndLeaves() {
        // The title and content given in AdParams are expected to appear as text in the activity's
        // content view.
        AdParams params = new AdParams();
        params.title = "Weather";
        params.content = "Sunny all day";
        AdLifecycle splash = creator.createSplashAd(activity, "ad", "pos", false, params, ev);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash needs no loadAd call. After the first idle, the countdown label reads 5 and
        // has a background.
        idle(0);
        assertNotNull(find(content, "Weather"));
        assertNotNull(find(content, "跳过 5").getBackground());
        // One second later the label is expected to read 4 and still be visible.
        idle(1000);
        assertEquals(View.VISIBLE, find(content, "跳过 4").getVisibility());
        find(content, "Ad").performClick();
        // Four more seconds, five in all, bring the dismissed entry. destroy then empties the
        // content view.
        idle(4000);
        splash.destroy();
        assertEquals(0, content.getChildCount());
        assertEquals(asList("show", "click", "dismissed"), ev.list);
    }
}
