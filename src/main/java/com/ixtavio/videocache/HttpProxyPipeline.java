/*
 * Serves one url's bytes to local proxy clients from a FileCache while a background thread fills
 * that cache from the HttpUrlSource. processRequest writes the response headers and then loops
 * over read, which blocks on dataLock until the cache holds bytes past the offset. readSource
 * appends to the cache, wakes the waiters after each chunk, marks the cache complete and stores
 * any failure in error. shutdown sets stopped and closes the source and cache.
 */
package com.ixtavio.videocache;

import com.ixtavio.videocache.file.FileCache;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

// 一边把源站数据读进文件缓存，一边从缓存回应客户端；缓存完整后不再访问源站
public final class HttpProxyPipeline {

    private final HttpUrlSource source;
    private final FileCache cache;
    private final Object dataLock = new Object();
    private volatile CacheListener listener;
    private volatile Thread reader;
    /**
     * Set by the reader thread when it fails; every waiting read then throws it wrapped. No new
     * reader starts afterwards, because reader stays non-null.
     */
    private volatile Throwable error;
    private volatile boolean stopped;
    /**
     * Starts at -1 so that a first report of 0 is still delivered.
     */
    private volatile int percents = -1;

    public HttpProxyPipeline(HttpUrlSource source, FileCache cache) {
        this.source = ProxyUtils.checkNotNull(source);
        this.cache = ProxyUtils.checkNotNull(cache);
    }

    public void registerCacheListener(CacheListener listener) {
        this.listener = listener;
    }

    public void processRequest(HttpRequest request, Socket socket) throws ProxyCacheException, IOException {
        boolean cached = cache.isCompleted();
        // A complete cache gives the exact length; otherwise the source's length is used, which is
        // -1 when unknown and then leaves Content-Length out of the headers.
        long length = cached ? cache.available() : source.length();
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        out.write(responseHeaders(request, length, source.getMime()).getBytes(StandardCharsets.US_ASCII));
        if (cached) {
            notifyPercents(100);
        }
        byte[] buffer = new byte[8 * 1024];
        long offset = request.rangeOffset;
        int read;
        while ((read = read(buffer, offset)) != -1) {
            out.write(buffer, 0, read);
            offset += read;
        }
        out.flush();
    }

    private static String responseHeaders(HttpRequest request, long length, String mime) {
        long offset = request.rangeOffset;
        StringBuilder headers = new StringBuilder(request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        headers.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            // Counts only the bytes from offset on; for example, a length of 1000 with a Range
            // from 200 gives Content-Length 800 and Content-Range bytes 200-999/1000.
            headers.append("Content-Length: ").append(length - offset).append("\r\n");
            if (request.partial) {
                headers.append("Content-Range: bytes ").append(offset).append('-').append(length - 1).append('/').append(length).append("\r\n");
            }
        }
        if (mime != null) {
            headers.append("Content-Type: ").append(mime).append("\r\n");
        }
        return headers.append("\r\n").toString();
    }

    // 等到缓存里有offset处的数据（或缓存已完整）再读
    private int read(byte[] buffer, long offset) throws ProxyCacheException {
        synchronized (dataLock) {
            // The wait below is bounded to 1000 ms, so stopped and error are rechecked at least
            // once a second.
            while (!cache.isCompleted() && cache.available() <= offset) {
                if (stopped) {
                    throw new ProxyCacheException("Pipeline of " + source.url + " is shut down");
                }
                if (error != null) {
                    throw new ProxyCacheException("Error reading " + source.url, error);
                }
                // The reader starts lazily, on the first read that finds no data past its offset,
                // and only once for the pipeline's life.
                if (reader == null) {
                    reader = new Thread(this::readSource, "Source reader for " + source.url);
                    reader.start();
                }
                try {
                    dataLock.wait(1000);
                } catch (InterruptedException e) {
                    throw new ProxyCacheException("Interrupted waiting for " + source.url, e);
                }
            }
        }
        return cache.read(buffer, offset, buffer.length);
    }

    private void readSource() {
        try {
            long length = source.length();
            // Resumes at the cache's current size, so a partly cached file fetches only the rest.
            long cached = cache.available();
            source.open(cached);
            byte[] buffer = new byte[8 * 1024];
            int read;
            while (!stopped && (read = source.read(buffer)) != -1) {
                cache.append(buffer, read);
                cached += read;
                synchronized (dataLock) {
                    dataLock.notifyAll();
                }
                // 100 is kept for completion, so 500 of 2000 bytes reports 25. With an unknown
                // length of -1, no progress is sent before the end.
                if (cached < length) {
                    notifyPercents((int) (cached * 100 / length));
                }
            }
            if (!stopped) {
                // A known length that the received bytes don't match becomes a failure instead of
                // completing a truncated cache.
                if (length >= 0 && cached != length) {
                    throw new ProxyCacheException("Source " + source.url + " ended at " + cached + " of " + length);
                }
                synchronized (dataLock) {
                    cache.complete();
                    notifyPercents(100);
                }
            }
        } catch (Throwable e) {
            // Catching Throwable makes runtime failures reach the waiting clients too.
            error = e;
        } finally {
            source.close();
            synchronized (dataLock) {
                dataLock.notifyAll();
            }
        }
    }

    private void notifyPercents(int newPercents) {
        CacheListener l = listener;
        // Repeated values are skipped, so the listener hears only changes.
        if (newPercents != percents) {
            percents = newPercents;
            if (l != null) {
                l.onCacheAvailable(cache.getFile(), newPercents);
            }
        }
    }

    // 停止读源站，关闭源和缓存
    public void shutdown() {
        stopped = true;
        source.close();
        cache.close();
        synchronized (dataLock) {
            dataLock.notifyAll();
        }
    }
}
