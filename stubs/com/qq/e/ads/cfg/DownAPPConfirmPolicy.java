// Stand-in for the GDT ad SDK's download confirmation policy.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
