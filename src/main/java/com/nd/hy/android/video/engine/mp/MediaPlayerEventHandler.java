/*
 * Receives MediaPlayer callbacks and polling results, turns them into Handler messages, and in
 * handleMessage maps each message id to a VideoState sub-code that it forwards to the engine.
 * Playback start begins a 300 ms RxJava interval. On each tick, ProgressPollFunc calls
 * pollProgress, which decides between playing and loading by comparing the playback percent with
 * the buffered percents and the previous tick's time. The interval's results and errors come back
 * through ViewColorResetAction and PollErrorAction. release() stops polling and detaches the
 * engine, and messages still queued afterwards are dropped in notifyStateChanged.
 */
package com.nd.hy.android.video.engine.mp;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hy.nd.android.video.common.log.AppLogger;
import com.nd.hy.android.video.engine.model.PlayErrorInfo;
import com.nd.hy.android.video.engine.model.PlayErrorType;
import com.nd.hy.android.video.engine.model.VideoState;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * MediaPlayer事件处理
 */
public class MediaPlayerEventHandler extends Handler
    implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnVideoSizeChangedListener {

  private MPEngine engine;             // video engine
  /**
   * Slot percent-1 is set to 1 when a buffering update reports that percent. pollProgress reads
   * the slot for the current playback percent, so a set slot means that point was reported as
   * buffered.
   */
  private int[] bufferFlags;           // buffer percent flags
  private Subscription subscription;   // poll subscription
  /**
   * Set only by release(). It stays true from then on, and notifyStateChanged checks it before
   * each forward.
   */
  private boolean released;            // flag whether this handler has been released

  /**
   * Registers this handler as the listener of the engine's media player.
   *
   * @param engine a custom video engine
   */
  public MediaPlayerEventHandler(MPEngine engine) {
    // The engine's player is a StatefulMediaPlayer, whose setters wrap these listeners, so its
    // player state is updated before the matching callback here runs.
    this.engine = engine;
    engine.getMediaPlayer().setOnBufferingUpdateListener(this);
    engine.getMediaPlayer().setOnCompletionListener(this);
    engine.getMediaPlayer().setOnVideoSizeChangedListener(this);
    engine.getMediaPlayer().setOnSeekCompleteListener(this);
    engine.getMediaPlayer().setOnErrorListener(this);
    engine.getMediaPlayer().setOnInfoListener(this);
    // 100 slots hold percents 1 to 100 at indexes 0 to 99.
    this.bufferFlags = new int[100];
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    // Ids 5, 6, 33 and 34 are posted by this class's own callbacks and by polling. Each case
    // stores a sub-code on the VideoState constant and then passes the same sub-code to the
    // engine.
    switch (msg.what) {
      case 1:
        AppLogger.logObject(this, "MP_PREPARE");
        VideoState.Preparing.setVideoState(0);
        notifyStateChanged(VideoState.Preparing, 0, null);
        break;

      case 17:
        AppLogger.logObject(this, "MP_PREPARED");
        VideoState.Preparing.setVideoState(1);
        notifyStateChanged(VideoState.Preparing, 1, null);
        break;

      case 2:
        AppLogger.logObject(this, "MP_PLAY_START");
        VideoState.Playing.setVideoState(16);
        notifyStateChanged(VideoState.Playing, 16, null);
        // Polling starts with a last time of 0, so the first tick compares the controller time
        // against 0.
        if (engine != null) startPolling(engine.getMediaPlayer(), 0L);
        break;

      case 34:
        AppLogger.logObject(this, "MP_LOADING");
        VideoState.Playing.setVideoState(17);
        notifyStateChanged(VideoState.Playing, 17, 0f);
        break;

      case 33:
        AppLogger.logObject(this, "MP_PLAYING");
        VideoState.Playing.setVideoState(20);
        notifyStateChanged(VideoState.Playing, 20, null);
        break;

      case 4:
        AppLogger.logObject(this, "MP_PAUSE");
        VideoState.Pause.setVideoState(33);
        notifyStateChanged(VideoState.Pause, 33, null);
        break;

      case 5:
        AppLogger.logObject(this, "MP_FINISH");

        // finish early: [final position time] < [video full duration]
        if (isEarlyCompletion()) {
          PlayErrorInfo errorInfo = new PlayErrorInfo();
          errorInfo.setType(PlayErrorType.EARLY_COMPLETE);
          errorInfo.setMessage("视频播放提前结束");
          // This branch is reached only after isEarlyCompletion saw a non-null engine. The detail
          // is the position last cached in PlayerState, not a fresh read from the player.
          errorInfo.setDetail("" + engine.getMediaPlayer().getPlayerState().getCurrentPosition());
          VideoState.Finish.setVideoState(50);
          notifyStateChanged(VideoState.Finish, 50, errorInfo);
        } else {
          VideoState.Finish.setVideoState(48);
          notifyStateChanged(VideoState.Finish, 48, null);
        }

        // clear subscription
        stopPolling();
        break;

      case 6:
        AppLogger.logObject(this, "MP_ERROR");
        VideoState.Finish.setVideoState(50);
        // msg.obj is the PlayErrorInfo that onError built with MediaErrorMapper.
        notifyStateChanged(VideoState.Finish, 50, msg.obj);

        // clear subscription
        stopPolling();
        break;
    }
  }

  /**
   * Does nothing after release, which lets late messages be dropped instead of reaching a
   * detached engine.
   */
  private void notifyStateChanged(VideoState videoState, int state, Object extra) {
    if (!released) {
      engine.onStateChanged(videoState, state, extra);
    }
  }

  /**
   * Post an empty message.
   *
   * @param what The message id.
   */
  public void postEmptyMessage(int what) {
    // Messages are handled on the looper this Handler was bound to when it was constructed. Player
    // callbacks and poll ticks therefore reach the engine only through handleMessage on that
    // thread.
    sendEmptyMessage(what);
  }

  /**
   * Post a message.
   *
   * @param what The message id.
   * @param obj Extra object
   */
  public void postMessage(int what, Object obj) {
    sendMessage(obtainMessage(what, obj));
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    try {
      if (percent > 0) {
        // Example: a percent of 37 marks index 36. A percent of 0 marks nothing but still sets the
        // info flag below.
        bufferFlags[percent - 1] = 1;
      }

      // notify info received
      engine.getMediaPlayer().getPlayerState().setInfoReceived(true);
      AppLogger.logObject(this, "buffer percent --> " + percent);
    } catch (Exception e) {
      // All exceptions are logged and swallowed, so this callback never throws back into the
      // player.
      AppLogger.logException(e);
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // Completion is handled by handleMessage case 5 rather than inline, which moves it onto the
    // handler's thread.
    postEmptyMessage(5);
    AppLogger.logObject(this, "onCompletion = ");
  }

  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    try {

      // When the engine's stop state reports code 10, the error is ignored: nothing is posted and
      // the player is not released.
      if (engine.getOnStopMpState().getStateCode() != 10) {
        MediaErrorMapper mapper = new MediaErrorMapper();
        PlayErrorInfo errorInfo = mapper.buildError(mediaPlayer, engine.getUrl(), what, extra);
        // The message is queued before the player is released. handleMessage runs later, after
        // release() below has already moved the player to STATE_END.
        postMessage(6, errorInfo);
        // release the mediaPlayer object
        StatefulMediaPlayer mp = engine.getMediaPlayer();
        mp.release();
        AppLogger.logObject(this, " onError = " + what + ", " + extra);
      }
    } catch (NullPointerException e) {
      AppLogger.logException(e);
    }
    return false;
  }

  @Override
  public boolean onInfo(final MediaPlayer mp, int what, int extra) {
    AppLogger.logObject(this, " onInfo = " + what + ", " + extra);
    // Only MEDIA_INFO_VIDEO_RENDERING_START changes state, by posting message 33. Every other
    // code, including the raw values 703, 803, 900 and 860, is only logged.
    switch (what) {
      case MediaPlayer.MEDIA_INFO_UNKNOWN:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_UNKNOWN");
        break;

      case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_VIDEO_RENDERING_START");
        postEmptyMessage(33);
        break;

      case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_VIDEO_TRACK_LAGGING");
        break;

      case MediaPlayer.MEDIA_INFO_STARTED_AS_NEXT:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_STARTED_AS_NEXT");
        break;

      case MediaPlayer.MEDIA_INFO_BUFFERING_START:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_BUFFERING_START");
        break;

      case MediaPlayer.MEDIA_INFO_BUFFERING_END:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_BUFFERING_END");
        break;

      case 703:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_NETWORK_BANDWIDTH");
        break;

      case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_BAD_INTERLEAVING");
        break;

      case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_NOT_SEEKABLE");
        break;

      case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_METADATA_UPDATE");
        break;

      case 803:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_EXTERNAL_METADATA_UPDATE");
        break;

      case 900:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_TIMED_TEXT_ERROR");
        break;

      case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_UNSUPPORTED_SUBTITLE");
        break;

      case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
        AppLogger.logObject(this, " onInfo --> MEDIA_INFO_SUBTITLE_TIMED_OUT");
        break;

      case 860:
        AppLogger.logObject(this, " onInfo --> 该视频无法解码");
        break;
    }
    // Always returns false, whatever the info code.
    return false;
  }

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    try {
      // scale the video
      engine.getFitSizer().adjustSize(width, height, width, height);
      AppLogger.logObject(this, " onVideoSizeChanged width = " + width + " height = " + height);
    } catch (Exception e) {
      AppLogger.logException(e);
    }
  }

  @Override
  public void onSeekComplete(MediaPlayer mp) {
  }

  /**
   * start the interval for poll the media state
   */
  public void startPolling(final StatefulMediaPlayer player, final long currentTime) {
    // clear the interval for poll the media state
    stopPolling();

    // refresh current state
    final long[] lastTime = { currentTime };
    // Observable.interval emits on RxJava's computation scheduler, so pollProgress runs off the
    // main thread, and only the subscriber runs on the main thread. lastTime is a one-element
    // holder that pollProgress reads and overwrites on each tick. On a stream error,
    // PollErrorAction restarts with the original currentTime, not the last time polled.
    subscription =
        Observable.interval(300L, TimeUnit.MILLISECONDS)
            .map(ProgressPollFunc.create(this, player, lastTime))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ViewColorResetAction.create(this), PollErrorAction.create(this, player, currentTime));
  }

  /**
   * Returns true when the tick is judged as playing. It returns false when the time has not moved
   * since the last tick or when the player is not playing; in that case lastTime is not updated.
   */
  Boolean pollProgress(StatefulMediaPlayer player, long[] flag, Long aLong) {
    boolean finished = true;
    // if the media is playing
    if (player.isPlaying()) {
      // the current time progress
      long time = engine.getVideoController().getTime();
      // Example: a time of 45000 and a length of 120000 give a percent of 37 in duration. If slot
      // 37 is set, the tick reports playing. A time of 100 percent gives index 100, which fails
      // the length check and falls to the time comparison. A length of 0 throws
      // ArithmeticException, which reaches PollErrorAction and restarts polling.
      int duration = (int) (100L * time / engine.getVideoController().getLength());

      // percent:1~100, bufferFlags:0~99
      if (duration < bufferFlags.length && bufferFlags[duration] > 0) {
        postEmptyMessage(33);
        AppLogger.logObject(this, "视频播放状态监听 --> 正在播放...");
      } else if (time == flag[0]) {
        // An unchanged time between two ticks 300 ms apart is treated as buffering.
        postEmptyMessage(34);
        AppLogger.logObject(this, "视频播放状态监听 --> 正在缓冲...");
        finished = false;
      } else {
        postEmptyMessage(33);
        AppLogger.logObject(this, "视频播放状态监听 --> 正在播放...");
      }

      // each polling compute the last time and current time
      flag[0] = time;
    } else {
      finished = false;
    }
    return finished;
  }

  /**
   * Runs on the main thread for each tick. Only a true result touches the engine, and the null
   * check skips this once release() has cleared the engine.
   */
  void applyVideoViewColor(Boolean aBoolean) {
    if (aBoolean && engine != null) {
      engine.setVideoViewColor(0);
    }
  }

  /**
   * Restarts from the currentTime the failed interval was created with. Because the new interval
   * is built with a new PollErrorAction, each later error restarts polling again.
   */
  void restartPolling(final StatefulMediaPlayer player, final long currentTime, Throwable throwable) {
    AppLogger.logException(throwable);
    AppLogger.logObject(this, "循环出错 --> 重新启动循环...");
    startPolling(player, currentTime);
  }

  /**
   * clear the interval
   */
  public void stopPolling() {
    // Can be called repeatedly. After the first call, the field is null or already unsubscribed,
    // so later calls do nothing.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
      subscription = null;
    }
  }

  /**
   * release the engine object quietly, will not change the finish state.
   * <p>this method will set the engine object reference to null.
   */
  public void release() {
    // Polling stops first so that no new tick can run. Messages still queued are handled but not
    // forwarded: for example, case 5 then sees a null engine in isEarlyCompletion, takes the 48
    // branch, and notifyStateChanged drops it.
    stopPolling();
    released = true;
    engine = null;
  }

  /**
   * Compares the position and duration last cached by StatefulMediaPlayer, not live values.
   * Example: a duration of 60000 and a position of 58500 leave a gap of 1500, so the completion is
   * early. A gap of exactly 1000 is not early.
   */
  private boolean isEarlyCompletion() {
    MPEngine engine = this.engine;
    if (engine == null) return false;
    int currentPosition = engine.getMediaPlayer().getPlayerState().getCurrentPosition();
    int duration = engine.getMediaPlayer().getPlayerState().getDuration();
    Log.e("mp-finish-time", currentPosition + "|" + duration);
    return (duration - currentPosition) > 1000;
  }
}
