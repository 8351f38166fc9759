// Stand-in for the Pangolin ad SDK's ad request, built with its Builder.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    boolean supportDeepLink;
    int imageWidth;
    int imageHeight;
    int orientation;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
