/*
 * Adapts the engine's generic RTC calls onto a shared TRTCCloud instance, plus a TXLivePlayer, and
 * reports results back through TcEngineEventListenerImpl and the BJYRtcEventObserver. initEngine
 * must run first: it builds the encoder config, the SDK instance and the listener wiring. joinRoom
 * then applies encoder settings and enters the room with one role, and publish switches to another
 * role before starting local audio. Remote streams are addressed by ids that Enums.convertUid
 * builds from uid and session type, and mute flags stand in for subscription. Encoder params,
 * render params and the per-stream type map are shared state across many methods, and many methods
 * do nothing while mTcEngine is null.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.EventHandler.TcEngineEventListenerImpl;
import com.baijiayun.bjyrtcengine.Tools.Utility;
import com.baijiayun.bjyrtcengine.player.RtmpEngine;
import com.google.gson.JsonObject;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brtc.sdk.BRTCDef;
import org.brtc.sdk.BRTCListener;
import org.json.JSONException;
import org.json.JSONObject;

public class TcAdapter extends BaseAdapter {

	private final static String TAG = "bjyrtc-BJYRtcEngineImpl";
	private final static String mScreenShotPath = "/TXSnapshot";
	private int mAppID = -1;
	private String mUserSig;
	private TRTCCloud mTcEngine = null;
	private TcEngineEventListenerImpl mTCCloudListener;
	private BJYRtcEventObserver rtcEventObserver;
	private TXLivePlayer mTXLivePlayer;
	/**
	 * 是否前置摄像头，默认是
	 */
	private boolean mFrontCamera = true;
	private boolean isPublishingVideo = false;
	/**
	 * Records whether the mic was attached when a call went off-hook, so phoneStateChanged can
	 * restore that state when the call ends.
	 */
	private boolean isPhoneCallIn = false;
	private boolean isMusicModeOn = false;
	private int mStreamType = 0;
	private int mWebrtcType = 1;
	
	/**
	 * 存储丢包率 数组
	 */
	private int[] mVideoLossRate = {20, 20};
	/**
	 * Index 0 of each of these arrays holds values for streamType 1 and index 1 holds them for
	 * streamType 2; setBlockConfig writes them only when webrtcType is 3, so the defaults stay
	 * otherwise.
	 */
	private int[] mAudioLossRate = {30, 30};
	private int[] mPubFps = {5, 5};
	private int[] mSubFps = {5, 5};
	private int[] mWin = {6, 6};
	
	/**
	 * 强制进行视频码率设置
	 */
	private int mForcedVideoSendBps = 0;

	private TRTCCloudDef.TRTCVideoEncParam smallVideoParam = new TRTCCloudDef.TRTCVideoEncParam();
	/**
	 * The camera encoder params last sent to the SDK, kept so stopScreenCapture can reapply them
	 * after screen sharing replaced them.
	 */
	private TRTCCloudDef.TRTCVideoEncParam encParam;

	private BJYRtcCommon.DualStreamType defaultDualStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH;

	private TXCloudVideoView localView;
	private boolean isLandScape = true;
	
	/**
	 * One instance is shared by setLocalVideoMirror and the canvas fill-mode listener, so each one
	 * keeps the fields the other set when it pushes local render params.
	 */
	private TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();

	/**
	 * Keys are converted ids from Enums.convertUid, not raw uids; ids without an entry fall back
	 * to defaultDualStreamType.
	 */
	private Map<String, BJYRtcCommon.DualStreamType> streamTypeMap = new HashMap<>();

	/**
	 * 是否已经调用 startLocalAudio 启动LocalAudio
	 */
	private boolean isStartLocalAudio = false;

	/**
	 * The listener is created here with this adapter; initEngine hands it the adapter again and
	 * setRtcEngineObserver hands it the observer.
	 */
	public TcAdapter(Context context) {
		super(context);
		mTCCloudListener = new TcEngineEventListenerImpl(this);
		adapterName = "TRTCAdapter";
	}

	/**
	 * Prefers the app-specific external files dir and falls back to the external storage root when
	 * that dir is null or missing; mkdir creates only one level, and on failure the SDK log path
	 * is left unset.
	 */
	private void setLogPath() {
		File externalFilesDir = mContext.getExternalFilesDir(null);
		String sdcardPathDir = (externalFilesDir != null && externalFilesDir.exists()) ? externalFilesDir.getPath() : Environment.getExternalStorageDirectory().getPath();
		File fileDir = new File(sdcardPathDir + "/bjyLogFile");
		if (!fileDir.exists()) {
			boolean mkdir = fileDir.mkdir();
			if (!mkdir) {
				LogUtil.i(TAG, "Log File can not create, save local log in  /app私有目录/files/log/tencent/liteav/");
				return;
			}

		}
		TRTCCloud.setLogDirPath(sdcardPathDir + "/bjyLogFile");
	}

	/**
	 * Fill maps to 0; every other mode, including a null mode, maps to 1.
	 */
	private int bjyRenderModeToTencentMode(BJYRtcCommon.BJYRtcRenderMode mode) {
		return mode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill ? 0 : 1;
	}

	/**
	 * Session types 2 and 3 force mode 1 and type 1 forces mode 0; any other type uses the
	 * canvas's own render mode, or 0 when the canvas has none. Example: type 3 returns 1 whatever
	 * the canvas says.
	 */
	private int gettingRenderModeThroughType(int type, BJYRtcEngine.BJYVideoCanvas canvas) {
		
		if (type == 2 || type == 3) {
			return 1;
		}else if (type == 1) {
			return 0;
		}
		
		BJYRtcCommon.BJYRtcRenderMode bjyRtcRenderMode = canvas.getRenderMode();
		if (bjyRtcRenderMode != null) {
			return bjyRenderModeToTencentMode(bjyRtcRenderMode);
		}
		return 0;
	}
	
	/**
	 * 根据分辨率修改视频参数，并且设置到视频
	 *
	 * @param videoWidth
	 * @param videoHeight
	 */
	private void updateVideoResolution(int videoWidth, int videoHeight) {
		// Without an encoder config, which initEngine creates, resolution changes are ignored.
		if (mVideoEncConfig == null) {
			return;
		}
		//根据分辨率选择参数
		boolean findResolution = mVideoEncConfig.selectVideoByResolution(videoWidth, videoHeight);
		if (!findResolution) {
			return;
		}
		// The selected prop is the one chosen by selectVideoByResolution just above, so it must
		// follow that call.
		TcVideoEncConfig.TcVideoProps videoProp = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getSelectedVideoProp();
		if (videoProp == null) {
			return;
		}
		if (mTcEngine != null) {
			LogUtil.i(TAG, "updateVideoResolution to [" + videoProp.encParam.videoResolution + ", " + videoProp.encParam.videoBitrate + "kbps, fps:" + videoProp.encParam.videoFps + "]");
			if (mForcedVideoSendBps != 0) {
				LogUtil.i(TAG, "##### use forced video send bps: " + mForcedVideoSendBps);
				// Writes the forced bitrate into the stored prop itself, so the override stays on
				// that prop for later selections.
				videoProp.encParam.videoBitrate = mForcedVideoSendBps;
			}
			// Saved in the field so a screen capture can be followed by restoring these camera
			// params; the resolution mode comes from the static value set by
			// setVideoResolutionMode.
			encParam = videoProp.encParam;
			encParam.videoResolutionMode = TcVideoEncConfig.mode;
			//设置视频参数
			mTcEngine.setVideoEncoderParam(encParam);
		}
	}

	/**
	 * Only the log line in play uses this: "token" and any unknown type give 0, and "screen_token"
	 * gives 2.
	 */
	private int getVideoType(int sType) {
		if (Enums.SessionIntegerTypeToString(sType).equals("token")) {
			return 0;
		} else if (Enums.SessionIntegerTypeToString(sType).equals("screen_token")) {
			return 2;
		}
		return 0;
	}

	/**
	 * Looks up the per-stream choice first, then the default; HIGH maps to the big stream and LOW
	 * to the small one.
	 */
	private int getTRTCStreamType(String uid) {
		BJYRtcCommon.DualStreamType dualStreamType = defaultDualStreamType;
		if (streamTypeMap.containsKey(uid)) {
			dualStreamType = streamTypeMap.get(uid);
		}
		return dualStreamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL;
	}

	@Override
	public boolean isH264VideoCodecSupported() {
		return true;
	}

	@Override
	public String getMediaServers() {
		return null;
	}

	@Override
	public boolean switchMediaServer(String server) {
		return false;
	}

	@Override
	public boolean setBlockConfig(List<Map<String, Object>> blockList) {
		// Each entry overwrites mStreamType and mWebrtcType, so after the loop they hold the last
		// entry's values.
		for (int i = 0; i < blockList.size(); i++) {
			Map<String, Object> hashMap = blockList.get(i);
			try {
				// Going through String.valueOf and Double.parseDouble accepts numbers stored as
				// Double, such as 2.0 becoming 2; a missing key becomes the text "null" and throws
				// NumberFormatException.
				mStreamType = (int) Double.parseDouble(String.valueOf(hashMap.get("streamType")));
				mWebrtcType = (int) Double.parseDouble(String.valueOf(hashMap.get("webrtcType")));
				if (mWebrtcType == 3) {
					//只有webrtcType=3时，才设置弱网参数
					if (mStreamType == 1) {
						mVideoLossRate[0] = (int) Double.parseDouble(String.valueOf(hashMap.get("videoLossRate")));
						mAudioLossRate[0] = (int) Double.parseDouble(String.valueOf(hashMap.get("audioLossRate")));
						mPubFps[0] = (int) Double.parseDouble(String.valueOf(hashMap.get("pubFps")));
						mSubFps[0] = (int) Double.parseDouble(String.valueOf(hashMap.get("subFps")));
						mWin[0] = (int) Double.parseDouble(String.valueOf(hashMap.get("win")));
					} else if (mStreamType == 2) {
						mVideoLossRate[1] = (int) Double.parseDouble(String.valueOf(hashMap.get("videoLossRate")));
						mAudioLossRate[1] = (int) Double.parseDouble(String.valueOf(hashMap.get("audioLossRate")));
						mPubFps[1] = (int) Double.parseDouble(String.valueOf(hashMap.get("pubFps")));
						mSubFps[1] = (int) Double.parseDouble(String.valueOf(hashMap.get("subFps")));
						mWin[1] = (int) Double.parseDouble(String.valueOf(hashMap.get("win")));
					}
				}
			} catch (NumberFormatException e) {
				// On a parse failure only mStreamType is reset; mWebrtcType and any array slots
				// already written for this entry keep their new values.
				mStreamType = 0;
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public boolean initEngine(Map<String, Object> initInfo) {
		LogUtil.i(TAG, "init TcAdapter.");
		Object appId = initInfo.get("appId");
		if (appId == null) {
			LogUtil.e(TAG, "Not set AppId, cannot init RtcEngine");
			return false;
		}
		// The DemoUI flag decides how appId is cast below: Integer when set, otherwise Double, as
		// numbers parsed from JSON often are.
		boolean isDemoUI = initInfo.get("DemoUI") != null && (Boolean) initInfo.get("DemoUI");

		try {
			setLogPath();
			mVideoEncConfig = new TcVideoEncConfig();
			mTcEngine = TRTCCloud.sharedInstance(mContext);
			mTcEngine.setListener(mTCCloudListener);
			mTcEngine.setGSensorMode(1);
			// 960 samples per call at 48000 Hz mono gives one mixed-playback callback every 20 ms.
			TRTCCloudDef.TRTCAudioFrameCallbackFormat audioFrameCallbackFormat = new TRTCCloudDef.TRTCAudioFrameCallbackFormat();
			audioFrameCallbackFormat.sampleRate = 48000;
			audioFrameCallbackFormat.channel = 1;
			audioFrameCallbackFormat.mode = 1;
			audioFrameCallbackFormat.samplesPerCall = 960;
			mTcEngine.setMixedPlayAudioFrameCallbackFormat(audioFrameCallbackFormat);
			Object systemVolumeType = initInfo.get("system_volume_type");
			if (systemVolumeType instanceof Boolean && (Boolean) systemVolumeType) {
				mTcEngine.getDeviceManager().setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia);
			}
			mTXLivePlayer = new TXLivePlayer(mContext);
			TXLivePlayConfig txLivePlayConfig = new TXLivePlayConfig();
			txLivePlayConfig.setEnableMessage(true);
			mTXLivePlayer.setConfig(txLivePlayConfig);
			mTCCloudListener.setTcAdapter(this);
			// A wrong boxed type for appId throws ClassCastException here, which the catch turns
			// into a false result.
			mAppID = isDemoUI ? (Integer) appId : ((Double) appId).intValue();
			mUserSig = (String) initInfo.get("token");
			LogUtil.i(TAG, "AppID id [" + mAppID + "].initEngine done.");
		} catch (Exception e) {
			// Any failure above returns false and leaves partly set state, such as mTcEngine
			// already assigned.
			return false;
		}

		return true;
	}

	@Override
	public void dispose() {
		LogUtil.i(TAG, "dispose TcAdapter");
		// exitRoom is called before the shared instance is destroyed and the reference cleared, so
		// later calls see null and skip the SDK.
		if (mTcEngine != null) {
			mTcEngine.exitRoom();
			TRTCCloud.destroySharedInstance();
			mTcEngine = null;
		}
		mTCCloudListener = null;
		mRtcEventObserver = null;
		// Clearing the handler drops pending delayed first-frame callbacks posted by play and
		// unmuteRemoteVideo, so they cannot fire after disposal.
		mainHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public int joinRoom(Map<String, Object> joinInfo) {
		LogUtil.i(TAG, "Begine to join room");
		mLocalUserId = (String) joinInfo.get("uid");
		// String.valueOf lets roomid arrive as any type; the value only travels inside the JSON
		// ext info as strGroupId.
		String roomId = String.valueOf(joinInfo.get("roomid"));
		JSONObject extInfo = new JSONObject();
		boolean isMixServer = false;
		try {
			extInfo.put("strGroupId", roomId);
			Map<String, Object> webrtcInfo = (Map<String, Object>) joinInfo.get("webrtc_info");
			if (webrtcInfo != null) {
				Map<String, Object> ext = (Map<String, Object>) webrtcInfo.get("webrtc_ext");
				if (ext != null) {
					// A mix-server setup reported by parseWebrtcExt skips the multi-resolution
					// config below.
					isMixServer = parseWebrtcExt(ext);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//解析多分辨率配置
		Object definitions = joinInfo.get("support_live_definition");
		if (!isMixServer && definitions != null) {
			parseLiveDefinitionConfig((JsonObject) definitions);
		}
		Object smallStreamRatio = joinInfo.get("small_stream_ratio");
		Object smallStreamHeight = joinInfo.get("small_stream_height");
		if (smallStreamRatio != null && smallStreamHeight != null) {
			// Integer.parseInt needs integral text, so a value like "16.0" throws
			// NumberFormatException here.
			mSmallStreamRatio = Integer.parseInt(String.valueOf(smallStreamRatio));
			mSmallStreamHeight = Integer.parseInt(String.valueOf(smallStreamHeight));
			VideoBaseProps.VideoResolution smallVideoResolution = Utility.getSmallVideoResolution(mSmallStreamRatio, mSmallStreamHeight);
			TcVideoEncConfig.TcVideoProps videoProp = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getVideoProp(smallVideoResolution.width, smallVideoResolution.height);
			if (videoProp != null) {
				// Kept for enableDualStreamMode; without this config the small stream uses a
				// default-constructed param.
				this.smallVideoParam = videoProp.encParam;
			}
		}
		//启动视频通话
		TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(mAppID, mLocalUserId, mUserSig,
				-1, "", extInfo.toString());
		trtcParams.role = 21;
		mTCCloudListener.setLocalUserId(mLocalUserId);
		//进房前进行推流配置
		if (mVideoEncConfig != null) {
			//set the video send bps
			Object sendBps = joinInfo.get("video_send_bps");
			if (sendBps != null) {
				// Stored in the field so later updateVideoResolution calls apply the same
				// override.
				mForcedVideoSendBps = Integer.parseInt(sendBps.toString());
			}
			TcVideoEncConfig.TcVideoProps videoProps = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getSelectedVideoProp();
			if (videoProps != null) {
				if (mForcedVideoSendBps != 0) {
					LogUtil.i(TAG, "##### use forced video send bps: " + mForcedVideoSendBps);
					videoProps.encParam.videoBitrate = mForcedVideoSendBps;
				}
				encParam = videoProps.encParam;
				encParam.videoResolutionMode = TcVideoEncConfig.mode;
				//设置视频参数
				mTcEngine.setVideoEncoderParam(encParam);
			}
		}
		if (mTcEngine != null) {
			//进入RTC房间
			mTcEngine.enterRoom(trtcParams, 1);
			LogUtil.i(TAG, "Enter room done, mLocalUser id is " + mLocalUserId + ", roomId is " + roomId);
		}
		return 0;
	}

	@Override
	public void publish(boolean publishVoice, boolean publishVideo) {
		LogUtil.i(TAG, "Begine to publish");
		// mSelfPublished is set before the engine check, so it is true even when no engine exists.
		mSelfPublished = true;
		if (mTcEngine != null) {
			mTcEngine.switchRole(20);
			if (publishVoice) {
				// Music mode picks the alternative audio quality argument (3 instead of 2);
				// changeMusicMode affects only captures started after it.
				mTcEngine.startLocalAudio(isMusicModeOn ? 3 : 2);
				mTcEngine.muteLocalAudio(false);
			}
			if (publishVideo) {
				mTcEngine.muteLocalVideo(false);
			}
		}
		isAudioAttached = publishVoice;
		isPublishingVideo = publishVideo;
		if (mTCCloudListener != null) {
			// The publish result is reported right away, without waiting for any SDK callback.
			mTCCloudListener.onPublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
		}
	}

	@Override
	public void publish(boolean publishVoice, boolean publishVideo, boolean publishScreen) {

	}

	@Override
	public void unpublish() {
		LogUtil.i(TAG, "unpublish called !");
		if (mTcEngine != null) {
			mTcEngine.muteLocalVideo(true);
			mTcEngine.stopLocalAudio();
			// Resetting the flag makes the next muteLocalMic(false) start capture again, since
			// capture was stopped here.
			isStartLocalAudio = false;
		}
		mSelfPublished = false;
		isPublishingVideo = false;
		isAudioAttached = false;
		if (mTCCloudListener != null) {
			mTCCloudListener.onUnpublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
		}
	}

	@Override
	public int muteLocalMic(boolean mute) {
		LogUtil.i(TAG, "muteLocalMic: " + (mute ? "true" : "false"));
		if (mTcEngine == null) {
			return -1;
		}
		// The attached flag follows the requested state even before capture is started.
		isAudioAttached = !mute;
		// Capture starts lazily on the first unmute and is not restarted on later unmutes until
		// unpublish resets the flag.
		if (!mute && !isStartLocalAudio) {
			mTcEngine.startLocalAudio(isMusicModeOn ? 3 : 2);
			isStartLocalAudio = true;
		}
		mTcEngine.muteLocalAudio(mute);
		return 0;
	}

	@Override
	public int muteLocalCamera(boolean mute) {
		LogUtil.i(TAG, "muteLocalCamera: " + (mute ? "true" : "false"));
		if (mTcEngine == null) {
			return -1;
		}
		isPublishingVideo = !mute;
		mTcEngine.muteLocalVideo(mute);
		return 0;
	}

	@Override
	public void subscribe(String uid, boolean subAudio, boolean subVideo, int sType) {
		// TRTC ids combine uid and session type, so the camera and screen streams of one user are
		// separate ids.
		String uid_sType = Enums.convertUid(uid, sType);
		LogUtil.i(TAG, "[remote stream] subscribe  subscribe Begine to subscribe, call remote VideoAvailable.The Uid :["
				+ uid + "] type： " + sType + " tencentId：" + uid_sType);
		if (mTcEngine != null) {
			//TRTC没有订阅接口，用mute状态控制是否接收远端音视频
			mTcEngine.muteRemoteAudio(uid_sType, !subAudio);
			mTcEngine.muteRemoteVideoStream(uid_sType, !subVideo);
		}
		if (mTCCloudListener != null) {
			// The subscribed result is reported immediately after the mute flags change.
			mTCCloudListener.onSubscribedResult(sType, uid);
		}
	}

	@Override
	public void unsubscribe(String uid, int sType) {
		unsubscribe(uid, sType, true);
	}

	@Override
	public void unsubscribe(String uid, int sType, boolean notifyListener) {
		LogUtil.i(TAG, "[remote stream] Unsubscribe remote stream : " + "uid is [" + uid + "] sessionType is [" + sType + "]");
		String tencentId = Enums.convertUid(uid, sType);
		if (mTcEngine != null) {
			mTcEngine.muteRemoteAudio(tencentId, true);
			// Stops the view using the same stream type that play used, looked up from the
			// converted id.
			mTcEngine.stopRemoteView(tencentId, getTRTCStreamType(tencentId));
			// The listener is notified only when the engine exists.
			if (notifyListener) {
				mTCCloudListener.unsubscribed(sType, uid);
			}
		}
	}

	@Override
	public void play(String uid, BJYRtcEngine.BJYVideoCanvas rendView, int sType) {
		LogUtil.i(TAG, "playRemoteVideo, uid is [" + uid + "] and the sType is " + (getVideoType(sType) == 0));
		String tencentId = Enums.convertUid(uid, sType);
		// The session type is stored on the canvas first so its render-mode listener can later
		// rebuild the same TRTC id.
		rendView.setSessionType(sType);
		if (mTcEngine != null) {
			LogUtil.i(TAG, "startRemoteView");
			mTcEngine.setRemoteViewFillMode(tencentId, gettingRenderModeThroughType(sType, rendView));
			mTcEngine.startRemoteView(tencentId, getTRTCStreamType(tencentId), rendView.getTXCloudVideoView());
			// Reports the first frame 5000 ms after starting the view, not on an actual frame;
			// rtcEventObserver is read when the task runs, so it must be set by then.
			mainHandler.postDelayed(() -> rtcEventObserver.onFirstFrameAvailable(uid, sType), 5000);
		}
	}

	@Override
	public void startPreview(BJYRtcEngine.BJYVideoCanvas rendView) {
		startPreview(true, rendView);
	}

	@Override
	public void startPreview(boolean isFrontCamera, BJYRtcEngine.BJYVideoCanvas rendView) {
		LogUtil.i(TAG, "startPreview : canvas is " + rendView + "isFrontCamera:" + isFrontCamera);
		if (mTcEngine != null) {
			mFrontCamera = isFrontCamera;
			// The view and camera side are kept so stopScreenCapture can restart this preview.
			localView = rendView.getTXCloudVideoView();
			mTcEngine.startLocalPreview(isFrontCamera, localView);
		}
	}

	@Override
	public void stopPreview() {
		LogUtil.i(TAG, "stopPreview");
		if (mTcEngine != null) {
			mTcEngine.stopLocalPreview();
		}
	}

	@Override
	public void setRtcEngineObserver(BJYRtcEventObserver observer) {
		// The observer is stored in three places: this field for delayed first-frame posts, the
		// listener for SDK events, and the base field for screenshots.
		this.rtcEventObserver = observer;
		mTCCloudListener.setEngineObserver(observer);
		mRtcEventObserver = observer;
	}

	@Override
	public void setAudioFrameListener(BRTCListener.BRTCAudioFrameListener audioFrameListener) {
		// Each SDK frame is rewrapped as a BRTC frame that shares the same data array; length is
		// taken from that array.
		mTcEngine.setAudioFrameListener(new TRTCCloudListener.TRTCAudioFrameListener() {
			@Override
			public void onCapturedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
				BRTCDef.BRTCAudioFrame brtcAudioFrame = new BRTCDef.BRTCAudioFrame();
				brtcAudioFrame.data = trtcAudioFrame.data;
				brtcAudioFrame.length = brtcAudioFrame.data.length;
				brtcAudioFrame.sampleRate = trtcAudioFrame.sampleRate;
				brtcAudioFrame.channel = trtcAudioFrame.channel;
				brtcAudioFrame.timestamp = trtcAudioFrame.timestamp;
				audioFrameListener.onCapturedRawAudioFrame(brtcAudioFrame);
			}

			@Override
			public void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
				BRTCDef.BRTCAudioFrame brtcAudioFrame = new BRTCDef.BRTCAudioFrame();
				brtcAudioFrame.data = trtcAudioFrame.data;
				brtcAudioFrame.length = brtcAudioFrame.data.length;
				brtcAudioFrame.sampleRate = trtcAudioFrame.sampleRate;
				brtcAudioFrame.channel = trtcAudioFrame.channel;
				brtcAudioFrame.timestamp = trtcAudioFrame.timestamp;
				audioFrameListener.onLocalProcessedAudioFrame(brtcAudioFrame);
			}

			@Override
			public void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame, String userId) {
				BRTCDef.BRTCAudioFrame brtcAudioFrame = new BRTCDef.BRTCAudioFrame();
				brtcAudioFrame.data = trtcAudioFrame.data;
				brtcAudioFrame.length = brtcAudioFrame.data.length;
				brtcAudioFrame.sampleRate = trtcAudioFrame.sampleRate;
				brtcAudioFrame.channel = trtcAudioFrame.channel;
				brtcAudioFrame.timestamp = trtcAudioFrame.timestamp;
				audioFrameListener.onPlayAudioFrame(brtcAudioFrame, userId);
			}

			@Override
			public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
				BRTCDef.BRTCAudioFrame brtcAudioFrame = new BRTCDef.BRTCAudioFrame();
				brtcAudioFrame.data = trtcAudioFrame.data;
				brtcAudioFrame.length = brtcAudioFrame.data.length;
				brtcAudioFrame.sampleRate = trtcAudioFrame.sampleRate;
				brtcAudioFrame.channel = trtcAudioFrame.channel;
				brtcAudioFrame.timestamp = trtcAudioFrame.timestamp;
				audioFrameListener.onMixedPlayAudioFrame(brtcAudioFrame);
			}

			// Fully mixed frames and ear-monitor frames are not forwarded to the BRTC listener.
			@Override
			public void onMixedAllAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

			}

			@Override
			public void onVoiceEarMonitorAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

			}
		});
	}

	@Override
	public String getSdkVersion() {
		return TRTCCloud.getSDKVersion();
	}

	@Override
	public int enableSpeakerphone(boolean enable) {
		return 0;
	}

	@Override
	public int switchCamera() {
		LogUtil.i(TAG, "switchCamera");
		if (mTcEngine != null) {
			// The tracked side flips locally because setEncVideoMirrorMode and stopScreenCapture
			// read it later.
			mFrontCamera = !mFrontCamera;
			mTcEngine.switchCamera();
		}
		return 0;
	}

	@Override
	public BJYRtcEngine.BJYVideoCanvas createVideoCanvas(String uid, boolean remote) {
		LogUtil.i(TAG, "create Video canvas.");
		BJYRtcEngine.BJYVideoCanvas canvas = new BJYRtcEngine.BJYVideoCanvas(mContext, uid, remote, BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT);
		canvas.addVideoRenderModeChangedListener((v, renderMode) -> {
			// The local canvas updates the shared renderParams, so mirror settings stay in place
			// while fill mode changes.
			if (TextUtils.equals(uid, mLocalUserId)) {
				if (mTcEngine != null) {
					renderParams.fillMode = bjyRenderModeToTencentMode(renderMode);
					mTcEngine.setLocalRenderParams(renderParams);
				}
			} else {
				// Remote canvases rebuild the TRTC id from the session type that play stored on
				// the canvas.
				String tencentId = Enums.convertUid(uid, v.getSessionType());
				if (mTcEngine != null) {
					mTcEngine.setRemoteViewFillMode(tencentId, bjyRenderModeToTencentMode(renderMode));
				}
			}
		});
		return canvas;
	}

	@Override
	public void muteRemoteAudio(String uid, boolean mute, int sType) {
		LogUtil.i(TAG, "muteRemoteAudio :" + mute);
		String uid_sType = Enums.convertUid(uid, sType);
		if (mTcEngine != null) {
			mTcEngine.muteRemoteAudio(uid_sType, mute);
		}
	}

	@Override
	public void muteRemoteVideo(String uid, boolean mute, int sType) {
		LogUtil.i(TAG, "muteRemoteVideo :" + mute);
		String uid_sType = Enums.convertUid(uid, sType);
		if (mTcEngine != null) {
			mTcEngine.muteRemoteVideoStream(uid_sType, mute);
		}
	}

	@Override
	public void unmuteRemoteVideo(String uid, BJYRtcEngine.BJYVideoCanvas rendView, int sType) {
		LogUtil.i(TAG, "unMuteRemoteVideo, uid is [" + uid + "] type is [" + sType + "]");
		String tencentId = Enums.convertUid(uid, sType);
		if (mTcEngine != null) {
			// Unlike play, this restarts the view without reapplying the fill mode, and it posts
			// the same 5 s first-frame report.
			mTcEngine.startRemoteView(tencentId, getTRTCStreamType(tencentId), rendView.getTXCloudVideoView());
			mainHandler.postDelayed(() -> rtcEventObserver.onFirstFrameAvailable(uid, sType), 5000);
		}
	}

	@Override
	public void muteAllRemoteAudio(boolean mute) {
		LogUtil.i(TAG, "muteAllRemoteAudio :" + mute);
		if (mTcEngine != null) {
			mTcEngine.muteAllRemoteAudio(mute);
		}
	}

	@Override
	public void muteAllRemoteVideo(boolean mute) {
		LogUtil.i(TAG, "muteAllRemoteVideo :" + mute);
		if (mTcEngine != null) {
			mTcEngine.muteAllRemoteVideoStreams(mute);
		}
	}
	

	
	@Override
	public boolean getRemoteStreamStatus(String uid, int sType) {
		return false;
	}

	@Override
	public void changeVideoResolutionByLevel(int level) {
		// The level is first mapped to a width and height, then treated like an explicit
		// resolution.
		VideoBaseProps.VideoResolution videoResolution = Utility.getVideoResolutionByLevel(level);
		updateVideoResolution(videoResolution.width, videoResolution.height);
	}

	@Override
	public void changeVideoResolutionByLevel(int width, int height) {
		updateVideoResolution(width, height);
	}

	@Override
	public void saveScreenshot(String uid, int sType) {
		String uid_sType = Enums.convertUid(uid, sType);
		mTcEngine.snapshotVideo(uid_sType, sType, new TRTCCloudListener.TRTCSnapshotListener() {
			@Override
			public void onSnapshotComplete(Bitmap bitmap) {
				// The file name uses the local user id plus the current millis, not the
				// snapshotted uid, so repeated shots do not collide.
				String sFileName = mContext.getExternalFilesDir(null).getAbsolutePath() + mScreenShotPath + "/" + mLocalUserId + System.currentTimeMillis() + ".png";
				File dir = new File(mContext.getExternalFilesDir(null).getAbsolutePath() + mScreenShotPath);
				// mkdir creates only the last level, which works because the app files dir already
				// exists.
				if (!dir.exists()) {
					dir.mkdir();
				}
				File file = new File(sFileName);
				try {
					FileOutputStream out = new FileOutputStream(file);
					// With a null bitmap an empty file is still created and closed, but no
					// screenshot event is sent.
					if (bitmap != null) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					out.flush();
					out.close();
					if (bitmap != null) {
						mRtcEventObserver.onScreenshotReady(uid, sFileName);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean isVideoAttached() {
		return isPublishingVideo;
	}

	@Override
	public void phoneStateChanged(boolean isOffHook) {
		if (isOffHook) {
			// Off-hook: remember whether the mic was on, then mute both directions.
			isPhoneCallIn = isAudioAttached;
			if (mTcEngine != null) {
				mTcEngine.muteLocalAudio(true);
				mTcEngine.muteAllRemoteAudio(true);
			}
		} else {
			if (mTcEngine != null) {
				// On-hook: the mic is unmuted only if it was attached when the call began; remote
				// audio is always unmuted. Example: mic on at call start gives isPhoneCallIn true,
				// then muteLocalAudio(false).
				mTcEngine.muteLocalAudio(!isPhoneCallIn);
				mTcEngine.muteAllRemoteAudio(false);
			}
		}
		// The RTMP engine singleton is paused or restarted in step with the call state.
		RtmpEngine.getInstance(mContext).stopOrRestartAvStream(isOffHook, null);
	}

	@Override
	public void setRtcLagConfigs(int minDelayMs, int maxDelayMs, int step, int listenTime) {

	}

	@Override
	public void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mode) {
		if (mTcEngine != null) {
			// Each call resets rotation and mirror before applying the mode, so modes do not
			// stack: horizontal sets mirror 1, vertical sets rotation 2 with mirror 1, and both
			// sets rotation 2 with mirror 2.
			renderParams.rotation = 0;
			renderParams.mirrorType = 2;
			if (mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR) {
				renderParams.mirrorType = 1;
			} else if (mode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
				renderParams.rotation = 2;
				renderParams.mirrorType = 1;
			} else if (mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
				renderParams.rotation = 2;
			}
			mTcEngine.setLocalRenderParams(renderParams);
		}
	}

	@Override
	public int enableDualStreamMode(boolean isEnable) {
		if (mTcEngine != null) {
			LogUtil.w(TAG, "Dual stream mode only support Windows, macOS or high performance iPad");
			// Uses smallVideoParam from joinRoom's small-stream config, or the default-constructed
			// param when none was given.
			return mTcEngine.enableEncSmallVideoStream(isEnable, smallVideoParam);
		}
		return -1;
	}

	@Override
	public int setRemoteVideoStreamType(String uid, int sType, BJYRtcCommon.DualStreamType dualStreamType) {
		if (mTcEngine != null) {
			String uid_sType = Enums.convertUid(uid, sType);
			// The choice is stored before the call so getTRTCStreamType returns it, and so do
			// later play and unsubscribe calls for this id.
			streamTypeMap.put(uid_sType, dualStreamType);
			LogUtil.v(TAG, "setRemoteVideoStreamType, [" + uid + ", " + uid_sType + ", " + sType + ", " + dualStreamType + "]");
			mTcEngine.setRemoteVideoStreamType(uid_sType, getTRTCStreamType(uid_sType));
		}
		return 0;
	}

	@Override
	public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType dualStreamType) {
		if (mTcEngine != null) {
			// This default applies to every converted id that has no entry in streamTypeMap.
			defaultDualStreamType = dualStreamType;
			LogUtil.v(TAG, "setRemoteDefaultVideoStreamType, [" + dualStreamType + "]");
			mTcEngine.setPriorRemoteVideoStreamType(dualStreamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
		}
		return 0;
	}

	@Override
	public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mirrorMode) {
		if (mVideoEncConfig == null) {
			return;
		}
		TcVideoEncConfig.TcVideoProps videoProp = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getSelectedVideoProp();
		if (null != videoProp && null != mTcEngine) {
			LogUtil.v(TAG, "Success set encode video mirror mode to " + mirrorMode);
			mVideoEncMirrorMode = mirrorMode;
			//使用自动旋转 , 而不是固定为竖屏模式
			mTcEngine.setGSensorMode(1);
			//原始值
			boolean mirror = false; //默认false
			// 旋转角度：0 = 0度，1 = 90度，2 = 180度，3 = 270度
			int rotation = isLandScape ? 0 : mFrontCamera ? 3 : 1;
			if (mirrorMode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR) {
				mirror = true;
				//左右镜像时竖屏下前后摄像头角度互换
				rotation = isLandScape ? 0 : mFrontCamera ? 1 : 3;
			} else if (mirrorMode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
				//上下镜像默认左右镜像 , 同时旋转180度
				mirror = true;
				//上下镜像时旋转180度
				rotation = isLandScape ? 2 : mFrontCamera ? 3 : 1;
			} else if (mirrorMode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
				//180 度旋转 , 仅仅 互换角度就可以
				rotation = isLandScape ? 2 : mFrontCamera ? 1 : 3;
			}
			mTcEngine.setVideoEncoderMirror(mirror);
			//设置旋转角度
			mTcEngine.setVideoEncoderRotation(rotation);
		}
	}

	@Override
	public boolean isFrontCamera() {
		return mFrontCamera;
	}

	@Override
	public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation) {
		if (mTcEngine != null) {
			// ordinal() is sent as the SDK value, so the VideoRotation constants must stay in the
			// SDK's order.
			mTcEngine.setLocalViewRotation(rotation.ordinal());
		}
	}

	@Override
	public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation) {
		if (mTcEngine != null) {
			mTcEngine.setGSensorMode(1);
			mTcEngine.setVideoEncoderRotation(rotation.ordinal());
		}
	}

	@Override
	public void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode mode) {
		// The static mode is picked up the next time encoder params are built, in joinRoom or
		// updateVideoResolution, not at once.
		TcVideoEncConfig.mode = mode.getMode();
	}

	@Override
	public void startScreenCapture(int streamType, int resolutionLevel, View floatingView) {
		if (mTcEngine != null) {
			VideoBaseProps.VideoResolution videoResolution = Utility.getVideoResolutionByLevel(resolutionLevel);
			// If no prop matches the level's resolution, nothing happens and the preview keeps
			// running.
			TcVideoEncConfig.TcVideoProps videoProp = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getVideoProp(videoResolution.width, videoResolution.height);
			if (videoProp != null) {
				// A local param is used so the encParam field keeps the camera settings for
				// stopScreenCapture to restore.
				TRTCCloudDef.TRTCVideoEncParam encParam = videoProp.encParam;
				TRTCCloudDef.TRTCScreenShareParams screenShareParams = new TRTCCloudDef.TRTCScreenShareParams();
				screenShareParams.floatingView = floatingView;
				// Stream type 2 keeps the camera preview running during capture; every other type
				// stops it first.
				if (streamType != 2) {
					mTcEngine.stopLocalPreview();
				}
				mTcEngine.startScreenCapture(streamType, encParam, screenShareParams);
			}
		}
	}

	@Override
	public void stopScreenCapture() {
		stopScreenCapture(true);
	}

	@Override
	public void stopScreenCapture(boolean startPreview) {
		if (mTcEngine != null) {
			mTcEngine.stopScreenCapture();
			if (encParam != null){
				// Camera encoder params are reapplied before the preview restarts; the preview
				// restarts only if startPreview had stored a view.
				mTcEngine.setVideoEncoderParam(encParam);
			}
			if (localView != null && startPreview) {
				mTcEngine.startLocalPreview(mFrontCamera, localView);
			}
		}
	}

	@Override
	public void pauseScreenCapture() {
		if (mTcEngine != null) {
			mTcEngine.pauseScreenCapture();
		}
	}

	@Override
	public void resumeScreenCapture() {
		if (mTcEngine != null) {
			mTcEngine.resumeScreenCapture();
		}
	}

	@Override
	public void setBeautyLevel(float beautyLevel) {
		if (mTcEngine != null) {
			//对外美颜级别：0 - 1，0 为无效果，1为最优效果
			beautyLevel = Math.min(1.0F, Math.max(0.0F, beautyLevel));
			beautyLevel = Math.min(0.9F, beautyLevel); //上限限制为0.9
			float tapBeautyLevel = beautyLevel * 10.0F;
			mTcEngine.getBeautyManager().setBeautyLevel(tapBeautyLevel);
		}
	}

	@Override
	public void setWhitenessLevel(float whiteLevel) {
		if (mTcEngine != null) {
			//对外美白级别：0 - 1，0 为无效果，1为最优效果
			whiteLevel = Math.min(1.0F, Math.max(0.0F, whiteLevel));
			whiteLevel = Math.min(0.9F, whiteLevel); //上限限制为0.9
			// Same mapping as beauty: the value is clamped to 0..0.9 and multiplied by 10, so 0.5
			// is sent as 5.0.
			float tapWhiteLevel = whiteLevel * 10.0F;
			mTcEngine.getBeautyManager().setWhitenessLevel(tapWhiteLevel);
		}
	}

	@Override
	public void changeMusicMode(boolean isOpen) {
		isMusicModeOn = isOpen;
	}

	@Override
	public boolean isMusicModeOn() {
		return isMusicModeOn;
	}

	@Override
	public void setEncVideoMirrorModeLandScape(boolean isLandScape) {
	}

	@Override
	public void setDefaultStreamRecvMode(boolean isAutoRecvAudio, boolean isAutoRecvVideo) {
		// No null check here, so this must follow initEngine.
		mTcEngine.setDefaultStreamRecvMode(isAutoRecvAudio, isAutoRecvVideo);
	}

	@Override
	public void callExperimentalApi(String param) {
		mTcEngine.callExperimentalAPI(param);
	}

	@Override
	public void setNetworkQosPreference(int videoType, BJYRtcCommon.NetworkQosPreference bjyRtcNetworkQosPreference) {
		if (mTcEngine != null) {
			TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
			// 首选流畅或首选清晰
			qosParam.preference = bjyRtcNetworkQosPreference == BJYRtcCommon.NetworkQosPreference.SMOOTH ? 1 : 2;
			qosParam.controlMode = 0;
			mTcEngine.setNetworkQosParam(qosParam);
		}
	}
}
