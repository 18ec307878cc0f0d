/*
 * Forwards every engine call to a backend adapter chosen once per init cycle, using
 * mEngineAdapter, mObserver and mExternalExtraParams from the base class. initEngine must run
 * first: it picks TcAdapter or BRTCAdapter by engine type, initializes it with configMap,
 * registers a phone-call listener and only then sets mInit. While no adapter exists, most methods
 * do nothing or return a fallback such as -1, false or null. joinRoom, publish, unpublish,
 * subscribe and startPreview also check mInit and report errors to mObserver. Phone state flows
 * from the telephony callback to the adapter and observer, and dispose undoes all of this so
 * initEngine can run again.
 */
package com.baijiayun.bjyrtcengine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Tools.AppRTCPhoneListener;
import com.baijiayun.bjyrtcengine.Tools.DeviceInfoHelper;

import java.util.List;
import java.util.Map;

import org.brtc.sdk.BRTCListener;

public class BJYRtcEngineImpl extends BJYRtcEngine {

    /**
     * Log tag: a fixed prefix plus the simple class name, so every message from this class is
     * tagged alike.
     */
    private static final String TAG = "bjyrtc-" + BJYRtcEngineImpl.class.getSimpleName();

    /**
     * Application context saved by initEngine. It is null until then, which is why startPreview
     * checks mInit before it uses this field for the permission check.
     */
    private Context mContext;
    /**
     * Becomes true only as the last step of a successful initEngine and false again in dispose. It
     * guards against a second init and gates the join, publish and subscribe paths.
     */
    private boolean mInit;
    /**
     * Last known call state from the phone listener. It is reported to the observer on every
     * callback, even when the state did not change it.
     */
    private boolean mInPhoneCall = false;

    BJYRtcEngineImpl() {
        mInit = false;
    }

    /**
     * Checks the permission for this process's own pid and uid rather than for a caller, so it
     * reflects what the app itself was granted.
     */
    private static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Non-null only once listening has been registered. dispose relies on that to decide whether
     * to unregister, and initPhoneListener relies on it to avoid registering twice.
     */
    TelephonyManager telephonyManager = null;
    private AppRTCPhoneListener callPhoneListener = null;
    private AppRTCPhoneListener.PhoneStateListener callPhoneStateListener = null;

    /**
     * Builds the state callback, wraps it in an AppRTCPhoneListener and registers that wrapper
     * with the system telephony service. It runs once per successful initEngine, after the adapter
     * exists, so callbacks can reach it.
     */
    private void initPhoneListener() {
        LogUtil.d(TAG, "Init phone call listener.");
        callPhoneListener = null;
        LogUtil.d(TAG, "Phone call listener is null.");

        callPhoneStateListener = new AppRTCPhoneListener.PhoneStateListener() {
            @Override
            public void onPhoneStateChanged(AppRTCPhoneListener.PHONESTATE callState) {
                LogUtil.d(TAG, "Receive phone call state changed: " + callState);
                // The call flag changes only while an adapter exists. Only HANGUP and CONNECT
                // change it. Any other state leaves mInPhoneCall as it was.
                if (mEngineAdapter != null) {
                    if (callState == AppRTCPhoneListener.PHONESTATE.PHONE_STATE_HANGUP) {
                        mInPhoneCall = false;
                        mEngineAdapter.phoneStateChanged(false);
                    } else if (callState == AppRTCPhoneListener.PHONESTATE.PHONE_STATE_CONNECT) {
                        mInPhoneCall = true;
                        mEngineAdapter.phoneStateChanged(true);
                    }
                }

                // The observer hears about every state, including ones other than HANGUP and
                // CONNECT and ones that arrive with no adapter. In those cases it gets the
                // unchanged previous flag: a CONNECT followed by any other state reports true
                // twice.
                if (mObserver != null) {
                    mObserver.onPhoneStatus(mInPhoneCall);
                }
            }
        };
        LogUtil.d(TAG, "Create phone call listener.");
        // This wrapper is what gets passed to TelephonyManager.listen below. The same instance
        // must be passed again with LISTEN_NONE in dispose to stop the events.
        callPhoneListener = new AppRTCPhoneListener(mContext, callPhoneStateListener);

        if (telephonyManager == null) {
            // From Android 12 (API S) on, listening for call state needs READ_PHONE_STATE. Without
            // it registration is skipped, telephonyManager stays null and no phone events ever
            // arrive, while the engine still initializes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(callPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } else {
                //获取电话通讯服务
                telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(callPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * Can be called again: once initialized it returns true and keeps the current adapter and
     * settings. It returns false for an empty configMap, an unknown engine type or when the adapter
     * rejects configMap, which also disposes that adapter. In each case mInit stays false.
     */
    @Override
    public boolean initEngine(Context context, Map<String, Object> configMap) {

        // Returning early keeps the existing adapter and phone listener. Calling dispose first is
        // the only way to re-initialize with a new configMap.
        if (mInit) {
            LogUtil.w(TAG, "Engine had been initialized");
            return true;
        }

        // The base class check runs first. When it fails, nothing in this class has been touched
        // yet, not even mContext.
        if (!super.initEngine(context, configMap)) {
            return false;
        }

        // Keeps the application context rather than the one passed in, so the long-lived engine
        // and phone listener hold no reference to an Activity.
        mContext = context.getApplicationContext();

        // 打印一次设备信息和编解码信息
        DeviceInfoHelper.printDeviceInfo();
        DeviceInfoHelper.printMediaCodecInfo();

        LogUtil.i(TAG, "begin init Engine..." + ((mEngineAdapter == null) ? "null" : "not null") + " engine type: " + getEngineType());
        // The engine type maps to an adapter: TENCENT gives TcAdapter, and both BRTC_TRTC and
        // BRTC_VLOUD give BRTCAdapter.
        if (getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT) {

            LogUtil.i(TAG, "Create Tencent Adapter.");
            mEngineAdapter = new TcAdapter(mContext);

        } else if (getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC
                || getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD) {
            LogUtil.i(TAG, "Create BRTC Adapter.");
            mEngineAdapter = new BRTCAdapter(mContext);
        } else {
            // Unknown types fail here after mContext has been set and device info logged, but no
            // adapter or phone listener is created.
            return false;
        }

        // This writes into the caller's configMap, so the map passed in must be mutable whenever
        // extra params are set. An empty or null string adds nothing.
        if (!TextUtils.isEmpty(mExternalExtraParams)) {
            configMap.put("extra_params", mExternalExtraParams);
        }


        // A rejected config disposes the new adapter and clears the field, so every later call
        // sees no adapter and takes its fallback path.
        if (!mEngineAdapter.initEngine(configMap)) {
            mEngineAdapter.dispose();
            mEngineAdapter = null;
            return false;
        }

        LogUtil.i(TAG, "init Engine finished, version:" + getSdkVersion());

        // Registered after the adapter exists and before mInit is set. If registration is skipped
        // for lack of permission, init still succeeds.
        initPhoneListener();

        mInit = true;

        return true;
    }

    @Override
    public boolean setBlockConfig(List<Map<String, Object>> configList) {
        // Returns false only when there is no adapter. Once the call is forwarded the result is
        // always true, whatever the adapter does with the list.
        if (mEngineAdapter == null) {
            return false;
        }

        mEngineAdapter.setBlockConfig(configList);

        return true;
    }

    @Override
    public String getSdkVersion() {
        // The adapter is asked twice, once for the log and once for the return value.
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "SDK version:" + mEngineAdapter.getSdkVersion());
            return mEngineAdapter.getSdkVersion();
        } else {
            LogUtil.e(TAG, "engine Adapter is null.");
        }
        // Without an adapter this returns a fixed descriptive string, never null, so callers
        // cannot use null to detect a missing adapter.
        return "null EngineAdapter";
    }

    @Override
    public void dispose() {
        LogUtil.i(TAG, "dispose BJYRtcEngine");
        // Unregistering must come before the listener fields are nulled, because listen needs the
        // same instance that was registered.
        if (telephonyManager != null) {
            telephonyManager.listen(callPhoneListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }

        callPhoneStateListener = null;
        callPhoneListener = null;

        // The observer is dropped here. initEngine does not set it again, so setRtcEngineObserver
        // must be called after the next initEngine.
        mObserver = null;

        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "engine adapter dispose.");
            mEngineAdapter.dispose();
            mEngineAdapter = null;
        }

        // Clearing the flag lets the next initEngine run the full setup again instead of returning
        // early.
        mInit = false;

        // This only asks the JVM to collect the released adapter and listeners; the runtime may
        // ignore it.
        System.gc();
    }

    @Override
    public String getMediaServers() {
        // Returns null when there is no adapter, so callers must handle null.
        if (mEngineAdapter != null) {
            LogUtil.d(TAG, "get media servers address.");
            return mEngineAdapter.getMediaServers();
        } else {
            return null;
        }
    }

    @Override
    public void switchMediaServer(String remoteServerInfo) {
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "switch media server to " + remoteServerInfo);
            mEngineAdapter.switchMediaServer(remoteServerInfo);
        }
    }

    /**
     * Returns -1 for an empty roomInfo or an uninitialized engine only when an observer is set.
     * Otherwise it returns the adapter's result, or -1 with no adapter.
     */
    @Override
    public int joinRoom(Map<String, Object> roomInfo) {

        LogUtil.i(TAG, "start to join room.");

        // roomInfo must be non-null, because isEmpty is called on it before any other check. An
        // empty map is passed on to the adapter when no observer is set.
        if (roomInfo.isEmpty() && mObserver != null) {
            LogUtil.e(TAG, "roomInfo is empty.");
            mObserver.onOccurError(BJYRtcErrors.INVALID_PARAMS);
            return -1;
        }

        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when join room.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
            return -1;
        }

        // With no observer and no init, this adapter check is the only guard. After dispose or a
        // failed init the adapter is null, so the call returns -1 silently.
        if (mEngineAdapter != null) {
            return mEngineAdapter.joinRoom(roomInfo);
        }

        return -1;
    }

    @Override
    public void publish(boolean audio, boolean video) {

        if (mEngineAdapter != null) {
            // The adapter's hash code is logged so that calls can be matched to one adapter
            // instance across dispose and re-init.
            LogUtil.i(TAG, "publish, audio:" + audio + " video:" + video + ", The adapter is " + mEngineAdapter.hashCode());
        }

        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when publish.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
            return;
        }

        // A second publish while already published is ignored, so its audio and video flags do not
        // change an existing publication.
        if (mEngineAdapter != null && !mEngineAdapter.isPublished()) {
            mEngineAdapter.publish(audio, video);
        }

    }

    @Override
    public void unpublish() {

        if (mEngineAdapter != null) {
            LogUtil.d(TAG, "unpublish local stream." + "+The adapter is " + mEngineAdapter.hashCode());
        }

        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when unpublish.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
            return;
        }

        // Mirrors publish: unpublish reaches the adapter only while it reports itself published,
        // so repeated calls are no-ops.
        if (mEngineAdapter != null && mEngineAdapter.isPublished()) {
            mEngineAdapter.unpublish();
        }
    }

    @Override
    public boolean isFrontCamera() {
        if (mEngineAdapter != null) {
            LogUtil.d(TAG, "current camera is front:" + mEngineAdapter.isFrontCamera());
            return mEngineAdapter.isFrontCamera();
        }

        // Without an adapter this reports the front camera, which matches the default used by
        // startPreview(videoCanvas).
        return true;
    }

    @Override
    public boolean getRemoteStreamStatus(String remoteStreamId, int sessionType) {
        if (mEngineAdapter != null) {
            // The adapter is queried twice, once for the log and once for the result, so a status
            // change between the two calls can make the log differ from the return value.
            LogUtil.d(TAG, "remote stream uid:" + remoteStreamId + " status:" + mEngineAdapter.getRemoteStreamStatus(remoteStreamId, sessionType));
            return mEngineAdapter.getRemoteStreamStatus(remoteStreamId, sessionType);
        }

        return false;
    }

    @Override
    public void subscribe(String streamId, boolean audio, boolean video, int sessionType) {
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "subscribe stream:" + streamId + "(a:" + audio + ",v:" + video + "), session type:" + sessionType + "The adapter is " + mEngineAdapter.hashCode());
        }

        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when subscribe.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
            return;
        }
        // Unlike publish, subscribe does not ask the adapter about existing state first. Repeated
        // calls for the same stream all reach the adapter.
        if (mEngineAdapter != null) {
            mEngineAdapter.subscribe(streamId, audio, video, sessionType);
        }
    }

    @Override
    public void unsubscribe(String streamId, int sessionType) {
        // unsubscribe has no init or observer check and only needs an adapter.
        LogUtil.i(TAG, "unsubscribe stream:" + streamId + ", session type:" + sessionType);
        if (mEngineAdapter != null) {
            mEngineAdapter.unsubscribe(streamId, sessionType);
        }
    }

    @Override
    public void play(String streamId, BJYVideoCanvas videoCanvas, int sessionType) {
        LogUtil.i(TAG, "play stream:" + streamId + ", session type:" + sessionType + ", adapter is "
                + (mEngineAdapter != null ? mEngineAdapter.getName() : "null"));
        if (mEngineAdapter != null) {
            // Any exception from the adapter's play is printed and swallowed, so the caller gets
            // no failure signal.
            try {
                mEngineAdapter.play(streamId, videoCanvas, sessionType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isPublished() {
        if (mEngineAdapter != null) {
            LogUtil.d(TAG, "isPublished:" + mEngineAdapter.isPublished());
            return mEngineAdapter.isPublished();
        }

        return false;
    }

    @Override
    public boolean isAudioAttached() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isAudioAttached();
        }

        return false;
    }

    @Override
    public boolean isVideoAttached() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isVideoAttached();
        }

        return false;
    }

    @Override
    public void setVideoResolution(int level) {
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "wanted video resolution by level: " + level);
            mEngineAdapter.changeVideoResolutionByLevel(level);
        }
    }

    @Override
    public void setVideoResolution(int width, int height) {
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "wanted video resolution [" + width + "x" + height + "]");
            mEngineAdapter.changeVideoResolutionByLevel(width, height);
        }
    }

    @Override
    public BJYVideoResolution getVideoResolution() {
        if (mEngineAdapter != null) {
            // Null comes back both when there is no adapter and when the adapter has no
            // resolution.
            BJYVideoResolution resolution = mEngineAdapter.getVideoResolution();
            if (resolution != null) {
                return resolution;
            }
        }

        return null;
    }

    @Override
    public int muteLocalMic(boolean mute) {
        LogUtil.i(TAG, "mute local mic:" + mute);
        if (mEngineAdapter != null) {
            // The adapter's return code is passed through unchanged; -1 is returned only when
            // there is no adapter.
            return mEngineAdapter.muteLocalMic(mute);
        }

        return -1;
    }

    @Override
    public int muteLocalCamera(boolean mute) {
        LogUtil.i(TAG, "mute local camera:" + mute);
        if (mEngineAdapter != null) {
            return mEngineAdapter.muteLocalCamera(mute);
        }

        return -1;
    }

    @Override
    public int enableSpeakerphone(boolean enable) {
        LogUtil.i(TAG, "enable speaker phone:" + enable);
        if (mEngineAdapter != null) {
            return mEngineAdapter.enableSpeakerphone(enable);
        }

        return -1;
    }

    @Override
    public int switchCamera() {
        LogUtil.i(TAG, "switch camera.");
        if (mEngineAdapter != null) {
            return mEngineAdapter.switchCamera();
        }
        return -1;
    }

    @Override
    public boolean checkH264VideoCodecSupported() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isH264VideoCodecSupported();
        }

        return false;
    }

    /**
     * The observer is stored even with no adapter, which lets the checks in this class report
     * errors before initEngine.
     */
    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver engineObserver) {
        LogUtil.d(TAG, "set rtcEngine observer:" + engineObserver);
        mObserver = engineObserver;
        if (mEngineAdapter != null) {
            // Only an adapter that already exists receives the observer. Call this after
            // initEngine so the adapter can deliver its own events.
            mEngineAdapter.setRtcEngineObserver(engineObserver);
        }
    }

    @Override
    public void setAudioFrameListener(BRTCListener.BRTCAudioFrameListener listener) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setAudioFrameListener(listener);
        }
    }

    @Override
    public void startPreview(BJYVideoCanvas videoCanvas) {
        // Defaults to the front camera.
        startPreview(true, videoCanvas);
    }

    @Override
    public void startPreview(boolean isFront, BJYVideoCanvas videoCanvas) {

        LogUtil.i(TAG, "start preview.");

        // The init check comes first so that mContext is set before hasPermission uses it. It
        // returns whether or not an observer is present.
        if (!mInit) {
            LogUtil.e(TAG, "engine is not initialized when start preview.");
            if (mObserver != null) {
                mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
            }
            return;
        }

        // A null canvas is rejected only when an observer is set. Without one, the null canvas
        // goes on to the permission check and then to the adapter.
        if (videoCanvas == null && mObserver != null) {
            LogUtil.e(TAG, "canvas is null when start preview.");
            mObserver.onOccurError(BJYRtcErrors.INVALID_PARAMS);
            return;
        }

        // Like the init check, this one returns even when no observer is set. The error is
        // reported only when there is one.
        if (!hasPermission(mContext, Manifest.permission.CAMERA)) {
            LogUtil.e(TAG, "camera no permission.");
            if (mObserver != null) {
                mObserver.onOccurError(BJYRtcErrors.NOT_CAMERA_PERMISSION);
            }
            return;
        }

        if (mEngineAdapter != null) {
            mEngineAdapter.startPreview(isFront, videoCanvas);
        }
    }

    @Override
    public void stopPreview() {
        LogUtil.i(TAG, "stop preview.");
        if (mEngineAdapter != null) {
            try {
                // As with play, exceptions from the adapter are printed and not propagated.
                mEngineAdapter.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public BJYVideoCanvas createVideoCanvas(String uid, boolean remote) {
        LogUtil.d(TAG, "create video canvas.");
        if (mEngineAdapter != null) {
            // Returns null with no adapter, so a canvas can only be created after initEngine.
            return mEngineAdapter.createVideoCanvas(uid, remote);
        }
        return null;
    }

    @Override
    public void muteRemoteAudio(String uid, boolean isMute, int sessionType) {
        LogUtil.i(TAG, "remote audio:" + uid + " is mute:" + isMute + ", session type:" + sessionType);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteRemoteAudio(uid, isMute, sessionType);
        }
    }

    @Override
    public void muteRemoteVideo(String uid, boolean isMute, int sessionType) {
        LogUtil.i(TAG, "mute remote video:" + uid + ", session type:" + sessionType + ", mute:" + isMute);

        if (mEngineAdapter != null) {
            mEngineAdapter.muteRemoteVideo(uid, isMute, sessionType);
        }
    }

    @Override
    public void unmuteRemoteVideo(String uid, BJYVideoCanvas videoCanvas, int sessionType) {
        LogUtil.i(TAG, "unmute remote video:" + uid + ", session type:" + sessionType);

        if (mEngineAdapter != null) {
            mEngineAdapter.unmuteRemoteVideo(uid, videoCanvas, sessionType);
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean isMuted) {
        LogUtil.i(TAG, "all remote audio is mute:" + isMuted);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteAllRemoteAudio(isMuted);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean isMuted) {
        LogUtil.i(TAG, "all remote video is mute:" + isMuted);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteAllRemoteVideo(isMuted);
        }
    }

    @Override
    public void saveScreenshot(String remoteVideoId, int sessionType) {
        if (mEngineAdapter != null) {
            mEngineAdapter.saveScreenshot(remoteVideoId, sessionType);
        }
    }

    @Override
    public void enableLogReport(boolean enable) {
        if (mEngineAdapter != null) {
            mEngineAdapter.enableLogReport(enable);
        }
    }

    @Override
    public void setRtcLagConfigs(int toggleNum, int recoverNum, int recvIntervalTime, int waitTime) {
        // Only the Tencent adapter receives lag settings; BRTC adapters and a null adapter fail
        // the instanceof test, so the call is ignored.
        if (mEngineAdapter instanceof TcAdapter) {
            mEngineAdapter.setRtcLagConfigs(toggleNum, recoverNum, recvIntervalTime, waitTime);
        }
    }

    @Override
    public void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode videoMirrorMode) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setLocalVideoMirror(videoMirrorMode);
        }
    }

    @Override
    public int enableDualStreamMode(boolean enable) {
        if (mEngineAdapter != null) {
            // The dual-stream methods pass the adapter's return code through and return -1 only
            // when there is no adapter.
            return mEngineAdapter.enableDualStreamMode(enable);
        }
        return -1;
    }

    @Override
    public int setRemoteVideoStreamType(String streamId, int streamType, BJYRtcCommon.DualStreamType dualStreamType) {
        if (mEngineAdapter != null) {
            return mEngineAdapter.setRemoteVideoStreamType(streamId, streamType, dualStreamType);
        }
        return -1;
    }

    @Override
    public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType dualStreamType) {
        if (mEngineAdapter != null) {
            return mEngineAdapter.setRemoteDefaultVideoStreamType(dualStreamType);
        }
        return -1;
    }

    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mirror) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setEncVideoMirrorMode(mirror);
        }
    }

    @Override
    public void setEncVideoMirrorModeLandScape(boolean isLandscape) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setEncVideoMirrorModeLandScape(isLandscape);
        }
    }

    @Override
    public BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.getEncVideoMirrorMode();
        }
        // Without an adapter, AUTO_MIRROR is reported as the encoder mirror mode.
        return BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    }

    @Override
    public void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode mode) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setVideoResolutionMode(mode);
        }
    }

    @Override
    public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setLocalViewRotation(rotation);
        }
    }

    @Override
    public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotate) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setVideoEncoderRotation(rotate);
        }
    }

    @Override
    public void startScreenCapture(int streamType, int resolutionLevel, View floatingView) {
        // The screen capture calls are forwarded unchanged. No init or permission check is done
        // here, so any validation is left to the adapter.
        if (mEngineAdapter != null) {
            mEngineAdapter.startScreenCapture(streamType, resolutionLevel, floatingView);
        }
    }

    @Override
    public void stopScreenCapture() {
        if (mEngineAdapter != null) {
            mEngineAdapter.stopScreenCapture();
        }
    }

    @Override
    public void stopScreenCapture(boolean startPreview) {
        if (mEngineAdapter != null) {
            mEngineAdapter.stopScreenCapture(startPreview);
        }
    }

    @Override
    public void pauseScreenCapture() {
        if (mEngineAdapter != null) {
            mEngineAdapter.pauseScreenCapture();
        }
    }

    @Override
    public void resumeScreenCapture() {
        if (mEngineAdapter != null) {
            mEngineAdapter.resumeScreenCapture();
        }
    }

    @Override
    public void setBeautyLevel(float level) {
        // Beauty and whiteness levels reach the adapter without any range check in this class.
        if (mEngineAdapter != null) {
            mEngineAdapter.setBeautyLevel(level);
        }
    }

    @Override
    public void setWhitenessLevel(float level) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setWhitenessLevel(level);
        }
    }

    @Override
    public void changeMusicMode(boolean enableMusicMode) {
        if (mEngineAdapter != null) {
            mEngineAdapter.changeMusicMode(enableMusicMode);
        }
    }

    @Override
    public boolean isMusicModeOn() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isMusicModeOn();
        }
        // Music mode reads as off when there is no adapter.
        return false;
    }

    @Override
    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
        }
    }

    @Override
    public void callExperimentalApi(String json) {
        if (mEngineAdapter != null) {
            // The JSON string is passed to the adapter unparsed and unchecked.
            mEngineAdapter.callExperimentalApi(json);
        }
    }

    @Override
    public void setNetworkQosPreference(int streamType, BJYRtcCommon.NetworkQosPreference preference) {
        if (mEngineAdapter != null) {
            // As with most setters here, this is silently dropped before initEngine or after
            // dispose.
            mEngineAdapter.setNetworkQosPreference(streamType, preference);
        }
    }
}
