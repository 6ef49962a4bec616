/*
 * Mapping step of the polling stream. On each interval tick it calls the handler's pollProgress
 * with the shared lastTime holder, which every tick of one subscription reads and overwrites in
 * turn.
 */
package com.nd.hy.android.video.engine.mp;

import rx.functions.Func1;

final class ProgressPollFunc implements Func1<Long, Boolean> {

  private final MediaPlayerEventHandler handler;

  private final StatefulMediaPlayer state;

  private final long[] lastTime;

  private ProgressPollFunc(MediaPlayerEventHandler handler, StatefulMediaPlayer state, long[] lastTime) {
    this.handler = handler;
    this.state = state;
    this.lastTime = lastTime;
  }

  public static Func1<Long, Boolean> create(MediaPlayerEventHandler handler, StatefulMediaPlayer state, long[] lastTime) {
    return new ProgressPollFunc(handler, state, lastTime);
  }

  @Override
  public Boolean call(Long aLong) {
    // The tick counter aLong is passed along, but pollProgress decides only from the player and
    // lastTime.
    return handler.pollProgress(state, lastTime, aLong);
  }
}
