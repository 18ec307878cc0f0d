/*
 * Plays streams through RtmpEngine on ShadowMediaPlayer, which checks states, positions,
 * callbacks, error retries and stopping and restarting every stream. The test registers the stream
 * URLs before each test and disposes the engine after it. The callbacks are recorded in Events.
 * Time moves only when idleFor advances the main looper, so each step of playback is forced by the
 * test. The lag test is the only one that waits in real time.
 */
package com.baijiayun.bjyrtcengine.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baijiayun.bjyrtcengine.Events;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** J14: RTMP playback. */
@RunWith(RobolectricTestRunner.class)
public class RtmpEngineTest {
    private static final String URL = "http://localhost/live/a.flv";
    private static final String URL2 = "http://localhost/live/b.flv";

    private Application app;
    private RtmpEngine rtmp;
    /**
     * Keeps every callback as text, such as "onFirstFrameAvailable(30030, 0)", for has, count and
     * list to check.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only registered URLs can be prepared; any other URL is refused by the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL2), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        rtmp = RtmpEngine.getInstance(app);
        rtmp.setRtmpEngineObserver(events.rtmp());
    }

    @After
    public void tearDown() {
        rtmp.dispose();
    }

    /**
     * Moves the paused main looper's clock on by ms and runs what falls due; idleFor(0) runs only
     * what is already due.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void streamPlaysAndFollowsTheControls() {
        rtmp.playAV("30030", URL, true, true, new SurfaceRenderView(app), 0);
        // Nothing has run on the looper yet, so the stream is still CREATING.
        assertEquals(MediaPlayer.PLAYER_STATE.CREATING, rtmp.getState("30030"));
        idleFor(0);
        assertTrue(events.has("onRemoteVideoAvailable(30030, 0)"));
        assertTrue(events.has("onFirstFrameAvailable(30030, 0)"));
        assertEquals(MediaPlayer.PLAYER_STATE.PLAYING, rtmp.getState("30030"));
        assertEquals(60_000, rtmp.getDuration("30030"));

        idleFor(2000);
        rtmp.pause("30030");
        assertEquals(MediaPlayer.PLAYER_STATE.PAUSED, rtmp.getState("30030"));
        long paused = rtmp.getCurrentPosition("30030");
        // Two seconds of looper time moved the position at least 2000 ms.
        assertTrue(paused >= 2000);
        idleFor(1000);
        // While paused, a further second leaves the position unchanged.
        assertEquals(paused, rtmp.getCurrentPosition("30030"));
        rtmp.resume("30030");
        assertEquals(MediaPlayer.PLAYER_STATE.PLAYING, rtmp.getState("30030"));

        rtmp.seekTo("30030", 10_000);
        idleFor(0);
        // The seek completes only when the looper runs, and is reported with the same 0 passed to
        // playAV.
        assertTrue(events.has("onSeekComplete(30030, 0)"));
        assertTrue(rtmp.getCurrentPosition("30030") >= 10_000);
        rtmp.setSpeed("30030", 1.5f);
        assertEquals(MediaPlayer.PLAYER_STATE.PLAYING, rtmp.getState("30030"));

        rtmp.playAVClose("30030", 0);
        // After closing, the id has state UINT and duration 0.
        assertEquals(MediaPlayer.PLAYER_STATE.UINT, rtmp.getState("30030"));
        assertEquals(0, rtmp.getDuration("30030"));
    }

    @Test
    public void badParamsAreReported() {
        rtmp.playAV("30031", "", true, true, new SurfaceRenderView(app), 0);
        rtmp.playAV("30032", URL, false, false, new SurfaceRenderView(app), 0);
        // An empty URL and a stream with neither audio nor video each give error -6, and nothing
        // else is reported.
        assertEquals("[onOccurError(-6, 30031), onOccurError(-6, 30032)]", events.list.toString());
        rtmp.playAV("30033", "http://localhost/live/unknown.flv", true, true, new SurfaceRenderView(app), 0);
        assertEquals("a url the player refuses is not kept", MediaPlayer.PLAYER_STATE.UINT, rtmp.getState("30033"));
    }

    @Test
    public void playerErrorsAreRetriedFiveTimesOnANewView() {
        String url = "http://localhost/live/broken.flv";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60_000, 0);
        // The shadow player raises error what=1, extra=-1004 100 ms into playback.
        info.scheduleErrorAtOffset(100, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        FrameLayout parent = new FrameLayout(app);
        SurfaceRenderView view = new SurfaceRenderView(app);
        parent.addView(view);

        rtmp.playAV("30040", url, false, true, view, 0);
        // 60 steps of 500 ms give 30 s of looper time, enough for every retry.
        for (int i = 0; i < 60; i++) {
            idleFor(500);
        }
        // Six starts are the first play plus five retries; after them a single -73 error is
        // reported.
        assertEquals(6, events.count("onRemoteVideoAvailable(30040, 0)"));
        assertEquals(1, events.count("onOccurError(-73, 30040)"));
        assertEquals(1, parent.getChildCount());
        // The parent still holds one view, but not the original: each retry builds a new view in
        // its place.
        assertNotSame("rebuilt on a new view in the old parent", view, parent.getChildAt(0));
    }

    @Test
    public void streamThatRendersNoFramesReportsLag() throws InterruptedException {
        rtmp.playAV("30050", URL, true, true, new SurfaceRenderView(app), 0);
        idleFor(0);
        // The lag report does not come from looper time, so the test waits in real time, up to 50
        // × 20 ms = 1 s.
        for (int i = 0; i < 50 && !events.has("onRtmpLag(30050)"); i++) {
            Thread.sleep(20);
        }
        assertTrue(events.has("onRtmpLag(30050)"));
    }

    @Test
    public void everyStreamStopsAndReplays() {
        rtmp.playAV("30060", URL, true, true, new SurfaceRenderView(app), 0);
        // The last argument, 1, is echoed in this stream's callbacks.
        rtmp.playAV("30061", URL2, true, false, new SurfaceRenderView(app), 1);
        idleFor(0);

        // Stopping every stream leaves each in UINT; false starts them all again.
        rtmp.stopOrRestartAvStream(true, null);
        assertEquals(MediaPlayer.PLAYER_STATE.UINT, rtmp.getState("30060"));
        assertEquals(MediaPlayer.PLAYER_STATE.UINT, rtmp.getState("30061"));
        rtmp.stopOrRestartAvStream(false, null);
        idleFor(0);
        assertEquals(MediaPlayer.PLAYER_STATE.PLAYING, rtmp.getState("30060"));
        assertEquals(MediaPlayer.PLAYER_STATE.PLAYING, rtmp.getState("30061"));
        // Two first-frame reports: one from the first play and one from the restart.
        assertEquals(2, events.count("onFirstFrameAvailable(30061, 1)"));

        rtmp.stopOrRestartAvStream(true, null);
        rtmp.playAVClose("30060", 0);
        rtmp.stopOrRestartAvStream(false, null);
        // A stream closed while stopped is not revived by the restart.
        assertEquals("closed while stopped", MediaPlayer.PLAYER_STATE.UINT, rtmp.getState("30060"));
        rtmp.stopOrRestartAvStream(true, null);
        rtmp.dispose();
        rtmp.stopOrRestartAvStream(false, null);
        // The same holds after dispose: the restart brings nothing back.
        assertEquals("disposed while stopped", MediaPlayer.PLAYER_STATE.UINT, rtmp.getState("30061"));
    }
}
