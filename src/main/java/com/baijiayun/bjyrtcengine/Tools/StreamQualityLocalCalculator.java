/*
 * Watches the local sending frame rate. startCheck starts one timer that runs at once and then
 * every 2 seconds on the timer's own thread. While mCheck is on, it fires onUploadFreeze when the
 * full-window average fps is below mFrameRate. reset cancels that timer before clearing the shared
 * state.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class StreamQualityLocalCalculator extends StreamQualityCalculatorBase {
    private static final String TAG = "LocalCalculator";

    private Timer mReportTimer;

    @Override
    public void localStatsUpdate() {
    }

    @Override
    public void remoteStatsUpdate(boolean bLastAudio) {
    }

    /**
     * -1 means the window is not full yet, which counts as no freeze.
     */
    private boolean isLocalSendingFrameFreeze() {
        int average = mLocalFpsStatsList.getAverage();
        if (average == -1) {
            LogUtil.d(TAG, "Leak of information, wait more stats.");
            return false;
        }
        return average < mFrameRate;
    }

    @Override
    public void reset () {
        if(mReportTimer != null) {
            mReportTimer.cancel();
            mReportTimer = null;
        }
        super.reset();
    }

    @Override
    public void startCheck(boolean bMuteVideo, boolean bMuteAudio) {
        // Only the first call creates a timer; later calls leave the running one in place.
        if(mReportTimer == null) {
            mReportTimer = new Timer();
            mReportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!mCheck) {
                        return;
                    }
                    // Read once so that the null check and the call see the same listener even if
                    // reset clears the field in the meantime.
                    StreamQualityEvent event = mStreamQualityEvent;
                    if (event != null && isLocalSendingFrameFreeze()) {
                        event.onUploadFreeze();
                    }
                }
            }, 0, 2000);
        }
    }
}
