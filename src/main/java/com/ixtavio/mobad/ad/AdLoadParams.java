package com.ixtavio.mobad.ad;

/**
 * What a host hands to a reward video load; the platforms here need nothing from it yet.
 */
public class AdLoadParams {
}
