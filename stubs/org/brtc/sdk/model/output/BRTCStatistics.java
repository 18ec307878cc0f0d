/*
 * Stand-in for the BRTC SDK's statistics holder (see org.brtc.sdk.BRTC): the fields this project
 * reads.
 */
package org.brtc.sdk.model.output;

import java.util.ArrayList;

public class BRTCStatistics {
    public int upLoss;
    public int downLoss;
    public ArrayList<BRTCLocalStatistics> localArray = new ArrayList<>();
    public ArrayList<BRTCRemoteStatistics> remoteArray = new ArrayList<>();

    public static class BRTCLocalStatistics {
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioBitrate;
    }

    public static class BRTCRemoteStatistics {
        public String userId;
        public int finalLoss;
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioBitrate;
    }
}
