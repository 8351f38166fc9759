package com.ixtavio.mobad.ad.splash;

import android.view.View;

/**
 * What a host sets for a splash ad.
 */
public class AdParams {
    /** The host's view under the ad; when null, a bottom area is built from title and content. */
    public View bottomView;
    /** ms the platform may take to fetch the ad. */
    public long fetchTimeout = 3000;
    public String title;
    public String content;
}
