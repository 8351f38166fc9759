/*
 * Loads an asset image as a Drawable through AssetsTool, which returns null when the asset cannot
 * be opened.
 */
package com.ixtavio.cmn.an.io.asset;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixtavio.cmn.an.io.assets.AssetsTool;

/**
 * Hands on to AssetsTool.
 */
public final class AssetUtils {

    public static Drawable loadAssetImage(Context context, String name) {
        return AssetsTool.getDrawable(context, name);
    }
}
