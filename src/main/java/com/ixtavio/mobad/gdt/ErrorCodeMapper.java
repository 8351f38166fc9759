package com.ixtavio.mobad.gdt;

/**
 * Maps a GDT error code to the library's code. The library's own codes come back as they are; a
 * code the table doesn't know maps to -1.
 */
public final class ErrorCodeMapper {

    public static int mapErrorCode(int code) {
        switch (code) {
            case 5004: // no ad
                return 10003;
            case 10002: // the library's own: timeout, no ad, destroyed, render error, no container
            case 10003:
            case 11001:
            case 11004:
            case 10210:
                return code;
            default:
                return -1;
        }
    }
}
