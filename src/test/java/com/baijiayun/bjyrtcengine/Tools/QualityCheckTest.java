/*
 * Checks the local and remote stream quality calculators and their sliding window. Each calculator
 * takes configuration values, a listener and stats samples, then reports freezes through the
 * listener. The tests turn each report into a string and wait for it on a blocking queue with
 * timeouts. Checks report only once both toggleCheck(true) and startCheck have been called. The
 * last test checks how QualityInspectionArray averages its window.
 */
package com.baijiayun.bjyrtcengine.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYEngineType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** J17: stream quality checks. */
@RunWith(RobolectricTestRunner.class)
public class QualityCheckTest {
    /**
     * The tests wait on this blocking queue with a timeout, because some reports come from the
     * calculator's own check rather than during the call.
     */
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();

    private StreamQualityCalculatorBase.StreamQualityEvent listener() {
        return new StreamQualityCalculatorBase.StreamQualityEvent() {
            // Each callback pushes a fixed tag, and the remote callbacks append the uid.
            @Override public void onUploadFreeze() { reports.add("upload"); }
            @Override public void onDownLoadFreeze() { reports.add("download"); }
            @Override public void onRemoteFrameFreeze(String uid) { reports.add("frame " + uid); }
            @Override public void onRemoteReportFreeze(String uid) { reports.add("report " + uid); }
        };
    }

    private static BJYRtcEventObserver.LocalStreamStats localFps(int fps) {
        BJYRtcEventObserver.LocalStreamStats stats = new BJYRtcEventObserver.LocalStreamStats();
        stats.fpsSent = fps;
        return stats;
    }

    private static BJYRtcEventObserver.RemoteStreamStats remote(int fps, double videoLoss) {
        BJYRtcEventObserver.RemoteStreamStats stats = new BJYRtcEventObserver.RemoteStreamStats();
        stats.fps = fps;
        stats.receivedVideoLostRate = videoLoss;
        return stats;
    }

    @Test
    public void freezesAreReported() throws InterruptedException {
        StreamQualityLocalCalculator local = new StreamQualityLocalCalculator();
        // The last value is the number of samples the window needs; in the second test, 2 with one
        // sample reports nothing.
        local.setConfigurations(5, 20, 30, 3);
        local.addStreamQualityEvent(listener());
        // Three local samples at 2 fps fill a window of 3.
        for (int i = 0; i < 3; i++) {
            local.addLocalStats(localFps(2), BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD, false);
        }
        local.startCheck(false, false);
        // startCheck alone gives no report within 300 ms. The upload freeze arrives only after
        // toggleCheck(true).
        assertNull("not checking yet", reports.poll(300, TimeUnit.MILLISECONDS));
        local.toggleCheck(true);
        assertEquals("upload", reports.poll(3, TimeUnit.SECONDS));
        local.reset();

        StreamQualityRemoteCalculator remote = new StreamQualityRemoteCalculator("10020");
        remote.setConfigurations(5, 20, 30, 3);
        remote.addStreamQualityEvent(listener());
        remote.toggleCheck(true);
        // With the last flag true, the report freeze is added before the call returns, so a poll
        // with no wait finds it.
        remote.addRemoteStats(remote(15, 50.9), false, false, BJYEngineType.BJY_ENGINE_TYPE_TENCENT, false, true);
        assertEquals("report 10020", reports.poll());
        // Two samples with 50% video loss fill the window, and the check then reports a frame
        // freeze.
        remote.addRemoteStats(remote(15, 50), false, false, BJYEngineType.BJY_ENGINE_TYPE_TENCENT, false, false);
        remote.addRemoteStats(remote(15, 50), false, false, BJYEngineType.BJY_ENGINE_TYPE_TENCENT, false, false);
        remote.startCheck(true, false);
        assertEquals("video loss over 20", "frame 10020", reports.poll(3, TimeUnit.SECONDS));
        remote.reset();
    }

    @Test
    public void remoteChecksNeedAFullWindowAndIgnoreMutedVideoFrameRate() throws InterruptedException {
        StreamQualityRemoteCalculator remote = new StreamQualityRemoteCalculator("10030");
        remote.setConfigurations(5, 20, 30, 2);
        remote.addStreamQualityEvent(listener());
        remote.toggleCheck(true);
        // One sample against a window of 2 is not enough, so no report follows.
        remote.addRemoteStats(remote(0, 0), false, false, BJYEngineType.BJY_ENGINE_TYPE_TENCENT, false, false);
        remote.startCheck(false, false);
        assertNull("window not full", reports.poll(300, TimeUnit.MILLISECONDS));
        remote.reset();

        // The configuration and listener are set again after reset, before the calculator is
        // reused.
        remote.setConfigurations(5, 20, 30, 2);
        remote.addStreamQualityEvent(listener());
        remote.toggleCheck(true);
        remote.addRemoteStats(remote(0, 0), false, false, BJYEngineType.BJY_ENGINE_TYPE_TENCENT, false, false);
        remote.addRemoteStats(remote(0, 0), false, false, BJYEngineType.BJY_ENGINE_TYPE_TENCENT, false, false);
        // Two samples fill the window here, so the missing report comes from the 0 fps not being
        // counted, not from too few samples.
        remote.startCheck(true, false);
        assertNull("muted video", reports.poll(300, TimeUnit.MILLISECONDS));
        remote.reset();
    }

    @Test
    public void windowRules() {
        // With a window of 3, the average is -1 until three samples are in.
        QualityInspectionArray window = new QualityInspectionArray(3);
        window.add(1);
        window.add(2);
        assertEquals("too few samples", -1, window.getAverage());
        window.add(3);
        assertEquals(2, window.getAverage());
        window.add(6);
        // The oldest sample, 1, is dropped, leaving 2+3+6=11. Integer division of 11 by 3 gives 3.
        assertEquals("oldest dropped, 11 / 3", 3, window.getAverage());

        // After adding -100 the window holds 3, 6 and -100, which sum to -91. The negative sum
        // empties it, and three more samples are needed before an average returns.
        window.add(-100);
        assertEquals("a negative sum empties the window", -1, window.getAverage());
        window.add(4);
        window.add(4);
        window.add(4);
        assertEquals(4, window.getAverage());
        // clear empties the window, so the average is -1 again.
        window.clear();
        assertEquals(-1, window.getAverage());
    }
}
