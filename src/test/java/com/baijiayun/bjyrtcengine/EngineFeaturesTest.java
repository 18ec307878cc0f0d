/*
 * Drives the engine singleton through EngineTestBase and checks what reaches the SDK log tags and
 * the observer. The areas covered are screen capture, beauty and QoS settings, block configs
 * parsed into adapter arrays, BRTC extra params, the Tencent screenshot file, and audio frames
 * relayed to a BRTC-style listener. Most tests loop over BOTH and call start or join at the top of
 * each pass, so events and logs begin empty for each engine type.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYEngineType;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.NetworkQosPreference;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.brtc.sdk.BRTCDef;
import org.brtc.sdk.BRTCListener;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J9 screen sharing, J10 other engine settings, J11 screenshot, J12 audio frames. */
public class EngineFeaturesTest extends EngineTestBase {

    @Test
    public void screenSharingEventsComeBack() {
        // On each engine, after the join result the observer must see start, pause, resume and
        // stop once each, in that order.
        for (BJYEngineType type : BOTH) {
            join(type);
            engine.startPreview(false, engine.createVideoCanvas("10010", false));
            engine.startScreenCapture(0, 2, null);
            engine.pauseScreenCapture();
            engine.resumeScreenCapture();
            engine.stopScreenCapture();
            assertEquals("[onJoinRoomResult(0), onScreenCaptureStarted(), onScreenCapturePaused(), "
                    + "onScreenCaptureResumed(), onScreenCaptureStoped(0)]", events.list.toString());
            // The adapters pass the capture request differently: Tencent sends a videoResolution
            // value, while BRTC sends null plus a 1280x720 size.
            assertTrue(sdkCalled(type, type == TENCENT ? "startScreenCapture(0, videoResolution=112 "
                    : "startScreenCapture(0, null, width=1280 height=720 "));
            // Only on Tencent is the camera preview stopped for capture type 0, and restarting it
            // is the last SDK call.
            assertEquals("capture type 0 stops the camera preview first", type == TENCENT, sdkCalled(type, "stopLocalPreview()"));
            assertEquals("preview back on the camera it was on", type == TENCENT, lastSdkCall(type).startsWith("startLocalPreview(false, "));
        }
    }

    @Test
    public void otherSettingsReachTheSdk() {
        for (BJYEngineType type : BOTH) {
            boolean tc = type == TENCENT;
            join(type);
            // Tencent multiplies beauty levels by ten and drops the fraction, so 0.95 logs as 9.0
            // and 0.5 as 5.0 under TXBeautyManager; BRTC logs the floats unchanged.
            engine.setBeautyLevel(0.95f);
            engine.setWhitenessLevel(0.5f);
            List<String> beauty = new ArrayList<>();
            ShadowLog.getLogsForTag(tc ? "TXBeautyManager" : "BRTC").forEach(item -> beauty.add(item.msg));
            assertTrue(beauty.toString(), beauty.containsAll(tc ? Arrays.asList("setBeautyLevel(9.0)", "setWhitenessLevel(5.0)")
                    : Arrays.asList("setBeautyLevel(0.95)", "setWhitenessLevel(0.5)")));

            // Stream 1 with CLEAR becomes Tencent preference 2 with control mode 0, or BRTC's
            // Clear preference on the sub stream.
            engine.setNetworkQosPreference(1, NetworkQosPreference.CLEAR);
            assertEquals(tc ? "setNetworkQosParam(preference=2 controlMode=0 )"
                    : "setNetworkQosParam(preference=BRTCVideoQosPreferenceClear streamType=BRTCVideoStreamTypeSub )",
                    lastSdkCall(type));
            engine.callExperimentalApi("{\"a\":1}");
            assertEquals("callExperimentalAPI({\"a\":1})", lastSdkCall(type));

            // Only the Tencent adapter reports H264 support, and both give null media servers. The
            // calls after that only need to return without throwing.
            assertEquals(tc, engine.checkH264VideoCodecSupported());
            assertNull(engine.getMediaServers());
            engine.switchMediaServer("server-2");
            engine.enableLogReport(true);
            engine.setRtcLagConfigs(1, 2, 3, 4);
            assertTrue(engine.setBlockConfig(new ArrayList<>()));
        }
    }

    /**
     * Builds one entry the way setBlockConfig reads it. Video loss may be a number or a numeric
     * string, and the audio loss, fps and win values are fixed.
     */
    private static Map<String, Object> block(Object streamType, Object webrtcType, Object videoLoss) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("streamType", streamType);
        entry.put("webrtcType", webrtcType);
        entry.put("videoLossRate", videoLoss);
        entry.put("audioLossRate", 35);
        entry.put("pubFps", 6);
        entry.put("subFps", 7);
        entry.put("win", 8);
        return entry;
    }

    @Test
    public void blockConfigRules() {
        for (BJYEngineType type : BOTH) {
            start(type);
            // The webrtcType that makes an entry apply to this adapter: 3 for Tencent, 2 for BRTC.
            int blockType = type == TENCENT ? 3 : 2;
            BaseAdapter adapter = engine.mEngineAdapter;
            // Only the first entry matches this adapter's type: its "25.0" is read as 25 and its
            // win 8 fills slot 0. Slot 1 holds 20 and 6, and the stream type ends at 2.
            adapter.setBlockConfig(Arrays.asList(block(1, blockType, "25.0"), block(2, 1, 99)));
            assertArrayEquals(new int[] {25, 20}, (int[]) field(adapter, "mVideoLossRate"));
            assertArrayEquals(new int[] {8, 6}, (int[]) field(adapter, "mWin"));
            assertEquals(2, (int) field(adapter, "mStreamType"));

            // An unparsable loss rate resets mStreamType to 0 but leaves the loss array as the
            // previous call set it.
            adapter.setBlockConfig(Arrays.asList(block(2, blockType, "lost")));
            assertEquals("a bad number resets the stream type", 0, (int) field(adapter, "mStreamType"));
            assertArrayEquals(new int[] {25, 20}, (int[]) field(adapter, "mVideoLossRate"));
        }
    }

    @Test
    public void brtcExtraParamsAreMergedOverTheDefaults() {
        // The raw brtc_extra_params resource reads as "{}\n", so merging the caller's JSON over it
        // sends that JSON unchanged through callExperimentalAPI.
        Map<String, Object> config = config(BRTC);
        config.put("extra_params", "{\"video\":{\"codec\":\"h264\"}}");
        assertTrue(engine.initEngine(app, config));
        assertTrue(sdkCalled(BRTC, "callExperimentalAPI({\"video\":{\"codec\":\"h264\"}})"));
        assertEquals("{}\n", BRTCAdapter.getJson(R.raw.brtc_extra_params, app));

        engine.dispose();
        ShadowLog.clear();
        // Text that is not JSON is dropped: init still succeeds and only the defaults are sent.
        config.put("extra_params", "not json");
        assertTrue(engine.initEngine(app, config));
        assertTrue("defaults alone", sdkCalled(BRTC, "callExperimentalAPI({}\n)"));
    }

    @Test
    public void tencentScreenshotIsSavedAsPng() throws Exception {
        // Event 1, the one after the join result, is onScreenshotReady; the regex pulls out its
        // path argument. The file must sit in TXSnapshot under the app's external files dir, start
        // with local uid 10010, end in .png and not be empty.
        join(TENCENT);
        engine.saveScreenshot("10020", 0);
        String path = events.list.get(1).replaceAll("onScreenshotReady\\(10020, (.*)\\)", "$1");
        File png = new File(path);
        assertEquals(new File(app.getExternalFilesDir(null), "TXSnapshot"), png.getParentFile());
        assertTrue(png.getName().startsWith("10010") && png.getName().endsWith(".png"));
        assertTrue(Files.size(png.toPath()) > 0);
    }

    @Test
    public void audioFramesReachTheListener() {
        List<String> frames = new ArrayList<>();
        BRTCListener.BRTCAudioFrameListener listener = new BRTCListener.BRTCAudioFrameListener() {
            @Override public void onCapturedRawAudioFrame(BRTCDef.BRTCAudioFrame f) { frames.add("captured " + f.length + " " + f.sampleRate); }
            @Override public void onLocalProcessedAudioFrame(BRTCDef.BRTCAudioFrame f) { frames.add("processed " + f.channel); }
            @Override public void onPlayAudioFrame(BRTCDef.BRTCAudioFrame f, String uid) { frames.add("play " + uid + " " + f.timestamp); }
            @Override public void onMixedPlayAudioFrame(BRTCDef.BRTCAudioFrame f) { frames.add("mixed " + f.data[0]); }
        };

        // On BRTC the listener object reaches the SDK directly, so the logged call carries its
        // toString.
        start(BRTC);
        engine.setAudioFrameListener(listener);
        assertEquals("setAudioFrameListener(" + listener + ")", lastSdkCall(BRTC));

        // On Tencent the adapter installs its own TRTC listener in mTcEngine, which the test pulls
        // out by reflection. One four-byte frame through its four callbacks must reach the
        // listener with length, sample rate, channel, uid, timestamp and first data byte intact.
        start(TENCENT);
        engine.setAudioFrameListener(listener);
        TRTCCloudListener.TRTCAudioFrameListener sdkSide = field(field(engine.mEngineAdapter, "mTcEngine"), "mAudioFrameListener");
        TRTCCloudDef.TRTCAudioFrame frame = new TRTCCloudDef.TRTCAudioFrame();
        frame.data = new byte[] {7, 0, 0, 0};
        frame.sampleRate = 48000;
        frame.channel = 1;
        frame.timestamp = 99;
        sdkSide.onCapturedAudioFrame(frame);
        sdkSide.onLocalProcessedAudioFrame(frame);
        sdkSide.onRemoteUserAudioFrame(frame, "10020");
        sdkSide.onMixedPlayAudioFrame(frame);
        assertEquals("[captured 4 48000, processed 1, play 10020 99, mixed 7]", frames.toString());
    }
}
