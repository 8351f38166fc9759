// Stand-in for the GDT ad SDK's video playback options for a native ad, built with its Builder.
package com.qq.e.ads.cfg;

public class VideoOption {
    /**
     * NativeUnifiedADData.bindMediaView ignores the option, so none of these settings changes
     * playback in this stub, unlike the GDT SDK, where they govern the video.
     */
    boolean autoPlayMuted;
    int autoPlayPolicy;
    boolean needCoverImage;
    boolean needProgressBar;
    boolean enableDetailPage;
    boolean enableUserControl;

    public static class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            option.autoPlayMuted = autoPlayMuted;
            return this;
        }

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            option.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setNeedCoverImage(boolean needCoverImage) {
            option.needCoverImage = needCoverImage;
            return this;
        }

        public Builder setNeedProgressBar(boolean needProgressBar) {
            option.needProgressBar = needProgressBar;
            return this;
        }

        public Builder setEnableDetailPage(boolean enableDetailPage) {
            option.enableDetailPage = enableDetailPage;
            return this;
        }

        public Builder setEnableUserControl(boolean enableUserControl) {
            option.enableUserControl = enableUserControl;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
