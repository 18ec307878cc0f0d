/*
 * Checks that the engine's video calls reach the SDK in each engine's own form, and how a
 * resolution preset is chosen. The first two tests run through the engine and compare the text of
 * the SDK calls. The last works on the preset tables directly, with no engine. For the same
 * request, the Tencent side logs preset ids and enum numbers, while the BRTC side logs explicit
 * sizes, bitrates and enum names.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYEngineType;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.VideoMirrorMode;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.VideoResolutionMode;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.VideoRotation;

import org.junit.After;
import org.junit.Test;

/** J8: video encoding, and the preset choice it rests on. */
public class VideoEncodingTest extends EngineTestBase {

    @After
    public void landscapeAgain() {
        // TcVideoEncConfig.mode is static, so a value left by one test would carry into the next;
        // each test starts again from 0.
        TcVideoEncConfig.mode = 0;
    }

    /**
     * Formats the engine's current size as "WxH" so one assertEquals can compare width and height
     * together.
     */
    private String resolution() {
        BJYRtcEngine.BJYVideoResolution r = engine.getVideoResolution();
        return r.width + "x" + r.height;
    }

    @Test
    public void encoderSettingsReachTheSdk() {
        for (BJYEngineType type : BOTH) {
            // tc picks the expected text: the Tencent SDK receives preset ids and numbers, the
            // BRTC one explicit values and enum names.
            boolean tc = type == TENCENT;
            join(type);
            // Preset 2 is 1280x720, which the Tencent side sends as videoResolution=112 and BRTC
            // as width, height, 15 fps and 1200 bandwidth.
            engine.setVideoResolution(2);
            assertEquals("1280x720", resolution());
            assertTrue(sdkCalled(type, tc ? "setVideoEncoderParam(videoResolution=112 "
                    : "setVideoEncoderParam(width=1280 height=720 fps=15 bandWidth=1200 resolutionMode=BRTCVideoResolutionModeLandscape"));

            engine.setVideoResolutionMode(VideoResolutionMode.VIDEO_MODE_PORTRAIT);
            // 800x600 is no preset, so the largest preset that fits is used: 640x480, sent as id
            // 62 with portrait mode 1 on Tencent.
            engine.setVideoResolution(800, 600);
            assertEquals("largest preset not above 800x600", "640x480", resolution());
            assertTrue(sdkCalled(type, tc ? "setVideoEncoderParam(videoResolution=62 videoResolutionMode=1 "
                    : "setVideoEncoderParam(width=640 height=480 fps=15 bandWidth=300 resolutionMode=BRTCVideoResolutionModePortrait"));

            // On Tencent the mirror is followed by a fresh setVideoEncoderRotation(0), which must
            // be the last call; BRTC gets it through a JSON experimental call.
            engine.setEncVideoMirrorMode(VideoMirrorMode.HORIZONTAL_MIRROR);
            assertEquals(VideoMirrorMode.HORIZONTAL_MIRROR, engine.getEncVideoMirrorMode());
            if (tc) {
                assertTrue(sdkCalled(type, "setVideoEncoderMirror(true)"));
                assertEquals("setVideoEncoderRotation(0)", lastSdkCall(type));
            } else {
                assertTrue(sdkCalled(type, "callExperimentalAPI({\"brtc.video.params\":{\"enc_mirror\":1}})"));
            }

            // A vertical mirror is sent as rotation 180 plus a horizontal mirror (mirrorType=1 or
            // Enable).
            engine.setLocalVideoMirror(VideoMirrorMode.VERTICAL_MIRROR);
            assertEquals(tc ? "setLocalRenderParams(rotation=2 fillMode=0 mirrorType=1 )"
                    : "setLocalRenderParams(rotation=BRTCVideoRotation_180 fillMode=null mirrorType=BRTCVideoMirrorTypeEnable )",
                    lastSdkCall(type));
            engine.setLocalViewRotation(VideoRotation.Rotation_90);
            // Tencent has its own call for view rotation (1 for 90 degrees); BRTC sends the whole
            // render params again.
            assertTrue(lastSdkCall(type).startsWith(tc ? "setLocalViewRotation(1)" : "setLocalRenderParams(rotation=BRTCVideoRotation_90 "));
            engine.setVideoEncoderRotation(VideoRotation.Rotation_270);
            // 270 degrees is 3 on Tencent and the enum name on BRTC.
            assertTrue(sdkCalled(type, tc ? "setVideoEncoderRotation(3)" : "setVideoEncoderRotation(BRTCVideoRotation_270)"));
        }
    }

    @Test
    public void portraitLiveOnVloudSwapsWidthAndHeight() {
        join(BRTC);
        // Turning landscape off makes the BRTC preset portrait, so 1280x720 goes out as width 720
        // and height 1280.
        engine.setEncVideoMirrorModeLandScape(false);
        engine.setVideoResolution(2);
        assertTrue(sdkCalled(BRTC, "setVideoEncoderParam(width=720 height=1280 "));
    }

    @Test
    public void presetChoiceRules() {
        VideoEncConfig config = new TcVideoEncConfig();
        // A new config starts on its smallest preset, 240x180 (43200 pixels).
        assertEquals("smallest preset first", 240 * 180, config.getSelectedVideoProp().resolution.pixels);
        config.selectVideoByResolution(960, 540);
        assertEquals("exact match", 960, config.getSelectedVideoProp().resolution.width);
        // A request below every preset also falls back to the smallest, 240 wide.
        config.selectVideoByResolution(100, 100);
        assertEquals("below every preset", 240, config.getSelectedVideoProp().resolution.width);
        assertEquals("unknown size falls back to the smallest", 240, config.getVideoProp(123, 45).resolution.width);

        // Bitrate 0 keeps the old 600, and fps 2 is raised to MIN_FRAME_RATE, which the text shows
        // as 5fps.
        config.updateVideoPropByName(640, 480, 0, 2, 0);
        VideoBaseProps p = config.getVideoProp(640, 480);
        assertEquals("bitrate 0 keeps the old one", 600, p.bitRate);
        assertEquals("fps raised to the minimum", VideoEncConfig.MIN_FRAME_RATE, p.frameRate);
        assertEquals("written back to the SDK params", "[640x480@5fps, bps:600, resolutionMode:0, enableAdjustRes:false]", p.toString());

        VideoEncConfig brtc = new BRTCVideoEncConfig();
        // The BRTC table writes one bitrate, 800, as both its minimum and maximum.
        brtc.updateVideoPropByName(640, 480, 800, 30, 0);
        assertEquals("[640x480@30fps, min:800, max:800]", brtc.getVideoProp(640, 480).toString());
    }
}
