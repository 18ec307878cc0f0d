package com.baijiayun.bjyrtcengine.player;

/**
 * Events of one MediaPlayer, each driven by the platform player's matching listener.
 */
public interface MediaPlayerObserver {
  void onPrepared();

  void onError(int what, int extra);

  void onVideoSizeChanged(int width, int height);

  void onCompletion();

  void onSeekComplete();

  void onBufferingUpdate(int cacheTime);
}
