package com.ixtavio.mobad.ad.nativead;

/**
 * The size a host asks of a template ad, in px; 0 leaves it to the platform.
 */
public class AdSizeParams {
    public int width;
    public int height;

    public AdSizeParams(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
