/*
 * Times the reader's toolbar out: four seconds after creation, after a toolbar action ends, or
 * after a tap reveals it, a delayed message dispatches a hidden toolbar state through
 * PluginDispatcher. A single tap toggles that state, judged by whether the control bar plugin is
 * visible. A toolbar action cancels the pending hide message, and its end starts a new countdown.
 */
package com.nd.hy.android.reader.plugins.bar;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.PluginDispatcher;
import com.nd.hy.android.reader.core.listener.ReaderEventListener;
import com.nd.hy.android.reader.core.listener.ToolBarActionListener;
import com.nd.hy.android.reader.plugins.ReaderPlugin;

public class ToolBarPlugin extends ReaderPlugin implements ReaderEventListener, ToolBarActionListener {

    /**
     * Message 0 is the only timer message. It dispatches only while the plugin manager exists, and
     * any exception from dispatching is ignored.
     */
    private Handler mAutoHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (getPluginContext().getPluginManager() != null) {
                    PluginDispatcher.get(getAppId()).onToolBarStateChanged(false);
                }
            } catch (Exception e) {

            }
        }
    };

    private final static int AUTO_HIDE_DELAY = 4000;

    public ToolBarPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);

        mAutoHideHandler.sendEmptyMessageDelayed(0, AUTO_HIDE_DELAY);
    }

    public boolean isToolBarVisible() {
        // Visibility of the whole toolbar is taken from the control bar plugin alone; if no plugin
        // has that id, the toolbar counts as hidden.
        ReaderPlugin ctrlBarPlugin = ((ReaderPlugin) getPluginContext().getPluginManager().getPlugin("@+id/reader_ctrl"));
        if (ctrlBarPlugin != null) {
            return ctrlBarPlugin.isVisible();
        } else {
            return false;
        }
    }

    @Override
    public void onToolBarActionStart() {
        mAutoHideHandler.removeMessages(0);
    }

    @Override
    public void onToolBarStateChanged(boolean show) {

    }

    @Override
    public void onToolBarActionEnd() {
        mAutoHideHandler.removeMessages(0);
        mAutoHideHandler.sendEmptyMessageDelayed(0, AUTO_HIDE_DELAY);
    }

    @Override
    public void onGestureSingleTapUp(MotionEvent e) {
        boolean isVisible = isToolBarVisible();
        PluginDispatcher.get(getAppId()).onToolBarStateChanged(!isVisible);
        // The countdown restarts only when this tap reveals the toolbar.
        if (!isVisible) {
            mAutoHideHandler.removeMessages(0);
            mAutoHideHandler.sendEmptyMessageDelayed(0, AUTO_HIDE_DELAY);
        }
    }
}
