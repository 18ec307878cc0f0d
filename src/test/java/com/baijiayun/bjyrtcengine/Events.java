/*
 * Records observer callbacks as strings in one list, so tests can compare a whole sequence with
 * one toString or look up single events. rtc and rtmp each return a new anonymous observer whose
 * callbacks all go through add into this same list. Several callbacks record only some of their
 * arguments or a condensed form, so expected strings must follow the formats chosen here rather
 * than the full callback signatures.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.player.RtmpError;
import com.baijiayun.bjyrtcengine.player.RtmpEventObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Observers that write every callback as "name(arg, ...)" into one list, and print it when asked.
 */
public class Events {
    /**
     * Synchronized so that callbacks appending from other threads each add one whole entry.
     */
    public final List<String> list = Collections.synchronizedList(new ArrayList<>());
    private final boolean print;

    public Events(boolean print) {
        this.print = print;
    }

    public Events() {
        this(false);
    }

    /**
     * Joins the args with ", " inside the parentheses, and a null arg prints as "null". For
     * example, add("onPublishResult", 0, "10010") stores "onPublishResult(0, 10010)".
     */
    private void add(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? ", " : "").append(args[i]);
        }
        String event = sb.append(')').toString();
        list.add(event);
        // With print on, each event is echoed as it arrives, which shows the order in the test
        // output.
        if (print) {
            System.out.println("  <- " + event);
        }
    }

    /**
     * Matches the whole formatted string exactly.
     */
    public boolean has(String event) {
        return list.contains(event);
    }

    /**
     * Counts exact duplicates, for callbacks expected more than once.
     */
    public int count(String event) {
        return Collections.frequency(list, event);
    }

    /**
     * Each call returns a new observer writing into this same list, so two registered observers
     * both record.
     */
    public BJYRtcEventObserver rtc() {
        return new BJYRtcEventObserver() {
            @Override public void onJoinRoomResult(int status) { add("onJoinRoomResult", status); }
            @Override public void onPublishResult(int status, String uid) { add("onPublishResult", status, uid); }
            @Override public void onUnpublishResult(int status, String uid) { add("onUnpublishResult", status, uid); }
            @Override public void onUnsubscribeResult(int status, String uid) { add("onUnsubscribeResult", status, uid); }
            @Override public void onRemoteVideoAvailable(String uid, int type, boolean on) { add("onRemoteVideoAvailable", uid, type, on); }
            @Override public void onFirstFrameAvailable(String uid, int type) { add("onFirstFrameAvailable", uid, type); }
            @Override public void onRemoteAudioAvailable(String uid, int type, boolean on) { add("onRemoteAudioAvailable", uid, type, on); }
            @Override public void onOccurError(BJYRtcErrors errors) { add("onOccurError", errors); }
            @Override public void onScreenshotReady(String uid, String path) { add("onScreenshotReady", uid, path); }
            @Override public void onPhoneStatus(boolean inCall) { add("onPhoneStatus", inCall); }
            // Remote stats are reduced to uid, "WxH@fps" and the received video lost rate.
            @Override public void onRemoteStreamStats(String uid, RemoteStreamStats s) {
                add("onRemoteStreamStats", uid, s.width + "x" + s.height + "@" + s.fps, s.receivedVideoLostRate);
            }
            // Local stats keep the sent size and fps plus the upload and download loss rates.
            @Override public void onLocalStreamStats(LocalStreamStats s) {
                add("onLocalStreamStats", s.width + "x" + s.height + "@" + s.fpsSent, s.uploadLossRate, s.downloadLossRate);
            }
            // Only width, height and uid are kept; byUser and publish are dropped.
            @Override public void onFrameResolutionChanged(int w, int h, int byUser, int publish, String uid) { add("onFrameResolutionChanged", w, h, uid); }
            @Override public void onRtcLag(String s) { add("onRtcLag", s); }
            @Override public void onRtcLagV1(String s) { add("onRtcLagV1", s); }
            // The engine type is not recorded, only the uid and the freeze flag.
            @Override public void onPublishFreeze(BJYRtcCommon.BJYEngineType t, String uid, boolean freeze) { add("onPublishFreeze", uid, freeze); }
            @Override public void onSubscribeResult(int errorCode, String uid, String errMsg) { add("onSubscribeResult", errorCode, uid, errMsg); }
            @Override public void onScreenCaptureStarted() { add("onScreenCaptureStarted"); }
            @Override public void onScreenCapturePaused() { add("onScreenCapturePaused"); }
            @Override public void onScreenCaptureResumed() { add("onScreenCaptureResumed"); }
            @Override public void onScreenCaptureStoped(int reason) { add("onScreenCaptureStoped", reason); }
        };
    }

    /**
     * Several names are shared with the rtc observer but record different arguments, such as the
     * error code instead of the error object. onFirstFrameAvailable reads the same in both, so
     * tests cannot tell which observer wrote it.
     */
    public RtmpEventObserver rtmp() {
        return new RtmpEventObserver() {
            @Override public void onOccurError(RtmpError error, String uid) { add("onOccurError", error.getCode(), uid); }
            @Override public void onRtmpLag(String uid) { add("onRtmpLag", uid); }
            @Override public void onRemoteVideoAvailable(String uid, int type) { add("onRemoteVideoAvailable", uid, type); }
            @Override public void onFirstFrameAvailable(String uid, int type) { add("onFirstFrameAvailable", uid, type); }
            // degree and type are dropped, giving the same shape as the rtc entry of this name.
            @Override public void onFrameResolutionChanged(int w, int h, int degree, int type, String uid) { add("onFrameResolutionChanged", w, h, uid); }
            @Override public void onCompletion(String uid, int type) { add("onCompletion", uid, type); }
            @Override public void onSeekComplete(String uid, int type) { add("onSeekComplete", uid, type); }
            @Override public void onBufferingUpdate(String uid, int type, int cacheTime) { add("onBufferingUpdate", uid, type, cacheTime); }
        };
    }
}
