/*
 * Defines the shared base for RTC engine adapters: it holds credentials, publish and attach flags,
 * the event observer, the encoder config and the mirror mode, and leaves every engine operation to
 * a subclass through abstract methods. Its concrete code mainly turns room-info data into engine
 * settings. parseWebrtcExt reads a room-info map into mWebRTCExtParams and pushes each resolution
 * definition into mVideoEncConfig. parseLiveDefinitionConfig does the same from a Gson tree. Both
 * read mVideoEncConfig, so a subclass must set it before calling them if the definitions are to
 * take effect. A few optional features have default bodies that do nothing or return 0.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.LiveDefinitionModel;
import com.baijiayun.bjyrtcengine.Defines.WebRTCExtParams;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.brtc.sdk.BRTCListener;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAdapter {
	private static final String TAG = "bjyrtc-BaseAdapter";

	//service credentials params
	protected String mToken;
	protected String mLocalUserId;
	protected String mUserNumber;
	//engine params
    protected WebRTCExtParams mWebRTCExtParams;
	protected boolean isAudioAttached;
	protected boolean isVideoAttached;
	//event listener
	protected BJYRtcEventObserver mRtcEventObserver = null;
	protected Context mContext;
	//video params
	protected VideoEncConfig mVideoEncConfig;
	/** 编码镜像模式 */
	protected BJYRtcCommon.VideoMirrorMode mVideoEncMirrorMode =
			BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
	protected int mSmallStreamRatio = 0;
	protected int mSmallStreamHeight = 180;
	/**
	 * Bound to the context's main looper, so anything posted through it runs on the main thread.
	 */
	protected Handler mainHandler;
	//SDK info
	protected String adapterName = "BaseAdapter";

	/**
	 * The context must be non-null because its main looper is read here. mWebRTCExtParams is
	 * created up front so that parseWebrtcExt passes its null check.
	 */
	protected BaseAdapter(Context context) {
		mContext = context;
        mWebRTCExtParams = new WebRTCExtParams();
		mainHandler = new Handler(context.getMainLooper());
	}

	/**
	 * Reports only what setPublished last stored; this class never changes the flag itself.
	 */
	public boolean isPublished() {
		return mSelfPublished;
	}

	/**
	 * Starts false until setPublished(true) is called.
	 */
	protected boolean mSelfPublished;

	public boolean isAudioAttached() {
		return isAudioAttached;
	}

	/**
	 * One Gson instance, reused by parseLiveDefinitionConfig on each call.
	 */
	private Gson gson = new Gson();

    /**
     * Returns null until a subclass sets mVideoEncConfig; otherwise it copies the width and height
     * of the currently selected video prop into a new resolution object.
     */
    public BJYRtcEngine.BJYVideoResolution getVideoResolution(){
        if(mVideoEncConfig != null){
            VideoBaseProps videoQualityProps =
                    mVideoEncConfig.getSelectedVideoProp();
            return new BJYRtcEngine.BJYVideoResolution(videoQualityProps.resolution.width,
                    videoQualityProps.resolution.height);
        }
        return null;
    }

	public void setPublished(boolean published) {
		mSelfPublished = published;
	}

	/**
	 * Does nothing by default; an adapter that supports log reporting overrides it.
	 */
	public void enableLogReport(boolean enable) {
	}

	/**
	 * Returns true only when a "resolution" entry yields at least one definition that parses
	 * fully. Steps run in order, and one catch covers them all. A failure stops the later steps,
	 * but earlier ones stay applied. For example, a good resolution entry followed by a malformed
	 * log-server list still returns true. A null mWebRTCExtParams returns false before anything is
	 * read.
	 */
	protected boolean parseWebrtcExt(Map<String, Object> params) {
		if (mWebRTCExtParams == null) {
			return false;
		}

		boolean parseSuccess = false;
		try {
            Map<String, String> definitionPropsMap = new HashMap<>();

			// Wraps the whole map, so each key is looked up with org.json's has and get rules.
			JSONObject json_conferenceRoomInfo = new JSONObject(params);

			if (json_conferenceRoomInfo.has(Enums.BJYRTCENGINE_ROOMINFO_RESOLUTION)) {
                //Start resolution resolver
                JSONObject resolution_jsonObject = new JSONObject(json_conferenceRoomInfo.get(Enums.BJYRTCENGINE_ROOMINFO_RESOLUTION).toString());
                Iterator it = resolution_jsonObject.keys();

                while(it.hasNext()){
                    String key = (String)it.next();
                    // Each definition value is taken as a string here and parsed again below, so
                    // it too must be JSON object text or an object.
                    definitionPropsMap.put(key, resolution_jsonObject.getString(key));
                }

                if (!definitionPropsMap.isEmpty()) {
                    // HashMap order is unspecified, so definitions reach the encoder config in no
                    // fixed order. The key names are never used after this point.
                    for (Map.Entry<String, String> entry: definitionPropsMap.entrySet()) {
                        JSONObject jo_videoDefi = new JSONObject(entry.getValue());

                        WebRTCExtParams.AVParams videoDefinition = new WebRTCExtParams.AVParams();
                        // All six keys are required. A missing or non-numeric one throws, skips
                        // the remaining definitions and leaves the result false.
                        videoDefinition.width = jo_videoDefi.getInt("width");
                        videoDefinition.height = jo_videoDefi.getInt("height");
                        videoDefinition.frameRate = jo_videoDefi.getInt("max_framerate");
                        videoDefinition.minBitrate = jo_videoDefi.getInt("min_bitrate");
                        videoDefinition.maxBitrate = jo_videoDefi.getInt("max_bitrate");
                        videoDefinition.audioBitrate = jo_videoDefi.getInt("audio_max_bitrate");

                        // Without an encoder config the definitions are parsed and dropped, yet
                        // the method still reports success.
                        if (mVideoEncConfig != null) {
                            mVideoEncConfig.updateVideoPropByName(videoDefinition.width,
                                    videoDefinition.height, videoDefinition.maxBitrate,
                                    videoDefinition.frameRate, videoDefinition.minBitrate);
                        }
                    }

                    if (mVideoEncConfig != null) {
                        mVideoEncConfig.printSupportedVideoProps();
                    }

                    parseSuccess = true;
                }
			}

			if (json_conferenceRoomInfo.has(Enums.BJYRTCENGINE_ROOMINFO_LOGSERVERLIST)) {
				JSONArray all_logServerList =
						json_conferenceRoomInfo.getJSONArray(Enums.BJYRTCENGINE_ROOMINFO_LOGSERVERLIST);

				// URLs are appended, not replaced, so a second call adds the same servers again.
				// Empty entries are logged but not added.
				for (int i = 0; i < all_logServerList.length(); i++) {
					String log_server_url = all_logServerList.getString(i);
                    LogUtil.i(TAG, "Log server["+i+"]:"+log_server_url);
					if (!log_server_url.isEmpty()) {
						mWebRTCExtParams.mLogServersUrl.add(log_server_url);
					}
				}
			}

			if (json_conferenceRoomInfo.has(Enums.BJYRTCENGINE_ROOMINFO_KEYFRAME_INTERVAL)) {
                // org.json's getInt also accepts a numeric string here, such as "2".
                mWebRTCExtParams.videoKeyframeInterval =
						json_conferenceRoomInfo.getInt(Enums.BJYRTCENGINE_ROOMINFO_KEYFRAME_INTERVAL);
			}

			if (json_conferenceRoomInfo.has(Enums.BJYRTCENGINE_ROOMINFO_AUTO_SWITCH)) {
				JSONObject autoSwitchInfo =
						json_conferenceRoomInfo.getJSONObject(Enums.BJYRTCENGINE_ROOMINFO_AUTO_SWITCH);
				if (autoSwitchInfo.has("enable")) {
                    // Any nonzero value turns auto switch on. The flag is left unchanged when
                    // "enable" is absent.
                    mWebRTCExtParams.enableAutoSwitch = (autoSwitchInfo.getInt("enable") != 0);
				}

				if (autoSwitchInfo.has("thresholds")) {
                    String thresholds = autoSwitchInfo.getString("thresholds");
					// An empty thresholds string keeps whatever value was already set.
					if (!thresholds.isEmpty()) {
                        mWebRTCExtParams.autoSwitchThreshold = thresholds;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return parseSuccess;
	}

	/**
	 * Expects mVideoEncConfig to be set already, since it is dereferenced without a check. Null
	 * definition entries are skipped.
	 */
	protected void parseLiveDefinitionConfig(JsonObject definitions) {
		LiveDefinitionModel liveDefinitionModel =
				gson.fromJson(definitions, LiveDefinitionModel.class);
		for (WebRTCExtParams.AVParams definitionItem : liveDefinitionModel.getAllDefinitions()) {
			if (definitionItem == null) {
				continue;
			}

			// Each definition is forced to a fixed bitrate at its minimum. For example, min 600
			// and max 1000 reach the encoder config as 600 and 600.
			definitionItem.maxBitrate = definitionItem.minBitrate;
			mVideoEncConfig.updateVideoPropByName(definitionItem.width, definitionItem.height,
					definitionItem.maxBitrate, definitionItem.frameRate, definitionItem.minBitrate);
		}

		mVideoEncConfig.printSupportedVideoProps();
	}

	public String getName() {
		return adapterName;
	}

	public abstract String getSdkVersion();

	public abstract boolean initEngine(Map<String,Object> ext);

	public abstract boolean setBlockConfig(List<Map<String,Object>> listBlockParams);

	public abstract void dispose();

	public abstract boolean isH264VideoCodecSupported();

	public abstract String getMediaServers();

	public abstract boolean switchMediaServer(String serverId);

	public abstract int joinRoom(Map<String,Object> features);

	public abstract void publish(boolean audioAttached, boolean videoAttached);

	public abstract void publish(boolean audioAttached, boolean videoAttached, boolean mute);

	public abstract void unpublish();

	public abstract void subscribe(String userID, boolean subAudio, boolean subVideo, int sessionType);

	public abstract void unsubscribe(String userID, int sessionType);

	public abstract void unsubscribe(String userID, int sessionType, boolean notifyObserver);

	public abstract void play(String userID, BJYRtcEngine.BJYVideoCanvas videoCanvas, int sessionType);

	public abstract int muteLocalMic(boolean mute);

	public abstract int muteLocalCamera(boolean mute);

	public abstract int enableSpeakerphone(boolean enable);

	public abstract int switchCamera();

	public abstract void setRtcEngineObserver(BJYRtcEventObserver observer);

	public abstract void setAudioFrameListener(BRTCListener.BRTCAudioFrameListener audioFrameListener);

	public abstract void startPreview(boolean frontCamera, BJYRtcEngine.BJYVideoCanvas videoCanvas);

	public abstract void startPreview(BJYRtcEngine.BJYVideoCanvas videoCanvas);

	public abstract void stopPreview();

	public abstract BJYRtcEngine.BJYVideoCanvas createVideoCanvas(String uid, boolean remote);

	public abstract void muteRemoteAudio(String userID, boolean mute, int sessionType);

	public abstract void muteRemoteVideo(String userID, boolean mute, int sessionType);

	@Deprecated
	public abstract void unmuteRemoteVideo(String userID,
			BJYRtcEngine.BJYVideoCanvas videoCanvas, int sessionType);

	public abstract void muteAllRemoteAudio(boolean mute);

	public abstract void muteAllRemoteVideo(boolean mute);

	public abstract boolean getRemoteStreamStatus(String userID,
			int sessionType);

	public abstract void changeVideoResolutionByLevel(int level);

	public abstract void changeVideoResolutionByLevel(int width, int height);

	public abstract void saveScreenshot(String uid, int sessionType);

	public abstract boolean isVideoAttached();

	public abstract void phoneStateChanged(boolean isOffHook);

	/**
	 * @param minDelayMs 最小延时
	 * @param maxDelayMs 最大延时
	 * @param step 延迟调节步长
	 * @param listenTime 监听的时间间隔
	 */
	public abstract void setRtcLagConfigs(int minDelayMs, int maxDelayMs, int step, int listenTime);

	public abstract void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mirrorMode);

	/**
	 * Does nothing by default, so mVideoEncMirrorMode keeps AUTO_MIRROR unless a subclass changes
	 * it.
	 */
	public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mirrorMode) {}

	/**
	 * 获取编码镜像模式
	 * @return 编码镜像模式
	 */
	public BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode() {
		return mVideoEncMirrorMode;
	}

	/**
	 * These dual-stream defaults do nothing and return 0; adapters that support dual streams
	 * override them.
	 */
	public int enableDualStreamMode(boolean enabled) {
		return 0;
	}

	public int setRemoteVideoStreamType(String uid, int vType, BJYRtcCommon.DualStreamType type) {
		return 0;
	}

	public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType type) {
		return 0;
	}

	public abstract boolean isFrontCamera();

	public abstract void setLocalViewRotation(BJYRtcCommon.VideoRotation rotationAngle);

	public abstract void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotationAngle);

	public abstract void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode resolutionMode);

	public abstract void startScreenCapture(int streamType, int resolutionLevel,
			View floatingView);

	public abstract void stopScreenCapture();

	public abstract void stopScreenCapture(boolean startPreview);

	public abstract void pauseScreenCapture();

	public abstract void resumeScreenCapture();

	public abstract void setBeautyLevel(float beautyLevel);

	public abstract void setWhitenessLevel(float whitenessLevel);

	public abstract void changeMusicMode(boolean enable);
	/**
	 * @return 当前是否采用音乐模式
	 */
	public abstract boolean isMusicModeOn();

	public abstract void setEncVideoMirrorModeLandScape(boolean isLandScape);

	/**
	 * 设置音频和视频的默认接收模式。
	 * @param audio 音频开关
	 * @param video 视频开关
	 */
	public abstract void setDefaultStreamRecvMode(boolean audio, boolean video);

	/**
	 * 传递一个SDK没有提供的api
	 * @param paramsJson json格式的Map
	 */
	public abstract void callExperimentalApi(String paramsJson);

	public abstract void setNetworkQosPreference(int streamType, BJYRtcCommon.NetworkQosPreference preference);
}
