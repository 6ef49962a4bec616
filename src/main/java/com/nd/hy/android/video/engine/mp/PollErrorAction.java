/*
 * Error handler for the polling stream in MediaPlayerEventHandler.startPolling. It keeps the
 * player and start position captured at subscription time and passes them back to the handler so
 * that polling restarts from that same position.
 */
package com.nd.hy.android.video.engine.mp;

import rx.functions.Action1;

final class PollErrorAction implements Action1<Throwable> {

  private final MediaPlayerEventHandler handler;

  private final StatefulMediaPlayer state;

  private final long position;

  private PollErrorAction(MediaPlayerEventHandler handler, StatefulMediaPlayer state, long position) {
    this.handler = handler;
    this.state = state;
    this.position = position;
  }

  public static Action1<Throwable> create(MediaPlayerEventHandler handler, StatefulMediaPlayer state, long position) {
    return new PollErrorAction(handler, state, position);
  }

  @Override
  public void call(Throwable throwable) {
    // restartPolling logs the error and calls startPolling, which replaces the failed subscription
    // with a new one.
    handler.restartPolling(state, position, throwable);
  }
}
