/*
 * Stand-in for the Tencent TRTC SDK's engine: the real one is an RTC engine whose core is native
 * Android code that does not load on the JVM. It holds only the members this project calls. It
 * keeps one shared instance and its listener, and calls the listener back for its own actions
 * (entering and leaving a room, screen capture, snapshots); every other call is written with its
 * arguments to android.util.Log and does nothing else.
 */
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.reflect.Field;

public class TRTCCloud {
    private static final String TAG = "TRTCCloud";
    private static TRTCCloud sInstance;

    private final TXDeviceManager mDeviceManager = new TXDeviceManager();
    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private TRTCCloudListener mListener;
    private TRTCCloudListener.TRTCAudioFrameListener mAudioFrameListener;

    /**
     * The context is ignored here; the real SDK needs it to set up.
     */
    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    /**
     * Here this only drops the reference; the real call also shuts the SDK down.
     */
    public static synchronized void destroySharedInstance() {
        log("destroySharedInstance");
        sInstance = null;
    }

    /**
     * A fixed string, where the real SDK returns its version number.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void setLogDirPath(String path) {
        log("setLogDirPath", path);
    }

    /**
     * Writes "name(arg, ...)"; a TRTCCloudDef parameter is written as its public fields.
     */
    private static void log(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            sb.append(i > 0 ? ", " : "");
            if (arg != null && arg.getClass().getName().startsWith(TRTCCloudDef.class.getName() + "$")) {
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

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
        log("setAudioFrameListener", listener);
        mAudioFrameListener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return mDeviceManager;
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    /**
     * The listener is called at once on the calling thread with a fixed 1; the real SDK reports
     * later, with the time taken or a negative error code.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        log("enterRoom", params, scene);
        if (mListener != null) {
            // a positive result is the time entering took; here it takes none worth counting
            mListener.onEnterRoom(1);
        }
    }

    /**
     * onExitRoom comes at once with 0, not after the room is really left.
     */
    public void exitRoom() {
        log("exitRoom");
        if (mListener != null) {
            mListener.onExitRoom(0);
        }
    }

    public void startScreenCapture(int streamType, TRTCCloudDef.TRTCVideoEncParam encParam,
            TRTCCloudDef.TRTCScreenShareParams shareParams) {
        log("startScreenCapture", streamType, encParam, shareParams);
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
            mListener.onScreenCaptureStopped(0);
        }
    }

    /**
     * Hands back a plain 320x240 picture: there is no video to take it from.
     */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        log("snapshotVideo", userId, streamType);
        // The picture is blank and arrives before this method returns.
        listener.onSnapshotComplete(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    public void setGSensorMode(int mode) {
        log("setGSensorMode", mode);
    }

    public void setMixedPlayAudioFrameCallbackFormat(TRTCCloudDef.TRTCAudioFrameCallbackFormat format) {
        log("setMixedPlayAudioFrameCallbackFormat", format);
    }

    public void switchRole(int role) {
        log("switchRole", role);
    }

    public void startLocalAudio(int quality) {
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

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        log("setVideoEncoderParam", param);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        log("muteRemoteAudio", userId, mute);
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        log("muteRemoteVideoStream", userId, mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        log("muteAllRemoteAudio", mute);
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        log("muteAllRemoteVideoStreams", mute);
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        log("startRemoteView", userId, streamType, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        log("stopRemoteView", userId, streamType);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        log("setRemoteViewFillMode", userId, mode);
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        log("startLocalPreview", frontCamera, view);
    }

    public void stopLocalPreview() {
        log("stopLocalPreview");
    }

    public void switchCamera() {
        log("switchCamera");
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        log("setLocalRenderParams", params);
    }

    public void setLocalViewRotation(int rotation) {
        log("setLocalViewRotation", rotation);
    }

    /**
     * Always returns 0 and changes nothing, where the real SDK turns the small stream on or off.
     */
    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        log("enableEncSmallVideoStream", enable, smallVideoEncParam);
        return 0;
    }

    public void setRemoteVideoStreamType(String userId, int streamType) {
        log("setRemoteVideoStreamType", userId, streamType);
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
        log("setPriorRemoteVideoStreamType", streamType);
    }

    public void setVideoEncoderMirror(boolean mirror) {
        log("setVideoEncoderMirror", mirror);
    }

    public void setVideoEncoderRotation(int rotation) {
        log("setVideoEncoderRotation", rotation);
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        log("setDefaultStreamRecvMode", autoRecvAudio, autoRecvVideo);
    }

    public void callExperimentalAPI(String jsonStr) {
        log("callExperimentalAPI", jsonStr);
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        log("setNetworkQosParam", param);
    }
}
