package com.ixtavio.mobad.ad.nativead;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * One native ad: its material for the host's own views, and the binding that lets the ad count
 * exposures and clicks on those views.
 */
public interface AdNativeData {
    String getTitle();

    String getDesc();

    List<AdMaterial> getIconList();

    List<AdMaterial> getImageList();

    /** The library's material type (for example 3 one image, 8 a group of images, 13 a video). */
    int getMaterialType();

    AdMaterial getMaterial();

    String getExtraInfo();

    boolean isAdValid();

    String getClickButtonText();

    void setAdEventListener(AdEventListener listener);

    /** Makes the given views count the ad's clicks; the ad reports its exposure once shown. */
    void bindAdToView(Context context, AdInteractionParams params, List<View> clickViews);

    /** Plays the ad's video in the container. */
    void bindMediaView(Context context, AdMediaContainer container, AdMediaListener listener);

    void destroy();
}
