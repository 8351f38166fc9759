/*
 * Supplies, per url, the extra request headers HttpUrlSource sets on every connection.
 */
package com.ixtavio.videocache;

import java.util.Map;

// 按url给出请求源站时附加的请求头（不返回null）
public interface HeaderProvider {

    Map<String, String> getHeaders(String url);
}
