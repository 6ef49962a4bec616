/*
 * Hosts a resource player inside this FrameLayout and drives it in steps: set the host and
 * options, call open() to destroy any previous player and build a new one through
 * ResourcePlayerFactory, then call openResource() to hand it the resource with its extras and
 * startPlayer() to apply cover and scale type and start it. open() must succeed before
 * openResource() and startPlayer(), since both use the player it creates. releasePlayer() drops
 * that player, after which openResource() only logs. setSize() resizes the view from the screen
 * metrics, apart from the player.
 */
package com.nd.hy.android.platform.course.view.player.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerController;
import com.nd.hy.android.platform.course.view.player.PlayerHost;
import com.nd.hy.android.platform.course.view.player.provider.ResourcePlayerFactory;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.video.engine.model.ScaleType;

public class CoursePlayer extends FrameLayout {
    /**播放器*/
    private AbsPlayerController player;
    /**播放器类型*/
    private ResourceType resourceType;
    /**宿主Activity*/
    private PlayerHost host;
    /**视频封面地址*/
    private String cover;
    /**是否是离线模式*/
    private boolean offline;
    /**是否可以开启小窗口播放*/
    private boolean canMiniPlay;
    /**视频播控条scale type*/
    private ScaleType scaleType;
    /**是否拉伸至可视区域*/
    private boolean readerFitWidth;
    public CoursePlayer(Context context) {
        super(context);
    }

    public CoursePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoursePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 设置播发器宿主 */
    public CoursePlayer setHost(PlayerHost host){
        this.host = host;
        return this;
    }

    /** 设置资源类型 */
    public CoursePlayer setResourceType(ResourceType resourceType) {
        this.resourceType = resourceType;
        return this;
    }

    /** 获取播放器 */
    public AbsPlayerController getPlayer(){
        return player;
    }

    /** 设置封面 */
    public void setCover(String cover){
        this.cover = cover;
    }

    /** 是否是离线模式，离线时会传入下载任务id */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** 设置是否可以开启小窗口播放 */
    public void setCanMiniPlay(boolean canMiniPlay) {
        this.canMiniPlay = canMiniPlay;
    }

    /** 设置是否拉伸至可视区域 */
    public void setReaderFitWidth(boolean readerFitWidth) {
        this.readerFitWidth = readerFitWidth;
    }

    /** 打开播放器 */
    public void open() {
        //检查必要参数
        if (host == null){
            // Without a host no player can be built, so the call only logs and leaves any existing
            // player untouched; the release and creation below happen only after this check
            // passes.
            Log.e(CoursePlayer.class.getSimpleName(),
                    "please set activity before open resource");
            return;
        }

        //先销毁播放器
        releasePlayer();

        //创建播放器
        this.player = ResourcePlayerFactory.createPlayer(host,
                this, resourceType, offline, canMiniPlay, readerFitWidth);
    }

    /** 开启播放器 */
    public void startPlayer(){
        //组织参数
        player.setCover(cover);
        // player is used without a null check, so open() must have succeeded first; cover and
        // scale type are whatever the setters stored, still null if never set, and are applied
        // before start().
        player.setScaleType(scaleType);
        player.start();
    }

    /**
     * 设置播放器大小
     * @param isWhole 是否全屏
     */
    public void setSize(boolean isWhole) {
        //获取屏幕信息
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        display.getMetrics(displayMetrics);
        // Height follows a 15:8 width-to-height ratio of the screen width, e.g. a 1080 px wide
        // screen gives 1080 * 8 / 15 = 576 px.
        int screenWidth = displayMetrics.widthPixels;

        //设置高度
        int screenHeight = screenWidth * 8 / 15;

        //设置全屏
        if (isWhole){
            screenHeight = displayMetrics.heightPixels;
        } else if (Math.abs(screenHeight - displayMetrics.heightPixels) <= 200) {
            // When the ratio height lands within 200 px of the screen height, as in landscape
            // where 1920 px wide gives 1024 against a 1080 px tall screen, half the screen height
            // (540) is used instead.
            screenHeight = displayMetrics.heightPixels / 2;
        }

        //设置大小
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // getLayoutParams() must be non-null here, so the view needs layout params, e.g. from its
        // parent, before setSize() is called.
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        setLayoutParams(layoutParams);
    }

    /** 销毁播放器 */
    public void releasePlayer(){
        if (player != null) {
            player.destroy();
        }
        // Clearing the field even when it was already null means openResource() sees no player
        // until open() creates one again.
        player = null;
    }

    /** 打开资源 */
    public void openResource(ResourceProvider resourceProvider) {
        //检查必要参数
        if (player == null){
            Log.e(CoursePlayer.class.getSimpleName(),
                    "please start player before open resource");
            return;
        }

        // The resource and course info are passed as serializable extras keyed by their class
        // simple names, and the extras are handed over before setResource().
        Bundle extras = new Bundle();
        extras.putSerializable(PlatformResource.class.getSimpleName(), resourceProvider.getPlatformResource());
        extras.putSerializable(PlatformCourseInfo.class.getSimpleName(), resourceProvider.getPlatformCourseInfo());

        if (offline) {
            // In offline mode the provider must supply a download task, whose id is added under a
            // fixed key; online, no task is read.
            extras.putLong("repoExtraDataDownloadTaskId", resourceProvider.getDownloadTask().getTaskId());
        }

        player.setExtras(extras);

        player.setResource(resourceProvider);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

}
