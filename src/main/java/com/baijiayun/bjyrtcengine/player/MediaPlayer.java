package com.baijiayun.bjyrtcengine.player;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.baijiayun.bjyrtcengine.LogUtil;

/**
 * Plays one RTMP/HTTP stream through android.media.MediaPlayer and reports its events to a
 * MediaPlayerObserver. RtmpEngine keeps one per uid.
 */
public class MediaPlayer {
  private static final String TAG = "bjyrtc-MediaPlayer";

  public enum PLAYER_STATE {
    UINT,       // not created, or disposed
    CREATING,   // preparing the stream
    PLAYING,
    PAUSED
  }

  /**
   * What RtmpEngine needs to play a stream again after it was stopped.
   */
  public static class AVParameters {
    public String uid;
    public String url;
    public RtmpView view;
    public int sessType;
    public boolean enableAudio;
    public boolean enableVideo;
    public boolean isAutoClose;
    public float bufferTcp;

    public AVParameters(String uid, String url, RtmpView view, int sessType, boolean enableAudio,
        boolean enableVideo, boolean isAutoClose, float bufferTcp) {
      this.uid = uid;
      this.url = url;
      this.view = view;
      this.sessType = sessType;
      this.enableAudio = enableAudio;
      this.enableVideo = enableVideo;
      this.isAutoClose = isAutoClose;
      this.bufferTcp = bufferTcp;
    }
  }

  private final AVParameters mParams;
  private android.media.MediaPlayer mPlayer;
  private MediaPlayerObserver mObserver;
  private RtmpView mRenderView;
  private int mDisplayMode = 0;
  private volatile PLAYER_STATE mState = PLAYER_STATE.UINT;
  // set between the platform player's buffering start and end
  private volatile boolean mBuffering = false;
  // rendered frames and time at the last getVideoOutputFps
  private long mLastFrames;
  private long mLastFpsTime;

  public MediaPlayer(AVParameters params) {
    mParams = params;
  }

  /**
   * Opens the stream and starts preparing it; playback begins once prepared. False when the
   * platform player refuses the url.
   */
  public boolean init(Context context) {
    mPlayer = new android.media.MediaPlayer();
    try {
      mPlayer.setDataSource(context, Uri.parse(mParams.url));
      setMixedStreamDisplayMode(mDisplayMode);
      setRenderView(mRenderView);
      if (!mParams.enableAudio) {
        mPlayer.setVolume(0f, 0f);
      }
      mPlayer.setOnPreparedListener(mp -> {
        mp.start();
        synchronized (this) {
          mLastFrames = 0;
          mLastFpsTime = SystemClock.elapsedRealtime();
        }
        mState = PLAYER_STATE.PLAYING;
        if (mObserver != null) {
          mObserver.onPrepared();
        }
      });
      mPlayer.setOnErrorListener((mp, what, extra) -> {
        LogUtil.e(TAG, "player[uid=" + mParams.uid + "] error what=" + what + ", extra=" + extra);
        if (mObserver != null) {
          mObserver.onError(what, extra);
        }
        return true;
      });
      mPlayer.setOnInfoListener((mp, what, extra) -> {
        if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
          mBuffering = true;
        } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
          mBuffering = false;
        }
        return false;
      });
      mPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
        if (mObserver != null) {
          mObserver.onVideoSizeChanged(width, height);
        }
      });
      mPlayer.setOnCompletionListener(mp -> {
        if (mObserver != null) {
          mObserver.onCompletion();
        }
      });
      mPlayer.setOnSeekCompleteListener(mp -> {
        if (mObserver != null) {
          mObserver.onSeekComplete();
        }
      });
      mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
        if (mObserver != null) {
          mObserver.onBufferingUpdate(percent);
        }
      });
      mPlayer.prepareAsync();
    } catch (Exception e) {
      LogUtil.e(TAG, "player[uid=" + mParams.uid + "] cannot open " + mParams.url + ": " + e);
      dispose();
      return false;
    }
    mState = PLAYER_STATE.CREATING;
    return true;
  }

  public void setObserver(MediaPlayerObserver observer) {
    mObserver = observer;
  }

  public String getId() {
    return mParams.uid;
  }

  public PLAYER_STATE getState() {
    return mState;
  }

  /**
   * The view's surface becomes the display when video is on.
   */
  public void setRenderView(RtmpView view) {
    mRenderView = view;
    if (mPlayer != null && mParams.enableVideo && view != null) {
      mPlayer.setDisplay(((SurfaceView) view.getView()).getHolder());
    }
  }

  /**
   * 0 fits the whole picture into the view; any other mode fills the view and crops.
   */
  public void setMixedStreamDisplayMode(int mode) {
    mDisplayMode = mode;
    if (mPlayer != null) {
      mPlayer.setVideoScalingMode(mode == 0 ? android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT
          : android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
    }
  }

  /**
   * The platform player always decodes through MediaCodec, so there is nothing to switch.
   */
  public void enableMediaCodec(boolean enable) {
  }

  private boolean isStarted() {
    return mState == PLAYER_STATE.PLAYING || mState == PLAYER_STATE.PAUSED;
  }

  public int getVideoWidth() {
    return mPlayer != null ? mPlayer.getVideoWidth() : 0;
  }

  public int getVideoHeight() {
    return mPlayer != null ? mPlayer.getVideoHeight() : 0;
  }

  public void setSpeed(float speed) {
    if (isStarted()) {
      mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }
  }

  public void seekTo(int msec) {
    if (isStarted()) {
      mPlayer.seekTo(msec);
    }
  }

  public long getCurrentPosition() {
    return isStarted() ? mPlayer.getCurrentPosition() : 0;
  }

  public long getDuration() {
    return isStarted() ? mPlayer.getDuration() : 0;
  }

  public void pause() {
    if (mState == PLAYER_STATE.PLAYING) {
      mPlayer.pause();
      mState = PLAYER_STATE.PAUSED;
    }
  }

  public void resume() {
    if (mState == PLAYER_STATE.PAUSED) {
      mPlayer.start();
      mState = PLAYER_STATE.PLAYING;
    }
  }

  /**
   * True while the platform player reports that it is buffering, so no audio is queued.
   */
  public boolean isAudioQueueEmpty() {
    return mBuffering;
  }

  /**
   * Frames rendered per second since the last call, from the platform player's metrics; 0 when it
   * gives none.
   */
  public synchronized float getVideoOutputFps() {
    android.media.MediaPlayer player = mPlayer;
    PersistableBundle metrics = isStarted() && player != null ? player.getMetrics() : null;
    if (metrics == null || !metrics.containsKey(android.media.MediaPlayer.MetricsConstants.FRAMES)) {
      return 0;
    }
    long frames = metrics.getLong(android.media.MediaPlayer.MetricsConstants.FRAMES)
        - metrics.getLong(android.media.MediaPlayer.MetricsConstants.FRAMES_DROPPED);
    long now = SystemClock.elapsedRealtime();
    float fps = now > mLastFpsTime ? (frames - mLastFrames) * 1000f / (now - mLastFpsTime) : 0;
    mLastFrames = frames;
    mLastFpsTime = now;
    return fps;
  }

  public void dispose() {
    mState = PLAYER_STATE.UINT;
    if (mPlayer != null) {
      mPlayer.release();
      mPlayer = null;
    }
  }
}
