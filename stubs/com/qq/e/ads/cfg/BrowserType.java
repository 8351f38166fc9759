// Stand-in for the GDT ad SDK's choice of browser for a landing page.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
