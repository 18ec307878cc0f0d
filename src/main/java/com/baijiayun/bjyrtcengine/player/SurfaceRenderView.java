package com.baijiayun.bjyrtcengine.player;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

/**
 * The RtmpView a MediaPlayer draws on through its surface.
 */
public class SurfaceRenderView extends SurfaceView implements RtmpView {

  public SurfaceRenderView(Context context) {
    super(context);
  }

  @Override
  public View getView() {
    return this;
  }
}
