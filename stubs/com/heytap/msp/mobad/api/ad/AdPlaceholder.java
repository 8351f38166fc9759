// Stand-in part of the OPPO ad SDK: the view its stand-in ads show instead of a real ad, a solid
// block with the word "Ad" and a "Close" control. Tapping the block is a click; "Close" removes it
// and reports the close.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class AdPlaceholder extends FrameLayout {

    AdPlaceholder(Context ctx, Runnable onClick, Runnable onClose) {
        super(ctx);
        setBackgroundColor(0xFF2E5EAA);
        setOnClickListener(v -> onClick.run());
        TextView label = new TextView(ctx);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(ctx);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(v -> {
            remove();
            onClose.run();
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    void remove() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }
}
