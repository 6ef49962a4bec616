/*
 * Shows and hides a group of plugins together, and hides them again four seconds after showing
 * them. Each instance adds its id to a static list shared by all instances. sLoopCount counts tap
 * and resume calls across instances, so only the call that brings the count up to the list size
 * acts. Acting hides every listed plugin if any of them is visible; otherwise it shows them all
 * and restarts the timer.
 */
package com.nd.hy.android.reader.plugins.base;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.listener.ReaderEventListener;
import com.nd.hy.android.reader.plugins.ReaderPlugin;

import java.util.ArrayList;
import java.util.List;

public class AbsAutoHidePlugin extends ReaderPlugin implements ReaderEventListener {

	/**
	 * Shared by all instances. An id is added only if it is absent and is removed on destroy,
	 * while unloading any one instance clears the list for every instance.
	 */
	private static final List<String> sAutoHidePluginList = new ArrayList<String>();
	private static int sLoopCount = 0;
	private static int AUTO_HIDE_EVENT = 1;

	private Handler mAutoHideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (getPluginContext().getPluginManager() != null) {
					handlerTimerEvent();
				}
			} catch (Exception e) {

			}
		}
	};

	public AbsAutoHidePlugin(PluginContext context, PluginEntry entry) {
		super(context, entry);

		if (!sAutoHidePluginList.contains(getId())) {
			sAutoHidePluginList.add(getId());
		}
	}

	@Override
	public void onCreated() {
		super.onCreated();
		restartAutoHideTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		sAutoHidePluginList.remove(this.getId());
	}

	@Override
	public void onPause() {
		super.onPause();
		this.stopAutoHideTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (sAutoHidePluginList.size() > 0) {
			sLoopCount++;
			// With three registered plugins, resumes count 1, 2, 3; the third call restarts its
			// own timer and resets the count to 0.
			if (sLoopCount >= sAutoHidePluginList.size()) {
				restartAutoHideTimer();
				sLoopCount = 0;
			}
		}
	}

	private void handlerTimerEvent() {
		boolean hasVisible = hasVisible();
		togglePluginState(!hasVisible);

		if (!hasVisible) {
			// The timer restarts only after showing, so a group that was just revealed hides
			// itself four seconds later.
			restartAutoHideTimer();
		}
	}

	private boolean hasVisible() {
		for (String eleId : sAutoHidePluginList) {
			PluginExtension plugin = getPluginContext().getPluginManager().getPlugin(eleId);
			if (plugin != null && plugin.isVisible()) {
				return true;
			}
		}
		return false;
	}

	private void togglePluginState(boolean isVisible) {
		for (String eleId : sAutoHidePluginList) {
			PluginExtension plugin = getPluginContext().getPluginManager().getPlugin(eleId);
			if (plugin != null) {
				if (isVisible) {
					plugin.show();
				} else {
					plugin.hide();
				}
			}
		}
	}

	protected void restartAutoHideTimer() {
		stopAutoHideTimer();
		mAutoHideHandler.sendEmptyMessageDelayed(AUTO_HIDE_EVENT, 4000);
	}

	protected void stopAutoHideTimer() {
		this.mAutoHideHandler.removeMessages(AUTO_HIDE_EVENT);
	}

	@Override
	public void onUnLoad() {
		stopAutoHideTimer();
		sAutoHidePluginList.clear();
	}

	@Override
	public void onGestureSingleTapUp(MotionEvent e) {
		if (sAutoHidePluginList.size() > 0) {
			// Each call first cancels this instance's pending hide message, whether or not it is
			// the call that acts.
			stopAutoHideTimer();
			sLoopCount++;

			if (sLoopCount >= sAutoHidePluginList.size()) {
				handlerTimerEvent();
				sLoopCount = 0;
			}
			Log.v("LOOPER", "sLoopCount = " + sLoopCount + " SIZE = " + sAutoHidePluginList.size());
		}
	}
}
