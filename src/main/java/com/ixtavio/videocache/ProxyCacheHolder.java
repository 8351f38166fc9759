/*
 * Shares one caching proxy pipeline per URL between concurrent requests, building it on the first
 * request and shutting it down when the last active request ends. Each request adds itself to
 * clientCount before using the pipeline and removes itself in a finally block; both steps hold
 * this object's lock. Cache progress from the pipeline goes through CacheListenerHandler, which
 * moves it to the main thread and passes it to every registered listener.
 */
package com.ixtavio.videocache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtavio.videocache.file.FileCache;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

// 按url持有代理缓存，没有客户端时释放
public final class ProxyCacheHolder {

    public final String url;
    public final SourceInfo sourceInfo;
    public final CacheListener notifier;
    /**
     * Null while no request is active; it is created and cleared only under this object's lock.
     */
    public volatile HttpProxyPipeline pipeline;
    public final AtomicInteger clientCount = new AtomicInteger(0);
    /**
     * Copy-on-write, so listeners can be added while handleMessage iterates over them.
     */
    public final List<CacheListener> listeners = new CopyOnWriteArrayList<>();

    public ProxyCacheHolder(String url, SourceInfo sourceInfo)  {
        this.url =  ProxyUtils.checkNotNull(url);
        this.sourceInfo = ProxyUtils.checkNotNull(sourceInfo);
        this.notifier = new CacheListenerHandler(url, this.listeners);
    }

    public void processRequest(HttpRequest request, Socket socket) throws ProxyCacheException, IOException {
        // Must run first, since it guarantees a pipeline exists and counts this request.
        this.ensurePipeline();

        try {
            this.pipeline.processRequest(request, socket);
        } finally {
            // In finally, so failed requests are released too; without it the count would never
            // fall to zero and the pipeline would never shut down.
            this.releaseClient();
        }

    }

    private synchronized void ensurePipeline() throws ProxyCacheException {
        if(pipeline == null) {
            HttpUrlSource httpUrlSource = new HttpUrlSource(url, sourceInfo.storage, sourceInfo.headerProvider);
            FileCache fileCache = new FileCache(sourceInfo.getCacheFile(url), sourceInfo.diskUsage);
            HttpProxyPipeline newPipeline = new HttpProxyPipeline(httpUrlSource, fileCache);
            newPipeline.registerCacheListener(this.notifier);
            this.pipeline = newPipeline;
        }
        // Counted under the same lock as the release, so the last client's release can't shut the
        // pipeline down between this check and the request.
        this.clientCount.incrementAndGet();
    }

    private synchronized void releaseClient() {

        // With two clients, the first release leaves 1 and keeps the pipeline; the second leaves
        // 0, shuts it down and clears it, so the next request builds a new one.
        if(this.clientCount.decrementAndGet() <= 0) {
            this.pipeline.shutdown();
            this.pipeline = null;
        }

    }

    /**
     * A snapshot that other threads may change at once.
     */
    public final int getClientCount() {
        return this.clientCount.get();
    }

    public static final class CacheListenerHandler extends Handler implements CacheListener {
        public final String url;
        public final List<CacheListener> listeners;

        public CacheListenerHandler( String url, List<CacheListener> listeners) {
            super(Looper.getMainLooper());
            this.url = url;
            this.listeners = listeners;
        }

        @Override
        public final void onCacheAvailable(File file, int percents) {
            // Progress goes in arg1 and the file in obj, read back the same way in handleMessage.
            Message message = this.obtainMessage();
            message.arg1 = percents;
            message.obj = file;
            this.sendMessage(message);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Runs on the main thread and calls the listeners in the order they were added.
            for (CacheListener cacheListener : this.listeners) {
                cacheListener.onCacheAvailable((File) msg.obj, msg.arg1);
            }

        }
    }
}
