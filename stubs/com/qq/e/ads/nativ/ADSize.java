// Stand-in for the GDT ad SDK's template ad size in px: -1 for the full width, -2 for a height
// that fits the content.
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
