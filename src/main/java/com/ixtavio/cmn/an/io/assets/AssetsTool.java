package com.ixtavio.cmn.an.io.assets;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Drawables from the app's assets. AssetUtils hands on to this class.
 */
public final class AssetsTool {

    /** The asset as a drawable, or null when there is no such image. */
    public static Drawable getDrawable(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            return null;
        }
    }
}
