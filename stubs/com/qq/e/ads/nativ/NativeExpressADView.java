// Stand-in for the GDT ad SDK's template ad view: sized as asked, render() fills it with a plain
// "Ad" panel and a "Close" control; it reports the exposure once rendered and in a window.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.Placeholder;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean rendered;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new LayoutParams(size.width, size.height));
    }

    public void render() {
        handler.post(() -> {
            removeAllViews();
            Placeholder.fill(this, v -> listener.onADClicked(this), v -> listener.onADClosed(this));
            rendered = true;
            listener.onRenderSuccess(this);
            exposeIfShown();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        rendered = false;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfShown();
    }

    private void exposeIfShown() {
        if (rendered && !exposed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure(this);
        }
    }
}
