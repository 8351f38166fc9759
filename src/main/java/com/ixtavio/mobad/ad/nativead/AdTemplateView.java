package com.ixtavio.mobad.ad.nativead;

import android.view.View;

/**
 * One template ad's view. The host adds getView() to its layout and calls render().
 */
public interface AdTemplateView {
    View getView();

    void render();

    void setVideoPath(String videoFilePath);

    /** Keeps a value of the host's with the view. */
    void setData(Object data);

    Object getData();

    void destroy();
}
