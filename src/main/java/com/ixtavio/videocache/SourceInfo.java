/*
 * Holds the cache settings: the root directory, the in-memory source info store, the header
 * provider and the disk usage limit. getCacheFile maps a URL to a file in the root, named by the
 * MD5 digest of the URL's UTF-8 bytes.
 */
package com.ixtavio.videocache;

import com.ixtavio.videocache.file.DiskUsage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// 代理缓存的配置：缓存目录、源信息存储、请求头、磁盘用量
public final class SourceInfo {

    public final File cacheRoot;
    public final SourceStorage storage;
    public final HeaderProvider headerProvider;
    public final DiskUsage diskUsage;

    public SourceInfo(File cacheRoot, SourceStorage storage, HeaderProvider headerProvider, DiskUsage diskUsage) {
        this.cacheRoot = cacheRoot;
        this.storage = storage;
        this.headerProvider = headerProvider;
        this.diskUsage = diskUsage;
    }

    // 缓存文件名取url的md5
    public File getCacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, even when negative, so every name is
                // 32 characters and an equal URL always gives the same file.
                name.append(String.format("%02x", b));
            }
            return new File(cacheRoot, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
