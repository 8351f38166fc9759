/*
 * Tests PangolinSplashAd with the TTAdNative and TTSplashAd classes from the stubs folder, which
 * answer loadSplashAd on the main looper. The ad requests its splash from its constructor and is
 * expected to place a box in the activity's content view. Each step's outcome is read from the
 * shared Events list.
 */
package com.ixtavio.mobad.tt;

import static com.ixtavio.mobad.gdt.Events.find;
import static com.ixtavio.mobad.gdt.Events.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ixtavio.mobad.ad.splash.AdParams;
import com.ixtavio.mobad.gdt.Events;
import com.ixtavio.mobad.provider.MobAdGlobalProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PangolinSplashAdTest {
    private Activity activity;
    private ViewGroup content;
    private final AdParams params = new AdParams();
    private final Events ev = new Events();

    @Before
    public void setUp() {
        MobAdGlobalProvider.initialized.set(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // Every test sets a bottom view, so its placement inside the box can be checked.
        params.bottomView = new View(activity);
    }

    private PangolinSplashAd splash(String codeId) {
        return new PangolinSplashAd(activity, "placement", codeId, true, params, new TTAdNative(activity), ev);
    }

    @Test
    public void splashShowsIsClickedAndSkipped() {
        PangolinSplashAd ad = splash("code");
        idle(0);
        ViewGroup box = (ViewGroup) content.getChildAt(0);
        assertSame(box, params.bottomView.getParent());
        // The splash view, the bottom view and the ad sign.
        assertEquals(3, box.getChildCount());
        assertNotNull(box.getChildAt(2).getBackground());
        // Pressing Ad gives the click entry.
        find(box, "Ad").performClick();
        idle(500);
        // Close in TTSplashAd cancels the pending time-over post and calls onAdSkip. The expected
        // list then holds two dismissed entries, across the skip and the destroy.
        find(box, "Close").performClick();
        ad.destroy();
        assertEquals(0, content.getChildCount());
        // The entry expected for an empty code id is error 10003.
        splash("");
        idle(0);
        assertEquals(asList("show", "click", "dismissed", "dismissed", "error 10003"), ev.list);
    }

    @Test
    public void splashWithoutSkipIsRequestedForThePortraitScreen() throws Exception {
        final AdSlot[] slot = new AdSlot[1];
        // The slot can be read right after construction, so the constructor calls loadSplashAd
        // directly. This override never answers, so no ad is shown.
        new PangolinSplashAd(activity, "placement", "code", false, params, new TTAdNative(activity) {
            @Override
            public void loadSplashAd(AdSlot s, SplashAdListener listener, int timeout) {
                slot[0] = s;
            }
        }, ev);
        // AdSlot's fields have package access only, so orientation is read by reflection. 1 is the
        // value the test requires for the portrait request.
        Field orientation = AdSlot.class.getDeclaredField("orientation");
        orientation.setAccessible(true);
        assertEquals(1, orientation.getInt(slot[0]));
    }

    @Test
    public void splashEndsWithTimeOverAndIsSilentAfterDestroy() {
        PangolinSplashAd ad = splash("code");
        // TTSplashAd reports time over 5000 ms after attach, which is expected to give dismissed.
        // The later click and destroy add nothing.
        idle(5000);
        find(content, "Ad").performClick();
        ad.destroy();
        idle(1000);
        assertEquals(asList("show", "dismissed"), ev.list);
    }
}
