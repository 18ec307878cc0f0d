/*
 * Carries extra engine parameters with their default values, plus a nested bundle of bitrate,
 * resolution, frame-rate and audio-bitrate values that Gson fills from JSON.
 */
package com.baijiayun.bjyrtcengine.Defines;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WebRTCExtParams {
    public int videoKeyframeInterval = 2000;
    public boolean enableAutoSwitch = true;
    public String autoSwitchThreshold = "15,600,7,10";
    public List<String> mLogServersUrl = new ArrayList<>();
    public static class AVParams {
        /**
         * Gson fills minBitrate from the JSON key "bitrate"; maxBitrate, width and height have no
         * annotation, so they bind to keys that match their field names.
         */
        @SerializedName("bitrate")
        public int minBitrate;
        public int maxBitrate;
        public int width;
        public int height;
        @SerializedName("frame_per_second")
        public int frameRate;

        /**
         * Read from the JSON key "audio_bitrate"; toString prints every field of the bundle.
         */
        @SerializedName("audio_bitrate")
        public int audioBitrate;

        @Override
        public String toString() {
            return "AVParams{" +
                    "width=" + width +
                    ", height=" + height +
                    ", minBitrate=" + minBitrate +
                    ", maxBitrate=" + maxBitrate +
                    ", frameRate=" + frameRate +
                    ", audioBitrate=" + audioBitrate +
                    '}';
        }
    }
}
