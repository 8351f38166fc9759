/*
 * Tests OppoInterstitialAd under Robolectric. posId has the form type>adId, where comm or video
 * selects the kind of ad. For each kind it loads, shows, clicks the view added to the activity
 * content and taps its Close text, then compares the recorded events. A video ad adds a second
 * close event with false. A second test covers extra text after the id, an unknown type and a
 * missing id.
 */
package app.oppo.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OppoInterstitialAdTest {

    @Test
    public void commonAndVideoLoadShowClickAndClose() {
        // Both kinds run the same steps, each with a fresh activity and callback.
        for (String type : new String[] {"comm", "video"}) {
            FrameLayout frame = AdEvents.hostFrame();
            Activity act = (Activity) frame.getContext();
            AdEvents cb = new AdEvents();
            String p = type + ">123";
            OppoInterstitialAd ad = new OppoInterstitialAd(act, frame.getChildAt(0), cb, p);
            shadowOf(getMainLooper()).idle();
            ad.show();
            shadowOf(getMainLooper()).idle();
            ViewGroup content = act.findViewById(android.R.id.content);
            // Showing adds the ad's view after the host frame in the content view.
            assertEquals(2, content.getChildCount());
            View placeholder = content.getChildAt(1);
            placeholder.performClick();
            ArrayList<View> close = new ArrayList<>();
            // The close control is found by its visible text.
            placeholder.findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
            close.get(0).performClick();
            // Closing removes the ad's view from the content.
            assertNull(placeholder.getParent());
            // comm ends with one close:...:true. video ends with close:video>123:true followed by
            // close:video>123:false.
            String end = type.equals("video") ? "true, close:" + p + ":false" : "true";
            assertEquals("[ready:" + p + ", show:" + p + ", click:" + p + ", close:" + p + ":" + end + "]", cb.list.toString());
        }
    }

    @Test
    public void posIdSplitsIntoTypeAndAdId() {
        FrameLayout frame = AdEvents.hostFrame();
        Activity act = (Activity) frame.getContext();
        View game = frame.getChildAt(0);
        AdEvents cb = new AdEvents();
        // Text after a second ">" is ignored: ad id "123" loads.
        new OppoInterstitialAd(act, game, cb, "video>123>9");
        // A type other than comm or video sets no ad: load and show do nothing.
        OppoInterstitialAd other = new OppoInterstitialAd(act, game, cb, "banner>123");
        shadowOf(getMainLooper()).idle();
        other.show();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("ready:video>123>9"), cb.list);
        // Only the host frame is in the content, so the unknown type showed nothing.
        assertEquals(1, ((ViewGroup) act.findViewById(android.R.id.content)).getChildCount());
        // Without an ad id after ">" the split has no second part.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new OppoInterstitialAd(act, game, cb, "comm>"));
    }
}
