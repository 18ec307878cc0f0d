package com.baijiayun.bjyrtcengine.player;

/**
 * onRtmpLag arrives on a Timer thread, while retry-exhausted onOccurError arrives on the main
 * thread.
 */
public abstract class RtmpEventObserver {

    /**
     * 有错误发生
     *
     * @param error Error
     */
    public abstract void onOccurError(RtmpError error, String streamId);

    public abstract void onRtmpLag(String userId);

    /**
     * 远端某个用户的视频可用
     *
     * @param uid 用户id
     */
    public abstract void onRemoteVideoAvailable(String uid, int type);

    /**
     * Fired right after onRemoteVideoAvailable with the same arguments, once the player is
     * prepared.
     */
    public abstract void onFirstFrameAvailable(String uid, int type);

    /**
     * 视频分辨率变化回调
     *
     * @param width  宽度
     * @param height 高度
     * @param degree 角度
     */
    public abstract void onFrameResolutionChanged(int width, int height, int degree, int type, String streamId);

    /**
     * 视频播放完成事件
     */
    public abstract void onCompletion(String streamId, int type);

    /**
     * 视频seek完成
     */
    public abstract void onSeekComplete(String streamId, int type);

    /**
     * 视频缓冲更新事件
     */
    public abstract void onBufferingUpdate(String streamId, int type, int cacheTime);
}
