package com.ixtavio.mobad.ad.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The host's container for a native ad's video. It tells its callback when it comes on screen
 * (attached and shown) and when it leaves (hidden or detached), so the video can resume and pause
 * with it.
 */
public class AdMediaContainer extends FrameLayout {

    /** Told when the container comes on screen and when it leaves. */
    public interface ViewStatisCallback {
        /** @param resetPause true when the container left the window, false when only hidden */
        void onPause(boolean resetPause);

        void onResume();
    }

    private ViewStatisCallback callback;
    private boolean onScreen = false;

    public AdMediaContainer(Context context) {
        super(context);
    }

    public AdMediaContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIViewStatisCallback(ViewStatisCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        changed(isShown(), false);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        changed(isAttachedToWindow() && isShown(), false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        changed(false, true);
    }

    private void changed(boolean shown, boolean resetPause) {
        if (shown == onScreen) {
            return;
        }
        onScreen = shown;
        if (callback != null) {
            if (shown) {
                callback.onResume();
            } else {
                callback.onPause(resetPause);
            }
        }
    }
}
