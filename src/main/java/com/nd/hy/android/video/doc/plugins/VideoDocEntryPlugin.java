/*
 * Sizes and shows the video, document and page-number containers according to the session's
 * display mode and whether the player is full screen. The constructor creates the session and
 * registers the manager under this plugin's app id, and every later session lookup uses that same
 * id. Display-mode changes, player mode changes and tool bar visibility changes all lead to size
 * and bottom-margin updates on the containers. A display mode that arrives before onCreated is
 * held in a field and applied once the views exist.
 */
package com.nd.hy.android.video.doc.plugins;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.core.callback.ToolBarCallback;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.doc.VideoDocManager;
import com.nd.hy.android.video.doc.VideoDocSession;
import com.nd.hy.android.video.doc.listener.DisplayModeCallback;
import com.nd.hy.android.video.doc.model.VideoDisplayMode;
import com.nd.hy.android.video.doc.widget.SizeFrameLayout;
import com.nd.hy.android.video.engine.model.PlayErrorInfo;
import com.nd.hy.android.video.plugins.entry.EntryPlugin;

/**
 * <strong>视频课件入口Plugin</strong>
 */
public class VideoDocEntryPlugin extends EntryPlugin implements ToolBarCallback, DisplayModeCallback {

    /**
     * 视频容器
     */
    private SizeFrameLayout mFrVideo;
    /**
     * 文档容器
     */
    private SizeFrameLayout mFrDoc;
    /**
     * 页码操作栏容器
     */
    private SizeFrameLayout mFrPageNumber;

    /**
     * 显示模式
     */
    private VideoDisplayMode mVideoDisplayMode;
    /**
     * Overlay container; only the combined video-and-document layout shows it, and video-only
     * hides it.
     */
    private FrameLayout mFrOverLay;
    /**
     * Starts as true, so a full-screen layout reserves the control bar height before the first
     * tool bar callback arrives.
     */
    private boolean mToolBarIsVisible = true;

    /**
     * 视图是否完成初始化(创建)
     */
    private boolean isViewCreated = false;

    public VideoDocEntryPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
        // The session and the manager are keyed by the app id; the find and get calls elsewhere in
        // these plugins look them up with the same id.
        new VideoDocSession.SessionBuilder(super.getAppId()).build();
        VideoDocManager.register(super.getAppId());
    }


    @Override public void onCreated() {
        super.onCreated();
        this.mFrVideo = (SizeFrameLayout) findViewById(R.id.fr_video_content);
        this.mFrDoc = (SizeFrameLayout) findViewById(R.id.fr_video_doc);
        this.mFrPageNumber = (SizeFrameLayout) findViewById(R.id.fr_video_doc_page_number);
        this.mFrOverLay = (FrameLayout) findViewById(R.id.fr_doc_video_overlay);
        // The flag must be set before the pending mode is applied, or changeViewByDisplayMode
        // would just store the mode again.
        isViewCreated = true;

        // Applies a display mode that arrived before the views were found; the null check keeps
        // the switch from receiving a null value.
        if (mVideoDisplayMode != null) changeViewByDisplayMode(mVideoDisplayMode);
    }

    @Override
    public void onModeChanged(Mode mode) {
        super.onModeChanged(mode);
        changeViewByDisplayMode(VideoDocSession.find(super.getAppId()).getDisplayMode()); // mode change时按当前显示模式刷新
    }

    @Override
    public void onDisplayModeChanged(VideoDisplayMode displayMode) {
        changeViewByDisplayMode(displayMode);
    }

    /**
     * 强制显示点击模式
     */
    private void forceShowContentPlugin() {
        // Passes the current mode back to changeMode so the player redoes its mode handling under
        // the new container sizes.
        super.getVideoPlayer().changeMode(super.getVideoPlayer().getMode());
    }

    private void changeViewByDisplayMode(VideoDisplayMode displayMode) {
        // Before onCreated the containers are still null, so the mode is only remembered here and
        // applied later.
        if (!isViewCreated) {
            mVideoDisplayMode = displayMode;
            return;
        }

        switch (displayMode) {
            case VIDEO_AND_DOC:
                videoAndDocMode();
                break;
            case VIDEO:
                videoMode();
                break;
            case DOC:
                docMode();
                break;
        }
    }

    /**
     * 课件和视频同时显示
     */
	private void videoAndDocMode() {
		// The document gets a 4:3 box as tall as the app; for example, with an app height of 720
		// it is 960 wide.
		int docWidth = getAppHeight() * 4 / 3;
		int docHeight = getAppHeight();

		int videoWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		int videoHeight = ViewGroup.LayoutParams.MATCH_PARENT;

		// The video and page-number column takes the width left over; for example, 1280 - 960 =
		// 320, which at 3:4 gives a height of 240.
		int pageNumberWidth = getAppWidth() - docWidth;
		int pageNumberHeight = pageNumberWidth * 3 / 4;

		// The column's info area is the video height plus the control bar height; the rest of the
		// app height, for example 720 - (240 + bar), goes to the page-number container.
		int infoHeight = pageNumberHeight + getContext().getResources().getDimensionPixelSize(R.dimen.video_ctrl_bar_height);
		int pageNumberBottomMargin = getAppHeight() - infoHeight;

		// Outside full screen the document is collapsed to 0x0 and the video fills its parent, but
		// the containers are still made visible below.
		if (!isFullScreen()) {
			docWidth = 0;
			docHeight = 0;
			videoWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			videoHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			// In full screen the video shrinks into the side column above the page-number area.
			videoWidth = pageNumberWidth;
			videoHeight = pageNumberHeight;
		}
		// 显示
        mFrDoc.setVisibility(View.VISIBLE);
        mFrPageNumber.setVisibility(View.VISIBLE);
        mFrOverLay.setVisibility(View.VISIBLE);

		mFrDoc.setSize(docWidth, docHeight);
		mFrVideo.setSize(videoWidth, videoHeight);
		// The page-number container gets the column width and the remaining height computed above.
		mFrPageNumber.setSize(pageNumberWidth, pageNumberBottomMargin);

		//强制显示
        forceShowContentPlugin();
        // This runs last, so the bottom margin matches the tool bar state for the new size.
        invalidateIfToolBarIsVisible();
	}

    /**
     * 仅视频
     */
    private void videoMode() {
        // 隐藏
        mFrDoc.setVisibility(View.GONE);
        mFrPageNumber.setVisibility(View.GONE);
        mFrOverLay.setVisibility(View.GONE);
        // 充满父视图
        mFrVideo.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Video-only never reserves control bar space, so the margin is zeroed instead of passing
        // through invalidateIfToolBarIsVisible.
        resetVideoMargin();
        //强制显示点击模式
        forceShowContentPlugin();
    }

    /**
     * 仅文档
     */
    private void docMode() {
        int docWidth = getAppWidth();
        int docHeight = getAppHeight();

        int videoWidth = 0;
        int videoHeight = 0;
        // In full screen the document fills the app and the video is 0x0; otherwise the video
        // fills its parent and the document collapses.
        if (!isFullScreen()) {
            docWidth = 0;
            docHeight = 0;
            videoWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            videoHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // 显示
        mFrPageNumber.setVisibility(View.VISIBLE);
        mFrDoc.setVisibility(View.VISIBLE);
        mFrDoc.setSize(docWidth, docHeight);
        mFrVideo.setSize(videoWidth, videoHeight);
        // The overlay's visibility is left as it was, and only the video margin is refreshed.
        invalidateIfToolBarIsVisible();
    }

    /**
     * 重置视频的边距
     */
    private void resetVideoMargin() {
        // The cast assumes the video container's parent gives it margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mFrVideo.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        mFrVideo.setLayoutParams(params);
    }

    @Override
    public void onToolBarActionStart() {
    }

    @Override
    public void onToolBarStateChanged(boolean isVisible) {
        // The visibility is stored before any layout work, so later layout passes use it even if
        // this one fails.
        mToolBarIsVisible = isVisible;
        try {
            VideoDisplayMode displayMode = VideoDocSession.find(super.getAppId()).getDisplayMode();
            // Only the combined layout depends on the tool bar, so the sizes are recomputed here
            // with the same arithmetic as videoAndDocMode, leaving visibility unchanged.
            if (displayMode == VideoDisplayMode.VIDEO_AND_DOC) {
                int docWidth = getAppHeight() * 4 / 3;
                int docHeight = getAppHeight();

                int videoWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                int videoHeight = ViewGroup.LayoutParams.MATCH_PARENT;

                int pageNumberWidth = getAppWidth() - docWidth;
                int pageNumberHeight = pageNumberWidth * 3 / 4;

                if (!isFullScreen()) {
                    docWidth = 0;
                    docHeight = 0;
                    // -1 is the value of MATCH_PARENT, so this matches the height setting.
                    videoWidth = -1;
                    videoHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    videoWidth = pageNumberWidth;
                    videoHeight = pageNumberHeight;
                }
                // 显示
                mFrDoc.setSize(docWidth, docHeight);
                mFrVideo.setSize(videoWidth, videoHeight);
                // Any exception in this block, including one from the session lookup, is caught
                // and dropped.
                invalidateIfToolBarIsVisible();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the video's bottom margin to the control bar height only when the tool bar is visible
     * and the player is full screen, and to 0 otherwise.
     */
    private void invalidateIfToolBarIsVisible() {
        // 重置视频边距
        int toolBarHeight = mToolBarIsVisible && isFullScreen() ? getContext().getResources().getDimensionPixelSize(
                R.dimen.video_ctrl_bar_height)
                : 0;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mFrVideo.getLayoutParams();
        params.setMargins(0, 0, 0, toolBarHeight);
        mFrVideo.setLayoutParams(params);
    }

    @Override
    public void onToolBarActionEnd() {
    }


    /**
     * The session is released when the app is destroyed; a failure during release is only printed.
     */
    @Override public void onAppDestroy() {
        super.onAppDestroy();
        try {
            //释放Session
            VideoDocSession.find(super.getAppId()).release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayErrorFinish(PlayErrorInfo error) {
        // After a playback error finishes, this entry plugin is shown again.
        show();
    }
}
