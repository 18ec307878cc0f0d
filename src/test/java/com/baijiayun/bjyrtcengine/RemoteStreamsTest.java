/*
 * Checks subscribing, playing, switching and muting remote streams on both engines, plus Tencent's
 * timed first-frame report. In the expected calls, uid 10020 used with type 2 appears as 10023,
 * while 10030 used with type 0 keeps its uid. Tencent writes big and small streams as 0 and 1;
 * BRTC uses BRTCVideoStreamTypeBig and BRTCVideoStreamTypeSmall.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYEngineType;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.DualStreamType;

import org.junit.Test;

import java.time.Duration;

/** J6: remote streams. */
public class RemoteStreamsTest extends EngineTestBase {

    @Test
    public void remoteStreamsAreSubscribedPlayedAndMuted() {
        for (BJYEngineType type : BOTH) {
            boolean tc = type == TENCENT;
            join(type);
            // Subscribing with audio on and video off mutes the remote video and unmutes the
            // remote audio. The result event carries null in its last field.
            engine.subscribe("10020", true, false, 2);
            assertTrue(events.has("onSubscribeResult(2, 10020, null)"));
            assertTrue(sdkCalled(type, tc ? "muteRemoteVideoStream(10023, true)" : "muteRemoteVideoStream(10023, BRTCVideoStreamTypeBig, true)"));
            assertTrue(sdkCalled(type, "muteRemoteAudio(10023, false)"));

            BJYRtcEngine.BJYVideoCanvas canvas = engine.createVideoCanvas("10020", true);
            engine.play("10020", canvas, 2);
            Object view = tc ? canvas.getTXCloudVideoView() : canvas.getBRTCCanvas();
            assertTrue(sdkCalled(type, "startRemoteView(10023, " + (tc ? "0" : "BRTCVideoStreamTypeBig") + ", " + view + ")"));

            // Switching to the low stream before unsubscribing makes stopRemoteView name the small
            // stream.
            engine.setRemoteVideoStreamType("10020", 2, DualStreamType.VIDEO_STREAM_LOW);
            engine.unsubscribe("10020", 2);
            assertTrue(sdkCalled(type, "stopRemoteView(10023, " + (tc ? "1" : "BRTCVideoStreamTypeSmall") + ")"));
            assertTrue(events.has("onUnsubscribeResult(2, 10020)"));

            // After the default stream type is set to low, a new play starts the small stream.
            engine.setRemoteDefaultVideoStreamType(DualStreamType.VIDEO_STREAM_LOW);
            engine.play("10030", engine.createVideoCanvas("10030", true), 0);
            assertTrue("default stream type", sdkCalled(type, "startRemoteView(10030, " + (tc ? "1" : "BRTCVideoStreamTypeSmall")));

            engine.muteRemoteAudio("10030", true, 0);
            engine.muteRemoteVideo("10030", true, 0);
            engine.muteAllRemoteAudio(true);
            engine.muteAllRemoteVideo(true);
            // Several mute calls are issued together, and each is then checked to have reached the
            // SDK unchanged.
            engine.setDefaultStreamRecvMode(false, true);
            assertTrue(sdkCalled(type, "muteRemoteAudio(10030, true)"));
            assertTrue(sdkCalled(type, tc ? "muteRemoteVideoStream(10030, true)" : "muteRemoteVideoStream(10030, BRTCVideoStreamTypeBig, true)"));
            assertTrue(sdkCalled(type, "muteAllRemoteAudio(true)"));
            assertTrue(sdkCalled(type, "muteAllRemoteVideoStreams(true)"));
            assertTrue(sdkCalled(type, "setDefaultStreamRecvMode(false, true)"));
            // Unmuting takes different paths. Tencent restarts the remote view on the small
            // stream, while BRTC only unmutes the big stream.
            engine.unmuteRemoteVideo("10030", engine.createVideoCanvas("10030", true), 0);
            assertTrue(lastSdkCall(type).startsWith(tc ? "startRemoteView(10030, 1, " : "muteRemoteVideoStream(10030, BRTCVideoStreamTypeBig, false)"));

            // After the mutes above, the status reported for 10030 is false.
            assertEquals(0, engine.enableDualStreamMode(true));
            assertFalse(engine.getRemoteStreamStatus("10030", 0));
        }
    }

    @Test
    public void tencentReportsTheFirstFrameFiveSecondsAfterPlayUnlessDisposed() {
        // On Tencent, play schedules the first-frame event 5000 ms later on the main looper.
        // Idling 4900 ms is not enough; the next 100 ms fires it.
        join(TENCENT);
        engine.play("10020", engine.createVideoCanvas("10020", true), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(events.has("onFirstFrameAvailable(10020, 0)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(events.has("onFirstFrameAvailable(10020, 0)"));

        join(TENCENT);
        engine.play("10020", engine.createVideoCanvas("10020", true), 0);
        // Disposing the engine before the 5 s delay cancels the pending report, so idling 6 s
        // brings no event.
        engine.dispose();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse("first frame after dispose", events.has("onFirstFrameAvailable(10020, 0)"));
    }
}
