/*
 * Holds an ad image's url and md5 exactly as given to the constructor and returns them through the
 * AdMaterial getters.
 */
package com.ixtavio.mobad.ad.nativead;

/**
 * An image of an ad.
 */
public class ImageInfo implements AdMaterial {
    private final String url;
    private final String md5;

    public ImageInfo(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getMd5() {
        return md5;
    }
}
