/*
 * Polls one player every two seconds on a java.util.Timer thread and reports a freeze to its
 * listener whenever the player's audio queue is empty or its video output falls below 5 frames per
 * second. startCheckFreeze creates the timer only if none exists, and stopCheckFreeze cancels and
 * drops it, so the pair can be repeated. The listener must be added before starting.
 */
package com.baijiayun.bjyrtcengine.player;

import java.util.Timer;
import java.util.TimerTask;

/**
 * rtmpLag情况检测
 */
public class StreamQualityRtmp {
    private final String TAG = "StreamQualityRtmp";
    private StreamQualityRtmpEvent mStreamQualityRtmpEvent;
    private String mUserId;
    private MediaPlayer mPlayer;
    private Timer mReportTimer;

    public StreamQualityRtmp(String uid, MediaPlayer player) {
        mUserId = uid;
        mPlayer = player;
    }

    public void addStreamQualityRtmpEvent(StreamQualityRtmpEvent event) {
        mStreamQualityRtmpEvent = event;
    }

    /**
     * 启动
     */
    public void startCheckFreeze() {
        if (mReportTimer == null) {
            mReportTimer = new Timer();
            mReportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The first check runs at once, then every 2000 ms; for example, 4.9 fps
                    // reports a freeze and 5.0 does not.
                    if (mPlayer.isAudioQueueEmpty() || mPlayer.getVideoOutputFps() < 5.0f) {
                        mStreamQualityRtmpEvent.onRemoteFrameFreeze(mUserId);
                    }
                }
            }, 0, 2 * 1000);
        }
    }

    /**
     * 停止
     */
    public void stopCheckFreeze() {
        if (mReportTimer != null) {
            mReportTimer.cancel();
            mReportTimer.purge();
            mReportTimer = null;
        }
    }

    public interface StreamQualityRtmpEvent {
        /**
         * 远端画面卡顿
         * @param userId  用户id
         */
        void onRemoteFrameFreeze(String userId);
    }

}
