/*
 * Checks how the engine reacts to phone call states delivered through Robolectric's shadow
 * TelephonyManager. Going off hook mutes or stops the local mic, mutes all remote audio and resets
 * an RTMP player. Going idle undoes each of these. callState clears ShadowLog and then pushes the
 * new state, and the SDK-call and event checks follow it.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYEngineType;
import com.baijiayun.bjyrtcengine.player.MediaPlayer;
import com.baijiayun.bjyrtcengine.player.RtmpEngine;
import com.baijiayun.bjyrtcengine.player.SurfaceRenderView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J13: phone calls. */
public class PhoneCallTest extends EngineTestBase {
    /**
     * A local URL that is registered with ShadowMediaPlayer, so the shadow player can open it.
     */
    private static final String URL = "http://localhost/live/phone.flv";

    private void callState(int state) {
        ShadowLog.clear();
        // The shadow delivers the state to every registered listener. No incoming number is given.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, null);
    }

    @Test
    public void offHookSilencesAndStopsStreamsAndHangUpRestores() {
        // MediaInfo takes a duration of 60000 ms and a preparation delay of 0, so the player is
        // ready as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        RtmpEngine rtmp = RtmpEngine.getInstance(app);
        for (BJYEngineType type : BOTH) {
            boolean tc = type == TENCENT;
            join(type);
            engine.publish(true, true);
            rtmp.playAV("30030", URL, true, true, new SurfaceRenderView(app), 0);
            // Idling the main looper lets the player reach PLAYING before the call starts.
            shadowOf(Looper.getMainLooper()).idle();

            callState(TelephonyManager.CALL_STATE_OFFHOOK);
            assertTrue(events.has("onPhoneStatus(true)"));
            // Tencent mutes the mic, while BRTC stops local audio entirely.
            assertTrue(sdkCalled(type, tc ? "muteLocalAudio(true)" : "stopLocalAudio()"));
            assertTrue(sdkCalled(type, "muteAllRemoteAudio(true)"));
            // An off-hook call resets the RTMP player to its UINT state.
            assertEquals(MediaPlayer.PLAYER_STATE.UINT, rtmp.getState("30030"));

            callState(TelephonyManager.CALL_STATE_IDLE);
            assertTrue(events.has("onPhoneStatus(false)"));
            assertTrue("the mic is on again", sdkCalled(type, tc ? "muteLocalAudio(false)" : "startLocalAudio("));
            assertFalse(sdkCalled(type, "muteLocalAudio(true)"));
            assertTrue(sdkCalled(type, "muteAllRemoteAudio(false)"));
            // The player needs another looper idle after hang-up before it is back to PLAYING.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MediaPlayer.PLAYER_STATE.PLAYING, rtmp.getState("30030"));
            // Closes the player, so the next engine type starts without a 30030 player.
            rtmp.playAVClose("30030", 0);
        }
    }

    @Test
    public void phoneStateFlagsAndPermission() {
        join(TENCENT);
        callState(TelephonyManager.CALL_STATE_RINGING);
        // Ringing alone leaves the flag false and produces no SDK calls.
        assertEquals("ringing keeps the flag", "onPhoneStatus(false)", events.list.get(events.list.size() - 1));
        assertTrue("nothing muted", sdkCalls(TENCENT).isEmpty());
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Ringing after off-hook keeps the flag true.
        callState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals("onPhoneStatus(true)", events.list.get(events.list.size() - 1));

        // Without READ_PHONE_STATE, the engine leaves telephonyManager null and ignores call
        // states.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        join(TENCENT);
        assertNull("no listener without READ_PHONE_STATE", engine.telephonyManager);
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(events.has("onPhoneStatus(true)"));
    }
}
