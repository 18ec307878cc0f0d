/*
 * Checks that the callbacks from each SDK listener an adapter registers become observer events.
 * Sdk reaches that listener by reflection and forwards each call to whichever SDK is active, so
 * one test body covers both engines. The tests cover peers entering and leaving, audio and video
 * availability, first frames, errors, statistics, Tencent's screen-capture error and when publish
 * events repeat.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYEngineType;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import org.brtc.sdk.BRTCListener;
import org.brtc.sdk.model.output.BRTCStatistics;
import org.junit.Test;

/** J7: room events, from the SDK listeners the adapters register to the observer. */
public class RoomEventsTest extends EngineTestBase {

    /** The listener the adapter gave its SDK, as the SDK would call it. */
    private static class Sdk {
        /**
         * Exactly one of these is non-null, depending on which adapter the join created.
         */
        final TRTCCloudListener tc;
        final BRTCListener brtc;

        Sdk(BJYRtcEngineImpl engine) {
            // A TcAdapter supplies the Tencent listener. Any other adapter is read through its
            // BRTC handler field.
            tc = engine.mEngineAdapter instanceof TcAdapter ? field(engine.mEngineAdapter, "mTCCloudListener") : null;
            brtc = tc == null ? field(engine.mEngineAdapter, "mBRTCSdkEventHandler") : null;
        }

        void enter(String uid) { if (tc != null) tc.onRemoteUserEnterRoom(uid); else brtc.onRemoteUserEnterRoom(uid); }
        void leave(String uid) { if (tc != null) tc.onRemoteUserLeaveRoom(uid, 0); else brtc.onRemoteUserLeaveRoom(uid, 0); }
        void audio(String uid, boolean on) { if (tc != null) tc.onUserAudioAvailable(uid, on); else brtc.onUserAudioAvailable(uid, on); }
        void video(String uid, boolean on) { if (tc != null) tc.onUserVideoAvailable(uid, on); else brtc.onUserVideoAvailable(uid, on); }
        /**
         * The first frame is always reported with stream type 0 at 640x480.
         */
        void firstFrame(String uid) { if (tc != null) tc.onFirstVideoFrame(uid, 0, 640, 480); else brtc.onFirstVideoFrame(uid, 0, 640, 480); }
        /**
         * Every error carries the message "boom". The observer is expected to show it as
         * "[code]boom".
         */
        void error(int code) { if (tc != null) tc.onError(code, "boom", null); else brtc.onError(code, "boom", null); }
    }

    @Test
    public void sdkEventsReachTheObserver() {
        for (BJYEngineType type : BOTH) {
            join(type);
            Sdk sdk = new Sdk(engine);
            sdk.enter("10020");
            sdk.audio("10020", true);
            sdk.video("10020", true);
            sdk.firstFrame("10020");
            // A peer entering and then turning on audio and video yields exactly one publish
            // result.
            assertEquals(1, events.count("onPublishResult(0, 10020)"));
            assertTrue(events.has("onRemoteAudioAvailable(10020, 0, true)"));
            assertTrue(events.has("onRemoteVideoAvailable(10020, 0, true)"));
            assertTrue(events.has("onFirstFrameAvailable(10020, 0)"));

            sdk.error(-1);
            assertTrue(events.has("onOccurError([-1]boom)"));
            sdk.leave("10020");
            assertTrue(events.has("onUnpublishResult(0, 10020)"));
        }
    }

    @Test
    public void statisticsReachTheObserver() {
        join(TENCENT);
        TRTCStatistics tcStats = new TRTCStatistics();
        // Tencent reports an uplink loss of 100 as 0, while downLoss 3 passes through. The BRTC
        // check below keeps 100. Stats print as width x height @ fps, then the losses.
        tcStats.upLoss = 100;
        tcStats.downLoss = 3;
        tcStats.localArray.add(new TRTCStatistics.TRTCLocalStatistics());
        tcStats.localArray.get(0).width = 640;
        TRTCStatistics.TRTCRemoteStatistics remote = new TRTCStatistics.TRTCRemoteStatistics();
        remote.userId = "10020";
        remote.width = 320;
        remote.finalLoss = 7;
        tcStats.remoteArray.add(remote);
        new Sdk(engine).tc.onStatistics(tcStats);
        // A remote finalLoss of 7 prints as 7.0 in the observer's remote stats.
        assertTrue(events.has("onRemoteStreamStats(10020, 320x0@0, 7.0)"));
        assertTrue("an uplink loss of 100 is left out", events.has("onLocalStreamStats(640x0@0, 0, 3)"));

        join(BRTC);
        BRTCStatistics brtcStats = new BRTCStatistics();
        brtcStats.upLoss = 100;
        brtcStats.localArray.add(new BRTCStatistics.BRTCLocalStatistics());
        new Sdk(engine).brtc.onStatistics(brtcStats);
        assertTrue(events.has("onLocalStreamStats(0x0@0, 100, 0)"));
    }

    @Test
    public void tencentScreenCaptureErrorStopsTheCapture() {
        join(TENCENT);
        // Error -1308 on Tencent first produces onScreenCaptureStoped(0) and then the error. The
        // full list, including the earlier join result, is compared.
        new Sdk(engine).error(-1308);
        assertEquals("[onJoinRoomResult(0), onScreenCaptureStoped(0), onOccurError([-1308]boom)]",
                events.list.toString());
    }

    @Test
    public void peersPublishOnceUntilBothAudioAndVideoAreGone() {
        for (BJYEngineType type : BOTH) {
            join(type);
            Sdk sdk = new Sdk(engine);
            // While the observer is detached, the first audio callback leaves no visible event.
            // The count below covers only what arrives after it is reattached.
            engine.setRtcEngineObserver(null);
            sdk.audio("10020", true);
            engine.setRtcEngineObserver(events.rtc());
            sdk.video("10020", true);
            sdk.video("10020", false);
            sdk.video("10020", true);
            assertEquals("audio still attached", 1, events.count("onPublishResult(0, 10020)"));

            // Once both video and audio are off, turning audio back on publishes again, so the
            // count reaches 2.
            sdk.video("10020", false);
            sdk.audio("10020", false);
            sdk.audio("10020", true);
            assertEquals("both were gone", 2, events.count("onPublishResult(0, 10020)"));
        }
    }

    @Test
    public void tencentScreenStreamsDoNotDisturbTheCameraPeer() {
        // Tencent uid 10023 is treated as a screen stream of peer 10020 and reported with publish
        // type 2. It leaves the camera peer's publish count at one, and its leave is not reported.
        join(TENCENT);
        Sdk sdk = new Sdk(engine);
        sdk.audio("10020", true);
        sdk.video("10023", true);
        assertTrue(events.has("onPublishResult(2, 10020)"));
        sdk.video("10023", false);
        sdk.audio("10020", true);
        assertEquals(1, events.count("onPublishResult(0, 10020)"));

        sdk.leave("10023");
        assertFalse("only camera leaves are reported", events.has("onUnpublishResult(2, 10020)"));
        sdk.leave("10020");
        assertTrue(events.has("onUnpublishResult(0, 10020)"));
    }
}
