// Stand-in for the GDT ad SDK's splash listener: the events SplashAD reports.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADExposure();

    void onADTick(long millisUntilFinished);

    void onADClicked();

    void onADDismissed();

    void onNoAD(AdError error);
}
