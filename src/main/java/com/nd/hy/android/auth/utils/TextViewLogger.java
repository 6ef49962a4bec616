/*
 * Sends a message to logcat when debug logging is on, and appends it to a TextView when one is
 * set, scrolling so that the newest line stays visible.
 */
package com.nd.hy.android.auth.utils;

import android.util.Log;
import android.widget.TextView;

import com.nd.hy.android.auth.HyAuthModule;

public class TextViewLogger {

  private static TextView logView;

  public static void log(String log) {
    if (HyAuthModule.isLogDebug()) {
      Log.d("HyAuth", log);
    }
    if (logView != null) {
      logView.append(">>" + log + "\n");
      // The offset is the content height minus the view height. When the content fits, the view
      // scrolls back to the top.
      int offset = logView.getLayout().getLineTop(logView.getLineCount()) - logView.getHeight();
      if (offset > 0) {
        logView.scrollTo(0, offset);
      } else {
        logView.scrollTo(0, 0);
      }
    }
  }


}
