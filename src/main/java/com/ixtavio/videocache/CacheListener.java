/*
 * Callback receiving the cache file and how much of it is cached, in percent.
 */
package com.ixtavio.videocache;

import java.io.File;

// 缓存进度回调
public interface CacheListener {

    void onCacheAvailable(File cacheFile, int percents);
}
