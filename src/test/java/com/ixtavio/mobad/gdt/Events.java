/*
 * Implements every ad listener interface at once, and each callback appends a short name to list
 * so the sequence can be compared. Callbacks that mean the same across interfaces share one name.
 * onAdShow, onAdPresent and onAdExposure record show, and the three no-view click callbacks record
 * click. Every callback that takes an error adds its code to error. Template callbacks add the
 * index of their view in templates, which onAdSuccess replaces.
 */
package com.ixtavio.mobad.gdt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavio.mobad.ad.banner.AdBannerListener;
import com.ixtavio.mobad.ad.interstitial.AdInterstitialListener;
import com.ixtavio.mobad.ad.nativead.AdErrorInfo;
import com.ixtavio.mobad.ad.nativead.AdEventListener;
import com.ixtavio.mobad.ad.nativead.AdMediaListener;
import com.ixtavio.mobad.ad.nativead.AdTemplateListener;
import com.ixtavio.mobad.ad.nativead.AdTemplateView;
import com.ixtavio.mobad.ad.reward.AdBaseListener;
import com.ixtavio.mobad.ad.splash.SplashAdCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A host's listener for every kind of ad; records each event by name, in order. */
public class Events implements AdBannerListener, AdInterstitialListener, AdBaseListener, AdTemplateListener,
        AdEventListener, AdMediaListener, SplashAdCallback {
    public final List<String> list = new ArrayList<>();
    /** The template views of the last load; a template event names the index of its view. */
    public List<AdTemplateView> templates = new ArrayList<>();

    /** Runs the main looper's due tasks, then those due within ms. */
    public static void idle(long ms) {
        // Running due tasks first and then advancing the clock by ms lets tasks posted by them
        // with delays up to ms run as well.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first TextView under root that shows the text, or null. */
    public static View find(View root, String text) {
        // contentEquals compares characters, so a styled CharSequence with the same text matches
        // too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first over children in index order, so the first match in that order wins; a view
        // that is not a group has no children to scan.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onAdReady() {
        list.add("ready");
    }

    @Override
    public void onAdShow() {
        list.add("show");
    }

    @Override
    public void onAdPresent() {
        list.add("show");
    }

    @Override
    public void onAdExposure() {
        list.add("show");
    }

    @Override
    public void onAdClick() {
        list.add("click");
    }

    @Override
    public void onAdClicked() {
        list.add("click");
    }

    @Override
    public void onAdClick(long time) {
        list.add("click");
    }

    @Override
    public void onAdClose() {
        list.add("close");
    }

    @Override
    public void onAdDismissed() {
        // Dismissal has its own name and is not counted as close.
        list.add("dismissed");
    }

    @Override
    public void onError(int code, String msg) {
        list.add("error " + code);
    }

    @Override
    public void onAdFailed(int code, String msg) {
        list.add("error " + code);
    }

    @Override
    public void onAdError(int code, String msg) {
        list.add("error " + code);
    }

    @Override
    public void onVideoError(int code, String msg) {
        list.add("error " + code);
    }

    @Override
    public void onVideoStart() {
        list.add("start");
    }

    @Override
    public void onVideoComplete() {
        list.add("complete");
    }

    @Override
    public void onReward(Object... data) {
        list.add("reward");
    }

    @Override
    public void onVideoClose(long time) {
        // The video's close is recorded apart from the ad's close.
        list.add("videoClose");
    }

    @Override
    public void onAdSuccess(List<AdTemplateView> views) {
        // Replaces the previous load's views, so later indexes refer to this load's list.
        templates = views; list.add("success");
    }

    @Override
    public void onAdFailed(AdErrorInfo error) {
        list.add("error " + error.code);
    }

    @Override
    public void onAdExposure(AdTemplateView view) {
        // indexOf gives -1 for a view that was not in the last onAdSuccess list.
        list.add("show " + templates.indexOf(view));
    }

    @Override
    public void onAdClick(AdTemplateView view) {
        list.add("click " + templates.indexOf(view));
    }

    @Override
    public void onAdClose(AdTemplateView view) {
        list.add("close " + templates.indexOf(view));
    }

    @Override
    public void onRenderSuccess(AdTemplateView view) {
        list.add("render " + templates.indexOf(view));
    }

    @Override
    public void onRenderFail(AdErrorInfo error, AdTemplateView view) {
        // The error itself is dropped; only the view's index is recorded.
        list.add("renderFail " + templates.indexOf(view));
    }
}
