/*
 * Callback contract through which the engine reports room, publish, subscribe, media availability,
 * error, screenshot, lag, freeze and screen-capture events. A subclass must implement every
 * abstract callback. The two stream-stats callbacks have empty default bodies, so they need
 * overriding only when stats are wanted. LocalStreamStats and RemoteStreamStats are plain
 * public-field holders carried by those two callbacks.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;

public abstract class BJYRtcEventObserver {

    public abstract void onJoinRoomResult(int status);

    public abstract void onPublishResult(int sessionType, String uid);

    public abstract void onUnpublishResult(int sessionType, String uid);

    public abstract void onUnsubscribeResult(int sessionType, String uid);

    public abstract void onRemoteVideoAvailable(String uid, int sessionType, boolean available);

    public abstract void onFirstFrameAvailable(String uid, int sessionType);

    public abstract void onRemoteAudioAvailable(String uid, int sessionType, boolean available);

    public abstract void onOccurError(BJYRtcErrors errors);

    public abstract void onScreenshotReady(String uid, String bitmapPath);

    public abstract void onPhoneStatus(boolean inPhoneCall);

    /**
     * Default no-op, so a subclass that ignores remote stats needs no code for them.
     */
    public void onRemoteStreamStats(String uid, RemoteStreamStats stats) {};

    public void onLocalStreamStats(LocalStreamStats localStreamStats) {};

    public abstract void onFrameResolutionChanged(int width, int height, int changeByUser, int publish, String videoID);

    public abstract void onRtcLag(String s);

    public abstract void onRtcLagV1(String rtcLagInfo);

    public abstract void onPublishFreeze(BJYRtcCommon.BJYEngineType engineType, String videoId, boolean freeze);

    public abstract void onSubscribeResult(int sessionType, String uid, String errMsg);

    /**
     * 开始共享屏幕到云端
     */
    public abstract void onScreenCaptureStarted();

    /**
     * 暂停共享屏幕到云端
     */
    public abstract void onScreenCapturePaused();

    /**
     * 恢复共享屏幕到云端
     */
    public abstract void onScreenCaptureResumed();

    /**
     * 停止共享屏幕到云端，reason表明原因
     */
    public abstract void onScreenCaptureStoped(int reason);

    /**
     * Passed to onLocalStreamStats. It has public fields only, so any field not set keeps Java's
     * default of zero or null.
     */
    public static class LocalStreamStats {
        public int width;
        public int height;
        //发送的带宽
        public double videoBitrateSent;
        public double audioBitrateSent;

        //视频发送的fps
        public int fpsSent;

        //发送的丢包率
        public double videoPacketsLostRateSent;
        public double audioPacketsLostRateSent;

        //发布端的网络质量，和rtt
        public int uploadLossRate;
        public int videoRtt;
        public int audioRtt;

        //订阅端的网络质量
        public int downloadLossRate;

        //媒体类型
        public BJYRtcCommon.BJYSessionType sessionType;
    }

    /**
     * Passed to onRemoteStreamStats alongside a uid argument. Fields not set stay at zero or null.
     */
    public static class RemoteStreamStats {
        public String uid;
        //视频宽高
        public int width;
        public int height;
        //视频帧率
        public int fps;
        //带宽
        public double receivedAudioBitrate;
        public double receivedVideoBitrate;

        //订阅的丢包率
        public double receivedAudioLossRate;
        public double receivedVideoLostRate;

        //流的类型，摄像头或辅流共享，
        public BJYRtcCommon.BJYSessionType sessType;
    };

}
