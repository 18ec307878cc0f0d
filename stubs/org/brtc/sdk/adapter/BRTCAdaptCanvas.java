/*
 * Stand-in for the BRTC SDK's render target (see org.brtc.sdk.BRTC): it holds a SurfaceView that
 * nothing renders into.
 */
package org.brtc.sdk.adapter;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import org.brtc.sdk.BRTCVideoView;

public class BRTCAdaptCanvas implements BRTCVideoView {
    private final SurfaceView mView;

    public BRTCAdaptCanvas(Context context) {
        mView = new SurfaceView(context);
    }

    @Override
    public View getView() {
        return mView;
    }
}
