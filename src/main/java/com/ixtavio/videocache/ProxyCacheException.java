/*
 * Checked exception for cache failures, often wrapping the IOException from a failed file
 * operation.
 */
package com.ixtavio.videocache;

// 代理缓存出错
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
