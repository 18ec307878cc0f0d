/*
 * Stand-in for the BRTC SDK's listener (see BRTC): the callbacks this project overrides, each doing
 * nothing by default, and the audio-frame listener.
 */
package org.brtc.sdk;

import android.os.Bundle;

import org.brtc.sdk.model.output.BRTCStatistics;

import java.util.ArrayList;

public abstract class BRTCListener {

    public interface BRTCAudioFrameListener {
        void onCapturedRawAudioFrame(BRTCDef.BRTCAudioFrame frame);

        void onLocalProcessedAudioFrame(BRTCDef.BRTCAudioFrame frame);

        void onPlayAudioFrame(BRTCDef.BRTCAudioFrame frame, String userId);

        void onMixedPlayAudioFrame(BRTCDef.BRTCAudioFrame frame);
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {}

    public void onEnterRoom(long result) {}

    public void onExitRoom(int reason) {}

    public void onRemoteUserEnterRoom(String userId) {}

    public void onRemoteUserLeaveRoom(String userId, int reason) {}

    public void onUserAudioAvailable(String userId, boolean available) {}

    public void onUserVideoAvailable(String userId, boolean available) {}

    public void onUserSubStreamAvailable(String userId, boolean available) {}

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {}

    public void onFirstAudioFrame(String userId) {}

    public void onSendFirstLocalVideoFrame(int streamType) {}

    public void onSendFirstLocalAudioFrame() {}

    public void onLocalVideoFallback(boolean isFallback) {}

    public void onRemoteVideoFallback(String userId, boolean isFallback) {}

    public void onConnectionLost() {}

    public void onTryToReconnect() {}

    public void onConnectionRecovery() {}

    public void onStatistics(BRTCStatistics statistics) {}

    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {}

    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {}

    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {}

    public void onRecvSEIMsg(String userId, byte[] data) {}

    public void onSwitchRole(int errCode, String errMsg) {}

    public void onStartTranscode(String result) {}

    public void onStopTranscode(String result) {}

    public void onAudioRouteChange(BRTCDef.BRTCAudioRoute route) {}

    public void onCameraDidReady() {}

    public void onMicDidReady() {}

    public void onAudioRecordSilencedNotify(boolean silenced) {}

    public void onScreenCaptureStarted() {}

    public void onScreenCapturePaused() {}

    public void onScreenCaptureResumed() {}

    public void onScreenCaptureStoped(int reason) {}
}
