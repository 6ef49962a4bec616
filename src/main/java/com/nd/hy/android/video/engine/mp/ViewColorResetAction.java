/*
 * Subscriber of the polling stream, run on the main thread. It passes each tick's playing-or-not
 * result to MediaPlayerEventHandler.applyVideoViewColor.
 */
package com.nd.hy.android.video.engine.mp;

import rx.functions.Action1;

final class ViewColorResetAction implements Action1<Boolean> {

  private final MediaPlayerEventHandler handler;

  private ViewColorResetAction(MediaPlayerEventHandler handler) {
    this.handler = handler;
  }

  public static Action1<Boolean> create(MediaPlayerEventHandler handler) {
    return new ViewColorResetAction(handler);
  }

  @Override
  public void call(Boolean aBoolean) {
    handler.applyVideoViewColor(aBoolean);
  }
}
