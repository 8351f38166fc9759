package com.ixtavio.cmn.base;

/**
 * The shared settings object of the common tools.
 */
public final class CmnConfig {

    private static final CmnConfig INSTANCE = new CmnConfig();

    public static CmnConfig getInstance() {
        return INSTANCE;
    }
}
