/*
 * Gathers the shared string keys and enumerations used to configure a room and to describe engine,
 * session, stream and video state. The string constants are keys for room and engine options. Of
 * the enums, only VideoResolutionMode carries extra data, pairing each constant with an integer
 * mode.
 */
package com.baijiayun.bjyrtcengine.Defines;

public class BJYRtcCommon {

	/**
	 * Keys are matched as exact strings, including case, so these values must agree with whatever
	 * writes them; for example the app id key is "appId", while the others are lower case with
	 * underscores.
	 */
	public static final String BJYRTCENGINE_ROOMINFO_UID             = "uid";
	public static final String BJYRTCENGINE_ROOMINFO_UNAME           = "username";
	public static final String BJYRTCENGINE_ROOMINFO_ROOMID          = "roomid";
	public static final String BJYRTCENGINE_ROOMINFO_APPID           = "appId";
	public static final String BJYRTCENGINE_ROOMINFO_COMMENTS        = "comments";
	public static final String BJYRTCENGINE_ROOMINFO_BUFFER_TCP_DEFAULT = "buffer_tcp_default";
	public static final String BJYRTCENGINE_ROOMINFO_USERNUMBER      = "usernumber";
	public static final String BJYRTCENGINE_ROOMINFO_WEBRTC_INFO     = "webrtc_info";
	public static final String BJYRTCENGINE_SMALL_STREAM_HEIGHT      = "small_stream_height";	///<小流的高
	public static final String BJYRTCENGINE_SMALL_STREAM_RATIO       = "small_stream_ratio";	///<小流的宽:高比例
	public static final String BJYRTCENGINE_DISABLE_FRAME_DROPPER    = "disable_frame_dropper";	///<禁用丢帧
	public static final String BJYRTCENGINE_EXTRA_PARAMS             = "extra_params"; 			///< webrtc媒体协商参数
	public static final String BJYRTCENGINE_SUPPORT_LIVE_DEFINITION  = "support_live_definition";           ///< 是否支持直播的多路码流
	public static final String BJYRTCENGINE_SYSTEM_VOLUME_TYPE  = "system_volume_type";           ///< 音频流的类型
	public static final String BJYRTCENGINE_ENGINE_TYPE                 = "engine_type";                  ///< 指的是腾讯的engine还是BRTC(包括TRTC 和 云游引擎)
	public static final String BJYRTCENGINE_VIDEO_CODEC				    = "video_codec";			///< 编解码模式

	public enum BJYEngineType {
		BJY_ENGINE_TYPE_TENCENT,
		BJY_ENGINE_TYPE_BRTC_TRTC,
		BJY_ENGINE_TYPE_BRTC_VLOUD
	};
	public enum BJYRtcRenderMode {
		BJYRtcRenderModeFit,
		BJYRtcRenderModeFill,
	};
	public enum BJYSessionType {
		BJY_SESSION_TYPE_UNKNOWN,
		BJY_SESSION_CAMERA_MASTER,
		BJY_SESSION_CAMERA_SLAVE,
		BJY_SESSION_SCREEN_MASTER,
		BJY_SESSION_SCREEN_SLAVE,
		BJY_SESSION_FILE_MASTER,
		BJY_SESSION_FILE_SLAVE
	};
	public enum BJYStreamState {
		INITED,                      ///< 初始化
		CONNECTING,                  ///< 正在协商
		FAILED,                      ///< 连接失败
		DISCONNECTED,                ///< 断开连接
		CONNECTED,                   ///< 连接成功
		CLOSED,                      ///< 关闭
	};
	public enum BJYStateCode {
		BJY_PREVIEW_ACCEPTED,		///<主讲角色收上上麦发来的init请求
		BJY_PREVIEW_AFTER_SWITCH,  ///<交换主副流发来的请求
		BJY_PREVIEW_ERROR,
	};

	public enum DualStreamType{
		VIDEO_STREAM_HIGH,	///<大流，分辨率较高
		VIDEO_STREAM_LOW,	///<小流，分辨率较低
	};

	public enum WarningCode{
		REMOTE_VIDEO_FREEZED,	///<远端流卡顿
		SUBSCRIBE_DUPLICATED,	///<重复订阅
	};

	public enum VideoMirrorMode{
		AUTO_MIRROR,			///<自动镜像,前置摄像头为镜像，后置摄像头为非镜像
		HORIZONTAL_MIRROR,		///<水平镜像
		VERTICAL_MIRROR,		///<垂直镜像
		HORIZONTAL_VERTICAL_MIRROR,	///<同时水平和垂直镜像
	};

	/**
	 * The integer mode follows the same convention as TcVideoEncConfig.mode, where 0 means
	 * landscape and 1 portrait; createParam there maps any nonzero mode to 1.
	 */
	public enum VideoResolutionMode {
		VIDEO_MODE_LANDSCAPE(0),	///<横屏模式，此时宽为采集宽
		VIDEO_MODE_PORTRAIT(1);
		private int mode;
		VideoResolutionMode(int mode) {
			this.mode = mode;
		}
		/**
		 * Returns the fixed integer given in the constant's declaration, not its ordinal, so
		 * callers passing it on do not depend on declaration order.
		 */
		public int getMode() {
			return mode;
		}
	}

	public enum VideoRotation {
		Rotation_0,
		Rotation_90,
		Rotation_180,
		Rotation_270,
		ROTATION_NULL
	}

	public enum NetworkQosPreference{
		SMOOTH,				///<流畅
		CLEAR,				///<清晰
	}

}
