/*
 * Shows an end-of-video panel that offers a replay and, when possible, a jump to the next lesson
 * resource. The constructor reads the course and resource from the player arguments. It treats
 * playback as offline when the download-task key is present. onBindView decides whether the next
 * button is shown, and whether it reads as a titled next item or a buy prompt. onTryPlay shows the
 * panel near the end of playback, and each button click acts and then hides it.
 */
package com.nd.android.lesson.view.plugin.video;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.plugin.NextResourceHelper;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.listener.OnTryPlayListener;
import com.nd.hy.android.video.core.model.Video;

import java.util.concurrent.TimeUnit;

/**
 * 视频播放完毕后。跳转到下一个资源
 */
public class NextResourcePlugin extends VideoPlugin implements View.OnClickListener, OnTryPlayListener {

    /******************
     * 数据
     *******************/
    PlatformCourseInfo courseInfo;
    PlatformResource resource;
    LessonResource currentLessonResource;
    LessonResource nextLessonResource;
    boolean isOffline;

    /******************
     * 视图控件
     *******************/
    private Button mBtnNext;
    private View mBtnReplay;

    public NextResourcePlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
        Bundle bundle = getVideoPlayer().getArguments();
        if (bundle.containsKey(PlatformResource.class.getSimpleName()) && bundle.containsKey(PlatformCourseInfo.class.getSimpleName())) {
            courseInfo = (PlatformCourseInfo) bundle.getSerializable(PlatformCourseInfo.class.getSimpleName());
            resource = (PlatformResource) bundle.getSerializable(PlatformResource.class.getSimpleName());
            currentLessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG);
        }
        // Offline playback is recognised only by whether this argument key is present, whatever
        // its value; offline mode always hides the next button.
        this.isOffline = getVideoPlayer().getArguments().containsKey("repoExtraDataDownloadTaskId");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the panel after the base class handles back, so back also dismisses this overlay.
        hide();
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        this.mBtnNext = (Button) this.findViewById(R.id.btn_next);
        this.mBtnReplay = (View) this.findViewById(R.id.btn_replay);
        // The next button stays visible only when playback is online, the resource is not the last
        // one and a following lesson resource exists. nextLessonResource is filled here and read
        // later by onClick.
        if (!isOffline && !NextResourceHelper.isLastResource(this.resource)) {
            nextLessonResource = NextResourceHelper.getNextLessonResource(this.resource);
            if (nextLessonResource != null) {
                if (nextLessonResource.isHasBuy()) {
                    this.mBtnNext.setText(String.format(AppContext.getString(R.string.next_resource_with_title), nextLessonResource.getTitle()));
                } else {
                    this.mBtnNext.setText(R.string.next_resource_with_buy_more);
                }

            } else {
                //播放到最后一个非章节资源,播放完成，隐藏下一个
                mBtnNext.setVisibility(View.GONE);
            }
        } else {
            //播放到最后一个资源或者离线播放最后一个资源，播放完成，隐藏下一个
            mBtnNext.setVisibility(View.GONE);
        }
        this.mBtnNext.setOnClickListener(this);
        this.mBtnReplay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnNext) {
            // The branch is chosen by comparing the button's current text with the buy-more string
            // set in onBindView, so both places must use the same string resource.
            if (mBtnNext.getText().toString().equals(AppContext.getString(R.string.next_resource_with_buy_more))) {
                //打开购买
                NextResourceHelper.startCourseBuy(getContext(), this.nextLessonResource.getCatalogId());
            } else {
                //播放下一集
                NextResourceHelper.openResource(getContext(), getVideoPlayer().getFragmentManager(), courseInfo, resource, nextLessonResource.convertToPlatform(0), nextLessonResource, isOffline);
            }
            hide();
        } else {
            //如果上次位置在结尾1秒内，则从头重播
            if (Math.abs(getVideo().getLastPosition() - getVideo().getLength()) <= 1000) {
                replay(0);
            } else {
                replay(getVideo().getLastPosition());
            }
            hide();
        }
    }

    @Override
    public boolean onBeforeTryPlay(Video video, long l) {
        return false;
    }

    @Override
    public void onTryPlay(Video video, long current, boolean seek) {
        // Progress reports caused by seeking are ignored, so dragging to the end does not pop up
        // the panel.
        if (seek) {
            return;
        }
        //如果最后时间小于2S。视为播放完毕
        if ((Math.abs(getVideoPlayer().getDuration() - current) <= TimeUnit.SECONDS.toMillis(2))) {
            show();
        }
    }
}
