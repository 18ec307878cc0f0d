/*
 * Tracks one peer by uid, with flags for whether its audio and video are attached and whether a
 * publish result has already been fired for it.
 */
package com.baijiayun.bjyrtcengine.Defines;

public class BRTCPeer {
    private int uid;
    private boolean isAudioAttach;
    private boolean isVideoAttach;
    private boolean mHasFiredPublishResult;

    public BRTCPeer(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public boolean isVideoAttach() {
        return isVideoAttach;
    }

    public void setVideoAttach(boolean videoAttach) {
        isVideoAttach = videoAttach;
    }

    public boolean isAudioAttach() {
        return isAudioAttach;
    }

    public void setAudioAttach(boolean audioAttach) {
        isAudioAttach = audioAttach;
    }

    /**
     * Only the publish-result flag is guarded by the object's lock; the attach flags are read and
     * written without it.
     */
    synchronized public boolean hasFiredPublishResult() {
        return mHasFiredPublishResult;
    }

    synchronized public void setHasFiredPublishResult(boolean firePublishResult) {
        mHasFiredPublishResult = firePublishResult;
    }
}
