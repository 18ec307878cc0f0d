/*
 * Defines the abstract RTC engine that callers reach through a single lazily created
 * BJYRtcEngineImpl, plus the video canvas and resolution types passed through it. initEngine
 * records the engine type and any extra parameters from a config map. The abstract methods then
 * cover joining a room, publishing and subscribing, preview, muting, screen capture and tuning.
 * BJYVideoCanvas builds its view from the engine type it is given, so a canvas should be created
 * with the type of the engine that will render into it. The shared state is the static instance
 * plus the engine type and extra parameters stored on it.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;
import java.util.Map;

import org.brtc.sdk.BRTCListener;
import org.brtc.sdk.BRTCVideoView;
import org.brtc.sdk.adapter.BRTCAdaptCanvas;

public abstract class BJYRtcEngine {

    protected BaseAdapter mEngineAdapter = null;
    protected BJYRtcEventObserver mObserver = null;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference before the BJYRtcEngineImpl constructor has finished.
     */
    private static volatile BJYRtcEngineImpl mInstance = null;

    /**
     * getEngineType returns this default until initEngine supplies an engine_type, including when
     * initEngine is never called.
     */
    private BJYRtcCommon.BJYEngineType mEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD;
    protected String mExternalExtraParams; //传入外部参数

    protected BJYRtcEngine(){

    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an engine. Every later caller
     * gets the same object.
     */
    public static BJYRtcEngineImpl getInstance(){

        if (mInstance == null) {
            synchronized (BJYRtcEngineImpl.class) {
                if (mInstance == null) {
                    mInstance = new BJYRtcEngineImpl();
                }
            }
        }

        return mInstance;
    }

    /**
     * config must not be null, since isEmpty is called on it first. This returns true only when
     * engine_type is present. For example, {extra_params: 5} stores "5" as the extra parameters
     * yet returns false.
     */
    public boolean initEngine(Context context, Map<String, Object> config) {
        // An empty map changes nothing, so both the engine type and the extra parameters keep
        // their earlier values.
        if (config.isEmpty()) {
            return false;
        }

        // A value of another type throws ClassCastException. If the key is missing, the stored
        // type is kept and false is returned.
        Object engineType = config.get("engine_type");
        if (engineType != null) {
            mEngineType = (BJYRtcCommon.BJYEngineType) engineType;
        }
        //传入外部参数
        Object extraParams = config.get("extra_params");
        // Any object is accepted and turned into text with String.valueOf. A missing key keeps the
        // earlier value rather than clearing it.
        if(extraParams != null){
            mExternalExtraParams = String.valueOf(extraParams);
        }

        return engineType != null;
    }


    public BJYRtcCommon.BJYEngineType getEngineType() {
        return mEngineType;
    }

    public abstract void setRtcEngineObserver(BJYRtcEventObserver observer);

    public abstract void setAudioFrameListener(BRTCListener.BRTCAudioFrameListener listener);

    public abstract BJYVideoCanvas createVideoCanvas(String videoID, boolean remote);

    public abstract String getSdkVersion();

    public abstract boolean checkH264VideoCodecSupported();

    public abstract String getMediaServers();

    public abstract void switchMediaServer(String mediaInfo);

    public abstract int joinRoom(Map<String, Object> joinRoomInfo);

    public abstract void startPreview(boolean front, BJYRtcEngine.BJYVideoCanvas canvas);

    public abstract void startPreview(BJYVideoCanvas canvas);

    public abstract void stopPreview();

    public abstract void dispose();

    public abstract void publish(boolean enableAudio, boolean enableVideo);

    public abstract void unpublish();

    public abstract void subscribe(String uid, boolean subAudio, boolean subVideo, int sessionType);

    public abstract void unsubscribe(String uid, int sessionType);

    public abstract boolean getRemoteStreamStatus(String uid, int sessionType);

    public abstract void play(String uid, BJYVideoCanvas canvas, int sessionType);

    public abstract boolean isAudioAttached();

    public abstract boolean isVideoAttached();

    public abstract int muteLocalMic(boolean mute);

    public abstract int muteLocalCamera(boolean mute);

    public abstract int enableSpeakerphone(boolean enable);

    public abstract int switchCamera();

    public abstract boolean isFrontCamera();

    public abstract boolean isPublished();

    public abstract void setVideoResolution(int level);

    public abstract void setVideoResolution(int width, int height);

    public abstract BJYVideoResolution getVideoResolution();

    public abstract void muteRemoteAudio(String uid, boolean isMute, int sessionType);

    public abstract void muteRemoteVideo(String uid, boolean isMute, int sessionType);

    public abstract void unmuteRemoteVideo(String uid, BJYVideoCanvas canvas, int sessionType);

    public abstract void muteAllRemoteAudio(boolean isMute);

    public abstract void muteAllRemoteVideo(boolean isMute);

    public abstract void saveScreenshot(String uid, int sessionType);

    public abstract void enableLogReport(boolean enableLogReport);

    public abstract void setRtcLagConfigs(int videoPeriodInterval, int videoIncreaseInterval, int videoMaxInterval, int videoMaxPieces);

    public abstract void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode videoMirrorMode);

    public abstract void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode videoMirrorMode);

    public abstract void setEncVideoMirrorModeLandScape(boolean isLandScape);

    public abstract BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode();

    public abstract int enableDualStreamMode(boolean enable);


    /**
     * @param dualStreamType 0: 主流，1：辅流
     */
    public abstract int setRemoteVideoStreamType(String uid, int dualStreamType, BJYRtcCommon.DualStreamType streamType);

    public abstract int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType);

    public abstract boolean setBlockConfig(List<Map<String, Object>> configs);

    public abstract void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode mode);

    public abstract void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation);

    public abstract void setVideoEncoderRotation(BJYRtcCommon.VideoRotation veRotation);

    /**
     * 开始屏幕录制分享
     */
    public abstract void startScreenCapture(int streamType, int resolutionLevel, View floatingView);

    /**
     * 停止屏幕录制分享
     */
    public abstract void stopScreenCapture();

    public abstract void stopScreenCapture(boolean startPreview);

    /**
     * 暂停屏幕录制
     */
    public abstract void pauseScreenCapture();

    /**
     * 恢复屏幕录制
     */
    public abstract void resumeScreenCapture();

    public abstract void setBeautyLevel(float beautyLevel);

    public abstract void setWhitenessLevel(float whitenessLevel);

    public abstract void changeMusicMode(boolean isMusicMode);

    public abstract boolean isMusicModeOn();

    public abstract void setDefaultStreamRecvMode(boolean autoReceiveAudio, boolean autoReceiveVideo);

    public abstract void callExperimentalApi(String jsonStr);

    public abstract void setNetworkQosPreference(int streamType, BJYRtcCommon.NetworkQosPreference preference);

    /**
     * Wraps the platform view that a video stream renders into, together with the uid, session
     * type and render mode it belongs to. Which view is built, and which getter returns it,
     * depends on the engine type fixed at construction.
     */
    public static class BJYVideoCanvas {
        public interface onVideoRenderModeChangedListener {
            void onRenderModeChanged(BJYVideoCanvas canvas, BJYRtcCommon.BJYRtcRenderMode mode);
        }

        protected View mCanvas;
        private BRTCVideoView mBRTCCanvas;

        private SurfaceView mTencentSurfaceView;
        private String uid;
        private BJYRtcCommon.BJYEngineType mEngineType;

        private int mSessionType = 0; //0为摄像头，1为屏幕共享

        private BJYRtcCommon.BJYRtcRenderMode mRenderMode;

        private BJYVideoCanvas.onVideoRenderModeChangedListener mListener;

        /**
         * The remote flag is not used here. Tencent gets a SurfaceView wrapped in a
         * TXCloudVideoView, and the two BRTC types get a BRTCAdaptCanvas and its view. Any other
         * type leaves mCanvas null, so the getters return null and setRenderMode does nothing.
         */
        public BJYVideoCanvas(Context context, String uid, boolean remote, BJYRtcCommon.BJYEngineType engineType){
            mEngineType = engineType;
            this.uid = uid;

            if (engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT) {
                mTencentSurfaceView = new SurfaceView(context);
                mCanvas = new TXCloudVideoView(mTencentSurfaceView);
                mTencentSurfaceView.setVisibility(View.VISIBLE);
            }

            if(engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC || engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD) {
                mBRTCCanvas = new BRTCAdaptCanvas(context);
                mCanvas = mBRTCCanvas.getView();
            }
        }

        /**
         * Returns null after dispose or for non-Tencent engines, so the cast only runs on the
         * wrapper the constructor built for Tencent.
         */
        public TXCloudVideoView getTXCloudVideoView(){
            if (mCanvas != null && mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT) {
                return (TXCloudVideoView)mCanvas;
            }
            return null;
        }

        /**
         * Also checks mCanvas, so this returns null once dispose has run even though mBRTCCanvas
         * is still held.
         */
        public BRTCVideoView getBRTCCanvas() {
            if (mCanvas != null && (mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC || mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD)) {
                return mBRTCCanvas;
            }

            return null;
        }

        /**
         * For Tencent this returns the inner render view instead of the TXCloudVideoView wrapper.
         * Other engine types get mCanvas, which is null after dispose.
         */
        public View getCanvas() {
            if (mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT) {
                return getRenderView();
            }

            return mCanvas;
        }

        /**
         * Only Tencent canvases have a render view; every other engine type gets null.
         */
        public View getRenderView() {

            if (mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT) {
                if (mTencentSurfaceView != null) {
                    return mTencentSurfaceView;
                }
                // Used when no SurfaceView was kept: asks the wrapper for its SurfaceView first
                // and falls back to its TextureView.
                if (mCanvas != null) {
                    final TXCloudVideoView txView = (TXCloudVideoView) mCanvas;
                    SurfaceView surfaceView = txView.getSurfaceView();
                    TextureView textureView = txView.getVideoView();
                    return surfaceView != null ? surfaceView : textureView;
                }
            }

            return null;
        }

        public String getUid() {
            return uid;
        }

        public int getSessionType() {
            return mSessionType;
        }

        public BJYRtcCommon.BJYRtcRenderMode getRenderMode() {
            return mRenderMode;
        }

        /**
         * Holds one listener, so a second call replaces the first rather than adding to it.
         */
        public void addVideoRenderModeChangedListener(onVideoRenderModeChangedListener listener) {
            mListener = listener;
        }

        /**
         * Only mCanvas is cleared. Afterward setRenderMode returns early, getTXCloudVideoView and
         * getBRTCCanvas return null, and getCanvas returns null for BRTC types. The Tencent
         * SurfaceView field is kept, so getRenderView and getCanvas still return it for Tencent.
         */
        public void dispose(){
            mCanvas = null;
        }

        /**
         * The mode is stored before the switch, so getRenderMode reflects it for any engine type.
         * The listener is told only for the three listed types.
         */
        public void setRenderMode(BJYRtcCommon.BJYRtcRenderMode mode) {
            if (mCanvas == null) return;

            mRenderMode = mode;

            switch (mEngineType) {
                case BJY_ENGINE_TYPE_TENCENT:
                case BJY_ENGINE_TYPE_BRTC_TRTC:
                case BJY_ENGINE_TYPE_BRTC_VLOUD: {
                    if (mListener != null) {
                        mListener.onRenderModeChanged(this, mode);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        public void setSessionType(int sessionType) {
            this.mSessionType = sessionType;
        }

    }

    /**
     * Plain mutable width and height pair returned by getVideoResolution.
     */
    public static class BJYVideoResolution{
        public int width;
        public int height;

        public BJYVideoResolution(int width, int height){
            this.width = width;
            this.height = height;
        }
    }
}
