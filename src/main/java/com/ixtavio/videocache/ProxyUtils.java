/*
 * Static helpers; the private constructor stops instances, and checkNotNull returns non-null
 * references unchanged.
 */
package com.ixtavio.videocache;

// 视频缓存用到的小工具
public final class ProxyUtils {

    private ProxyUtils() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
