/*
 * Watches one remote user's stream, named by the uid given at construction. Every 2 seconds while
 * mCheck is on, its timer fires onRemoteFrameFreeze in two cases: when the frame-rate average is
 * under mFrameRate, a test skipped while video is muted, or when average video or audio loss
 * exceeds its limit. Separately, each incoming remote sample with bLastAudio set triggers
 * onRemoteReportFreeze while checking is on.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class StreamQualityRemoteCalculator extends StreamQualityCalculatorBase {
    private static final String TAG = "RemoteCalculator";
    private String mUserId;

    private Timer mReportTimer;
    private boolean mMuteVideo = false;

    public StreamQualityRemoteCalculator(String uid) {
        mUserId = uid;
    }

    @Override
    public void localStatsUpdate() {
    }

    @Override
    public void remoteStatsUpdate(boolean bLastAudio) {
        // The listener is called here without a null check, so one must be registered before
        // toggleCheck(true).
        if(mCheck) {
            if(bLastAudio) {
                mStreamQualityEvent.onRemoteReportFreeze(mUserId);
            }
        }
    }

    private boolean isFrameRateFreeze() {
        if(mMuteVideo) {
            return false;
        }
        int aver = mRemoteFrameStatsList.getAverage();
        LogUtil.d(TAG, "[onRemoteFrameFreeze] remote average framerate is: " + aver);
        if(aver == -1) {
            return false;
        }
        return aver < mFrameRate;
    }

    private boolean isLossRateFreeze() {
        int aver = mRemoteVideoLostStatsList.getAverage();
        int averAudio = mRemoteAudioStatsList.getAverage();
        // A window that is not full returns -1, which stays under non-negative limits; for
        // example, video at -1 and audio at 35 against an audio limit of 30 still reports loss.
        if(aver == -1 && averAudio == -1) {
            return false;
        }
        LogUtil.d(TAG, "remote video loss rate is: " + aver + " averAudio: " + averAudio);
        return (aver > mVideoLoss) || (averAudio > mAudioLoss);
    }

    @Override
    public void reset() {
        if(mReportTimer != null){
            mReportTimer.cancel();
            mReportTimer = null;
            LogUtil.i(TAG, "[freeze] onRemoteFrameFreeze...............reset mUserId: " + mUserId);
        }
        super.reset();
    }

    public void startCheck(boolean bMuteVideo, boolean bMuteAudio) {
        LogUtil.i(TAG, "[freeze] onRemoteFrameFreeze new report timer! mUserId： "+ mUserId + " mCheck:" + mCheck);
        // Updated on every call, even when the timer already runs, so calling again with a new
        // mute state changes whether the frame rate is judged.
        mMuteVideo = bMuteVideo;
        if(mReportTimer == null) {
            mReportTimer = new Timer();
            mReportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!mCheck) {
                        return;
                    }
                    StreamQualityEvent event = mStreamQualityEvent;
                    if (isFrameRateFreeze() || isLossRateFreeze()) {
                        if (event != null) {
                            LogUtil.i(TAG, "[freeze2] onRemoteFrameFreeze...............mUserId: "+ mUserId);
                            event.onRemoteFrameFreeze(mUserId);
                        }
                    }
                }
            }, 0, 2000);
        }
    }
}
