/*
 * Turns TRTC SDK callbacks into BJYRtcEventObserver events, and keeps a map of peers keyed by
 * numeric uid to remember, per user, whether a publish result was already fired, whether audio and
 * video are attached, and whether a first video frame was seen. Remote enter and audio/video
 * availability callbacks create or reuse a peer entry and fire onPublishResult at most once for
 * it. When both media of a peer become unavailable, its flag is reset and the entry is dropped, so
 * a later stream fires the publish result again. setEngineObserver must be called before events
 * matter: with no observer most callbacks only log, though the availability handlers still record
 * attach state. setLocalUserId registers the local user. Leaving the room empties the map.
 */
package com.baijiayun.bjyrtcengine.EventHandler;

import android.os.Bundle;
import android.text.TextUtils;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Defines.TencentPeer;
import com.baijiayun.bjyrtcengine.Enums;
import com.baijiayun.bjyrtcengine.TcAdapter;
import com.baijiayun.bjyrtcengine.LogUtil;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcEngineEventListenerImpl extends TRTCCloudListener {

    /**
     * Used to stop screen capture on one error code and to unsubscribe departed users; can be
     * swapped through setTcAdapter.
     */
    private TcAdapter tcAdapter;
    private static final String TAG = "bjyrtc-BJYRtcEngineImpl";
    /**
     * Stays null until setEngineObserver; every forwarding path checks it first.
     */
    private BJYRtcEventObserver mObserver;

    /**
     * Placeholder until setLocalUserId replaces it; onFirstVideoFrame uses its uid when the SDK
     * reports an empty user id.
     */
    private TencentPeer mLocalUserPeer = new TencentPeer(-1);

    /**
     * Entries are added by remote enter, the availability callbacks, setLocalUserId and
     * unsubscribed, and removed on a session-type-0 leave, when both media go unavailable, or on
     * room exit.
     */
    private final Map<Integer, TencentPeer> mAllPeers = new HashMap<>();

    public TcEngineEventListenerImpl(TcAdapter adapter) {
        tcAdapter = adapter;
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        LogUtil.i(TAG, "onRemoteUserEnterRoom " + userId);
        int uid = Enums.userIdToUid(userId);
        // A repeated enter for a uid already in the map creates nothing and fires nothing.
        if (!mAllPeers.containsKey(uid)) {
            TencentPeer remoteUserPeer = new TencentPeer(uid);
            mAllPeers.put(uid, remoteUserPeer);

            if (mObserver != null) {
                String uidString = Enums.convertBRTCUidToBJYUid(uid);
                int sessType = Enums.getSessionTypeFromUserId(uid);

                // Setting the flag before the callback stops the availability handlers from firing
                // a second onPublishResult for this peer; with no observer the flag stays unset,
                // so the first available stream fires it instead.
                remoteUserPeer.setHasFiredPublishResult(true);
                LogUtil.i(TAG, "[callback] onPublishResult, uid=" + uidString
                        + ", sessType=" + sessType + ", from onUserJoined");
                mObserver.onPublishResult(sessType, uidString);
            }
        }

    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        LogUtil.i(TAG, "onUserSubStreamAvailable : The uid is [" + userId + "] publish or unpub " + available);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        LogUtil.i(TAG, "onRemoteUserLeaveRoom : uid is [" + userId + "]  reason: " + reason);
        // The -1 default doubles as the failure sentinel, so a non-numeric userId, or the literal
        // "-1", makes this callback do nothing.
        int uid = -1;
        try {
            uid = Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (uid == -1) {
            return;
        }
        String uidString = Enums.convertTencentUidToBJYUid(uid);
        int sessType = Enums.getSessionTypeFromUserId(uid);

        if (mObserver != null) {
            // Only session type 0 leaves are removed, unsubscribed and reported; other session
            // types are only logged, and nothing happens without an observer.
            if (sessType == 0) {
                mAllPeers.remove(uid);
                tcAdapter.unsubscribe(uidString, sessType, false);
                mObserver.onUnpublishResult(sessType, uidString);
            }
        }
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        LogUtil.i(TAG, "onError: status code is " + errMsg);
        // Only this error code stops screen capture, and it does so before the error is passed on.
        if (errCode == -1308) {
            tcAdapter.stopScreenCapture();
        }

        if (mObserver != null) {
            mObserver.onOccurError(new BJYRtcErrors(errCode, errMsg));
        }
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {

    }

    @Override
    public void onEnterRoom(long result) {
        LogUtil.i(TAG, "onEnterRoomResult: status code is " + result);
        if (mObserver != null) {
            // A negative result is the error code of a failed enter; a positive one is the time
            // entering took.
            mObserver.onJoinRoomResult(result < 0 ? (int) result : 0);
        }
    }

    @Override
    public void onExitRoom(int reason) {
        LogUtil.i(TAG, "onExitRoomResult: status code is " + reason);
        // Clear list
        mAllPeers.clear();
    }

    @Override
    public void onUserEnter(String userId) {

    }

    @Override
    public void onUserExit(String userId, int reason) {

    }

    @Override
    public void onUserVideoAvailable(String uid, boolean available) {
        TencentPeer remoteUserPeer;
        // Unlike onRemoteUserLeaveRoom, a non-numeric uid is not caught here and throws
        // NumberFormatException out of the callback.
        int tUid = Integer.parseInt(uid);
        if (mAllPeers.containsKey(tUid)) {
            remoteUserPeer = mAllPeers.get(tUid);
        } else {
            remoteUserPeer = new TencentPeer(tUid);
            mAllPeers.put(tUid, remoteUserPeer);
        }
        remoteUserPeer.setVideoAttach(available);
        LogUtil.i(TAG, "Current peers count is :[" + mAllPeers.size() + "]");

        String userId = Enums.convertTencentUidToBJYUid(tUid);
        int sessType = Enums.getSessionTypeFromUserId(tUid);
        LogUtil.i(TAG, "onUserVideoAvailable: The userId is:[" + userId + "] Session Type is : [" + sessType + "] available :[" + available + "]");

        if (mObserver != null) {
            if (available) {
                // The publish result fires once per peer, whichever medium comes first: if audio
                // arrives first it fires there, and a later video stream only reports video
                // availability.
                if (!remoteUserPeer.hasFiredPublishResult()) {
                    LogUtil.i(TAG, "[callback] onPublishResult : The userId is:[" + userId + "] Session Type is : [" + sessType);
                    remoteUserPeer.setHasFiredPublishResult(true);
                    mObserver.onPublishResult(sessType, userId);
                }
                onRemoteVideoAvailable(userId, sessType, true);
            } else {
                onRemoteVideoAvailable(userId, sessType, false);
                // The entry is dropped only when both media are gone: with audio and video on,
                // video off keeps it because audio is still attached; then audio off finds video
                // detached, so the flag is reset and the peer is removed in the audio handler.
                if (remoteUserPeer.hasFiredPublishResult() && !remoteUserPeer.isAudioAttach()) {
                    remoteUserPeer.setHasFiredPublishResult(false);
                    mAllPeers.remove(tUid);
                }
            }
        }
    }

    @Override
    public void onUserAudioAvailable(String uid, boolean available) {
        TencentPeer remoteUserPeer;
        // Non-numeric uids throw here as in the video handler.
        int tUid = Integer.parseInt(uid);
        if (mAllPeers.containsKey(tUid)) {
            remoteUserPeer = mAllPeers.get(tUid);
        } else {
            remoteUserPeer = new TencentPeer(tUid);
            mAllPeers.put(tUid, remoteUserPeer);
        }
        if (remoteUserPeer != null) {
            remoteUserPeer.setAudioAttach(available);
        }
        if (!mAllPeers.containsKey(tUid)) {
            mAllPeers.put(tUid, remoteUserPeer);
        }

        String userId = Enums.convertTencentUidToBJYUid(tUid);
        int sessType = Enums.getSessionTypeFromUserId(tUid);
        LogUtil.i(TAG, "onUserAudioAvailable: The userId is:[" + userId + "] Session Type is : [" + sessType + "] available :[" + available + "]");

        // Without an observer the audio attach flag is still recorded, but nothing is fired and
        // the peer is never removed.
        if (mObserver == null) {
            return;
        }
        if (available) {
            if (!remoteUserPeer.hasFiredPublishResult()) {
                remoteUserPeer.setHasFiredPublishResult(true);
                mObserver.onPublishResult(sessType, userId);
            }
            // Audio goes straight to the observer, while video goes through
            // onRemoteVideoAvailable, which also sets the first-frame flag.
            mObserver.onRemoteAudioAvailable(userId, sessType, true);
        } else {
            mObserver.onRemoteAudioAvailable(userId, sessType, false);
            if (remoteUserPeer.hasFiredPublishResult() && !remoteUserPeer.isVideoAttach()) {
                remoteUserPeer.setHasFiredPublishResult(false);
                mAllPeers.remove(tUid);
            }
        }
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {

    }

    @Override
    public void onStatistics(TRTCStatistics trtcStatistics) {
        // 更新网络状态
        ArrayList<TRTCStatistics.TRTCRemoteStatistics> remoteArray = trtcStatistics.remoteArray;
        // Integer.valueOf on each userId throws for a non-numeric id; every remote entry is
        // reported as the camera-master session type whatever its uid.
        for (TRTCStatistics.TRTCRemoteStatistics remoteStatistics : remoteArray) {
            if (mObserver != null) {
                String uid = remoteStatistics.userId;
                TencentPeer peer = mAllPeers.get(Integer.valueOf(uid));
                BJYRtcEventObserver.RemoteStreamStats remoteStats = new BJYRtcEventObserver.RemoteStreamStats();
                remoteStats.fps = remoteStatistics.frameRate;
                remoteStats.height = remoteStatistics.height;
                remoteStats.receivedVideoBitrate = remoteStatistics.videoBitrate;
                remoteStats.receivedAudioBitrate = remoteStatistics.audioBitrate;
                remoteStats.width = remoteStatistics.width;
                remoteStats.uid = uid;
                // Session type is fixed, not derived from the uid as in the availability handlers.
                remoteStats.sessType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
                remoteStats.receivedVideoLostRate = remoteStatistics.finalLoss;
                if (mObserver != null) {
                    mObserver.onRemoteStreamStats(uid, remoteStats);
                }
            }
        }

        ArrayList<TRTCStatistics.TRTCLocalStatistics> localArray = trtcStatistics.localArray;
        for (TRTCStatistics.TRTCLocalStatistics localStatistics : localArray) {
            if (mObserver != null) {
                BJYRtcEventObserver.LocalStreamStats localStreamStats = new BJYRtcEventObserver.LocalStreamStats();
                localStreamStats.audioBitrateSent = localStatistics.audioBitrate;
                localStreamStats.videoBitrateSent = localStatistics.videoBitrate;
                localStreamStats.fpsSent = localStatistics.frameRate;
                localStreamStats.width = localStatistics.width;
                localStreamStats.height = localStatistics.height;
                localStreamStats.sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
                // upLoss is a session-wide value copied into every local entry; a value of exactly
                // 100 leaves the sent and upload loss fields unset, while download loss is always
                // copied.
                int lossRate = trtcStatistics.upLoss;
                if (lossRate != 100) {
                    localStreamStats.videoPacketsLostRateSent = lossRate;
                    localStreamStats.uploadLossRate = lossRate;
                }
                localStreamStats.downloadLossRate = trtcStatistics.downLoss;

                if (mObserver != null) {
                    mObserver.onLocalStreamStats(localStreamStats);
                }
            }
        }

    }

    @Override
    public void onFirstAudioFrame(String uid) {

    }

    @Override
    public void onFirstVideoFrame(String uid, int streamType, int width, int height) {
        LogUtil.i(TAG, "[call back] onFirstVideoFrame: userId == [" + uid + "]"  + "streamType == [" + streamType + "] width=" + width + ", height=" + height);

        int tencentUid;
        // An empty uid stands for the local user's own frame, so the local peer's uid is used for
        // lookup and conversion.
        if (TextUtils.isEmpty(uid)) {
            tencentUid = mLocalUserPeer.getUid();
            uid = String.valueOf(tencentUid);
        } else {
            tencentUid = Integer.parseInt(uid);
        }
        String userId = Enums.convertTencentUidToBJYUid(tencentUid);
        int sType = Enums.getSessionTypeFromUserId(tencentUid);

        TencentPeer currentFrameUserPeer = mAllPeers.get(tencentUid);
        // Only peers present in the map get onFirstFrameAvailable; a user who was removed, or a
        // local user never registered by setLocalUserId, gets no callback.
        if (mObserver != null && currentFrameUserPeer != null) {
            currentFrameUserPeer.setHasFiredFirstVideoFrame(true);
            mObserver.onFirstFrameAvailable(userId, sType);
        }
    }

    @Override
    public void onSendFirstLocalVideoFrame(int code) {
        LogUtil.i(TAG, "onSendFirstLocalVideoFrame:Code is [" + code + "]");
        if (mObserver != null) {
            // Local sent-frame events only mark the local peer as published; they fire nothing to
            // the observer, and do even that only when an observer is set.
            if (!mLocalUserPeer.hasFiredPublishResult()) {
                mLocalUserPeer.setHasFiredPublishResult(true);
            }
        }
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        LogUtil.i(TAG, "onSendFirstLocalAudioFrame Success!");

        if (mObserver != null) {
            if (!mLocalUserPeer.hasFiredPublishResult()) {
                mLocalUserPeer.setHasFiredPublishResult(true);
            }
        }
    }

    @Override
    public void onScreenCaptureStarted() {
        if (mObserver != null) {
            mObserver.onScreenCaptureStarted();
        }
    }

    @Override
    public void onScreenCapturePaused() {
        if (mObserver != null) {
            mObserver.onScreenCapturePaused();
        }
    }

    @Override
    public void onScreenCaptureResumed() {
        if (mObserver != null) {
            mObserver.onScreenCaptureResumed();
        }
    }

    @Override
    public void onScreenCaptureStopped(int reason) {
        if (mObserver != null) {
            // Observer method name used as it stands.
            mObserver.onScreenCaptureStoped(reason);
        }
    }

    /**
     * These public methods are not TRTCCloudListener overrides; they let other code push
     * subscribe, publish and visibility results through the same observer.
     */
    public void onSubscribedResult(int sType, String uid) {
        LogUtil.i(TAG, "onSubscribeResult : sType is [" + sType + "] uid is [" + uid + "]");
        if (mObserver != null) {
            // No extra data accompanies the subscribe result; the third argument is always null.
            mObserver.onSubscribeResult(sType, uid, null);
        }
    }

    public void setEngineObserver(BJYRtcEventObserver observer) {
        this.mObserver = observer;
    }

    /**
     * Integer.parseInt throws for a non-numeric id; registering the peer in the map lets
     * onFirstVideoFrame find the local user.
     */
    public void setLocalUserId(String userId) {
        mLocalUserPeer = new TencentPeer(Integer.parseInt(userId));
        mAllPeers.put(Integer.parseInt(userId), mLocalUserPeer);
    }

    public void onRemoteVideoAvailable(String uid, int sessionType, boolean display) {
        LogUtil.i(TAG, "onRemoteVideoAvailable , uid:[" + uid + "], sType :[" + sessionType + "]");
        // The BJY uid and session type are converted back to the numeric map key; any failure in
        // that conversion returns early, so the observer hears nothing.
        int tUid = -1;
        try {
            String stringUid = Enums.convertUid(uid, sessionType);
            tUid = Integer.parseInt(stringUid);
        } catch (Exception e){
            LogUtil.i(TAG, "uid convert error!!!");
            e.printStackTrace();
            return;
        }

        if (mObserver != null) {
            mObserver.onRemoteVideoAvailable(uid, sessionType, display);
            // Becoming displayable counts as having a first video frame, but only for peers
            // already in the map.
            if (display && mAllPeers.containsKey(tUid)) {
                TencentPeer remoteVideoPeer = mAllPeers.get(tUid);
                if (remoteVideoPeer != null) {
                    if (!remoteVideoPeer.hasFiredFirstVideoFrame()) {
                        remoteVideoPeer.setHasFiredFirstVideoFrame(true);
                    }
                }

            }
        }
    }

    public void setTcAdapter(TcAdapter tcAdapter) {
        this.tcAdapter = tcAdapter;
    }

    public void unsubscribed(int sType, String uid) {
        LogUtil.i(TAG, "onUnsubscribeResult: uid = [" + uid + "] sType = [" +sType + "");
        // A fresh TencentPeer replaces any existing entry for this uid, discarding its attach and
        // fired flags; parseInt throws if the converted uid is not numeric.
        int tUid = Integer.parseInt(Enums.convertUid(uid,sType));
        mAllPeers.put(tUid , new TencentPeer(tUid));

        if (mObserver != null) {
            mObserver.onUnsubscribeResult(sType, uid);
        }
    }

    public void onUnpublishResult(int sType, String uid) {
        LogUtil.i(TAG, "onUnpublishResult: uid = [" + uid + "] sType = [" +sType + "");
        if (mObserver != null) {
            mObserver.onUnpublishResult(sType, uid);
        }
    }

    /**
     * The local peer is marked as published before forwarding, and only when an observer is set.
     */
    public void onPublishResult(int sType, String uid) {
        if (mObserver != null) {
            if (mLocalUserPeer != null) {
                mLocalUserPeer.setHasFiredPublishResult(true);
            }
            mObserver.onPublishResult(sType, uid);
        }
    }

}
