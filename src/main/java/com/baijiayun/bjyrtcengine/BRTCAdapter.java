/*
 * Adapts the engine interface inherited from BaseAdapter onto the BRTC SDK. initEngine takes the
 * shared BRTC instance, attaches the SDK event handler and sends logging, audio-frame, volume and
 * merged extra-parameter settings. joinRoom enters the room as audience, and publish switches to
 * anchor and starts local video and audio. Peer ids go through Enums.convertUid before subscribe,
 * play and unsubscribe reach the SDK. Most methods do nothing while mBRTCEngine is null, which is
 * the case before initEngine and again after dispose. Per-user stream choices, the shared local
 * renderParams, resolutionMode and isLiveEE shape later SDK calls, so initEngine must run before
 * joinRoom and publish.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.EventHandler.BRTCSdkEventHandler;
import com.baijiayun.bjyrtcengine.Tools.Utility;
import com.baijiayun.bjyrtcengine.player.RtmpEngine;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.brtc.sdk.BRTC;
import org.brtc.sdk.BRTCDef;
import org.brtc.sdk.BRTCEx;
import org.brtc.sdk.BRTCListener;

public class BRTCAdapter extends BaseAdapter{
	private static final String TAG = "bjyrtc-BRTCAdapter";

	private String mUid;
	private String mAppId;
	private String mRoomId;
	private BRTC mBRTCEngine;
	private BRTCDef.BRTCParams mBRTCParams;

	/**
	 * Overwritten in initEngine from the "engine_type" entry. It is passed to every canvas, and
	 * updateVideoResolution compares it with the VLOUD type to decide whether to swap width and
	 * height.
	 */
	private BJYRtcCommon.BJYEngineType mEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC;

	private BRTCSdkEventHandler mBRTCSdkEventHandler;
	private boolean mFrontCamera = true; // 前后置
	/**
	 * Holds isAudioAttached from the moment a phone call makes the line busy, so phoneStateChanged
	 * can decide afterwards whether to restart local audio.
	 */
	private boolean mOldStatus = false;
	/**
	 * These block-config values are written only by setBlockConfig. In each two-element array,
	 * index 0 holds the values for streamType 1 and index 1 holds those for streamType 2.
	 */
	private int mWebrtcType = 1;
	private int mStreamType = 1;
	private int[] mVideoLossRate = {20, 20};
	private int[] mAudioLossRate = {30, 30};
	private int[] mPubFps = {5, 5};
	private int[] mSubFps = {5, 5};
	private int[] mWin = {6, 6};
	/**
	 * Only firstPublishVideo sets this. The first publish with video applies the encoder params,
	 * and later publishes only unmute local video.
	 */
	private boolean isStartLocalPreview = false;
	private boolean isMusicModeOn = false;
	/**
	 * Encoder params for the small stream passed to enableEncSmallVideoStream. It starts
	 * default-constructed and is replaced in joinRoom when a preset matches the small-stream size.
	 */
	private BRTCDef.BRTCVideoEncParam smallVideoParam = new BRTCDef.BRTCVideoEncParam();
	/**
	 * Used by getBRTCStreamType for any uid that has no entry in streamTypeMap.
	 */
	private BJYRtcCommon.DualStreamType defaultVideoStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH;
	/**
	 * Last rotation set by setLocalViewRotation. The render-mode listener sends it again so that
	 * changing the fill mode keeps the local view rotated.
	 */
	private BRTCDef.BRTCVideoRotation localRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
	/**
	 * Copied into every encoder param right before setVideoEncoderParam, in firstPublishVideo and
	 * in updateVideoResolution.
	 */
	private BRTCDef.BRTCVideoResolutionMode resolutionMode = BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModeLandscape;

	private Gson gson = new Gson();
	private JsonParser jsonParser = new JsonParser();
	/**
	 * Keyed by the raw uid given to setRemoteVideoStreamType, not by the converted SDK id.
	 */
	private Map<String, BJYRtcCommon.DualStreamType> streamTypeMap = new HashMap<>();

	/**
	 * One instance shared by setLocalVideoMirror, setLocalViewRotation and the local branch of the
	 * render-mode listener. Each call therefore also sends the fields the others left, for example
	 * a mirrorType kept when only the rotation changes.
	 */
	BRTCDef.BRTCRenderParams renderParams = new BRTCDef.BRTCRenderParams();

	// 记录是否启动了音频采集
	private boolean isStartLocalAudio = false;
	// 记录 brtc 是否向 bv 推流，以便是否执行旋转逻辑
	private boolean isLiveEE = false;
	// 用于异步销毁 BRTC 实例
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public BRTCAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Reads the raw resource line by line and appends '\n' after each line, so any non-empty
	 * result ends with a newline. It returns null if reading fails, and try-with-resources closes
	 * the reader on both paths.
	 */
	public static String getJson(int fileId, Context context) {
		InputStream inputStream = context.getResources().openRawResource(fileId);
		if (inputStream==null){
			return "";
		}
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		String line;
		StringBuilder builder = new StringBuilder();
		try (BufferedReader br = new BufferedReader(inputStreamReader)) {
			while ((line = br.readLine()) != null) {
				builder.append(line);
				builder.append('\n');
			}
		} catch (IOException e) {
			return null;
		}
		return builder.toString();
	}

	/**
	 * Returns false for null or empty text or anything Gson's parser rejects. Any well-formed JSON
	 * value passes, not only objects.
	 */
	private boolean isGoodJsonString(String string) {
		if(TextUtils.isEmpty(string)){
			return false;
		}
		try {
			JsonParser parser = new JsonParser();
			parser.parse(string);
		} catch(JsonSyntaxException ex) {
			return false;
		} catch(JsonParseException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Reads kDeployType from the "brtc" preferences, with 0 as the default. Values 1 and 2 choose
	 * the two alternate hosts and any other value the default host, which is then sent as
	 * brtc.global.config api_url. mBRTCEngine must already be set, which is why initEngine calls
	 * this last.
	 */
	private void initDomain(Context context) {
		int kDeployType = context.getSharedPreferences("brtc", Context.MODE_PRIVATE).getInt("kDeployType", 0);
		String brtcApiDomain;
		switch (kDeployType) {
			case 1:
				brtcApiDomain = "https://rtc-api-beta.example";
				break;
			case 2:
				brtcApiDomain = "https://rtc-api-test.example";
				break;
			default:
				brtcApiDomain = "https://rtc-api.example";
				break;
		}
		mBRTCEngine.callExperimentalAPI("{\"brtc.global.config\":{\"api_url\":\"" + brtcApiDomain + "\"}}");
	}

	/**
	 * A per-uid entry wins over defaultVideoStreamType. HIGH maps to the Big stream and any other
	 * type to Small. For example, with no map entry and a default of HIGH the result is Big, and
	 * after setRemoteVideoStreamType stores a non-HIGH type for that uid it becomes Small.
	 */
	private BRTCDef.BRTCVideoStreamType getBRTCStreamType(String uid) {
		BJYRtcCommon.DualStreamType streamType = defaultVideoStreamType;
		if (streamTypeMap.containsKey(uid)) {
			streamType = streamTypeMap.get(uid);
		}
		return (streamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH) ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall;
	}

	/**
	 * The audio quality is read from isMusicModeOn at call time, so changing music mode does not
	 * alter capture that is already running.
	 */
	private void startLocalAudio() {
		mBRTCEngine.startLocalAudio(isMusicModeOn ? BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic: BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault);
	}

	private void stopLocalAudio() {
		mBRTCEngine.stopLocalAudio();
	}

	/**
	 * Works on the preset's own param object, so setting resolutionMode here also changes the
	 * preset held by mVideoEncConfig. It unmutes local video but does not start the preview.
	 */
	private void firstPublishVideo() {
		BRTCDef.BRTCVideoEncParam videoEncParam = ((BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getSelectedVideoProp()).brtcVideoParam;
		videoEncParam.resolutionMode = this.resolutionMode;
		mBRTCEngine.setVideoEncoderParam(videoEncParam);
		mBRTCEngine.muteLocalVideo(false);
		isStartLocalPreview = true;
	}

	/**
	 * Returns silently when there is no config or selectVideoByResolution rejects the size. The
	 * five fields are copied into a fresh param so the stored preset stays unchanged. The copied
	 * resolutionMode is then always replaced by this.resolutionMode.
	 */
	private void updateVideoResolution(int width, int height) {
		if (mVideoEncConfig == null) return;
		if (!mVideoEncConfig.selectVideoByResolution(width, height)) {
			return;
		}
		BRTCVideoEncConfig.BRTCVideoProps videoProps = (BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getSelectedVideoProp();
		if (videoProps != null && mBRTCEngine != null && videoProps.brtcVideoParam != null) {
			BRTCDef.BRTCVideoEncParam videoEncParam = new BRTCDef.BRTCVideoEncParam();
			videoEncParam.bandWidth = videoProps.brtcVideoParam.bandWidth;
			videoEncParam.resolutionMode = videoProps.brtcVideoParam.resolutionMode;
			videoEncParam.fps = videoProps.brtcVideoParam.fps;
			videoEncParam.width = videoProps.brtcVideoParam.width;
			videoEncParam.height = videoProps.brtcVideoParam.height;
			LogUtil.i(TAG, "change video resolution: " + videoEncParam.width + "x" + videoEncParam.height + "@" + videoEncParam.fps + ", bitrate_mode:" + videoEncParam.bandWidth);
			videoEncParam.resolutionMode = this.resolutionMode;
			// Only when pushing with isLiveEE on the VLOUD engine are width and height swapped,
			// for example 1280x720 becomes 720x1280.
			if (isLiveEE && mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD) {
				handleBV(videoEncParam);
			}
			LogUtil.i(TAG, "change video resolution: " + videoEncParam.width + "x" + videoEncParam.height + "@" + videoEncParam.fps + ", bitrate_mode:" + videoEncParam.bandWidth);
			mBRTCEngine.setVideoEncoderParam(videoEncParam);
			// Sends the stored encoder mirror mode again after the new encoder params.
			setEncVideoMirrorMode(mVideoEncMirrorMode);
		}
	}

	/**
	 * Swaps width and height in place on the given object.
	 */
	private void handleBV(BRTCDef.BRTCVideoEncParam videoEncParam) {
		int width = videoEncParam.width;
		videoEncParam.width = videoEncParam.height;
		videoEncParam.height = width;
	}

	@Override
	public boolean isPublished() {
		return super.isPublished();
	}

	@Override
	public boolean isAudioAttached() {
		return isAudioAttached;
	}

	@Override
	public void setPublished(boolean published) {
		super.setPublished(published);
	}

	@Override
	public void enableLogReport(boolean isEnabled) {
		super.enableLogReport(isEnabled);
	}

	@Override
	public String getSdkVersion() {
		// Takes the shared instance if none exists, so this works before initEngine. The field is
		// then set, and other methods treat the engine as present.
		if (mBRTCEngine == null) {
			mBRTCEngine = BRTC.sharedInstance(mContext);
		}
		return mBRTCEngine.getSDKVersion();
	}
	
	@Override
	public boolean initEngine(Map<String, Object> map) {
	    // 初始化 BRTC SDK
		mBRTCSdkEventHandler = new BRTCSdkEventHandler(this);

		// sharedInstance is used here and destroySharedInstance in dispose, so one SDK instance
		// backs the adapter between those calls.
		mBRTCEngine = BRTC.sharedInstance(mContext);
		LogUtil.i(TAG, "BRTC instance: " + mBRTCEngine);
		
		mBRTCEngine.setListener(mBRTCSdkEventHandler);
		mBRTCEngine.setConsoleEnabled(true);
		mBRTCEngine.setLogLevel(BRTCDef.BRTCLogLevel.BRTCLogLevelDebug);
		mBRTCEngine.setLogDirPath(mContext.getExternalFilesDir(null) + "/bjyLogFile/log/brtc");

		// 增加混流播放配置
		if (mBRTCEngine instanceof BRTCEx) {
			// 960 samples per frame at 48000 Hz is 20 ms of mono audio per callback.
			BRTCDef.BRTCAudioFrameCallbackFormat format = new BRTCDef.BRTCAudioFrameCallbackFormat();
			format.sampleRate = 48000;
			format.channel = 1;
			format.rwMode = 1;
			format.samplesPerFrame = 960;
			((BRTCEx) mBRTCEngine).setMixedPlayAudioFrameCallbackFormat(format);
		}

		// Media volume is used only when "system_volume_type" is a Boolean true. A missing or
		// non-Boolean value falls back to VOIP volume.
		boolean systemVolumeType = false;
		Object systemVolumeTypeObj = map.get("system_volume_type");
		if (systemVolumeTypeObj instanceof Boolean) {
			systemVolumeType = (Boolean) systemVolumeTypeObj;
		}
		if (systemVolumeType) {
			// 媒体音量
			mBRTCEngine.getDeviceManager().setSystemVolumeType(BRTCDef.BRTCSystemVolumeType.BRTCSystemVolumeTypeMedia);
		} else {
			mBRTCEngine.getDeviceManager().setSystemVolumeType(BRTCDef.BRTCSystemVolumeType.BRTCSystemVolumeTypeVOIP);
		}
		mBRTCEngine.setGSensorMode(BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_UIAUTOLAYOUT);

		// The defaults come from the raw resource. When the caller's extra_params is valid JSON,
		// default keys are added first and the caller's keys then replace matching ones: defaults
		// {"a":1,"b":2} with caller {"b":3} give {"a":1,"b":3}. The result is sent once and
		// skipped when empty.
		String defaultExtraParams = getJson(R.raw.brtc_extra_params, mContext);
		if (map.get("extra_params") != null && isGoodJsonString(String.valueOf(map.get("extra_params")))) {
			JsonObject jsonObject = new JsonObject();
			if (!TextUtils.isEmpty(defaultExtraParams)) {
				JsonObject defaultJson = jsonParser.parse(defaultExtraParams).getAsJsonObject();
				for (String key : defaultJson.keySet()) {
					JsonElement value = defaultJson.get(key);
					jsonObject.add(key, value);
				}
			}
			JsonObject configJson = jsonParser.parse(String.valueOf(map.get("extra_params"))).getAsJsonObject();
			for (String key : configJson.keySet()) {
				JsonElement value = configJson.get(key);
				jsonObject.add(key, value);
			}
			defaultExtraParams = gson.toJson(jsonObject);
		}
		if (!TextUtils.isEmpty(defaultExtraParams)) {
			mBRTCEngine.callExperimentalAPI(defaultExtraParams);
		}

		// A missing key becomes the text "null" through String.valueOf. joinRoom later uses mToken
		// and mAppId to build the room params.
		mToken = String.valueOf(map.get("token"));
		mAppId = String.valueOf(map.get("appId"));
		mEngineType = (BJYRtcCommon.BJYEngineType) map.get("engine_type");

		// joinRoom, updateVideoResolution, setEncVideoMirrorMode and startScreenCapture all read
		// this config.
		mVideoEncConfig = new BRTCVideoEncConfig();
        //如果以前有日志，先清除以前的日志
        LogUtil.cleanLogFile();
        initDomain(mContext);
		return true;
	}
	
	@Override
	public boolean setBlockConfig(List<Map<String, Object>> blockList) {
		// Later entries overwrite earlier ones. Parsing goes through Double and then int, so "2.0"
		// becomes 2. Only webrtcType 2 writes values, and streamType 1 fills index 0 while
		// streamType 2 fills index 1.
		for (int i = 0; i<blockList.size(); i++) {
			Map<String, Object> blockParams = blockList.get(i);
			try {
				mWebrtcType = (int) Double.parseDouble(String.valueOf(blockParams.get("webrtcType")));
				mStreamType = (int) Double.parseDouble(String.valueOf(blockParams.get("streamType")));
				// mWebrtcType: Flag, if equal 2 => Block config; else => don't use block config at all
				if ((2 == mWebrtcType)) {
					if (1 == mStreamType) {
						mVideoLossRate[0] = (int) Double.parseDouble(String.valueOf(blockParams.get("videoLossRate")));
						mAudioLossRate[0] = (int) Double.parseDouble(String.valueOf(blockParams.get("audioLossRate")));
						mPubFps[0] = (int) Double.parseDouble(String.valueOf(blockParams.get("pubFps")));
						mSubFps[0] = (int) Double.parseDouble(String.valueOf(blockParams.get("subFps")));
						mWin[0] = (int) Double.parseDouble(String.valueOf(blockParams.get("win")));
					} else if (2 == mStreamType) {
						mVideoLossRate[1] = (int) Double.parseDouble(String.valueOf(blockParams.get("videoLossRate")));
						mAudioLossRate[1] = (int) Double.parseDouble(String.valueOf(blockParams.get("audioLossRate")));
						mPubFps[1] = (int) Double.parseDouble(String.valueOf(blockParams.get("pubFps")));
						mSubFps[1] = (int) Double.parseDouble(String.valueOf(blockParams.get("subFps")));
						mWin[1] = (int) Double.parseDouble(String.valueOf(blockParams.get("win")));
					}
				}
			} catch (final NumberFormatException nfe) {
				// A missing key reaches Double.parseDouble as "null" and throws. The fields parsed
				// before the failure keep their values, and the loop moves on to the next entry.
				mStreamType = 0;
				nfe.printStackTrace();
			}
		}
		return true;
	}
	
	@Override
	public void dispose() {
		// Local and remote media are stopped only if the handler reports the room as joined.
		if (mBRTCEngine != null && mBRTCSdkEventHandler != null && mBRTCSdkEventHandler.getJoinRoomState()) {
			//stop publish、stop play
			mBRTCEngine.muteLocalVideo(true);
			mBRTCEngine.stopLocalAudio();
			mBRTCEngine.muteAllRemoteVideoStreams(true);
			mBRTCEngine.muteAllRemoteAudio(true);
		}
		mRtcEventObserver = null;

		// The destroy task runs later on the executor, while the fields below are cleared at once.
		// Later calls on this adapter then return early through their null checks.
		executor.execute(() -> {
			BRTC.destroySharedInstance();
		});

		mBRTCEngine = null;
		if (mBRTCSdkEventHandler != null) {
			// Detaches the observer from the handler so SDK callbacks arriving after dispose reach
			// no observer.
			mBRTCSdkEventHandler.setRtcEngineObserver(null);
		}
		mBRTCSdkEventHandler = null;
	}
	
	@Override
	public boolean isH264VideoCodecSupported() {
		return false;
	}

	@Override
	public String getMediaServers() {
		return null;
	}

	@Override
	public boolean switchMediaServer(String serverId) {
		return false;
	}

	@Override
	public int joinRoom(Map<String, Object> map) {
		// Does nothing without an engine and returns 0 in every case. The user joins as audience,
		// and publish switches the role to anchor.
		if (mBRTCEngine != null) {
			mRoomId = String.valueOf(map.get("roomid"));
			mUid = String.valueOf(map.get("uid"));
            mLocalUserId = mUid;
			mBRTCParams = new BRTCDef.BRTCParams(mAppId, mRoomId, mUid, mToken, BRTCDef.BRTCRoleType.BRTCRoleAudience);

			// Settings from webrtc_ext take precedence. support_live_definition is parsed only
			// when webrtc_ext is absent or parseWebrtcExt returns false, and it must be a Gson
			// JsonObject because of the cast.
			boolean isSetConfig = false;
			Map<String, Object> webrtcInfo = (Map<String, Object>) map.get("webrtc_info");
			if (webrtcInfo != null) {
				Map<String, Object> webrtcExt = (Map<String, Object>) webrtcInfo.get("webrtc_ext");
				if (webrtcExt != null) {
					isSetConfig = parseWebrtcExt(webrtcExt);
				}
			}

			// if user has set config by webrtc_info, use it, otherwise use support_live_definition config
			Object liveDefinitionObj = map.get("support_live_definition");
			if (!isSetConfig && liveDefinitionObj != null) {
				parseLiveDefinitionConfig((JsonObject) liveDefinitionObj);
			}

			Object smallStreamRatio = map.get("small_stream_ratio");
			Object smallStreamHeight = map.get("small_stream_height");
			// Both keys must be present. A value that is not an integer throws from
			// Integer.parseInt, and if no preset matches the computed size, the previous
			// smallVideoParam stays.
			if (smallStreamRatio != null && smallStreamHeight != null) {
				mSmallStreamRatio = Integer.parseInt(String.valueOf(smallStreamRatio));
				mSmallStreamHeight = Integer.parseInt(String.valueOf(smallStreamHeight));
				VideoBaseProps.VideoResolution videoResolution = Utility.getSmallVideoResolution(mSmallStreamRatio, mSmallStreamHeight);
				BRTCVideoEncConfig.BRTCVideoProps brtcVideoProps = (BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getVideoProp(videoResolution.width, videoResolution.height);
				if (brtcVideoProps != null) {
					smallVideoParam = brtcVideoProps.brtcVideoParam;
				}
			}

			if (mBRTCSdkEventHandler != null) {
				mBRTCSdkEventHandler.setLocalUserId(mLocalUserId);
			}
			// A present non-empty value is sent as brtc.app.config comments with "0" appended, so
			// "123" becomes "user_number=1230". A key mapped to null gives the text "null", which
			// also passes the empty check.
			if (map.containsKey("usernumber")) {
				String uNum = String.valueOf(map.get("usernumber"));
				LogUtil.d(TAG, "joinRoom. usernumber: " + uNum);
				if (!TextUtils.isEmpty(uNum)) {
					String comments = "user_number=" + uNum + "0";
					LogUtil.d(TAG, "joinRoom. comments: " + comments);
					JsonObject bodyJson = new JsonObject();
					bodyJson.addProperty("comments", comments);
					JsonObject jsonObject = new JsonObject();
					jsonObject.add("brtc.app.config", bodyJson);
					mBRTCEngine.callExperimentalAPI(jsonObject.toString());
				}
			}
			// Entering the room comes last so that every configuration call above reaches the SDK
			// first.
			mBRTCEngine.enterRoom(mBRTCParams);
		}
		
		return 0;
	}

	@Override
	public void publish(boolean audioAttached, boolean videoAttached) {
		if (mBRTCEngine != null) {
			// The role becomes anchor before any media starts. Audio capture starts again on every
			// publish that includes audio, with the current music-mode quality.
			mBRTCEngine.switchRole(BRTCDef.BRTCRoleType.BRTCRoleAnchor);
			if (videoAttached) {
				if (!isStartLocalPreview) {
					firstPublishVideo();
				} else {
					mBRTCEngine.muteLocalVideo(false);
				}
			}
			if (audioAttached) {
				mBRTCEngine.startLocalAudio(isMusicModeOn ? BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic : BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault);
				mBRTCEngine.muteLocalAudio(false);
			}
			mSelfPublished = true;
			isVideoAttached = videoAttached;
			isAudioAttached = audioAttached;
			// The observer hears of the camera-master publish even when neither audio nor video
			// was attached.
			if (mRtcEventObserver != null) {
				LogUtil.i(TAG,  "[callback] onPublishResult, self publish, uid=" + mLocalUserId);
				mRtcEventObserver.onPublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
			}
		}
	}

	@Override
	public void publish(boolean audioAttached, boolean videoAttached, boolean dataAttached) {
		; // NOTHING TO DO
	}

	@Override
	public void unpublish() {
		// The flags are cleared and the observer is told even without an engine. isStartLocalAudio
		// is reset, so the next muteLocalMic(false) starts capture again.
		if (mBRTCEngine != null) {
			mBRTCEngine.muteLocalVideo(true);
			mBRTCEngine.stopLocalPreview();
			mBRTCEngine.muteLocalAudio(true);
			mBRTCEngine.stopLocalAudio();
			isStartLocalAudio = false;
		}
		mSelfPublished = false;
		isVideoAttached = false;
		isAudioAttached = false;
		if (mRtcEventObserver != null) {
			LogUtil.i(TAG,  "[callback] onUnpublishResult, uid=" + mLocalUserId);
			mRtcEventObserver.onUnpublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
		}
	}

	@Override
	public void subscribe(String peerUserId, boolean hasAudio, boolean hasVideo, int sessionType) {
		if (mBRTCEngine != null) {
			// Every SDK call below uses the converted id, but the stream type is looked up by the
			// raw peerUserId.
			String id = Enums.convertUid(peerUserId, sessionType);
			LogUtil.d(TAG,"subscribe uid: " + peerUserId + " type: " + sessionType + " brtcId: " + id);
			// 根据默认大流小流配置来 unsubscribe 和 subscribe
			mBRTCEngine.muteRemoteVideoStream(id, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig,!hasVideo);
			mBRTCEngine.setRemoteVideoStreamType(id, getBRTCStreamType(peerUserId));
			mBRTCEngine.muteRemoteAudio(id, !hasAudio);
			if (mRtcEventObserver != null) {
				mRtcEventObserver.onSubscribeResult(sessionType, peerUserId, null);
			}
		}
	}

	@Override
	public void unsubscribe(String uid, int sessionType) {
		unsubscribe(uid, sessionType, true);
	}

	@Override
	public void unsubscribe(String uid, int sessionType, boolean isCallback) {
		if (mBRTCEngine != null) {
			String brtcId = Enums.convertUid(uid, sessionType);
			mBRTCEngine.muteRemoteAudio(brtcId, true);
			mBRTCEngine.stopRemoteView(brtcId, getBRTCStreamType(uid));
			if (mRtcEventObserver != null && isCallback) {
				LogUtil.d(TAG, "[callback] onUnsubscribeResult, uid=" + uid + ", type=" + sessionType);
				mRtcEventObserver.onUnsubscribeResult(sessionType, uid);
			}
		}
	}

	@Override
	public void play(String id, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType) {
		String brtcId = Enums.convertUid(id, sessionType);
		// The session type is stored on the canvas even when there is no engine. The render-mode
		// listener later reads it to convert the uid.
		canvas.setSessionType(sessionType);
		if (mBRTCEngine != null) {
			LogUtil.i(TAG, "startRemoteView, id=" + brtcId);
			BRTCDef.BRTCVideoStreamType streamType = getBRTCStreamType(id);
			mBRTCEngine.startRemoteView(brtcId, streamType, canvas.getBRTCCanvas());
		}
	}

	@Override
	public int muteLocalMic(boolean isMuted) {
		if (mBRTCEngine == null) {
			return -1;
		}
		isAudioAttached = !isMuted;
		if (!isMuted && isStartLocalAudio == false) {
			mBRTCEngine.startLocalAudio(isMusicModeOn ? BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic : BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault);
			isStartLocalAudio = true;
		}
		mBRTCEngine.muteLocalAudio(isMuted);
		return 0;
	}

	@Override
	public int muteLocalCamera(boolean isMuted) {
		if (mBRTCEngine == null) {
			return -1;
		}
		isVideoAttached = !isMuted;
		mBRTCEngine.muteLocalVideo(isMuted);
		return 0;
	}

	@Override
	public int enableSpeakerphone(boolean isEnabled) {
		return 0;
	}

	@Override
	public int switchCamera() {
		if (mBRTCEngine != null) {
			mFrontCamera = !mFrontCamera;
			mBRTCEngine.getDeviceManager().switchCamera(mFrontCamera);
		}
		return 0;
	}
	
	@Override
	public void setRtcEngineObserver(final BJYRtcEventObserver rtcEventObserver) {
		mRtcEventObserver = rtcEventObserver;
		if (null != mBRTCSdkEventHandler) {
			mBRTCSdkEventHandler.setRtcEngineObserver(rtcEventObserver);
		}
	}

	@Override
	public void setAudioFrameListener(BRTCListener.BRTCAudioFrameListener listener) {
		mBRTCEngine.setAudioFrameListener(listener);
	}
	
	@Override
	public void startPreview(boolean frontCamera, BJYRtcEngine.BJYVideoCanvas canvas) {
		if (mBRTCEngine != null) {
			mFrontCamera = frontCamera;
			mBRTCEngine.startLocalPreview(frontCamera, canvas.getBRTCCanvas());
		}
	}

	@Override
	public void startPreview(BJYRtcEngine.BJYVideoCanvas canvas) {
		startPreview(true, canvas);
	}

	@Override
	public void stopPreview() {
		if (mBRTCEngine!= null) {
			mBRTCEngine.stopLocalPreview();
		}
	}

	@Override
	public BJYRtcEngine.BJYVideoCanvas createVideoCanvas(String renderId, boolean remote) {
		BJYRtcEngine.BJYVideoCanvas bjyVideoCanvas = new BJYRtcEngine.BJYVideoCanvas(mContext, renderId, remote, mEngineType);
		bjyVideoCanvas.addVideoRenderModeChangedListener((renderView, renderMode) -> {
			if (TextUtils.equals(mLocalUserId, renderView.getUid())) {
				if (mBRTCEngine != null) {
					// The local view uses the shared renderParams and sends localRotation again. A
					// render mode other than Fill or Fit leaves the previous fillMode in place.
					renderParams.rotation = localRotation;
					if (renderMode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill) {
						renderParams.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill;
					} else if (renderMode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit) {
						renderParams.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
					}
					mBRTCEngine.setLocalRenderParams(renderParams);
				}
			} else {
				int sessionType = renderView.getSessionType();
				String brtcId = Enums.convertUid(renderView.getUid(), sessionType);
				if (mBRTCEngine != null) {
					// Remote views get fresh params each time, carry no rotation and apply to the
					// Big stream only.
					BRTCDef.BRTCRenderParams renderParams = new BRTCDef.BRTCRenderParams();
					if (renderMode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill) {
						renderParams.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill;
					} else if (renderMode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit) {
						renderParams.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
					}
					mBRTCEngine.setRemoteRenderParams(brtcId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, renderParams);
				}
			}
		});
		return bjyVideoCanvas;
	}

	@Override
	public void muteRemoteAudio(String userId, boolean mute, int sessionType) {
		if (mBRTCEngine != null) {
			mBRTCEngine.muteRemoteAudio(userId, mute);
		}
	}

	@Override
	public void muteRemoteVideo(String userId, boolean mute, int sessionType) {
		if (mBRTCEngine != null) {
			mBRTCEngine.muteRemoteVideoStream(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, mute);
		}
	}

	/**
	 * The canvas and sessionType are not used. Only the Big stream is unmuted.
	 */
	@Override
	public void unmuteRemoteVideo(String userId, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType) {
		if (mBRTCEngine != null) {
			mBRTCEngine.muteRemoteVideoStream(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, false);
		}
	}

	@Override
	public void muteAllRemoteAudio(boolean mute) {
		if (mBRTCEngine != null) {
			mBRTCEngine.muteAllRemoteAudio(mute);
		}
	}

	@Override
	public void muteAllRemoteVideo(boolean mute) {
		if (mBRTCEngine != null) {
			mBRTCEngine.muteAllRemoteVideoStreams(mute);
		}
	}

	@Override
	public boolean getRemoteStreamStatus(String peerUserId, int sessionType) {
		return false;
	}

	@Override
	public void changeVideoResolutionByLevel(int level) {
		// Utility turns the level into a size, and updateVideoResolution then looks for a matching
		// preset.
		VideoBaseProps.VideoResolution videoResolution = Utility.getVideoResolutionByLevel(level);
		updateVideoResolution(videoResolution.width, videoResolution.height);
	}

	@Override
	public void changeVideoResolutionByLevel(int resolutionWidth, int resolutionHeight) {
		updateVideoResolution(resolutionWidth, resolutionHeight);
	}

	@Override
	public void saveScreenshot(String uid, int sessionType) {
		;
	}

	@Override
	public boolean isVideoAttached() {
		return isVideoAttached;
	}

	@Override
	public void phoneStateChanged(boolean isPhoneStateBusy) {
		// Returns early only when a handler exists and reports the room as not joined. With no
		// handler, the method goes on.
		if (mBRTCSdkEventHandler != null && !mBRTCSdkEventHandler.getJoinRoomState()){
			return;
		}
		LogUtil.d(TAG,"Phone state:"+isPhoneStateBusy);
		if(isPhoneStateBusy) {
			// Remembers whether the mic was attached before stopping capture and muting all remote
			// audio.
			mOldStatus = isAudioAttached;
			if (mBRTCEngine != null) {
				stopLocalAudio();
				mBRTCEngine.muteAllRemoteAudio(true);
			}
		} else {
			if (mBRTCEngine != null) {
				// Local audio restarts if either the stored state or the current flag is true. For
				// example, a mic that was on when the call came gives mOldStatus true, so capture
				// resumes.
				if (mOldStatus == false && isAudioAttached == false) {
					stopLocalAudio();
				} else {
					startLocalAudio();
				}
				mBRTCEngine.muteAllRemoteAudio(false);
			}
		}
		// The RTMP engine is stopped or restarted in step with the phone state, whether or not the
		// BRTC engine exists.
		RtmpEngine.getInstance(mContext).stopOrRestartAvStream(isPhoneStateBusy, null);
	}

	@Override
	public void setRtcLagConfigs(int videoLagRate, int videoLagWindow, int audioLagRate, int audioLagWindow){
		;
	}
	
	@Override
	public void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mirrorMode) {
		if (mBRTCEngine != null) {
			renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
			renderParams.mirrorType = BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeDisable;
			if (mirrorMode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR) {
				renderParams.mirrorType = BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable;
			} else if (mirrorMode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
				renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180;
				renderParams.mirrorType = BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable;
			} else if (mirrorMode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
				renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180;
			}
			mBRTCEngine.setLocalRenderParams(renderParams);
		}
	}

	@Override
	public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode encVideoMirrorMode) {
		if (mVideoEncConfig == null) return;
		BRTCVideoEncConfig.BRTCVideoProps videoProps = (BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getSelectedVideoProp();
		if (videoProps != null && mBRTCEngine != null) {
			mVideoEncMirrorMode = encVideoMirrorMode;
			int encMirror = 0;
			if (mVideoEncMirrorMode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR) {
				encMirror = 1;
			} else if (mVideoEncMirrorMode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
				encMirror = 2;
			} else if (mVideoEncMirrorMode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
				encMirror = 3;
			}
			mBRTCEngine.callExperimentalAPI("{\"brtc.video.params\":{\"enc_mirror\":" + encMirror + "}}");
			// 通知 brtc 调整编码帧的方向
			mBRTCEngine.setGSensorMode(BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_UIAUTOLAYOUT);
		}
	}

	@Override
	public BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode() {
		return super.getEncVideoMirrorMode();
	}

	@Override
	public int enableDualStreamMode(boolean enabled) {
		if (mBRTCEngine != null) {
			return mBRTCEngine.enableEncSmallVideoStream(enabled, smallVideoParam);
		}
		return -1;
	}

	@Override
	public int setRemoteVideoStreamType(String uid, int sessionType,BJYRtcCommon.DualStreamType type) {
		streamTypeMap.put(uid, type);

		if (mBRTCEngine != null) {
			BRTCDef.BRTCVideoStreamType streamType = (type == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH) ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall;
			mBRTCEngine.setRemoteVideoStreamType(uid, streamType);
		}

		return -1;
	}

	@Override
	public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType type) {
		defaultVideoStreamType = type;
		return super.setRemoteDefaultVideoStreamType(type);
	}

	@Override
	public boolean isFrontCamera() {
		return mFrontCamera;
	}

	@Override
	public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation) {
		if (mBRTCEngine != null) {
			renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
			if (rotation == BJYRtcCommon.VideoRotation.Rotation_90) {
				renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_90;
			} else if (rotation == BJYRtcCommon.VideoRotation.Rotation_180) {
				renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180;
			} else if (rotation == BJYRtcCommon.VideoRotation.Rotation_270) {
				renderParams.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_270;
			}
			localRotation = renderParams.rotation;
			mBRTCEngine.setLocalRenderParams(renderParams);
		}
	}

	@Override
	public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation) {
		if (mBRTCEngine != null) {
			BRTCDef.BRTCVideoRotation videoRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
			if (rotation == BJYRtcCommon.VideoRotation.Rotation_90) {
				videoRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_90;
			} else if (rotation == BJYRtcCommon.VideoRotation.Rotation_180) {
				videoRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180;
			} else if (rotation == BJYRtcCommon.VideoRotation.Rotation_270) {
				videoRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_270;
			}
			mBRTCEngine.setVideoEncoderRotation(videoRotation);
			// 通知 brtc 调整编码帧的方向
			mBRTCEngine.setGSensorMode(BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_UIAUTOLAYOUT);
		}
	}

	@Override
	public void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode resolutionMode) {
		if (resolutionMode == BJYRtcCommon.VideoResolutionMode.VIDEO_MODE_LANDSCAPE) {
			this.resolutionMode = BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModeLandscape;
		} else {
			this.resolutionMode = BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModePortrait;
		}
	}

	@Override
	public void startScreenCapture(int streamType, int resolutionLevel, View floatingView) {
		if (mBRTCEngine != null) {
			// Nothing starts when no preset matches the size of that level.
			VideoBaseProps.VideoResolution res = Utility.getVideoResolutionByLevel(resolutionLevel);
			// Screen sharing uses the preset's own param object for the level's size, and
			// streamType is passed through unchanged.
			BRTCVideoEncConfig.BRTCVideoProps videoProps = (BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getVideoProp(res.width, res.height);
			if (videoProps != null) {
				BRTCDef.BRTCVideoEncParam videoEncParam = videoProps.brtcVideoParam;
				//启动屏幕分享功能
				BRTCDef.BRTCScreenShareParams screenShareParams = new BRTCDef.BRTCScreenShareParams();
				screenShareParams.floatingView = floatingView; // 浮层 view
				mBRTCEngine.startScreenCapture(streamType, null, videoEncParam, screenShareParams);
			}
		}
	}

	@Override
	public void stopScreenCapture() {
		stopScreenCapture(true);
	}

	@Override
	public void stopScreenCapture(boolean startPreview) {
		if (mBRTCEngine != null) {
			//停止屏幕分享
			mBRTCEngine.stopScreenCapture();
		}
	}

	@Override
	public void pauseScreenCapture() {
		if (mBRTCEngine != null) {
			//暂停屏幕分享
			mBRTCEngine.pauseScreenCapture();
		}
	}

	@Override
	public void resumeScreenCapture() {
		if (mBRTCEngine != null) {
			//恢复屏幕分享
			mBRTCEngine.resumeScreenCapture();
		}
	}

	@Override
	public void setBeautyLevel(float level) {
		if (mBRTCEngine != null && mBRTCEngine.getBeautyManager() != null) {
			mBRTCEngine.getBeautyManager().setBeautyLevel(level);
		}
	}

	@Override
	public void setWhitenessLevel(float level) {
		if (mBRTCEngine != null && mBRTCEngine.getBeautyManager() != null) {
			mBRTCEngine.getBeautyManager().setWhitenessLevel(level);
		}
	}

	@Override
	public void changeMusicMode(boolean isMusicModeOn) {
		this.isMusicModeOn = isMusicModeOn;
	}

	@Override
	public boolean isMusicModeOn() {
		return isMusicModeOn;
	}

	@Override
	public void setEncVideoMirrorModeLandScape(boolean isLand) {
		isLiveEE = !isLand;
	}

	@Override
	public void setDefaultStreamRecvMode(boolean isAutoRecvAudio, boolean isAutoRecvVideo) {
		if (mBRTCEngine != null) {
			mBRTCEngine.setDefaultStreamRecvMode(isAutoRecvAudio, isAutoRecvVideo);
		}
	}

	@Override
	public void callExperimentalApi(String option) {
		if (mBRTCEngine != null) {
			mBRTCEngine.callExperimentalAPI(option);
		}
	}

	@Override
	public void setNetworkQosPreference(int streamType, BJYRtcCommon.NetworkQosPreference preference) {
		if (mBRTCEngine != null) {
			BRTCDef.BRTCVideoStreamType streamT = (streamType == 0) ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub;
			BRTCDef.BRTCVideoQosPreference pre = (preference == BJYRtcCommon.NetworkQosPreference.CLEAR) ? BRTCDef.BRTCVideoQosPreference.BRTCVideoQosPreferenceClear : BRTCDef.BRTCVideoQosPreference.BRTCVideoQosPreferenceSmooth;
			BRTCDef.BRTCNetworkQosParam param = new BRTCDef.BRTCNetworkQosParam(pre, streamT);
			mBRTCEngine.setNetworkQosParam(param);
		}
	}

	/**
	 * Turns off the SDK's automatic audio-focus requests, and does nothing without an engine.
	 */
	public void updateRoomConfigAfterJoined() {
		if (mBRTCEngine != null) {
			mBRTCEngine.getDeviceManager().enableAutoRequestAudioFocus(false);
		}
	}
}
