/*
 * Holds one snapshot of playback and stream statistics as plain ints plus the connection IP, and
 * turns it into a nested map. A caller fills a fresh instance through getPlayInfoInstance, then
 * calls getPlayInfoObject on the returned object. The result has connection and byte counters at
 * the top level and a "stream" entry holding a second map of per-stream rates, buffers, loss rates
 * and codecs. No field has a setter, so getPlayInfoInstance is the only way values are given; a
 * default-constructed instance reports zeros and a null IP.
 */
package com.baijiayun.bjyrtcengine.Defines;

import java.util.HashMap;
import java.util.Map;

public class BJYPlayingInfo {
	private  int    connectStatus; ///<连接状态
	private  int    dropBytes;
	private  int    totalBytes;
	private  int    upKbits; ///<上行带宽
	private  int audioTotalBytes;
	private  int audioDropBytes;
	private  int audioUpKbits; ///<上行带宽
	private  int videoTotalBytes;
	private  int videoDropBytes;
	private  int videoUpKbits; ///<上行带宽
	private  int currentBytesPerSecond; ///<流当前的字节数/s
	private  int droppedFrames;
	private  int maxBytesPerSecond; ///<流当前最大字节数/s
	private  int bufferTimeMax;
	private  int liveDelay; ///<直播延时
	private  int videoBufferLength;
	private  int videoBufferByteLength;
	private  int videoBytesPerSecond;
	private  int videoLossRate;	///<视频丢包率
	private  int videoCodec;	///<视频编解码格式
	private  int audioBufferLength;
	private  int audioBufferByteLength;
	private  int audioBytesPerSecond;
	private  int audioLossRate; ///<音频丢包率
	private  int audioCodec;	///<音频编解码格式
	private  String connectIp;///<连接Ip

    public BJYPlayingInfo(){}

	/**
	 * Ignores the receiver's own fields: it builds and fills a new instance and returns it typed
	 * as Object, so callers must cast back to BJYPlayingInfo before calling getPlayInfoObject. The
	 * parameter order differs from the field declaration order (connectIp comes second), so
	 * positional arguments must follow this signature rather than the field list.
	 */
	public Object getPlayInfoInstance( int connectStatus,
									   String connectIp, int totalBytes, int dropBytes,
									   int upKbits, int audioTotalBytes, int audioDropBytes, int audioUpKbits,
									   int videoTotalBytes, int videoDropBytes, int videoUpKbits, int currentBytesPerSecond,
									   int droppedFrames, int maxBytesPerSecond, int bufferTimeMax, int liveDelay,
									   int videoBufferLength, int videoBufferByteLength, int videoBytesPerSecond, int videoLossRate,
									   int videoCodec, int audioBufferLength, int audioBufferByteLength,int audioBytesPerSecond,
                                       int audioLossRate, int audioCodec){
		BJYPlayingInfo info   = new BJYPlayingInfo();
		info.connectStatus    = connectStatus;
		info.connectIp        = connectIp;
		info.totalBytes       = totalBytes;
		info.dropBytes        = dropBytes;
		info.upKbits          = upKbits;
		info.audioTotalBytes  = audioTotalBytes;
		info.audioDropBytes   = audioDropBytes;
		info.audioUpKbits     = audioUpKbits;
		info.videoTotalBytes  = videoTotalBytes;
		info.videoDropBytes   = videoDropBytes;
		info.videoUpKbits     = videoUpKbits;
		info.currentBytesPerSecond  = currentBytesPerSecond;
		info.droppedFrames    = droppedFrames;
		info.maxBytesPerSecond= maxBytesPerSecond;
		info.bufferTimeMax    = bufferTimeMax;
		info.liveDelay        = liveDelay;
		info.videoBufferLength= videoBufferLength;
		info.videoBufferByteLength  = videoBufferByteLength;
		info.videoBytesPerSecond    = videoBytesPerSecond;
		info.videoLossRate    = videoLossRate;
		info.videoCodec       = videoCodec;
		info.audioBufferLength      = audioBufferLength;
		info.audioBufferByteLength  = audioBufferByteLength;
		info.audioBytesPerSecond    = audioBytesPerSecond;
		info.audioLossRate    = audioLossRate;
		info.audioCodec       = audioCodec;

		return info;
	}

	/**
	 * Builds fresh HashMaps on every call, so the caller can change the result without touching
	 * this object. Int values go in boxed as Integer, and connectIp is stored even when null,
	 * since HashMap accepts null values.
	 */
	public Map<Object,Object> getPlayInfoObject() {
		Map<Object, Object> playInfo = new HashMap<Object,Object>();
		playInfo.put("connectStatus", connectStatus);
		playInfo.put("connectIp"    , connectIp);
		playInfo.put("totalBytes"   , totalBytes);
		playInfo.put("dropBytes"    , dropBytes);
		playInfo.put("upKbits"      , upKbits);
		playInfo.put("audioTotalBytes", audioTotalBytes);
		playInfo.put("audioDropBytes" , audioDropBytes);
		playInfo.put("audioUpKbits"   , audioUpKbits);
		playInfo.put("videoTotalBytes", videoTotalBytes);
		playInfo.put("videoDropBytes" , videoDropBytes);
		playInfo.put("videoUpKbits"   , videoUpKbits);

		Map<Object, Object> stream = new HashMap<Object,Object>();
		stream.put("currentBytesPerSecond" , currentBytesPerSecond);
		stream.put("droppedFrames"         , droppedFrames);
		stream.put("maxBytesPerSecond"     , maxBytesPerSecond);
		// The three buffer fields are divided by 1000.0, so they come out as Double rather than
		// Integer: a bufferTimeMax of 1500 becomes 1.5, and 250 becomes 0.25.
		stream.put("bufferTimeMax"         , bufferTimeMax/1000.0);
		stream.put("liveDelay"             , liveDelay);
		stream.put("videoBufferLength"     , videoBufferLength/1000.0);
		stream.put("videoBufferByteLength" , videoBufferByteLength);
		stream.put("videoBytesPerSecond"   , videoBytesPerSecond);
		stream.put("videoLossRate"         , videoLossRate);
		stream.put("videoCodec"            , videoCodec);
		stream.put("audioBufferLength"	   , audioBufferLength/1000.0);
		stream.put("audioBufferByteLength" , audioBufferByteLength);
		stream.put("audioBytesPerSecond"   , audioBytesPerSecond);
		stream.put("audioLossRate"         , audioLossRate);
		stream.put("audioCodec"            , audioCodec);


		// The nested map is stored under the key "stream", so readers find stream values one level
		// below the connection counters.
		playInfo.put("stream", stream);

		return playInfo;
	}
}
