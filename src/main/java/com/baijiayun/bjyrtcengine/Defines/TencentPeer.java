/*
 * Holds per-user state for one peer identified by an integer uid: whether audio and video streams
 * are attached, whether the first frames arrived or were decoded, the last recorded video size,
 * whether it is subscribed, and one-shot flags that record whether certain callbacks were already
 * delivered. Callers set these flags as events arrive and read them to decide whether a callback
 * still needs to fire. Only the publish-result, audio-available and video-available flags are read
 * and written under the instance lock; every other field is a plain, unsynchronized field.
 */
package com.baijiayun.bjyrtcengine.Defines;

public class TencentPeer {
    /**
     * Set only by the constructor, since there is no setter, so one object stands for one uid for
     * its whole life.
     */
    private int uid;

    /**
     * 是否已经有视频流
     */
    private boolean isVideoAttach;

    /**
     * 是否有第一帧音频
     */
    private boolean mFirstAudioArrived;
    /**
     * 是否有第一帧视频
     */
    private boolean mFirstVideoFrame;
    /**
     * Has its own setter and getter and is kept apart from mFirstVideoFrame, so decoding and
     * arrival are tracked separately.
     */
    private boolean mFirstVideoDecoded;
    /**
     * 是否已经有音频流
     */
    private boolean isAudioAttach;

    /**
     * 是否已经回调 onPublishResult
     */
    private boolean mHasFiredPublishResult;

    /**
     * 是否已经回调 onUserAudioAvailable
     */
    private boolean mHasFiredAudioAvailable;

    /**
     * 是否已经回调 onUserVideoAvailable
     */
    private boolean mHasFiredVideoAvailable;

    /**
     * 是否已经回调 onFirstVideoFrame
     */
    private boolean mHasFiredFirstVideoFrame;
    /**
     * Starts as false until setUserEnableVideo is called.
     */
    private boolean mUserEnableVideo;

    /**
     * Both dimensions stay 0 until setVideoSize records them together.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Starts as false and changes only through setSubscribed.
     */
    private boolean mSubscribed;
    public TencentPeer(int uid) {
        this.uid = uid;
    }

    public boolean isVideoAttach() {
        return isVideoAttach;
    }

    public void setVideoAttach(boolean videoAttach) {
        isVideoAttach = videoAttach;
    }

    /**
     * Reads the same field as hasFiredFirstVideoFrame below; neither accessor is synchronized,
     * unlike the three fired-callback accessors further down.
     */
    public boolean ismHasFiredFirstVideoFrame() {
        return mHasFiredFirstVideoFrame;
    }

    public void setHasFiredFirstVideoFrame(boolean hasFiredFirstVideoFrame) {
        this.mHasFiredFirstVideoFrame = hasFiredFirstVideoFrame;
    }

    public boolean isAudioAttach() {
        return isAudioAttach;
    }

    public void setAudioAttach(boolean audioAttach) {
        isAudioAttach = audioAttach;
    }

    public int getUid() {
        return uid;
    }

    public void setUserEnableVideo(boolean enable) {
        this.mUserEnableVideo = enable;
    }

    public boolean isUserEnableVideo() {
        return this.mUserEnableVideo;
    }

    public void setFirstAudioArrived(boolean firstArrived) {
        this.mFirstAudioArrived = firstArrived;
    }

    public boolean isFirstAudioArrived() {
        return this.mFirstAudioArrived;
    }

    public void setFirstVideoDecoded(boolean firstDecoded) {
        this.mFirstVideoDecoded = firstDecoded;
    }

    public boolean isFirstVideoDecoded() {
        return this.mFirstVideoDecoded;
    }

    public void setFirstVideoFrame(boolean firstVideo) {
        this.mFirstVideoFrame = firstVideo;
    }

    public void setSubscribed(boolean subscribed) {
        mSubscribed = subscribed;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }

    /**
     * Replaces both dimensions in one call, so width and height always come from the same report.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        mWidth = videoWidth;
        mHeight = videoHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Each synchronized accessor holds the instance lock only for its own single read or write, so
     * a caller's check followed by a set takes the lock twice.
     */
    public synchronized boolean hasFiredPublishResult() {
        return mHasFiredPublishResult;
    }

    public synchronized void setHasFiredPublishResult(boolean mHasFiredPublishResult) {
        this.mHasFiredPublishResult = mHasFiredPublishResult;
    }

    public synchronized void setHasFiredAudioAvailable(boolean mHasFiredAudioAvailable) {
        this.mHasFiredAudioAvailable = mHasFiredAudioAvailable;
    }

    public synchronized boolean hasFiredAudioAvailable() {
        return mHasFiredAudioAvailable;
    }

    public synchronized void setHasFiredVideoAvailable(boolean mHasFiredVideoAvailable) {
        this.mHasFiredVideoAvailable = mHasFiredVideoAvailable;
    }

    public synchronized boolean hasFiredVideoAvailable() {
        return mHasFiredVideoAvailable;
    }

    public boolean hasFiredFirstVideoFrame() {
        return this.mHasFiredFirstVideoFrame;
    }
}
