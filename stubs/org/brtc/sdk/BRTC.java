/*
 * Stand-in for the BRTC SDK's engine, which is not served: an RTC engine whose work is done by
 * native code and a media server. It holds only the members this project calls. sharedInstance
 * gives one BRTCEx until destroySharedInstance; the engine keeps its listener and calls it back for
 * its own actions (entering the room, screen capture); every other call is written with its
 * arguments to android.util.Log and does nothing else.
 */
package org.brtc.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Field;

public class BRTC {
    private static final String TAG = "BRTC";
    private static BRTCEx sInstance;

    private final BRTCDeviceManager mDeviceManager = new BRTCDeviceManager();
    private final BRTCBeautyManager mBeautyManager = new BRTCBeautyManager();
    private BRTCListener mListener;

    BRTC() {
    }

    public static synchronized BRTC sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BRTCEx();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        log("destroySharedInstance");
        sInstance = null;
    }

    /**
     * Writes "name(arg, ...)"; a BRTCDef parameter is written as its public fields.
     */
    static void log(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            sb.append(i > 0 ? ", " : "");
            if (arg != null && !arg.getClass().isEnum()
                    && arg.getClass().getName().startsWith(BRTCDef.class.getName() + "$")) {
                for (Field f : arg.getClass().getFields()) {
                    try {
                        sb.append(f.getName()).append('=').append(f.get(arg)).append(' ');
                    } catch (IllegalAccessException e) {
                        sb.append(f.getName()).append("=? ");
                    }
                }
            } else {
                sb.append(arg);
            }
        }
        Log.i(TAG, sb.append(')').toString());
    }

    public String getSDKVersion() {
        return "stand-in";
    }

    public void setListener(BRTCListener listener) {
        mListener = listener;
    }

    public BRTCDeviceManager getDeviceManager() {
        return mDeviceManager;
    }

    public BRTCBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    public void enterRoom(BRTCDef.BRTCParams params) {
        log("enterRoom", params);
        if (mListener != null) {
            // a positive result is the time entering took; here it takes none worth counting
            mListener.onEnterRoom(1);
        }
    }

    public void startScreenCapture(int streamType, Intent mediaProjectionData, BRTCDef.BRTCVideoEncParam encParam,
            BRTCDef.BRTCScreenShareParams shareParams) {
        log("startScreenCapture", streamType, mediaProjectionData, encParam, shareParams);
        if (mListener != null) {
            mListener.onScreenCaptureStarted();
        }
    }

    public void pauseScreenCapture() {
        log("pauseScreenCapture");
        if (mListener != null) {
            mListener.onScreenCapturePaused();
        }
    }

    public void resumeScreenCapture() {
        log("resumeScreenCapture");
        if (mListener != null) {
            mListener.onScreenCaptureResumed();
        }
    }

    public void stopScreenCapture() {
        log("stopScreenCapture");
        if (mListener != null) {
            mListener.onScreenCaptureStoped(0);
        }
    }

    public void setConsoleEnabled(boolean enabled) {
        log("setConsoleEnabled", enabled);
    }

    public void setLogLevel(BRTCDef.BRTCLogLevel level) {
        log("setLogLevel", level);
    }

    public void setLogDirPath(String path) {
        log("setLogDirPath", path);
    }

    public void setGSensorMode(BRTCDef.BRTCGSensorMode mode) {
        log("setGSensorMode", mode);
    }

    public void callExperimentalAPI(String jsonStr) {
        log("callExperimentalAPI", jsonStr);
    }

    public void setAudioFrameListener(BRTCListener.BRTCAudioFrameListener listener) {
        log("setAudioFrameListener", listener);
    }

    public void switchRole(BRTCDef.BRTCRoleType role) {
        log("switchRole", role);
    }

    public void startLocalAudio(BRTCDef.BRTCAudioQuality quality) {
        log("startLocalAudio", quality);
    }

    public void stopLocalAudio() {
        log("stopLocalAudio");
    }

    public void muteLocalAudio(boolean mute) {
        log("muteLocalAudio", mute);
    }

    public void muteLocalVideo(boolean mute) {
        log("muteLocalVideo", mute);
    }

    public void setVideoEncoderParam(BRTCDef.BRTCVideoEncParam param) {
        log("setVideoEncoderParam", param);
    }

    public void setVideoEncoderRotation(BRTCDef.BRTCVideoRotation rotation) {
        log("setVideoEncoderRotation", rotation);
    }

    public int enableEncSmallVideoStream(boolean enable, BRTCDef.BRTCVideoEncParam smallVideoEncParam) {
        log("enableEncSmallVideoStream", enable, smallVideoEncParam);
        return 0;
    }

    public void startLocalPreview(boolean frontCamera, BRTCVideoView view) {
        log("startLocalPreview", frontCamera, view);
    }

    public void stopLocalPreview() {
        log("stopLocalPreview");
    }

    public void setLocalRenderParams(BRTCDef.BRTCRenderParams params) {
        log("setLocalRenderParams", params);
    }

    public void setRemoteRenderParams(String userId, BRTCDef.BRTCVideoStreamType streamType,
            BRTCDef.BRTCRenderParams params) {
        log("setRemoteRenderParams", userId, streamType, params);
    }

    public void startRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCVideoView view) {
        log("startRemoteView", userId, streamType, view);
    }

    public void stopRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType) {
        log("stopRemoteView", userId, streamType);
    }

    public void setRemoteVideoStreamType(String userId, BRTCDef.BRTCVideoStreamType streamType) {
        log("setRemoteVideoStreamType", userId, streamType);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        log("muteRemoteAudio", userId, mute);
    }

    public void muteRemoteVideoStream(String userId, BRTCDef.BRTCVideoStreamType streamType, boolean mute) {
        log("muteRemoteVideoStream", userId, streamType, mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        log("muteAllRemoteAudio", mute);
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        log("muteAllRemoteVideoStreams", mute);
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        log("setDefaultStreamRecvMode", autoRecvAudio, autoRecvVideo);
    }

    public void setNetworkQosParam(BRTCDef.BRTCNetworkQosParam param) {
        log("setNetworkQosParam", param);
    }
}
