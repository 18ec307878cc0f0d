/*
 * Receives BRTC SDK callbacks and turns them into calls on a BJYRtcEventObserver, converting BRTC
 * user-id strings to integer uids, BJY uid strings and session types through Enums. Each remote
 * user is tracked in a concurrent map of BRTCPeer keyed by uid; entries are created on join, on
 * first audio, or on an availability event. The map is cleared when the room is exited. When an
 * observer is set, entries are also removed when a user leaves, or once both audio and video have
 * become unavailable. A per-peer publish-result flag makes onPublishResult fire once per peer
 * until that peer is removed. Once an observer is set, setLocalUserId must have been called before
 * the local first-frame callbacks arrive, because they read the local peer.
 */
package com.baijiayun.bjyrtcengine.EventHandler;

import android.os.Bundle;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.BRTCAdapter;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Defines.BRTCPeer;
import com.baijiayun.bjyrtcengine.Enums;
import com.baijiayun.bjyrtcengine.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.brtc.sdk.BRTCDef;
import org.brtc.sdk.BRTCListener;
import org.brtc.sdk.model.output.BRTCStatistics;

public class BRTCSdkEventHandler extends BRTCListener {
    private static final String TAG = "bjyrtc-BRTCEventHandler";
    /**
     * Null until setRtcEngineObserver is called; most callbacks check it and drop the event while
     * it is unset.
     */
    private BJYRtcEventObserver mRtcEventObserver = null;

    /**
     * Used only for its publish-result flag; setLocalUserId creates it and replaces it on every
     * call, which also resets that flag.
     */
    private BRTCPeer mLocalUserPeer;

    /**
     * Keyed by the integer uid from Enums.userIdToUid. Several callbacks create entries on demand,
     * so a peer can appear without a prior onRemoteUserEnterRoom.
     */
    private final ConcurrentHashMap<Integer, BRTCPeer> mAllPeers = new ConcurrentHashMap<>();
    private BRTCAdapter mBRTCAdapter;
    /**
     * Set to true in onEnterRoom only when an observer is present, set to false in onExitRoom, and
     * read through getJoinRoomState.
     */
    private boolean isJoined = false;

    public BRTCSdkEventHandler(BRTCAdapter adapter) {
        mBRTCAdapter = adapter;
    }

    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        mRtcEventObserver = observer;
    }

    public void setLocalUserId(String uid){
        LogUtil.i(TAG, "setLocalUserId: " + uid);
        // Integer.parseInt throws NumberFormatException on a non-numeric uid, which leaves the
        // previous local peer in place.
        mLocalUserPeer = new BRTCPeer(Integer.parseInt(uid));
    }

    public boolean getJoinRoomState() {
        return isJoined;
    }
    @Override
    public void onEnterRoom(long result) {
        // The SDK's result is only logged; the observer is always given 0 as the join result. With
        // no observer set, isJoined stays false and the adapter is not updated.
        if (mRtcEventObserver != null) {
            LogUtil.i(TAG, "onEnterRoom, roomId: " + result);
            mRtcEventObserver.onJoinRoomResult(0);
            isJoined = true;
            if (mBRTCAdapter != null) {
                mBRTCAdapter.updateRoomConfigAfterJoined();
            }
        }
    }

    @Override
    public void onExitRoom(int reason) {
        LogUtil.i(TAG, "onLeaveRoom, reason: " + reason);
        // Drops every remote peer without firing any unpublish callbacks; the local peer and its
        // publish flag are kept.
        mAllPeers.clear();
        isJoined = false;
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        int uid = Enums.userIdToUid(userId);
        // Inserts only when the uid is absent, so a peer already created by an earlier
        // availability callback keeps its flags.
        if (!mAllPeers.containsKey(uid)) {
            BRTCPeer brtcPeer = new BRTCPeer(uid);
            mAllPeers.put(uid, brtcPeer);
            LogUtil.i(TAG, "onUserJoined, uid= " + uid + ", current peers count:" + mAllPeers.size());
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        int uid = Enums.userIdToUid(userId);
        String bjyUid = Enums.convertBRTCUidToBJYUid(uid);
        LogUtil.i(TAG, "onUserLeave, uid: " + uid + ", bjyUid: " + bjyUid);

        int sessionType = Enums.getSessionTypeFromUserId(uid);
        // Unsubscribes through the adapter even when no observer is set; the map entry is removed
        // and onUnpublishResult fired only when an observer exists.
        mBRTCAdapter.unsubscribe(bjyUid, sessionType, false);
        if (mRtcEventObserver != null) {
            mAllPeers.remove(uid);
            mRtcEventObserver.onUnpublishResult(sessionType, bjyUid);
        }
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        int uid = Enums.userIdToUid(userId);
        int sessionType = Enums.getSessionTypeFromUserId(uid);
        String strBjyUid = Enums.convertBRTCUidToBJYUid(uid);
        LogUtil.i(TAG, "onFirstVideoFrameRendered, uid=" + uid + ", width=" + width + ", height=" + height);
        if (mRtcEventObserver != null) {
            // Forwarded on every SDK call; no per-peer first-frame flag is checked here.
            mRtcEventObserver.onFirstFrameAvailable(strBjyUid, sessionType);
        }
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        LogUtil.d(TAG, "onSendFirstLocalAudioFrame Success!");
        // Marks the local peer as published but does not notify the observer. The audio and video
        // variants share one flag, so only whichever fires first sets it.
        if (mRtcEventObserver != null && !mLocalUserPeer.hasFiredPublishResult()) {
            mLocalUserPeer.setHasFiredPublishResult(true);
        }
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        LogUtil.d(TAG, "onSendFirstLocalVideoFrame, uid=" + streamType);
        if (mRtcEventObserver != null && !mLocalUserPeer.hasFiredPublishResult()) {
            mLocalUserPeer.setHasFiredPublishResult(true);
        }
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        if (mRtcEventObserver != null) {
            int uid = Enums.userIdToUid(userId);
            if (!mAllPeers.containsKey(uid)) {
                // Makes sure the peer exists; apart from that, this callback only logs.
                BRTCPeer brtcPeer = new BRTCPeer(uid);
                mAllPeers.put(uid, brtcPeer);
            }

            String bjyUid = Enums.convertBRTCUidToBJYUid(uid);
            int sessType = Enums.getSessionTypeFromUserId(uid);
            LogUtil.d(TAG, "[callback] onFirstRemoteAudioFrame, uid=" + bjyUid + ", sessType=" + sessType);
        }
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        int uid = Enums.userIdToUid(userId);
        int sessType = Enums.getSessionTypeFromUserId(uid);
        String bjyUid = Enums.convertBRTCUidToBJYUid(uid);

        // Creates the peer on demand, so availability events work even if they arrive before
        // onRemoteUserEnterRoom, or without it.
        BRTCPeer brtcPeer = mAllPeers.get(uid);
        if (brtcPeer == null) {
            LogUtil.d(TAG, "onUserAudioAvailable(uid:"+ bjyUid + ", sessType: "+sessType + ", new BRTCPeer()");
            brtcPeer = new BRTCPeer(uid);
            mAllPeers.put(uid, brtcPeer);
        }

        // Recorded before the observer check, so attach state is tracked even while no observer is
        // set.
        brtcPeer.setAudioAttach(available);

        LogUtil.d(TAG, "onUserAudioAvailable(uid:"+ bjyUid + ", sessType: "+sessType +
                ", available: " + available + "), isVideoAttach: " + brtcPeer.isVideoAttach());

        if (mRtcEventObserver != null) {
            if (available) {
                // onPublishResult fires once per peer. For example, audio becoming available and
                // then video becoming available gives one onPublishResult and two availability
                // callbacks.
                if (!brtcPeer.hasFiredPublishResult()) {
                    brtcPeer.setHasFiredPublishResult(true);
                    mRtcEventObserver.onPublishResult(sessType, bjyUid);
                }

                // Passes the numeric uid as a string, while the video path passes bjyUid.
                mRtcEventObserver.onRemoteAudioAvailable(String.valueOf(uid), sessType, true);
            } else {
                mRtcEventObserver.onRemoteAudioAvailable(String.valueOf(uid), sessType, false);

                // 音视频都已不可用时才移除该用户
                if (!brtcPeer.isVideoAttach()) {
                    // After the entry is removed, a later availability event creates a fresh peer
                    // with the flag cleared, so onPublishResult fires again for the same uid.
                    brtcPeer.setHasFiredPublishResult(false);
                    mAllPeers.remove(uid);
                }
            }
        }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        int uid = Enums.userIdToUid(userId);
        int sessType = Enums.getSessionTypeFromUserId(uid);
        String bjyUid = Enums.convertBRTCUidToBJYUid(uid);

        BRTCPeer brtcPeer = mAllPeers.get(uid);
        if (brtcPeer == null) {
            LogUtil.d(TAG, "onUserVideoAvailable(uid:"+ bjyUid + ", new BRTCPeer()");
            brtcPeer = new BRTCPeer(uid);
            mAllPeers.put(uid, brtcPeer);
        }

        brtcPeer.setVideoAttach(available);

        LogUtil.d(TAG, "onUserVideoAvailable(uid:"+ bjyUid + ", sessType: "+sessType+", available: " + available + "), isAudioAttach: " + brtcPeer.isAudioAttach());

        if (mRtcEventObserver != null) {
            if (available) {
                // This line is logged on every available event, even when the check below holds
                // back onPublishResult.
                LogUtil.d(TAG, "[callback] onPublishResult, uid=" + bjyUid + ", sessType=" + sessType + ", from onUserVideoAvailable");
                if (!brtcPeer.hasFiredPublishResult()) {
                    brtcPeer.setHasFiredPublishResult(true);
                    mRtcEventObserver.onPublishResult(sessType, bjyUid);
                }

                mRtcEventObserver.onRemoteVideoAvailable(bjyUid, sessType, true);
            } else {
                LogUtil.d(TAG, "uid=" + bjyUid + ", sessType=" + sessType + ", from onUserVideoAvailable. brtcPeer.isAudioAttach()" + brtcPeer.isAudioAttach());
                mRtcEventObserver.onRemoteVideoAvailable(bjyUid, sessType, false);

                // Mirrors the audio path: the entry is dropped only when audio is already
                // detached. For example, turning video off while audio stays on keeps the entry
                // and its publish flag.
                if (!brtcPeer.isAudioAttach()) {
                    brtcPeer.setHasFiredPublishResult(false);
                    mAllPeers.remove(uid);
                }
            }
        }
    }


    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        // Only logged; sub-stream availability is not forwarded.
        LogUtil.d(TAG, "onUserSubStreamAvailable(uid:"+ userId + ", available: " + available);
    }

    /**
     * Fallback events have empty bodies and are ignored.
     */
    @Override
    public void onLocalVideoFallback(boolean isFallback) {

    }

    @Override
    public void onRemoteVideoFallback(String userId, boolean isFallback) {

    }

    @Override
    public void onError(int errorCode, String errorMsg, Bundle bundle) {
        LogUtil.i(TAG, "onError: " + errorCode + ", errMsg=" + errorMsg);
        if (mRtcEventObserver != null) {
            // Passes the SDK's error code and message through unchanged inside a BJYRtcErrors.
            BJYRtcErrors errors = new BJYRtcErrors(errorCode, errorMsg);
            mRtcEventObserver.onOccurError(errors);
        }
    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onTryToReconnect() {

    }

    @Override
    public void onConnectionRecovery() {

    }

    @Override
    public void onStatistics(BRTCStatistics brtcStatistics) {
        ArrayList<BRTCStatistics.BRTCLocalStatistics> localArray = brtcStatistics.localArray;
        ArrayList<BRTCStatistics.BRTCRemoteStatistics> remoteArray = brtcStatistics.remoteArray;

        // Each remote entry is reported as the camera-master session type whatever stream it came
        // from, and its loss rate is taken from finalLoss.
        for (BRTCStatistics.BRTCRemoteStatistics statistics : remoteArray) {
            String uid = statistics.userId;
            BJYRtcEventObserver.RemoteStreamStats stats = new BJYRtcEventObserver.RemoteStreamStats();
            stats.uid = uid;
            stats.fps = statistics.frameRate;
            stats.height = statistics.height;
            stats.receivedVideoBitrate = statistics.videoBitrate;
            stats.receivedAudioBitrate = statistics.audioBitrate;
            stats.width = statistics.width;
            stats.sessType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
            stats.receivedVideoLostRate = statistics.finalLoss;

            if (mRtcEventObserver != null) {
                mRtcEventObserver.onRemoteStreamStats(uid, stats);
            }
        }

        for (BRTCStatistics.BRTCLocalStatistics localStatistics : localArray) {
            BJYRtcEventObserver.LocalStreamStats stats = new BJYRtcEventObserver.LocalStreamStats();
            stats.audioBitrateSent = localStatistics.audioBitrate;
            stats.videoBitrateSent = localStatistics.videoBitrate;
            stats.fpsSent = localStatistics.frameRate;
            stats.width = localStatistics.width;
            stats.height = localStatistics.height;
            stats.sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;

            // Loss is not taken per stream: the room-wide upLoss fills both
            // videoPacketsLostRateSent and uploadLossRate, and downLoss fills downloadLossRate, so
            // every local entry carries the same loss values.
            stats.videoPacketsLostRateSent = brtcStatistics.upLoss;
            stats.uploadLossRate = brtcStatistics.upLoss;
            stats.downloadLossRate = brtcStatistics.downLoss;

            if (mRtcEventObserver != null) {
                mRtcEventObserver.onLocalStreamStats(stats);
            }
        }
    }

    /**
     * This override and the ones after it, up to onAudioRecordSilencedNotify, have empty bodies,
     * so those events are ignored.
     */
    @Override
    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {

    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {

    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {

    }

    @Override
    public void onStartTranscode(String result) {

    }

    @Override
    public void onStopTranscode(String result) {

    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {

    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] data) {

    }

    @Override
    public void onAudioRouteChange(BRTCDef.BRTCAudioRoute audioRoute) {

    }

    @Override
    public void onCameraDidReady() {

    }

    @Override
    public void onMicDidReady() {

    }

    @Override
    public void onAudioRecordSilencedNotify(boolean silenced) {

    }

    /**
     * Screen-capture state changes are passed on unchanged, but only while an observer is set.
     */
    @Override
    public void onScreenCaptureStarted() {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureStarted();
        }
    }

    @Override
    public void onScreenCapturePaused() {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCapturePaused();
        }
    }

    @Override
    public void onScreenCaptureResumed() {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureResumed();
        }
    }

    @Override
    public void onScreenCaptureStoped(int code) {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureStoped(code);
        }
    }
}
