package com.ixtavio.mobad.tt;

/**
 * Maps a Pangolin interaction type to the click area and click type that reportClick takes.
 */
public final class ClickTypeMapper {
    /** Pangolin's interaction type of an ad that downloads an app. */
    private static final int INTERACTION_DOWNLOAD = 4;

    /** Every click on a splash is on the ad's area, "1". */
    public static String mapClickArea(int interactionType) {
        return "1";
    }

    /** "1" for a download ad, "" for the others. */
    public static String mapClickType(int interactionType) {
        return interactionType == INTERACTION_DOWNLOAD ? "1" : "";
    }
}
