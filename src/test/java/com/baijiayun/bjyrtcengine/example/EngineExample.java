/*
 * Runs the library as a host app would, printing each step, under Robolectric. The host grants
 * permissions and registers one stream with the shadow media player. It then drives the RTC engine
 * through init, join, preview, publish, subscribe, play and dispose. The RTMP player then opens,
 * idles and closes that stream. The engine type comes from the "engine" system property.
 */
package com.baijiayun.bjyrtcengine.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEngineImpl;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Events;
import com.baijiayun.bjyrtcengine.player.RtmpEngine;
import com.baijiayun.bjyrtcengine.player.SurfaceRenderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * The library used as a caller uses it. Run with
 * mvn -B -q test -Dtest=EngineExample [-Dengine=TENCENT|BRTC_TRTC|BRTC_VLOUD]
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    private static final String STREAM_URL = "http://localhost/live/example.flv";

    @Test
    public void run() {
        // the host's part: permissions, and one stream the platform player can open
        Application app = RuntimeEnvironment.getApplication();
        // The engine's start-up asks for camera and phone-state permissions; granting them on the
        // shadow app lets those checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // ShadowMediaPlayer can open only data sources registered with it; this one lasts 60000 ms
        // and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM_URL), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        // "-Dengine=TENCENT" becomes BJY_ENGINE_TYPE_TENCENT; a name outside the enum makes
        // valueOf throw.
        BJYRtcCommon.BJYEngineType type =
                BJYRtcCommon.BJYEngineType.valueOf("BJY_ENGINE_TYPE_" + System.getProperty("engine", "BRTC_VLOUD"));
        Events events = new Events(true);

        BJYRtcEngineImpl engine = BJYRtcEngine.getInstance();
        Map<String, Object> config = new HashMap<>();
        config.put("engine_type", type);
        config.put("appId", 1400000001.0);
        config.put("token", "example-token");
        System.out.println("initEngine(" + type + ") -> " + engine.initEngine(app, config));
        System.out.println("getSdkVersion() -> " + engine.getSdkVersion());
        // The observer is attached after initEngine returns, so it sees only the events that
        // follow.
        engine.setRtcEngineObserver(events.rtc());

        Map<String, Object> room = new HashMap<>();
        room.put("uid", "10010");
        room.put("roomid", "20200");
        System.out.println("joinRoom(10010 in 20200)");
        engine.joinRoom(room);

        System.out.println("startPreview(front camera)");
        engine.startPreview(true, engine.createVideoCanvas("10010", false));
        System.out.println("publish(audio, video)");
        engine.publish(true, true);
        // Preset 2 gives 1280x720, the same size VideoEncodingTest expects.
        engine.setVideoResolution(2);
        BJYRtcEngine.BJYVideoResolution resolution = engine.getVideoResolution();
        System.out.println("setVideoResolution(2), getVideoResolution() -> " + resolution.width + "x" + resolution.height);

        System.out.println("subscribe and play 10020");
        engine.subscribe("10020", true, true, 0);
        engine.play("10020", engine.createVideoCanvas("10020", true), 0);
        System.out.println("unpublish()");
        engine.unpublish();
        System.out.println("dispose()");
        // The RTC engine is released before the RTMP part starts.
        engine.dispose();

        RtmpEngine rtmp = RtmpEngine.getInstance(app);
        rtmp.setRtmpEngineObserver(events.rtmp());
        System.out.println("playAV(30030, " + STREAM_URL + ")");
        rtmp.playAV("30030", STREAM_URL, true, true, new SurfaceRenderView(app), 0);
        // Until the main looper runs, the stream is still CREATING; after idle() it is PLAYING.
        System.out.println("getState -> " + rtmp.getState("30030"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getState -> " + rtmp.getState("30030"));
        rtmp.playAVClose("30030", 0);
        // After playAVClose the state for that id reads UINT.
        System.out.println("playAVClose, getState -> " + rtmp.getState("30030"));
        rtmp.dispose();
    }
}
