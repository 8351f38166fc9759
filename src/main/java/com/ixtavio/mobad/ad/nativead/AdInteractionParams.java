package com.ixtavio.mobad.ad.nativead;

/**
 * Options for binding a native ad to the host's views, handed on to the platform as they are.
 */
public class AdInteractionParams {
}
