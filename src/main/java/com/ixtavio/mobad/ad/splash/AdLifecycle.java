package com.ixtavio.mobad.ad.splash;

/**
 * A splash ad running on its activity; destroy() takes it off the screen.
 */
public interface AdLifecycle {
    void destroy();
}
