/*
 * Stand-in for the Tencent SDK's video view (see com.tencent.trtc.TRTCCloud): a FrameLayout holding
 * the SurfaceView it is given; nothing renders into it.
 */
package com.tencent.rtmp.ui;

import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private final SurfaceView mSurfaceView;

    public TXCloudVideoView(SurfaceView surfaceView) {
        super(surfaceView.getContext());
        mSurfaceView = surfaceView;
        addView(surfaceView);
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    /**
     * This view renders through its SurfaceView, so it has no TextureView.
     */
    public TextureView getVideoView() {
        return null;
    }
}
