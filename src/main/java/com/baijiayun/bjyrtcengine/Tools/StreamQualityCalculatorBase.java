/*
 * Shared state for freeze detectors: sliding windows of recent local and remote stream stats, the
 * thresholds and window size they are judged by, a single listener, and the mCheck switch.
 * addLocalStats and addRemoteStats push one truncated sample into each relevant window and then
 * call the subclass hook. Each subclass's startCheck compares window averages with the thresholds
 * and reports through StreamQualityEvent. setConfigurations creates the windows, so it has to run
 * before any add or reset call; before that, those calls meet null fields.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;

public abstract class StreamQualityCalculatorBase {
    public interface StreamQualityEvent {
        void onUploadFreeze();      // 上传
        void onDownLoadFreeze();   // 下载
        void onRemoteFrameFreeze(String uid);
        void onRemoteReportFreeze(String uid);
    }

    StreamQualityEvent mStreamQualityEvent;

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void addStreamQualityEvent(StreamQualityEvent event) {
        this.mStreamQualityEvent = event;
    }

    /**
     * Static, so setMaxCapability on one calculator changes the value for every instance.
     */
    private static int MAX_CAPABILITY = 10;

    QualityInspectionArray mLocalFpsStatsList;            // 本地发送的帧率
    QualityInspectionArray mLocalUploadLossRateFStatsList; // 本地发送的丢包
    QualityInspectionArray mLocalDownloadLossRateStatsList;    // 本地接收丢包

    QualityInspectionArray mRemoteFrameStatsList;         // 远端帧率统计
    QualityInspectionArray mRemoteVideoLostStatsList;     // 远端视频的丢包率
    QualityInspectionArray mRemoteAudioStatsList;         // 远端音频的丢包率

    QualityInspectionArray mLocalVideoLostStatsList;
    QualityInspectionArray mLocalAudioStatsList;

    /**
     * Defaults until setConfigurations: the minimum average frame rate, the maximum average video
     * and audio loss, and the window length in samples.
     */
    int mFrameRate = 5;
    int mVideoLoss = 20;
    int mAudioLoss = 30;
    int mWin = 6;

    /**
     * The subclasses' timer checks do nothing while this is false; toggleCheck sets it and reset
     * clears it.
     */
    boolean mCheck = false;

    int videoWidth = 0;
    int videoHeight = 0;

    public abstract void localStatsUpdate();

    public abstract void remoteStatsUpdate(boolean bLastAudio);


    /**
     * Returns true when either side differs from the stored size, then stores the new one:
     * starting at 0x0, 640x480 gives true and the same size again gives false.
     */
    public boolean updateVideoDimension(int width, int height) {
        boolean changed = width != videoWidth || height != videoHeight;
        videoWidth = width;
        videoHeight = height;
        return changed;
    }

    /**
     * Replaces every window with a new empty one of nFrameFreezeWin samples, so samples gathered
     * before the call are dropped.
     */
    public void setConfigurations(
            int nOneFrameRate,
            int nOneVideoLost,
            int nOneAudioLost,
            int nFrameFreezeWin) {
        mFrameRate = nOneFrameRate;
        mVideoLoss = nOneVideoLost;
        mAudioLoss = nOneAudioLost;
        mWin = nFrameFreezeWin;

        mLocalFpsStatsList = new QualityInspectionArray(mWin);
        mLocalUploadLossRateFStatsList = new QualityInspectionArray(mWin);
        mLocalDownloadLossRateStatsList = new QualityInspectionArray(mWin);

        mRemoteFrameStatsList = new QualityInspectionArray(mWin);
        mRemoteVideoLostStatsList = new QualityInspectionArray(mWin);
        mRemoteAudioStatsList = new QualityInspectionArray(mWin);

        mLocalVideoLostStatsList = new QualityInspectionArray(mWin);
        mLocalAudioStatsList = new QualityInspectionArray(mWin);
    }

    public void setMaxCapability(int maxCapability) {
        MAX_CAPABILITY = maxCapability;
    }

    public void addLocalStats (
            BJYRtcEventObserver.LocalStreamStats localStats,
            BJYRtcCommon.BJYEngineType engineType,
            boolean isAudioStream
    ) {
        // Rates arrive as doubles and are truncated toward zero, so 12.9 becomes 12.
        mLocalVideoLostStatsList.add(Double.valueOf(localStats.videoPacketsLostRateSent).intValue());
        mLocalAudioStatsList.add(Double.valueOf(localStats.audioPacketsLostRateSent).intValue());
        mLocalFpsStatsList.add(localStats.fpsSent);
        localStatsUpdate();
    }

    public void addRemoteStats(BJYRtcEventObserver.RemoteStreamStats stats,
                               boolean bAudioFrameLoss,
                               boolean bSelf,
                               BJYRtcCommon.BJYEngineType engineType,
                               boolean isPKing,
                               boolean bLastAudio
    ) {
        mRemoteVideoLostStatsList.add(Double.valueOf(stats.receivedVideoLostRate).intValue());
        mRemoteAudioStatsList.add(Double.valueOf(stats.receivedAudioLossRate).intValue());
        mRemoteFrameStatsList.add(Double.valueOf(stats.fps).intValue());
        remoteStatsUpdate(bLastAudio);
    }

    /**
     * Also drops the listener, so addStreamQualityEvent must be called again before any event can
     * fire.
     */
    public void reset() {
        mLocalFpsStatsList.clear();
        mLocalUploadLossRateFStatsList.clear();
        mLocalDownloadLossRateStatsList.clear();
        mRemoteFrameStatsList.clear();
        mRemoteVideoLostStatsList.clear();
        mRemoteAudioStatsList.clear();
        mCheck = false;
        mStreamQualityEvent = null;
    }

    public abstract void startCheck(boolean bMuteVideo, boolean bMuteAudio);

    public void toggleCheck(boolean bCheck) {
        mCheck = bCheck;
    }
}
