/*
 * Stand-in for the Tencent TRTC SDK's statistics holder (see TRTCCloud): the fields this project
 * reads.
 */
package com.tencent.trtc;

import java.util.ArrayList;

/**
 * Holds fewer fields than the SDK's class, which also reports values such as rtt and CPU use.
 */
public class TRTCStatistics {
    public int upLoss;
    public int downLoss;
    public ArrayList<TRTCLocalStatistics> localArray = new ArrayList<>();
    public ArrayList<TRTCRemoteStatistics> remoteArray = new ArrayList<>();

    public static class TRTCLocalStatistics {
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioBitrate;
    }

    public static class TRTCRemoteStatistics {
        public String userId;
        public int finalLoss;
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioBitrate;
    }
}
