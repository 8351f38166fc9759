package com.ixtavio.mobad.ad;

import android.os.Handler;
import android.os.Looper;

import com.ixtavio.cmn.an.log.LogTool;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The load mechanism the library's ad bases share: the status, the posts to the main thread, the
 * loaded callable and the load timeout. Every result and event reaches the listener on the main
 * thread, and nothing reaches it once the ad is destroyed.
 */
public abstract class AdCore {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    /** Loaded and ready to show. */
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_SHOWN = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_DESTROYED = 5;

    /** The library's code for a load that got no result within the timeout. */
    public static final int CODE_TIMEOUT = 10002;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final long timeout;
    private volatile int status = STATUS_IDLE;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (status == STATUS_LOADING) {
                fail(CODE_TIMEOUT, "load timeout after " + timeout + " ms");
            }
        }
    };

    /**
     * @param timeout ms a load may take before it fails; 0 or less waits without limit
     */
    protected AdCore(long timeout) {
        this.timeout = timeout;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Marks the ad loading and arms the timeout. Returns the new request id, or null once the
     * ad is destroyed.
     */
    protected final String startLoad() {
        if (status == STATUS_DESTROYED) {
            LogTool.debug("AdCore", "load after destroy is ignored");
            return null;
        }
        status = STATUS_LOADING;
        mainHandler.removeCallbacks(timeoutTask);
        if (timeout > 0) {
            mainHandler.postDelayed(timeoutTask, timeout);
        }
        return UUID.randomUUID().toString();
    }

    /**
     * Runs the callable on the main thread while a load is in flight. A TRUE result marks the ad
     * loaded and runs onReady; any other result or an exception fails the load.
     */
    protected final void postLoaded(final Callable callable, final Runnable onReady) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status != STATUS_LOADING) {
                    return;
                }
                Object result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    fail(-1, "load result failed: " + e);
                    return;
                }
                if (!Boolean.TRUE.equals(result)) {
                    fail(-1, "load result refused");
                    return;
                }
                mainHandler.removeCallbacks(timeoutTask);
                status = STATUS_LOADED;
                onReady.run();
            }
        });
    }

    /**
     * Fails the ad on the main thread and hands the error to onFailed, unless it is destroyed or
     * has already failed.
     */
    protected final void postError(final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fail(code, msg);
            }
        });
    }

    /**
     * Runs an event on the main thread unless the ad is destroyed by then.
     */
    protected final void postEvent(final Runnable event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status != STATUS_DESTROYED) {
                    event.run();
                }
            }
        });
    }

    /** An ad once shown is no longer ready to show. */
    protected final void markShown() {
        if (status != STATUS_DESTROYED) {
            status = STATUS_SHOWN;
        }
    }

    private void fail(int code, String msg) {
        if (status == STATUS_DESTROYED || status == STATUS_FAILED) {
            return;
        }
        mainHandler.removeCallbacks(timeoutTask);
        status = STATUS_FAILED;
        onFailed(code, msg);
    }

    /** Tells the listener the ad failed; called on the main thread. */
    protected abstract void onFailed(int code, String msg);

    /** Marks the ad destroyed; its listener hears nothing more. */
    public void destroy() {
        status = STATUS_DESTROYED;
        mainHandler.removeCallbacks(timeoutTask);
    }
}
