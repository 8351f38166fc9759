/*
 * Fetches a url over HttpURLConnection for the proxy pipeline, from a byte offset on through a
 * Range header. length and getMime come from SourceStorage, and the first call for a url not
 * stored there makes a probe request and stores the result. open, read and close drive the
 * streaming download, and close can interrupt a read from another thread.
 */
package com.ixtavio.videocache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

// 从源站按偏移（Range）读url的数据；长度和类型记在storage里
public final class HttpUrlSource {

    private static final int TIMEOUT_MS = 15_000;

    public final String url;
    private final SourceStorage storage;
    private final HeaderProvider headerProvider;
    /**
     * volatile, so close on another thread sees the connection that open set.
     */
    private volatile HttpURLConnection connection;
    private InputStream input;

    public HttpUrlSource(String url, SourceStorage storage, HeaderProvider headerProvider) {
        this.url = ProxyUtils.checkNotNull(url);
        this.storage = ProxyUtils.checkNotNull(storage);
        this.headerProvider = ProxyUtils.checkNotNull(headerProvider);
    }

    // 未知时为-1
    public long length() throws ProxyCacheException {
        return info().length;
    }

    public String getMime() throws ProxyCacheException {
        return info().mime;
    }

    /**
     * synchronized, so concurrent first calls on this source don't both probe.
     * getContentLengthLong gives -1 when the server sends no length, and the probe connection is
     * dropped once its headers are read.
     */
    private synchronized SourceStorage.Info info() throws ProxyCacheException {
        SourceStorage.Info info = storage.get(url);
        if (info == null) {
            HttpURLConnection c = connect(0);
            info = new SourceStorage.Info(c.getContentLengthLong(), c.getContentType());
            c.disconnect();
            storage.put(url, info);
        }
        return info;
    }

    public void open(long offset) throws ProxyCacheException {
        connection = connect(offset);
        try {
            input = connection.getInputStream();
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening " + url, e);
        }
    }

    // 读完返回-1
    public int read(byte[] buffer) throws ProxyCacheException {
        try {
            return input.read(buffer);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading " + url, e);
        }
    }

    // 可从别的线程调用，打断阻塞中的read
    public void close() {
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private HttpURLConnection connect(long offset) throws ProxyCacheException {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : headerProvider.getHeaders(url).entrySet()) {
                c.setRequestProperty(header.getKey(), header.getValue());
            }
            // Offset 0 sends no Range header and asks for the whole body.
            if (offset > 0) {
                c.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = c.getResponseCode();
            // Demands 206 when a range was asked for and 200 otherwise. A server that ignores
            // Range and resends the body from byte 0 is rejected instead of having its bytes
            // appended at the wrong place.
            if (code != (offset > 0 ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK)) {
                c.disconnect();
                throw new ProxyCacheException("Response " + code + " for " + url);
            }
            return c;
        } catch (IOException e) {
            throw new ProxyCacheException("Error connecting to " + url, e);
        }
    }
}
