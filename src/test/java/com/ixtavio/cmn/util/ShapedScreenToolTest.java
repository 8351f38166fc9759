/*
 * Checks ShapedScreenTool.isOnShapedTop with two 100x50 views, one at the top and one 400 px
 * lower. With no display cutout the top view does not count. With a 300 px top cutout only the top
 * view does.
 */
package com.ixtavio.cmn.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapedScreenToolTest {

    @Test
    public void viewTopInsideTopCutoutIsOnShapedTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View top = new View(activity);
        View lower = new View(activity);
        root.addView(top, new FrameLayout.LayoutParams(100, 50));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 50);
        lp.topMargin = 400;
        root.addView(lower, lp);
        activity.setContentView(root);
        // Runs layout so the views get their positions before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShapedScreenTool.isOnShapedTop(activity, top));

        // A 300 px high notch at the top of the display.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setDisplayCutout(new DisplayCutout.Builder()
                .setSafeInsets(Insets.of(0, 300, 0, 0))
                .setBoundingRectTop(new Rect(200, 0, 400, 300))
                .build());
        // The top view starts at y 0, within the 300 px safe inset.
        assertTrue(ShapedScreenTool.isOnShapedTop(activity, top));
        // The lower view starts at 400, below the 300 px inset.
        assertFalse(ShapedScreenTool.isOnShapedTop(activity, lower));
    }
}
