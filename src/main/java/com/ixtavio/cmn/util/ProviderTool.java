package com.ixtavio.cmn.util;

import android.content.Context;
import android.net.Uri;

public final class ProviderTool {

    /**
     * Whether the package manager resolves a content provider for the uri's authority.
     */
    public static boolean isProviderExist(Context context, Uri uri) {
        return context.getPackageManager().resolveContentProvider(uri.getAuthority(), 0) != null;
    }
}
