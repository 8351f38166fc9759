/*
 * Keeps each URL's source length and MIME type in a concurrent map; get returns null for an
 * unknown URL, and a later put replaces the earlier info.
 */
package com.ixtavio.videocache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// 按url记下源的长度和类型（内存中），同一url不必再问源站
public final class SourceStorage {

    private final Map<String, Info> infos = new ConcurrentHashMap<>();

    public Info get(String url) {
        return infos.get(url);
    }

    public void put(String url, Info info) {
        infos.put(url, info);
    }

    public static final class Info {
        /**
         * Stored as given; callers must check for -1 before using it as a size.
         */
        public final long length; // 未知时为-1
        public final String mime;

        public Info(long length, String mime) {
            this.length = length;
            this.mime = mime;
        }
    }
}
