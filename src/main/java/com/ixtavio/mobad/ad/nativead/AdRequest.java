package com.ixtavio.mobad.ad.nativead;

/**
 * What a host hands to a template ad load; the platforms here need nothing from it yet.
 */
public class AdRequest {
}
