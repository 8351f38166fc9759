/*
 * Records each ad event as a string in a synchronized list. A one-shot latch opens on the first
 * ready event, so a caller can wait for loading. hostFrame builds a visible Activity whose content
 * is a frame with one view at index 0.
 */
package app.oppo.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.oppo.ads.base.AdCallback;

/** A host's AdCallback that records each event as "name:posId[:detail]". */
class AdEvents implements AdCallback {

    final List<String> list = Collections.synchronizedList(new ArrayList<>());
    final CountDownLatch ready = new CountDownLatch(1);

    /** A visible activity's content frame, the game view its child 0. */
    static FrameLayout hostFrame() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(act);
        // Callers pass child 0 as the game view, so an attached ad view lands at index 1.
        frame.addView(new View(act));
        act.setContentView(frame);
        return frame;
    }

    public void onAdSize(String posId, int w, int h) {
        list.add("size:" + posId + ":" + w + "x" + h);
    }

    public void onAdReady(String posId) {
        list.add("ready:" + posId);
        ready.countDown();
    }

    public void onAdFailed(String posId, int code, String msg) {
        // The message is dropped, so expectations compare only the position id and the code.
        list.add("failed:" + posId + ":" + code);
    }

    public void onAdShow(String posId) {
        list.add("show:" + posId);
    }

    public void onAdClick(String posId) {
        list.add("click:" + posId);
    }

    public void onAdClose(String posId, boolean complete) {
        list.add("close:" + posId + ":" + complete);
    }
}
