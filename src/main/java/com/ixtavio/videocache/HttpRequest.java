/*
 * Parses the head of a client's HTTP request up to the blank line. It keeps the request line and,
 * from a Range header of the form bytes=N-, the start offset N and a partial flag. Without such a
 * header the offset is 0 and partial is false.
 */
package com.ixtavio.videocache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 客户端发给本地代理的请求：请求行和Range起点
public final class HttpRequest {

    /**
     * Matched from the start of the lowercased line, so the header name's case doesn't matter;
     * only the range start is taken and any end after the dash is ignored.
     */
    private static final Pattern RANGE = Pattern.compile("range:\\s*bytes=(\\d+)-");

    public final String requestLine;
    public final long rangeOffset;
    public final boolean partial;

    public HttpRequest(String requestLine, long rangeOffset, boolean partial) {
        this.requestLine = requestLine;
        this.rangeOffset = rangeOffset;
        this.partial = partial;
    }

    // 读到空行为止（不关闭流，socket还要用来回应）
    public static HttpRequest read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
        String requestLine = reader.readLine();
        if (requestLine == null) {
            throw new IOException("No request");
        }
        long offset = 0;
        boolean partial = false;
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            Matcher matcher = RANGE.matcher(line.toLowerCase(Locale.US));
            if (matcher.lookingAt()) {
                // With several Range headers the last one wins; "Range: bytes=500-", for example,
                // gives offset 500 and partial true.
                offset = Long.parseLong(matcher.group(1));
                partial = true;
            }
        }
        return new HttpRequest(requestLine, offset, partial);
    }
}
