/*
 * Checks that AssetsTool.getDrawable returns null for a missing asset instead of throwing, and a
 * drawable for an asset that exists.
 */
package com.ixtavio.cmn.an.io.assets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetsToolTest {

    @Test
    public void missingAssetGivesNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(AssetsTool.getDrawable(context, "no-such-image.png"));
        assertNotNull(AssetsTool.getDrawable(context, "opos-splash-ad-logo.png"));
    }
}
