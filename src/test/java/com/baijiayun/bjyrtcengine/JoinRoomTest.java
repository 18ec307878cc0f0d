/*
 * Checks that joining a room reaches both the SDK and the observer, and that room settings rewrite
 * the encoder preset for 640x480. The helpers build the nested maps that the room carries under
 * "webrtc_info", then "webrtc_ext", then "resolution", then "high". They also build a
 * live-definition JSON that holds only a 4_3 high entry. After each join, preset640 reads the
 * preset back from the adapter's encoder config. Each test calls start or join for an engine type
 * before it acts, and the loops run over every type in BOTH.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYEngineType;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Defines.WebRTCExtParams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** J2: join a room, and the room settings the presets are updated from. */
public class JoinRoomTest extends EngineTestBase {

    /**
     * Puts the ext map under "webrtc_ext". Callers store the result under the room's "webrtc_info"
     * key, which gives the two-level nesting the join parser reads.
     */
    private static Map<String, Object> webrtcInfo(Map<String, Object> webrtcExt) {
        Map<String, Object> info = new HashMap<>();
        info.put("webrtc_ext", webrtcExt);
        return info;
    }

    /**
     * Builds a single 640x480 "high" resolution entry with 20 fps. Only max_bitrate varies between
     * callers, so an assertion on bitRate shows which source last wrote the preset.
     * audio_max_bitrate is part of the entry because one test removes it to make parsing fail.
     */
    private static Map<String, Object> resolution640(int maxBitrate) {
        Map<String, Object> high = new HashMap<>();
        high.put("width", 640);
        high.put("height", 480);
        high.put("max_framerate", 20);
        high.put("min_bitrate", 300);
        high.put("max_bitrate", maxBitrate);
        high.put("audio_max_bitrate", 64);
        Map<String, Object> resolution = new HashMap<>();
        resolution.put("high", high);
        Map<String, Object> ext = new HashMap<>();
        ext.put("resolution", resolution);
        return ext;
    }

    /**
     * Holds a 4_3 high entry at 640x480 with bitrate 500, maxBitrate 900 and 10 fps. The tests
     * expect the preset to take 500, not 900.
     */
    private static JsonObject liveDefinition640() {
        return JsonParser.parseString("{\"4_3\":{\"high\":{\"width\":640,\"height\":480,\"bitrate\":500,"
                + "\"maxBitrate\":900,\"frame_per_second\":10}},\"16_9\":{},\"9_16\":{}}").getAsJsonObject();
    }

    /**
     * Looks up the preset by width and height in the adapter's encoder config, so each assertion
     * sees what the last join wrote.
     */
    private VideoBaseProps preset640() {
        return engine.mEngineAdapter.mVideoEncConfig.getVideoProp(640, 480);
    }

    @Test
    public void joinReachesTheObserverAndUpdatesPresets() {
        for (BJYEngineType type : BOTH) {
            start(type);
            Map<String, Object> room = room("10010");
            room.put("webrtc_info", webrtcInfo(resolution640(700)));
            // A join returns 0 on success. With max_bitrate 700 and max_framerate 20, the preset
            // should then read bitRate 700 and frameRate 20.
            assertEquals(0, engine.joinRoom(room));

            assertTrue(sdkCalled(type, "enterRoom("));
            assertEquals(1, events.count("onJoinRoomResult(0)"));
            assertEquals(700, preset640().bitRate);
            assertEquals(20, preset640().frameRate);
        }
    }

    @Test
    public void joinMistakesAreReported() {
        // No start call comes first here, so the join fails with -1. It reports
        // ENGINE_NOT_INITIALIZED to the observer that was set just above.
        engine.setRtcEngineObserver(events.rtc());
        assertEquals(-1, engine.joinRoom(room("10010")));
        assertTrue(events.has("onOccurError(" + BJYRtcErrors.ENGINE_NOT_INITIALIZED + ")"));

        start(BRTC);
        // The whole event list is compared, so INVALID_PARAMS for the empty room map must be the
        // only event recorded after start.
        assertEquals(-1, engine.joinRoom(new HashMap<>()));
        assertEquals("[onOccurError(" + BJYRtcErrors.INVALID_PARAMS + ")]", events.list.toString());

        join(TENCENT);
        // Reaches the Tencent listener's private field by reflection. A negative enter-room code
        // fed to it should reach the observer unchanged as the join result.
        TRTCCloudListener listener = field(engine.mEngineAdapter, "mTCCloudListener");
        listener.onEnterRoom(-3316);
        assertTrue(events.has("onJoinRoomResult(-3316)"));
    }

    @Test
    public void liveDefinitionsApplyOnlyWithoutResolutionSettingsAndUseTheMinBitrate() {
        for (BJYEngineType type : BOTH) {
            start(type);
            Map<String, Object> room = room("10010");
            // With only support_live_definition present, the preset takes bitrate 500 rather than
            // maxBitrate 900, and takes 10 fps.
            room.put("support_live_definition", liveDefinition640());
            engine.joinRoom(room);
            assertEquals("max bitrate set to min", 500, preset640().bitRate);
            assertEquals(10, preset640().frameRate);

            // The same room map is reused after a new start. Adding webrtc_info with max_bitrate
            // 800 makes that value replace the live definition's 500.
            start(type);
            room.put("webrtc_info", webrtcInfo(resolution640(800)));
            engine.joinRoom(room);
            assertEquals("webrtc_ext wins", 800, preset640().bitRate);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void badResolutionEntryStopsParsingButKeepsEarlierSettings() {
        start(BRTC);
        Map<String, Object> ext = resolution640(700);
        ((Map<String, Object>) ((Map<String, Object>) ext.get("resolution")).get("high")).remove("audio_max_bitrate");
        ext.put("video_keyframe_interval", 5000);
        assertFalse(engine.mEngineAdapter.parseWebrtcExt(ext));
        // The interval stays at 2000 although the map asks for 5000. This shows parsing stops at
        // the bad resolution entry before it reads the interval.
        assertEquals("keyframe interval comes after the failing resolution", 2000,
                engine.mEngineAdapter.mWebRTCExtParams.videoKeyframeInterval);

        // Without any resolution section the parser still returns false, yet it applies every
        // other key it finds.
        Map<String, Object> others = new HashMap<>();
        others.put("video_keyframe_interval", 5000);
        Map<String, Object> autoSwitch = new HashMap<>();
        autoSwitch.put("enable", 0);
        autoSwitch.put("thresholds", "");
        others.put("auto_switch", autoSwitch);
        // Of the two log URLs, only the non-empty one is expected to be stored.
        others.put("webrtc_log_url", new String[] {"http://localhost/log", ""});
        assertFalse("no resolution section", engine.mEngineAdapter.parseWebrtcExt(others));
        WebRTCExtParams params = engine.mEngineAdapter.mWebRTCExtParams;
        assertEquals(5000, params.videoKeyframeInterval);
        assertFalse(params.enableAutoSwitch);
        assertEquals("an empty threshold keeps the old one", "15,600,7,10", params.autoSwitchThreshold);
        assertEquals("[http://localhost/log]", params.mLogServersUrl.toString());
    }

    @Test
    public void roomExtrasReachTheSdk() {
        // The small-stream ratio 1 with height 360 is expected to give a 640x360 small stream.
        // usernumber "123" and video_send_bps 999 go to the SDK through engine-specific calls.
        Map<String, Object> room = room("10010");
        room.put("small_stream_ratio", 1);
        room.put("small_stream_height", 360);
        room.put("usernumber", "123");
        room.put("video_send_bps", 999);

        start(TENCENT);
        engine.joinRoom(room);
        // On Tencent, video_send_bps shows up as videoBitrate=999 in the encoder parameters set
        // during the join.
        assertTrue("forced bitrate", sdkCalled(TENCENT, "setVideoEncoderParam(videoResolution=52 videoResolutionMode=0 videoFps=15 videoBitrate=999 "));
        engine.enableDualStreamMode(true);
        assertTrue("640x360 small stream", sdkCalled(TENCENT, "enableEncSmallVideoStream(true, videoResolution=108 "));

        start(BRTC);
        engine.joinRoom(room);
        // On BRTC, the user number reaches the SDK as a JSON comment through callExperimentalAPI,
        // written as "user_number=1230" for the "123" given.
        assertTrue(sdkCalled(BRTC, "callExperimentalAPI({\"brtc.app.config\":{\"comments\":\"user_number=1230\"}})"));
        engine.enableDualStreamMode(true);
        assertTrue(sdkCalled(BRTC, "enableEncSmallVideoStream(true, width=640 height=360 "));
    }
}
