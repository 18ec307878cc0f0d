package com.baijiayun.bjyrtcengine.player;

import android.view.View;

/**
 * A view a MediaPlayer renders into; RtmpEngine moves it between parents when a stream restarts.
 */
public interface RtmpView {
  View getView();
}
