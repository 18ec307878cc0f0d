/*
 * Checks local preview, publishing and local device controls on both engine types. It compares the
 * text of recorded SDK calls and reads the engine's state flags. The expected strings use each
 * SDK's own forms: Tencent writes fill mode and audio quality as ints, while BRTC writes them as
 * enum names. Each loop step calls join before doing anything.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYEngineType;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYRtcRenderMode;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;

import org.junit.Test;

/** J3 local preview, J4 publish, J5 local devices. */
public class LocalMediaTest extends EngineTestBase {

    @Test
    public void previewRunsOnTheCanvasViewAndFollowsRenderModes() {
        for (BJYEngineType type : BOTH) {
            join(type);
            BJYRtcEngine.BJYVideoCanvas local = engine.createVideoCanvas("10010", false);
            // Each canvas wraps a view specific to one SDK. The expected call strings embed that
            // view's string form, so the same object must reach startLocalPreview.
            Object sdkView = type == TENCENT ? local.getTXCloudVideoView() : local.getBRTCCanvas();
            if (type == TENCENT) {
                // On Tencent, the render view must be the surface view inside the
                // TXCloudVideoView. On BRTC, the canvas view must be the view inside the BRTC
                // canvas.
                assertSame(local.getRenderView(), local.getTXCloudVideoView().getSurfaceView());
            } else {
                assertSame(local.getCanvas(), local.getBRTCCanvas().getView());
            }

            engine.startPreview(true, local);
            assertTrue(sdkCalled(type, "startLocalPreview(true, " + sdkView + ")"));
            // Changing the render mode after preview has started should push new local render
            // params at once.
            local.setRenderMode(BJYRtcRenderMode.BJYRtcRenderModeFill);
            assertTrue(sdkCalled(type, type == TENCENT ? "setLocalRenderParams(rotation=0 fillMode=0 "
                    : "setLocalRenderParams(rotation=BRTCVideoRotation_0 fillMode=BRTCVideoFillMode_Fill "));

            BJYRtcEngine.BJYVideoCanvas remote = engine.createVideoCanvas("10020", true);
            // When uid 10020 is played with type 2, the expected remote calls address it as 10023.
            engine.play("10020", remote, 2);
            remote.setRenderMode(BJYRtcRenderMode.BJYRtcRenderModeFit);
            assertTrue(sdkCalled(type, type == TENCENT ? "setRemoteViewFillMode(10023, 1)"
                    : "setRemoteRenderParams(10023, BRTCVideoStreamTypeBig, rotation=null fillMode=BRTCVideoFillMode_Fit "));

            engine.stopPreview();
            assertTrue(sdkCalled(type, "stopLocalPreview()"));
        }
    }

    @Test
    public void previewMistakesAreReported() {
        // Calling startPreview with null on an engine that was never joined must not throw; the
        // test fails on any exception here.
        new BJYRtcEngineImpl().startPreview(null);
        join(BRTC);
        // After a join, a null canvas is reported to the observer as INVALID_PARAMS.
        engine.startPreview(null);
        assertTrue(events.has("onOccurError(" + BJYRtcErrors.INVALID_PARAMS + ")"));

        // With the camera permission denied, preview reports NOT_CAMERA_PERMISSION and never
        // reaches startLocalPreview.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        engine.startPreview(true, engine.createVideoCanvas("10010", false));
        assertTrue(events.has("onOccurError(" + BJYRtcErrors.NOT_CAMERA_PERMISSION + ")"));
        assertFalse(sdkCalled(BRTC, "startLocalPreview"));
    }

    @Test
    public void publishTurnsOnLocalMediaOnce() {
        for (BJYEngineType type : BOTH) {
            join(type);
            // Publishing audio and video switches the role to anchor (20 on Tencent) and starts
            // audio at default quality (2 on Tencent). It then unmutes local video.
            engine.publish(true, true);
            assertTrue(sdkCalled(type, type == TENCENT ? "switchRole(20)" : "switchRole(BRTCRoleAnchor)"));
            assertTrue(sdkCalled(type, type == TENCENT ? "startLocalAudio(2)" : "startLocalAudio(BRTCAudioQualityDefault)"));
            assertTrue(sdkCalled(type, "muteLocalVideo(false)"));
            assertTrue(engine.isPublished() && engine.isAudioAttached() && engine.isVideoAttached());

            // The second publish passes false for both audio and video, yet nothing changes. No
            // second result event appears and audio stays attached.
            engine.publish(false, false);
            assertEquals("a second publish is skipped", 1, events.count("onPublishResult(0, 10010)"));
            assertTrue(engine.isAudioAttached());

            // Unpublishing clears all three flags: published, audio attached and video attached.
            engine.unpublish();
            assertTrue(events.has("onUnpublishResult(0, 10010)"));
            assertFalse(engine.isPublished() || engine.isAudioAttached() || engine.isVideoAttached());
        }
    }

    @Test
    public void localDevicesFollowTheCalls() {
        // Before any engine is joined, device calls return -1.
        assertEquals("no engine", -1, engine.muteLocalCamera(true));
        for (BJYEngineType type : BOTH) {
            join(type);
            // Unmuting the mic sets the audio-attached flag and muting clears it. Both go through
            // the SDK's muteLocalAudio, which is the last call recorded.
            assertEquals(0, engine.muteLocalMic(false));
            assertTrue(engine.isAudioAttached());
            assertEquals(0, engine.muteLocalMic(true));
            assertFalse(engine.isAudioAttached());
            assertEquals("muteLocalAudio(true)", lastSdkCall(type));

            assertEquals(0, engine.muteLocalCamera(true));
            assertFalse(engine.isVideoAttached());
            assertEquals("muteLocalVideo(true)", lastSdkCall(type));

            // The camera starts as the front camera, and switchCamera flips that flag.
            assertTrue(engine.isFrontCamera());
            assertEquals(0, engine.switchCamera());
            assertFalse(engine.isFrontCamera());
            assertEquals(0, engine.enableSpeakerphone(true));

            // Music mode changes only the quality used at the next audio start: 3 on Tencent,
            // BRTCAudioQualityMusic on BRTC.
            engine.changeMusicMode(true);
            assertTrue(engine.isMusicModeOn());
            engine.publish(true, false);
            assertTrue("music quality at the next audio start",
                    sdkCalled(type, type == TENCENT ? "startLocalAudio(3)" : "startLocalAudio(BRTCAudioQualityMusic)"));
        }
        // This is checked once, after the loop, against the calls BRTC recorded for the camera
        // switch.
        assertTrue(sdkCalled(BRTC, "switchCamera(false)"));
    }
}
