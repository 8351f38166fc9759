/*
 * Drives OppoBannerAd under Robolectric through load, show, hide, detach, attach and destroy,
 * checking the ad view's visibility, its parent and the callback order. The main looper is run
 * after each call because the banner posts its work. A second test checks that an empty ad id
 * fails with code 1001.
 */
package app.oppo.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OppoBannerAdTest {

    @Test
    public void bannerLoadsHiddenReportsSizeThenReadyAndShowsHidesEnds() throws Exception {
        FrameLayout frame = AdEvents.hostFrame();
        AdEvents cb = new AdEvents();
        OppoBannerAd banner = new OppoBannerAd((Activity) frame.getContext(), frame.getChildAt(0), cb, "b1", 0, 0, 0, 0);
        banner.attach(frame);
        // Moves the fake clock 600 ms ahead so load work scheduled within that time runs before
        // the latch is awaited.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(cb.ready.await(5, TimeUnit.SECONDS));
        View adView = frame.getChildAt(1);
        assertTrue(adView.getWidth() > 0 && adView.getHeight() > 0);
        // Loading reports show, then the size of the laid-out ad view, then ready.
        assertEquals(List.of("show:b1", "size:b1:" + adView.getWidth() + "x" + adView.getHeight(), "ready:b1"), cb.list);
        // The ad stays invisible after loading until show is called.
        assertEquals(View.INVISIBLE, adView.getVisibility());

        banner.show();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, adView.getVisibility());
        banner.hide();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, adView.getVisibility());
        adView.performClick();
        banner.detach(frame);
        shadowOf(getMainLooper()).idle();
        // Detach takes the ad view out of the frame; the attach after it puts the same view back.
        assertNull(adView.getParent());
        banner.attach(frame);
        shadowOf(getMainLooper()).idle();
        assertSame(frame, adView.getParent());

        banner.destroy();
        // A second destroy and a show are posted before the destroy runs; both find no ad.
        banner.destroy();
        banner.show();
        shadowOf(getMainLooper()).idle();
        // The destroy removes the view even though a show was queued after it.
        assertNull(adView.getParent());
        adView.performClick();
        // After the load's three events, exactly two more are recorded by the end: click first,
        // then show.
        assertEquals(List.of("click:b1", "show:b1"), cb.list.subList(3, cb.list.size()));
    }

    @Test
    public void emptyAdIdReportsFailed() {
        FrameLayout frame = AdEvents.hostFrame();
        AdEvents cb = new AdEvents();
        new OppoBannerAd((Activity) frame.getContext(), frame.getChildAt(0), cb, "", 0, 0, 0, 0);
        shadowOf(getMainLooper()).idle();
        // The empty position id leaves nothing between the colons.
        assertEquals(List.of("failed::1001"), cb.list);
    }
}
