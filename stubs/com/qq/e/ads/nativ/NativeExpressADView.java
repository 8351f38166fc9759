// Stand-in for the GDT ad SDK's template ad view: sized as asked, render() fills it with a plain
// "Ad" panel and a "Close" control; it reports the exposure once rendered and in a window.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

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
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(63, 81, 181));
            ad.setOnClickListener(v -> listener.onADClicked(this));
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView close = new TextView(getContext());
            close.setText("Close");
            close.setTextColor(Color.WHITE);
            close.setOnClickListener(v -> listener.onADClosed(this));
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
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
