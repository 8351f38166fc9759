package com.ixtavio.mobad.ad.nativead;

/**
 * A piece of ad material: where it is and its checksum.
 */
public interface AdMaterial {
    String getUrl();

    String getMd5();
}
