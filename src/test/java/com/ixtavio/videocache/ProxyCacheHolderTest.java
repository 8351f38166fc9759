/*
 * Tests the video cache. ProxyCacheHolder serves proxied requests from a real loopback HTTP origin
 * through its file cache. HttpRequest parses the request line and the Range header, and FileCache
 * with DiskUsage trims finished cache files. The serving test plays the host with a ServerSocket
 * and fetch. It sends one full request and then one ranged request, and expects the ranged one to
 * be served without another origin hit.
 */
package com.ixtavio.videocache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtavio.videocache.file.DiskUsage;
import com.ixtavio.videocache.file.FileCache;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyCacheHolderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void servesUrlThroughFileCache() throws Exception {
        // 100,000 bytes from a seeded Random, so each run compares the same body.
        byte[] body = new byte[100_000];
        new Random(7).nextBytes(body);
        AtomicInteger hits = new AtomicInteger();
        List<String> tokens = Collections.synchronizedList(new ArrayList<>());
        HttpServer origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/v.mp4", ex -> {
            hits.incrementAndGet();
            tokens.add(ex.getRequestHeaders().getFirst("X-Token"));
            String range = ex.getRequestHeaders().getFirst("Range");
            // Only a start offset is read: removing every non-digit from bytes=60000- leaves
            // 60000. The handler then sends the body from that offset with status 206.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, from, body.length - from);
            } catch (java.io.IOException ignored) {
                // 只取信息的请求会提前断开
            }
        });
        origin.start();
        // The proxy socket only accepts connections. Its 5 s timeout makes accept fail instead of
        // hanging if no client comes.
        try (ServerSocket proxy = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"))) {
            proxy.setSoTimeout(5000);
            String url = "http://127.0.0.1:" + origin.getAddress().getPort() + "/v.mp4";
            // Every origin request is expected to carry the X-Token header from this supplier.
            // DiskUsage gets a limit of 1 << 20, which is 1,048,576.
            SourceInfo info = new SourceInfo(tmp.newFolder(), new SourceStorage(),
                    u -> Collections.singletonMap("X-Token", "t1"), new DiskUsage(1 << 20));
            ProxyCacheHolder holder = new ProxyCacheHolder(url, info);
            List<Integer> heard = new ArrayList<>();
            // Records the percents passed to listeners. They are expected to include 100 once the
            // main looper is idled.
            holder.listeners.add((file, percents) -> heard.add(percents));

            // The full request must get status 200 with the whole body, and no client may remain
            // counted once fetch returns.
            byte[][] first = fetch(proxy, holder, "GET /v HTTP/1.1\r\n\r\n");
            assertTrue(new String(first[0], StandardCharsets.US_ASCII).startsWith("HTTP/1.1 200"));
            assertArrayEquals(body, first[1]);
            assertEquals(0, holder.getClientCount());
            // The number of origin hits after the full download is the baseline for checking that
            // the ranged request adds none.
            int originHits = hits.get();

            byte[][] tail = fetch(proxy, holder, "GET /v HTTP/1.1\r\nRange: bytes=60000-\r\n\r\n");
            String head = new String(tail[0], StandardCharsets.US_ASCII);
            assertTrue(head, head.startsWith("HTTP/1.1 206"));
            // For a start of 60000 in 100,000 bytes, Content-Range ends at 99999, the length minus
            // one.
            assertTrue(head, head.contains("Content-Range: bytes 60000-99999/100000"));
            assertArrayEquals(Arrays.copyOfRange(body, 60000, body.length), tail[1]);
            assertEquals(originHits, hits.get());
            assertEquals(0, holder.getClientCount());
            // Each origin hit is expected to have carried the token t1.
            assertEquals(Collections.nCopies(originHits, "t1"), tokens);

            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(heard.toString(), heard.contains(100));
            // A null url is expected to make the constructor throw NullPointerException.
            assertThrows(NullPointerException.class, () -> new ProxyCacheHolder(null, info));
        } finally {
            origin.stop(0);
        }
    }

    // 主机线程接收客户端、读请求、交给holder；返回回应的头和体
    private static byte[][] fetch(ServerSocket proxy, ProxyCacheHolder holder, String request) throws Exception {
        // An exception on the host thread is kept here and rethrown on the test thread, because
        // JUnit only reports failures raised on the test thread.
        AtomicReference<Exception> failure = new AtomicReference<>();
        Thread host = new Thread(() -> {
            try (Socket s = proxy.accept()) {
                s.setSoTimeout(5000);
                holder.processRequest(HttpRequest.read(s.getInputStream()), s);
            } catch (Exception e) {
                failure.set(e);
            }
        });
        host.start();
        byte[] response;
        try (Socket client = new Socket(proxy.getInetAddress(), proxy.getLocalPort())) {
            client.setSoTimeout(5000);
            client.getOutputStream().write(request.getBytes(StandardCharsets.US_ASCII));
            // readAllBytes returns only once the host side closes the socket. The host thread's
            // try-with-resources does that after processRequest.
            response = client.getInputStream().readAllBytes();
        }
        host.join(5000);
        if (failure.get() != null) {
            throw failure.get();
        }
        // The header and body split at the first blank line. If \r\n\r\n starts at index 60, the
        // header is bytes 0 to 63 and the body starts at 64.
        int end = new String(response, StandardCharsets.ISO_8859_1).indexOf("\r\n\r\n") + 4;
        return new byte[][]{Arrays.copyOf(response, end), Arrays.copyOfRange(response, end, response.length)};
    }

    @Test
    public void readsRangeOffset() throws Exception {
        // The lowercase range header is still parsed, so header names match regardless of case.
        // bytes=1234-2000 gives offset 1234 and marks the request partial.
        HttpRequest ranged = read("GET /a HTTP/1.1\r\nHost: x\r\nrange: bytes=1234-2000\r\n\r\n");
        assertEquals("GET /a HTTP/1.1", ranged.requestLine);
        assertEquals(1234, ranged.rangeOffset);
        assertTrue(ranged.partial);
        // A suffix range such as bytes=-500 is expected to give offset 0 and not be partial.
        HttpRequest whole = read("GET /a HTTP/1.1\r\nRange: bytes=-500\r\n\r\n");
        assertEquals(0, whole.rangeOffset);
        assertFalse(whole.partial);
    }

    private static HttpRequest read(String request) throws Exception {
        InputStream in = new ByteArrayInputStream(request.getBytes(StandardCharsets.US_ASCII));
        return HttpRequest.read(in);
    }

    @Test
    public void completedCacheTrimsOldestFiles() throws Exception {
        File dir = tmp.newFolder();
        // All three files hold 40 bytes. Their modification times put a before b, and the partial
        // c.download is the oldest of all.
        File oldest = file(dir, "a", 1_000_000L);
        File older = file(dir, "b", 2_000_000L);
        File partial = file(dir, "c.download", 500_000L);
        // With a limit of 100, the finished files a, b and d total 120, so only the oldest, a,
        // must go, which leaves 80. c.download survives although it is the oldest, so partial
        // files are expected to be left out of the trim.
        FileCache cache = new FileCache(new File(dir, "d"), new DiskUsage(100));
        cache.append(new byte[40], 40);
        assertFalse(cache.isCompleted());
        // complete is expected to leave the data in d, with no d.download left behind.
        cache.complete();
        cache.close();
        assertTrue(cache.isCompleted());
        assertFalse(oldest.exists());
        assertTrue(older.exists() && partial.exists() && new File(dir, "d").exists());
        assertFalse(new File(dir, "d.download").exists());

        // With a limit of 10, touching d removes b. d stays although it alone holds 40, and the
        // partial file is kept.
        new DiskUsage(10).touch(new File(dir, "d"));
        assertFalse(older.exists());
        assertTrue(partial.exists() && new File(dir, "d").exists());
    }

    private static File file(File dir, String name, long modified) throws Exception {
        // Writes 40 zero bytes and sets the modification time that orders the files for trimming.
        File f = new File(dir, name);
        java.nio.file.Files.write(f.toPath(), new byte[40]);
        assertTrue(f.setLastModified(modified));
        return f;
    }
}
