/* Stand-in for the AdMob client SDK (com.google.android.gms.ads): video options of a native ad (the stand-in plays
   no video). */
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
