/*
 * Manages one RTMP media player per user id, behind a single shared instance obtained through
 * getInstance. playAV checks its input, disposes any earlier player for that id, then creates and
 * initialises a new player and registers it with its parameters and a freeze checker. The observer
 * set through setRtmpEngineObserver receives the player callbacks, parameter and final play
 * errors, and lag reports. Three maps keyed by uid hold the shared state: live players, the
 * parameters needed for a replay, and freeze checkers. On a player error, a delayed main-thread
 * task calls stopOrRestartAvStream to stop the stream and replay it from its stored parameters.
 */
package com.baijiayun.bjyrtcengine.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.baijiayun.bjyrtcengine.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each freeze checker this engine creates is given the engine as its listener, so checker reports
 * reach onRemoteFrameFreeze.
 */
public class RtmpEngine implements StreamQualityRtmp.StreamQualityRtmpEvent {
  private static final String TAG = "bjyrtc-BJYRtmpEngine";

  private static RtmpEngine mInstance;
  /**
   * Only the application context is kept, taken from the first call that finds no instance; it is
   * used to init players and to build replacement surface views.
   */
  private static Context mContext;
  /**
   * Holds at most one player per uid, because playAV disposes and removes any existing entry
   * before adding a new one.
   */
  private ConcurrentHashMap<String, MediaPlayer> mediaPlayerList = new ConcurrentHashMap<>();
  /**
   * An entry stays after an automatic stop (isAutoClose set), so stopOrRestartAvStream can replay
   * from it; playAVClose and dispose remove entries.
   */
  private HashMap<String, MediaPlayer.AVParameters> mAVParams = new HashMap<>();  // 保存当前正在播放的所有视频流的信息
  private ConcurrentHashMap<String, StreamQualityRtmp> mRemoteCalculator = new ConcurrentHashMap<>();
  private RtmpEventObserver mRtmpEventObserver = null;

  /**
   * Copied into each new player's parameters, so a change affects only players created afterwards.
   */
  private float mBufferTcp;
  /**
   * Like mBufferTcp, read only when playAV builds a player.
   */
  private int mDisplayMode = 0;
  // 标识播放器失败时重播的次数
  private int restartTimes = 0;

  /**
   * Delayed error retries are posted here, so they run on the main thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  public static RtmpEngine getInstance(Context context) {
    // The context argument is read only when no instance exists yet; later calls return the
    // existing instance and ignore it.
    if (mInstance == null) {
      synchronized (RtmpEngine.class) {
        mContext = context.getApplicationContext();
        mInstance = new RtmpEngine();
      }
    }
    return mInstance;
  }

  public void setRtmpEngineObserver(RtmpEventObserver observer) {
    mRtmpEventObserver = observer;
  }

  /**
   * 播放音频视频流(或者混流).
   *
   * @param uid 该视频流的用户ID
   * @param url rtmp地址
   * @param enableAudio 是否启用音频, true启用,false不启用
   * @param enableVideo 是否启用视频, true启用,false不启用
   * @param view 渲染视图, android为RtmpView类型.
   * @param sessType 会话类型.
   */
  public void playAV(String uid, String url, boolean enableAudio, boolean enableVideo,
      RtmpView view, int sessType) {

    LogUtil.i(TAG, "playAV, uid=" + uid + ", url=" + url + ", a=" + enableAudio + ", v="
        + enableVideo + ", sessionType=" + sessType + ", canvas=" + view);
    // Rejects a null or empty url, or a request with both audio and video disabled, reporting
    // CODE_ERROR_INVALID_PARAMS for that uid; for example, enableAudio=false with
    // enableVideo=false ends here.
    if (url == null || url.isEmpty() || !(enableAudio || enableVideo)) {
      if (mRtmpEventObserver != null) {
        mRtmpEventObserver.onOccurError(RtmpError.getNewError(RtmpError.CODE_ERROR_INVALID_PARAMS),
            uid);
      }
      return;
    }

    if (mediaPlayerList.containsKey(uid)) {
      MediaPlayer player = mediaPlayerList.get(uid);
      LogUtil.w(TAG, "Exist player, current state=" + player.getState());
      // A player still in CREATING is kept and only given the new view; this call's url and flags
      // are dropped.
      if (player.getState() == MediaPlayer.PLAYER_STATE.CREATING) {
        LogUtil.w(TAG, "Previous player[uid=" + uid + "] is creating, discard this playAV action");
        player.setRenderView(view);
        return;
      }

      // 停止丢帧统计定时器
      StreamQualityRtmp calculator = mRemoteCalculator.get(uid);
      if (calculator != null) {
        calculator.stopCheckFreeze();
        mRemoteCalculator.remove(uid);
      }

      // The old player and both of its map entries are removed before a new one is built.
      player.dispose();
      mediaPlayerList.remove(uid);
      mAVParams.remove(uid);
    }

    LogUtil.i(TAG, "Create a new bjy media player");
    MediaPlayer.AVParameters params = new MediaPlayer.AVParameters(uid, url, view, sessType,
        enableAudio, enableVideo, false, mBufferTcp);
    MediaPlayer player = new MediaPlayer(params);
    player.enableMediaCodec(false);
    player.setRenderView(view);
    player.setMixedStreamDisplayMode(mDisplayMode);
    // A player is given an observer, stored in the maps and given a freeze checker only if init
    // succeeds; on failure nothing is stored and no error reaches the observer.
    if (player.init(mContext)) {
      player.setObserver(new MediaPlayerObserver() {
        @Override
        public void onPrepared() {
          LogUtil.i(TAG,
              "~ bjy media player prepared ~ video size: " + player.getVideoWidth() + "x"
                  + player.getVideoHeight());
          if (mRtmpEventObserver != null) {
            mRtmpEventObserver.onRemoteVideoAvailable(uid, sessType);
            mRtmpEventObserver.onFirstFrameAvailable(uid, sessType);
          }
        }

        @Override
        public void onError(int what, int extra) {
          // The delay is (restartTimes + 1) seconds, read when the error arrives: 1 s for the
          // first error, 2 s for the second. restartTimes is post-incremented, so the values 0 to
          // 4 retry and the sixth failure reports CODE_ERROR_PLAY_ERROR. The counter is one field
          // shared by all uids.
          handler.postDelayed(() -> {
            LogUtil.e(TAG, "pull stream error what=" + what + ", extra=" + extra
                + ", auto close and pull again restartTimes=" + restartTimes);
            //自动恢复和重播异常信息错误码 ，最多尝试5次重新尝试
            if (restartTimes++ < 5) {
              LogUtil.w(TAG, "pull stream error, retry");
              // The stop call marks the stored params isAutoClose, which the start call on the
              // next line needs before it will replay.
              stopOrRestartAvStream(true, uid);
              stopOrRestartAvStream(false, uid);
            } else {
              if (mRtmpEventObserver != null) {
                mRtmpEventObserver.onOccurError(
                    RtmpError.getNewError(RtmpError.CODE_ERROR_PLAY_ERROR), uid);
              }
            }
          }, restartTimes * 1000L + 1000L);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
          LogUtil.i(TAG, "rtmp stream video size changed to: " + width + "x" + height);
          if (mRtmpEventObserver != null) {
            // Degree is always passed as 0.
            mRtmpEventObserver.onFrameResolutionChanged(width, height, 0, sessType, player.getId());
          }
        }

        @Override
        public void onCompletion() {
          if (mRtmpEventObserver != null) {
            mRtmpEventObserver.onCompletion(player.getId(), sessType);
          }
        }

        @Override
        public void onSeekComplete() {
          if (mRtmpEventObserver != null) {
            mRtmpEventObserver.onSeekComplete(player.getId(), sessType);
          }
        }

        @Override
        public void onBufferingUpdate(int cacheTime) {
          if (mRtmpEventObserver != null) {
            mRtmpEventObserver.onBufferingUpdate(player.getId(), sessType, cacheTime);
          }
        }
      });
      // The player is stored only after its observer is set.
      mediaPlayerList.put(uid, player);
      mAVParams.put(uid, params);

      // 启动frame freeze检测
      StreamQualityRtmp calculator = new StreamQualityRtmp(uid, player);
      calculator.addStreamQualityRtmpEvent(this);
      calculator.startCheckFreeze();
      mRemoteCalculator.put(uid, calculator);
    } else {
      LogUtil.e(TAG, "Failed to init bjy media player");
    }
  }

  /**
   * 关闭音视频流录播
   *
   * @param uid 该视频流的用户ID
   * @param sessType 会话类型
   */
  public void playAVClose(String uid, int sessType) {
    LogUtil.i(TAG, "playAVClose, uid=" + uid + ", sessionType=" + sessType + ", player size="
        + mediaPlayerList.size());

    // With no players at all, only the stored params for uid are dropped.
    if (mediaPlayerList.isEmpty()) {
      mAVParams.remove(uid);
      return;
    }

    // 停止丢帧统计定时器
    StreamQualityRtmp calculator = mRemoteCalculator.get(uid);
    if (calculator != null) {
      calculator.stopCheckFreeze();
      mRemoteCalculator.remove(uid);
    }

    MediaPlayer player = mediaPlayerList.get(uid);
    if (player != null) {
      player.dispose();
      mediaPlayerList.remove(uid);
      LogUtil.d(TAG, "remove mediaPlayerList key=" + uid);
    }

    mediaPlayerList.remove(uid);
    // Once the params are gone, stopOrRestartAvStream can no longer replay this uid.
    mAVParams.remove(uid);
  }

  /**
   * false表示 Start停止(重启)指定的rtmp流.
   *
   * @param bStopOrStart false表示 Start,true表示stop
   * @param uid 该视频流的用户ID.
   */
  public void stopOrRestartAvStream(boolean bStopOrStart, String uid) {
    LogUtil.i(TAG,
        "stopOrRestartAvStream, stop:" + bStopOrStart + ", uid:" + uid + ", av params size:"
            + mAVParams.size());

    // A null or empty uid matches every stored stream; otherwise keys are compared ignoring case,
    // so "User1" matches "user1".
    for (String key : mAVParams.keySet()) {
      if (uid == null || uid.isEmpty() || key.compareToIgnoreCase(uid) == 0) {
        // 停止
        if (bStopOrStart) {
          // Only streams with a live player are marked isAutoClose, and their params are kept for
          // the start path.
          MediaPlayer player = mediaPlayerList.get(key);
          if (player != null) {
            StreamQualityRtmp calculator = mRemoteCalculator.get(key);
            if (calculator != null) {
              calculator.stopCheckFreeze();
              mRemoteCalculator.remove(key);
            }
            LogUtil.w(TAG, "Dispose bjy media player[uid=" + key + "] automatically");

            player.dispose();
            mediaPlayerList.remove(key);
            mAVParams.get(key).isAutoClose = true;
          }
        } else {
          // Replays only streams stopped by the stop path; a stream closed by playAVClose has no
          // params and is never visited.
          if (mAVParams.get(key).isAutoClose) {
            LogUtil.w(TAG, "Replay bjy media player[uid=" + key + "] automatically");

            // The flag is cleared before the replay, so a repeated start call does nothing.
            mAVParams.get(key).isAutoClose = false;
            RtmpView view = mAVParams.get(key).view;
            if (view != null) {
              LogUtil.i(TAG, "remove old surface view from parent");
              // An attached old view is replaced in the same parent by a new SurfaceRenderView,
              // which is stored back into the params so playAV renders into it; an unattached view
              // is reused as it is.
              ViewGroup parent = (ViewGroup) view.getView().getParent();
              if (parent != null) {
                // Remove old view
                parent.removeView(view.getView());

                LogUtil.i(TAG, "create a new surface view");
                mAVParams.get(key).view = new SurfaceRenderView(mContext);
                parent.addView(mAVParams.get(key).view.getView());
              }

              if (mAVParams.get(key) != null) {
                // playAV rebuilds the player, map entries and checker from the stored url, flags
                // and session type, using the current buffer and display-mode settings.
                playAV(mAVParams.get(key).uid, mAVParams.get(key).url, mAVParams.get(key).enableAudio,
                    mAVParams.get(key).enableVideo, mAVParams.get(key).view, mAVParams.get(key).sessType);
              }
            } else {
              // With no view there is no replay, and isAutoClose is already cleared, so later
              // start calls skip this stream.
              LogUtil.e(TAG, "Surface view disappeared, cannot play automatically");
            }
          }
        }
      }
    }
  }

  public void setBufferTcp(float bufferTcp) {
    mBufferTcp = bufferTcp;
  }

  public void setDisplayMode(final int mode) {
    mDisplayMode = mode;
  }

  /**
   * 设置rtmp直播倍速
   *
   * @param uid 该视频流的用户ID
   * @param speed 播放倍速，1.0表示正常播放速度
   */
  public void setSpeed(String uid, float speed) {
    // A speed of zero or below is ignored.
    if (mediaPlayerList.isEmpty() || speed <= 0.0f) {
      return;
    }

    MediaPlayer player = mediaPlayerList.get(uid);
    if (player != null) {
      player.setSpeed(speed);
    }
  }

  /**
   * 设置rtmp直播时间播放位置
   *
   * @param uid 该视频流的用户ID
   * @param msec 播放流时间位置，单位毫秒
   */
  public void seekTo(String uid, int msec) {
    if (mediaPlayerList.isEmpty()) {
      return;
    }

    MediaPlayer player = mediaPlayerList.get(uid);
    if (player != null) {
      player.seekTo(msec);
    }
  }

  /**
   * 取rtmp直播文件当前位置
   *
   * @param uid 该视频流的用户ID
   */
  public long getCurrentPosition(String uid) {
    // No players, or an unknown uid, gives 0, the same value as a real position of 0.
    if (mediaPlayerList.isEmpty()) {
      return 0;
    }

    MediaPlayer player = mediaPlayerList.get(uid);
    if (player != null) {
      return player.getCurrentPosition();
    } else {
      return 0;
    }
  }

  /**
   * 取rtmp直播文件的时长
   *
   * @param uid 该视频流的用户ID
   */
  public long getDuration(String uid) {
    if (mediaPlayerList.isEmpty()) {
      return 0;
    }

    MediaPlayer player = mediaPlayerList.get(uid);
    if (player != null) {
      return player.getDuration();
    } else {
      return 0;
    }
  }

  /**
   * 获取播放引擎状态
   *
   * @param uid 该视频流的用户ID
   */
  public MediaPlayer.PLAYER_STATE getState(String uid) {
    // UINT stands for both "no player for this uid" and whatever the player itself reports as
    // UINT.
    if (mediaPlayerList.isEmpty()) {
      return MediaPlayer.PLAYER_STATE.UINT;
    }

    MediaPlayer player = mediaPlayerList.get(uid);
    if (player != null) {
      return player.getState();
    } else {
      return MediaPlayer.PLAYER_STATE.UINT;
    }
  }

  /**
   * 继续“暂停”播放
   *
   * @param streamid 视频流ID
   */
  public void resume(String streamid) {
    // Unknown stream ids are ignored; pause below works the same way.
    if (mediaPlayerList.isEmpty()) {
      return;
    }

    MediaPlayer player = mediaPlayerList.get(streamid);
    if (player != null) {
      player.resume();
    }
  }

  /**
   * 暂停播放
   *
   * @param streamid 视频流ID
   */
  public void pause(String streamid) {
    if (mediaPlayerList.isEmpty()) {
      return;
    }

    MediaPlayer player = mediaPlayerList.get(streamid);
    if (player != null) {
      player.pause();
    }
  }

  @Override
  public void onRemoteFrameFreeze(String userId) {
    // Called on the checker's Timer thread, not the main thread; nothing is logged when no
    // observer is set.
    if (mRtmpEventObserver != null) {
      mRtmpEventObserver.onRtmpLag(userId);
      LogUtil.i(TAG, "rtmp  onRemoteFrameFreeze is frozen uid:" + userId);
    }
  }

  /**
   * 释放RtmpEngine.
   */
  public void dispose() {
    // Checkers are stopped before players are disposed. The stored params and the observer are
    // cleared even when no players exist. The singleton itself stays alive.
    if (mediaPlayerList.size() > 0) {
      // 关闭丢帧定时器
      for (Map.Entry<String, StreamQualityRtmp> entry : mRemoteCalculator.entrySet()) {
        StreamQualityRtmp calculator = entry.getValue();
        calculator.stopCheckFreeze();
      }

      mRemoteCalculator.clear();

      for (MediaPlayer player : mediaPlayerList.values()) {
        player.dispose();
      }
      mediaPlayerList.clear();
    }
    mAVParams.clear();
    // Observer callbacks stop until setRtmpEngineObserver is called again.
    mRtmpEventObserver = null;
    LogUtil.i(TAG, "dispose BJYRtmpEngine");
  }
}
