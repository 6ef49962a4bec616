/*
 * Plays a recorded class session through the VOD SDK, showing the teacher video and the slide
 * document in two swappable slots, with chapter navigation, a chat list, gesture seeking, a volume
 * and brightness panel, and limits for audition (trial) viewing. Startup goes through initViews.
 * Online recordings are then resolved by getRecordVideoParam, requestVodInfo and onVodObject
 * before reaching startPlayback, while a downloaded recording goes straight to startPlayback with
 * a local path. Player callbacks are turned into numbered messages for RecordHandler, which
 * updates the seek bar, play state, chapter selection and end-of-video handling. Fields such as
 * playState, currentSeconds, totalSeconds and isSwapped are shared by the handler, the click
 * handlers and the touch gestures. The position is saved per user, course and resource in
 * TotalCache on exit and restored once the player has initialized.
 */
package com.nd.android.lesson.view.activity;

import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.PageInfo;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.GSOLPlayer;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.pdu.GSDocView;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.android.lesson.R;
import com.nd.android.lesson.cache.LessonInitializer;
import com.nd.android.lesson.course.session.PersonalInfoCache;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.ChapterItem;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.android.lesson.request.ChapterRequest;
import com.nd.android.lesson.request.LiveCourseDetailRequest;
import com.nd.android.lesson.view.adapter.CoursePagerAdapter;
import com.nd.android.lesson.view.fragment.NextResourceDialogFragment;
import com.nd.android.lesson.view.fragment.ResourceMenuDialogFragment;
import com.nd.android.lesson.view.plugin.NextResourceHelper;
import com.nd.android.lesson.view.plugin.StudyProgressHelper;
import com.nd.android.lesson.view.widget.CustomGsDocView;
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.hermes.assist.AssistFlags;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.cache.SettingInfoCache;
import com.nd.hy.android.hermes.assist.cache.TotalCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.util.StorageUtils;
import com.nd.hy.android.hermes.assist.util.WindowUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment.Callback;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.action.RequestCallback.RequestError;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.player.PlayerLauncher;
import com.nd.hy.android.platform.course.view.player.PlayerLauncher.PlayerParamsBuilder;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.video.core.system.Brightness;
import com.nd.hy.android.video.core.system.VolumeController;
import com.nd.hy.android.video.plugins.network.core.OnNetworkChangeListener;
import com.nd.hy.android.video.plugins.network.core.NetworkChangeMonitor;
import com.nd.hy.android.video.plugins.network.core.NetworkType;
import com.nd.hy.android.video.util.TimeTextUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：演示在线课程点播时的各种基本控制；包括播放、暂停、停止、继续播放、拖动进度条及文档的操作等。
 */

public class RecordVideoActivity extends AssistActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, 
        GSOLPlayer.OnOLPlayListener, GSDocView.OnDocViewEventListener, VodSite.OnVodListener, OnNetworkChangeListener {
    /**
     * Used only as the log tag. The handler also logs under the class's simple name, which is the
     * same value.
     */
    private String logTag = RecordVideoActivity.class.getSimpleName();
    /**
     * Created with this activity as its context. It resolves the VOD id through getVodObject,
     * which reports back through onVodObject or onVodErr, and then fetches details through
     * getVodDetail.
     */
    private VodSite vodSite = new VodSite(this);// 请求点播信息
    /**
     * Stays null until startPlayback runs, and is set back to null in exitLive. Many methods check
     * it for null first, because clicks and gestures can arrive before the VOD id is resolved.
     */
    private VODPlayer vodPlayer;// 播放器
    private GSVideoView videoView;
    private CustomGsDocView docView;// 文档 
    /** 视频播放进度条 */
    private SeekBar progressSeekBar;
    /**
     * Set to true only when the init message (what 1) has been handled, and set back to false by
     * videoReplay. updatePlayerProgress uses it to decide whether to seek now or to store the
     * target in TotalCache so that the init handler seeks to it.
     */
    private boolean hasStarted;
    private PersonalInfo personalInfo;
    /**
     * Key for TotalCache in the form userId_courseId_resourceId. The value saved under it is a
     * position in milliseconds, in the same unit as the seek bar.
     */
    private String playbackKey;
    private ServiceType serviceType = ServiceType.ST_TRAINING;
    private String nickName;// 用户昵称
    /** 是否正在拖动进度条 */
    private boolean isSeeking = false;
    /**
     * Set only when onStop really paused a playing video. onResume therefore resumes only playback
     * that this activity stopped itself, not playback the user had paused.
     */
    private boolean wasPausedOnStop;// 判断activity是否在onStop中暂停了播放
    private NetworkType networkType;
    // 播放状态标识符
    private int playState = 0;// 0:正在播,1:暂停,2:播放完毕
    /**
     * Tells which slot switchVideoAndDoc fills next. While it is false, the next call puts the
     * document in the large slot and the video in the small one. Each call flips it.
     */
    private boolean isSwapped;// 交换控制器、文档在video view中位置
    private RecordHandler handler;
    private ProgressBar loadingBar;// 加载条
    private CoursePagerAdapter recordAdapter;
    private PlatformCourseInfo courseInfo;
    private PlatformResource platformResource;
    private String resourceId;
    private long mainId;
    private long currentPoint;
    private List<ChapterItem> chapters = new ArrayList<ChapterItem>();
    private List<ChatMsg> chatMessages = new ArrayList<ChatMsg>();
    private RelativeLayout controlArea;
    /**
     * Derived from the last position message as milliseconds / 1000, so 598400 ms becomes 598. It
     * is compared with totalSeconds for the end-of-video checks.
     */
    private int currentSeconds;// 当前播放时间
    /**
     * Set from the init message. It briefly holds milliseconds, because that value becomes the
     * seek bar maximum, and is then divided by 1000.
     */
    private int totalSeconds;// 视频时长
    private Button promptOpenButton;
    private Button openCourseButton;
    private TextView previewDurationText;
    private TextView previewEndText;
    /**
     * Holds the download folder passed in the intent. initViews appends "record.xml" to it and
     * uses that path as the VOD id for local playback.
     */
    private String localVodPath;
    /**
     * Locks the current touch gesture into one mode. 0 means nothing is chosen yet, 1 means
     * horizontal seek, 2 means volume, 3 means brightness. Once it is not 0, the other gestures
     * are ignored until the finger is lifted.
     */
    private int gestureMode = 0;// 0,1,2,3:无操作,seek,volume,brightness
    private TextView rateView;
    private RelativeLayout volumeLayout;
    private ProgressBar volumeBar;
    private VolumeController volumeController;
    private RelativeLayout brightnessLayout;
    private ProgressBar brightnessBar;
    private TextView seekTimeView;
    private RadioGroup tabGroup;
    private ViewPager recordPager;
    private RelativeLayout smallController;
    private LinearLayout seekLayout;
    private ImageView lastSectionButton;
    private ImageView nextSectionButton;
    private ImageView backButton;
    private ImageView fullScreenButton;
    private ImageView menuButton;
    private RelativeLayout controllerLayout;
    private RelativeLayout displayArea;
    private RelativeLayout smallViewLayout;
    private RelativeLayout bottomBar;
    private RelativeLayout titleBar;
    private ImageView hiddenVideoButton;
    private RelativeLayout docContainer;
    private RelativeLayout auditionMiddleLayout;
    private RelativeLayout auditionBottomLayout;
    /**
     * Created in initViews, then disabled and set to null in onStop. updateLayoutForOrientation
     * creates it again when it is null.
     */
    private OrientationChangeListener orientationListener;
    private TextView headerTitle;
    private ImageView playStatusButton;
    private TextView playTimeView;
    /**
     * Set once the audition time runs out. While it is true, touch gestures are ignored, the slot
     * swap is blocked and the bottom bar stays hidden. resetAfterPurchase clears it.
     */
    private boolean auditionEnded;
    private RelativeLayout guideLayout;
    private RelativeLayout leftGuide;
    private RelativeLayout rightGuide;
    private LinearLayout studyCompleteLayout;// 完成学习布局（竖屏，全屏）
    private LinearLayout studyNextLayout;// 下一节内容布局
    private TextView playTimeText;// 视频播放时间
    private TextView totalTimeText;// 视频总时间
    private String vodDomain;
    private String vodNumber;
    private String vodPassword;
    private String playingVodId;
    private long vodStartTime;
    /**
     * True when the LessonResource extra says the resource was not bought. It stays false when the
     * resource came only from download data.
     */
    private boolean isAudition;// 是否为试看视频
    /**
     * Read from the resource or download data in milliseconds. The player's own duration from
     * onInit is what actually drives the seek bar.
     */
    private long durationMillis;// 视频总时长
    private View bottomShadow;
    private boolean isLocalPlayback;
    /**
     * Minutes of trial viewing allowed. readPreviewDuration may replace the default with a remote
     * value from 1 to 30. onPosition turns it into milliseconds for the cutoff.
     */
    public int previewMinutes = 15;// 试听时长，默认15分钟

    /**
     * 播放界面处理器
     */
    private static class RecordHandler extends Handler {
        /**
         * Holds the activity only through a WeakReference, so a message still queued after the
         * activity is gone does not keep it alive. handleMessage then finds a null referent and
         * drops the message.
         */
        private final WeakReference<RecordVideoActivity> activityRef;

        public RecordHandler(RecordVideoActivity activity) {
            activityRef = new WeakReference<RecordVideoActivity>(activity);
        }

        /**
         * Runs on the thread that created the handler (initViews, on the UI thread) and dispatches
         * on the what codes sent by the player callbacks. 1 is init, 2 stop, 3 position, 4 video
         * size, 5 page change, 6 seek complete, 7 audio level, 8 error, 9 pause, 10 resume, 11
         * chat refresh, 12 audition over, 100 auto-hide of the controls.
         */
        @Override
        public void handleMessage(Message msg) {
            RecordVideoActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                // Init succeeded. The controls disabled in bindListeners are enabled here, the
                // slots are laid out and any saved position is restored.
                case 1:
                    // 初始化成功
                    activity.loadingBar.setVisibility(View.GONE);
                    activity.progressSeekBar.setEnabled(true);
                    activity.playStatusButton.setEnabled(true);
                    activity.hiddenVideoButton.setEnabled(true);
                    // DURATION is in milliseconds, and the seek bar maximum keeps that unit, so
                    // later setProgress calls pass milliseconds. For example, 4763000 gives a
                    // maximum of 4763000 and totalSeconds of 4763.
                    activity.totalSeconds = msg.getData().getInt("DURATION");
                    activity.progressSeekBar.setMax(activity.totalSeconds); // 设置进度条
                    activity.totalSeconds = activity.totalSeconds / 1000;
                    // 00:00:00/01:19:23
                    activity.playTimeView.setText(String.format(activity.getString(R.string.video_play_time), activity.formatTime(0),
                            activity.formatTime(activity.totalSeconds)));
                    activity.playStatusButton.setImageResource(R.drawable.bg_video_pause);
                    // The first call after init runs while isSwapped is false, so it puts the
                    // document in the large slot and the video in the small overlay.
                    activity.switchVideoAndDoc();

                    // A saved position larger than 0 means an earlier session, or a seek requested
                    // before init, stored a target. The bar and the player both jump there.
                    int videoTotal = TotalCache.getTotal(activity.playbackKey);
                    if (videoTotal > 0) {
                        activity.progressSeekBar.setProgress(videoTotal);
                        activity.vodPlayer.seekTo(videoTotal);
                    }
                    Log.i(activity.logTag, activity.playbackKey + "_" + videoTotal + "!get");
                    activity.totalTimeText.setText("" + activity.formatTime(activity.totalSeconds));
                    activity.showGuide();
                    /**
                     * 可以开始播放
                     */
                    activity.hasStarted = true;
                    break;
                case 2:
                    // 停止播放事件
                    break;
                case 3:
                case 6:
                    // Position updates (3) are skipped while the user drags the thumb. A
                    // seek-complete message (6) always applies and ends the drag state.
                    if (msg.what == 3 && activity.isSeeking) {
                        return;
                    }
                    activity.isSeeking = false;
                    // The position is in milliseconds, matching the seek bar maximum set at init.
                    int position = (Integer) msg.obj;
                    activity.progressSeekBar.setProgress(position);
                    activity.currentSeconds = position / 1000;
                    // The video counts as finished within its last two seconds. With totalSeconds
                    // = 600, a position of 598000 ms gives currentSeconds = 598, which is at least
                    // 598, so the resource is marked complete, progress is reported, the bar is
                    // locked and the replay icon is shown.
                    if (activity.currentSeconds >= activity.totalSeconds - 2) {
                        Log.i(activity.logTag, activity.currentSeconds + "-" + activity.totalSeconds);
                        activity.finishedState = 1;
                        activity.updateStudyButtons();
                        activity.reportStudyProgress();
                        activity.progressSeekBar.setEnabled(false);
                        activity.showNextResourceDialog();
                        activity.playStatusButton.setImageResource(R.drawable.video_replay_selector);
                        activity.playState = 2;
                    } else {
                        if (!activity.progressSeekBar.isEnabled()) {
                            activity.progressSeekBar.setEnabled(true);
                        }
                        // After a seek that completes while the state is paused, the icon is set
                        // back to play and the player is paused again, so the seek does not leave
                        // playback running.
                        if (msg.what == 6 && 1 == activity.playState) {
                            activity.playStatusButton.setImageResource(R.drawable.bg_video_play);
                            activity.vodPlayer.pause();
                        }
                    }
                    Log.d(RecordVideoActivity.class.getSimpleName(), "anyposition:" + activity.currentSeconds);
                    // 00:00:00/01:19:23
                    activity.playTimeView.setText(String.format(activity.getString(R.string.video_play_time),
                            activity.formatTime(activity.currentSeconds), activity.formatTime(activity.totalSeconds)));

                    activity.playTimeText.setText("" + activity.formatTime(activity.currentSeconds));// 格式化时间
                    break;
                case 7:
                    // 音量
                    break;
                case 4:
                    break;
                case 5:
                    // onPageSize sends the page position, which is compared with each chapter's
                    // start timestamp. Only an exact match moves the selected chapter and
                    // refreshes the prev/next arrows.
                    int pageId = (Integer) msg.obj;
                    // 根据pageId(时间戳)显示文档
                    for (int i = 0, len = activity.chapters.size(); i < len; i++) {
                        if (activity.chapters.get(i).getTimeStamp() == pageId) {
                            activity.chapterIndex = i;
                            EventBus.post("UPDATE_SELECTION_CHAPTER", i);
                            activity.updateChapterArrows();
                            break;
                        }
                    }
                    break;
                case 8:
                    // The inner codes are the error codes from onError. Only the listed codes show
                    // a toast, and any other code is ignored.
                    switch ((Integer) msg.obj) {
                    case 1:
                        Toast.makeText(activity, R.string.record_play_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(activity, R.string.record_pause_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(activity, R.string.record_resume_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(activity, R.string.record_stop_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Toast.makeText(activity, R.string.record_progress_change_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case 12:
                        Toast.makeText(activity, R.string.record_is_full_retry_later, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                    }
                    break;
                case 9:
                    activity.playState = 1;
                    activity.playStatusButton.setImageResource(R.drawable.bg_video_play);
                    break;
                case 10:
                    activity.playState = 0;
                    activity.playStatusButton.setImageResource(R.drawable.bg_video_pause);
                    break;
                case 11:
                    activity.refreshChat();
                    break;
                case 12:
                    // 试听结束
                    activity.vodPlayer.pause();
                    // Sent from onPosition instead of what 3 for every position past the audition
                    // limit, so each late position pauses again. The bar stops moving and the
                    // purchase prompt replaces the bottom hint.
                    activity.auditionBottomLayout.setVisibility(View.GONE);
                    activity.auditionMiddleLayout.setVisibility(View.VISIBLE);
                    // 试看结束则隐藏底部控制器
                    activity.bottomBar.setVisibility(View.GONE);
                    activity.titleBar.setVisibility(View.VISIBLE);
                    activity.auditionEnded = true;
                    break;
                case 100:
                    // Posted 4 seconds after the controls are shown, so this call hides them
                    // again, unless the seek panel is open at that moment.
                    activity.toggleControls();
                    break;
                }
            }
            super.handleMessage(msg);
        }
        
        /**
         * 去除纯数字名称及相邻重复名称的Doc
         * @param totalList
         */
        public void dedupeChapters(List<ChapterItem> totalList) {
            // Works in two passes. The first removes items whose doc name is all digits. The
            // second removes an item when its doc name equals that of the last item kept. For
            // example, the names 1, Intro, Intro, Ch2, Intro become Intro, Ch2, Intro. onDocInfo
            // creates one item per page, so this keeps only the first page of each run from the
            // same document.
            if (null != totalList && totalList.size() > 0) {
                Iterator<ChapterItem> iter = totalList.iterator();
                while (iter.hasNext()) {
                    if (isNumeric(iter.next().getDocName()))
                        iter.remove();
                }
                if (totalList.size() > 0) {
                    String name = "";
                    iter = totalList.iterator();
                    while (iter.hasNext()) {
                        ChapterItem item = iter.next();
                        if (item.getDocName().equals(name)) {
                            // 如果当前项目和前一项目是重复的，则删除当前项目
                            iter.remove();
                        } else {
                            name = item.getDocName();
                        }
                    }
                }
            }
        }

        /**
         * Returns false for an empty or null name. Otherwise it returns true only when every
         * character is a digit, because the pattern must match the whole string.
         */
        private boolean isNumeric(String str) {
            if (TextUtils.isEmpty(str))
                return false;
            Pattern pattern = Pattern.compile("[0-9]*");
            return pattern.matcher(str).matches();
        }
    }

    /**
     * 框架回调方法
     * 
     */
    @Override
    protected int getLayoutId() {
        // Returns the layout that the base activity inflates; initViews then looks up its views.
        return R.layout.activity_record_video;
    }

    /**
     * Finishes at once when the extras, the PLATFORM_COURSE or the PLATFORM_RESOURCE are missing,
     * before any view is set up. All later code relies on courseInfo and platformResource being
     * non-null.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // 没得到Bundle就直接退出
            finish();
            return;
        } else {
            // Keeps the screen on for the whole playback, because a long video gets no touch
            // input.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            courseInfo = (PlatformCourseInfo) bundle.getSerializable("PLATFORM_COURSE");
            if (courseInfo == null) {
                finish();
                return;
            }

            platformResource = (PlatformResource) bundle.getSerializable("PLATFORM_RESOURCE");
            if (platformResource == null) {
                finish();
                return;
            }

            // When this is present, playback uses local files and skips the network request for
            // the recording.
            localVodPath = bundle.getString("LOCAL_PATH_VOD_ID");

            resourceId = platformResource.getResourceId();
            // The bundle's IS_FINISHED value is only a fallback. The LessonResource branch below
            // overwrites it with the resource's own value.
            finishedState = bundle.getInt("IS_FINISHED");
            
            // An online resource carries a LessonResource in its extra data. Without one, the ids
            // and duration are read from the first repository of the matching download task, where
            // the values are stored as JSON under fixed keys.
            LessonResource resource = (LessonResource) platformResource.getExData().get(LessonResource.TAG, LessonResource.class);
            if (resource != null) {
                mainId = resource.getMainId();
                currentPoint = resource.getCurrentPoint();
                resourceType = resource.getResourceType();
                finishedState = resource.getIsFinished();
                durationMillis = resource.getDuration();
                isAudition = !resource.isHasBuy();
            } else {
                // 查询缓存中的直播课校验播放
                DownloadTask task = CourseResourceHelper.findTask(platformResource.getType(), platformResource.getResourceId());
                // A JSON parse error is only logged, so the ids keep their default of 0.
                // isAudition stays false on this path.
                if (task != null && !task.getRepositories().isEmpty()) {
                    ResourceRepository repo = task.getRepositories().get(0);
                    String json = repo.getExtraData();
                    try {
                        JSONObject exDataObj = new JSONObject(json);
                        mainId = exDataObj.getLong("MAIN_ID");
                        currentPoint = exDataObj.getLong("CURRENT_POINT");
                        resourceType = exDataObj.getInt("RESOURCE_TYPE");
                        durationMillis = exDataObj.getLong("DURATION");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 观看历史缓存key userId_courseId_resourceId
            playbackKey = AssistModule.INSTANCE.getUserState().getUserId() + "_" + courseInfo.getCourseId() + "_" + resourceId;
            
            // 初始化
            initViews();
            // Audition mode shows the trial hint with the allowed minutes and hides the resource
            // menu. readPreviewDuration must run first so that both texts show the final value.
            if(isAudition){
                // 处理试看课程
                readPreviewDuration();
                
                auditionBottomLayout.setVisibility(View.VISIBLE);
                previewDurationText.setText(getString(R.string.audition_des_bottom, previewMinutes));
                previewEndText.setText(getString(R.string.audition_des_middle, previewMinutes));
                menuButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 读取在线参数,获取试听时长
     */
    private void readPreviewDuration(){
        // Takes the remote parameter only when it parses as an integer from 1 to 30. For example,
        // "20" sets 20 minutes, "45" or "0" keeps the current value, and "abc" throws and is
        // logged, also keeping it.
        String previewRecordDuration = OnlineParamUtils.getParamValue("previewRecordDuration");
        if(!TextUtils.isEmpty(previewRecordDuration)){
            try {
                // 时长必须大于0;且不大于30
                int previewRecordTime = Integer.valueOf(previewRecordDuration.trim());
                if (previewRecordTime>0&&previewRecordTime<=30) {
                    previewMinutes = previewRecordTime;
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }
    
    /**
     * Builds the player views, binds the listeners, lays out for the current orientation and then
     * starts either the online lookup or local playback. docView and videoView are created here in
     * code rather than taken from the layout, so that switchVideoAndDoc can move them between
     * containers.
     */
    private void initViews() {
        WindowUtils.setFullScreen(this, true);
        LessonInitializer.init(this);
        // 创建视屏播放控件
        docView = new CustomGsDocView(this);
        videoView = new GSVideoView(this);
        // The document starts in fill mode. onDoubleClicked switches it between fill and adapt.
        docView.showFillView();

        displayArea = (RelativeLayout) findViewById(R.id.rl_video_display_area);
        controllerLayout = (RelativeLayout) findViewById(R.id.rl_controller);
        smallController = (RelativeLayout) findViewById(R.id.rl_controller_small);
        loadingBar = (ProgressBar) findViewById(R.id.iv_loading);

        backButton = (ImageView) findViewById(R.id.btn_back);
        fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);
        menuButton = (ImageView) findViewById(R.id.iv_video_menu);
        progressSeekBar = (SeekBar) findViewById(R.id.seekbarpalyviedo);
        playStatusButton = (ImageView) findViewById(R.id.iv_video_play_status);
        playTimeView = (TextView) findViewById(R.id.tv_play_time);
        titleBar = (RelativeLayout) findViewById(R.id.rl_live_video_title_bar);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_live_video_bottom_bar);
        hiddenVideoButton = (ImageView) findViewById(R.id.iv_hidden_teacher_video);
        docContainer = (RelativeLayout) findViewById(R.id.rl_gs_container);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        smallViewLayout = (RelativeLayout) findViewById(R.id.rl_view_small);

        playTimeText = (TextView) findViewById(R.id.tv_video_play_time);
        totalTimeText = (TextView) findViewById(R.id.tv_video_total_time);
        bottomShadow = findViewById(R.id.view_bottom_shadow);
        studyCompleteLayout = (LinearLayout) findViewById(R.id.ll_study_complete);
        studyNextLayout = (LinearLayout) findViewById(R.id.ll_study_next);

        rateView = (TextView) findViewById(R.id.tv_rate);

        guideLayout = (RelativeLayout) findViewById(R.id.rl_video_guide);
        leftGuide = (RelativeLayout) findViewById(R.id.rl_left);
        rightGuide = (RelativeLayout) findViewById(R.id.rl_right);

        volumeLayout = (RelativeLayout) findViewById(R.id.rl_video_volume);
        brightnessLayout = (RelativeLayout) findViewById(R.id.rl_video_brigthness);
        volumeBar = (ProgressBar) findViewById(R.id.pb_volume);
        volumeController = new VolumeController(AppContext.getContext());
        volumeBar.setMax(volumeController.getMaxVolume());

        brightnessBar = (ProgressBar) findViewById(R.id.pb_brightness);
        brightnessBar.setMax(Brightness.INSTANCE.getMaxValue());

        headerTitle.setText(platformResource.getTitle());

        seekLayout = (LinearLayout) findViewById(R.id.ll_video_seek);
        seekTimeView = (TextView) findViewById(R.id.tv_time);

        tabGroup = (RadioGroup) findViewById(R.id.rg_switch_tab);
        recordPager = (ViewPager) findViewById(R.id.vp_record);
        lastSectionButton = (ImageView) findViewById(R.id.iv_last_section);
        nextSectionButton = (ImageView) findViewById(R.id.iv_next_section);
        controlArea = (RelativeLayout) findViewById(R.id.rl_control_area);

        auditionMiddleLayout = (RelativeLayout) findViewById(R.id.rl_audition_middle);
        auditionBottomLayout = (RelativeLayout) findViewById(R.id.rl_audition_bottom);
        previewDurationText = (TextView) findViewById(R.id.tv_preview_duration);
        previewEndText = (TextView) findViewById(R.id.tv_preview_end_des);
        promptOpenButton = (Button) findViewById(R.id.btn_promptly_open);
        openCourseButton = (Button) findViewById(R.id.btn_open_course);

        // The pager uses the child fragment manager. onPageSelected and onCheckedChanged keep the
        // radio tabs and the pages in step, with page 0 as the left tab and page 1 as the right
        // tab.
        recordAdapter = new CoursePagerAdapter(getSupportFragmentManager());
        recordPager.setAdapter(recordAdapter);
        // Player launcher used by playOfflineResource for downloaded resources that are not
        // recordings of this kind.
        coursePlayer = new PlayerLauncher(this);
        bindListeners();
        // Created here and again in updateLayoutForOrientation when it is null. In portrait it
        // waits for the device to be held upright before rotation is unlocked.
        orientationListener = new OrientationChangeListener(this);
        updateLayoutForOrientation();
        // The video view sits hidden in the document container until the init message calls
        // switchVideoAndDoc, which removes it and moves both views into their slots.
        docContainer.addView(videoView);
        videoView.setVisibility(View.GONE);

        handler = new RecordHandler(this);
        // Schedules the first auto-hide of the controls 4 seconds after start.
        handler.sendEmptyMessageDelayed(100, 4000);

        // Read once here. pauseForMobileData uses it to decide whether mobile data may be used for
        // streaming.
        settingInfo = SettingInfoCache.getCurrentSetting();
        if (TextUtils.isEmpty(localVodPath)) {
            getRecordVideoParam();
        } else {
            isLocalPlayback = true;
            // For local playback, the path of the record file is passed to startPlayback as the
            // VOD id, so no VOD lookup is needed.
            localVodPath = localVodPath + "record.xml";
            startPlayback(localVodPath);
        }
    }

    /**
     * Sets the click, seek, tab and page listeners. The play-related controls stay disabled until
     * the init message enables them, so nothing can reach vodPlayer while it is still null.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        smallViewLayout.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

        docView.setOnDocViewClickedListener(this);// 文档操作监听
        displayArea.setOnClickListener(this);
        hiddenVideoButton.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        playStatusButton.setOnClickListener(this);
        studyCompleteLayout.setOnClickListener(this);
        studyNextLayout.setOnClickListener(this);

        progressSeekBar.setEnabled(false);
        playStatusButton.setEnabled(false);
        hiddenVideoButton.setEnabled(false);

        // Registers for network type changes, so onChange can pause playback when the connection
        // switches to mobile data.
        NetworkChangeMonitor.getInstance().addListener(this);

        rateView.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        recordPager.addOnPageChangeListener(this);
        lastSectionButton.setOnClickListener(this);
        nextSectionButton.setOnClickListener(this);

        promptOpenButton.setOnClickListener(this);
        openCourseButton.setOnClickListener(this);
    }

    /**
     * Uses the domain, number and token taken from the recording URL in getRecordVideoParam. The
     * result comes back through onVodObject or onVodErr.
     */
    private void requestVodInfo() {
        InitParam iparam = new InitParam();
        iparam.setDomain(vodDomain);
        iparam.setNumber(vodNumber);
        iparam.setLoginAccount("");
        iparam.setLoginPwd("");
        iparam.setVodPwd(vodPassword);
        // The user id is the session's last update time plus a fixed base. The login fields are
        // left empty, and the nickname comes from the personal info cache.
        iparam.setUserId(1000000000L + AssistSession.getInstance().getLastUpdateTime());
        iparam.setServiceType(serviceType);
        iparam.setNickName(nickName);
        // Passes the offline flag restored from the IS_OFF_LINE extra.
        iparam.setDownload(isOffLine);
        // The listener is attached right before the request, so the callbacks of this request
        // reach this activity.
        vodSite.setVodListener(this);
        vodSite.getVodObject(iparam);
    }

    /**
     * Pauses only when the video is playing (state 0) and not yet at its last two seconds, and
     * records that fact so onResume undoes only this pause.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (vodPlayer != null && playState == 0 && currentSeconds < totalSeconds - 2) {
            vodPlayer.pause();
            wasPausedOnStop = true;
        }

        // The listener is released here so it does not keep rotating the screen while the activity
        // is not visible.
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    /**
     * 控制文档和视频在GSVideoView中显示; 当用户单击文档或视频时调用
     */
    private void switchVideoAndDoc() {
        // All three containers are emptied first, because a view can have only one parent. Each
        // call then moves the video and the document to opposite slots.
        docContainer.removeAllViews();
        controllerLayout.removeAllViews();
        smallController.removeAllViews();
        // The view in the small slot gets setZOrderMediaOverlay(true) and the large one is drawn
        // below it, so the small overlay stays visible above the main surface.
        if (isSwapped) {
            controllerLayout.addView(videoView);
            smallController.addView(docView);
            videoView.setZOrderOnTop(false);
            docView.setZOrderMediaOverlay(true);
        } else {
            // When the teacher video has been hidden, the small slot that would hold it is hidden
            // too.
            if (View.GONE == videoView.getVisibility()) {
                smallViewLayout.setVisibility(View.GONE);
            }
            controllerLayout.addView(docView);
            smallController.addView(videoView);
            docView.setZOrderOnTop(false);
            videoView.setZOrderMediaOverlay(true);
        }
        // Toggled after laying out, so the next call produces the opposite layout.
        isSwapped = !isSwapped;
    }

    /**
     * Called at startup and on each configuration change. Portrait gives a 16:9 box with compact
     * time text and rotation watching. Landscape gives a full-screen box with split time labels
     * and the speed button, and shows the guide once the duration is known.
     */
    private void updateLayoutForOrientation() {
        if (orientationListener == null)
            orientationListener = new OrientationChangeListener(this);
        if (displayArea != null) {

            if (!isLandscape()) {
                // vertical
                orientationListener.enable();
                // The height is width × 9 / 16 in integer math. A 1080-pixel-wide screen gives
                // 1080 × 9 / 16 = 607 pixels.
                ViewGroup.LayoutParams params = displayArea.getLayoutParams();
                // 页面高度按照16:9计算填充
                params.height = DeviceUtil.getScreenSize(this)[0] * 9 / 16;
                displayArea.setLayoutParams(params);
                fullScreenButton.setVisibility(View.VISIBLE);
                playTimeText.setVisibility(View.GONE);
                totalTimeText.setVisibility(View.GONE);
                playTimeView.setVisibility(View.VISIBLE);
                rateView.setVisibility(View.GONE);
            } else {
                // Landscape is locked here. The orientation listener is turned off, so only the
                // back or full-screen button returns to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // horizontal
                orientationListener.disable();
                ViewGroup.LayoutParams params = displayArea.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                displayArea.setLayoutParams(params);
                fullScreenButton.setVisibility(View.GONE);
                playTimeText.setVisibility(View.VISIBLE);
                totalTimeText.setVisibility(View.VISIBLE);
                playTimeView.setVisibility(View.GONE);
                rateView.setVisibility(View.VISIBLE);
                // totalSeconds is 0 until the init message has been handled, so the guide is not
                // shown for a video that has not loaded yet.
                if (totalSeconds != 0) {
                    showGuide();
                }
            }
            updateStudyButtons();
        }
    }

    /**
     * Only landscape shows the study buttons. A finished resource that is not the last one shows
     * the next button instead of the complete button. Otherwise the complete button is enabled
     * only while the resource is still unfinished. Audition viewers never get either button made
     * visible here.
     */
    private void updateStudyButtons() {
        if (isLandscape()) {
            if (!isAudition) {
                studyCompleteLayout.setVisibility(View.VISIBLE);
            }
            // 判断资源是否学完,是否是当前课程最后一个资源
            if (finishedState == 1 && !NextResourceHelper.isLastResource(platformResource)) {
                studyCompleteLayout.setVisibility(View.GONE);
                if (!isAudition) {
                    studyNextLayout.setVisibility(View.VISIBLE);
                }
            } else {
                studyCompleteLayout.setEnabled(finishedState == 0);
            }
        } else {
            studyCompleteLayout.setVisibility(View.GONE);
            studyNextLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The layout is recalculated on every configuration change, which includes rotations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    /**
     * Reads the current resource configuration, so the result follows the real orientation rather
     * than the one requested.
     */
    private boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation;
    }

    /**
     * 直播界面点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Each branch either changes the player through vodPlayer or
        // changes layout or orientation state.
        final int id = v.getId();
        if (R.id.rl_view_small == id) {// 切换视屏和文档显示状态
            // The slots cannot be swapped once the audition has ended, so the purchase prompt
            // layout stays in place.
            if (!auditionEnded) {
                switchVideoAndDoc();
            }
        } else if (R.id.btn_back == id) {// 退出播放
            // In landscape, back and full-screen both ask for portrait. In portrait, back closes
            // playback through onBackPressed.
            if (isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                onBackPressed();
            }
        } else if (R.id.iv_full_screen == id) {
            if (isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (R.id.iv_video_menu == id) {
            DialogUtils.show(getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    return ResourceMenuDialogFragment.newInstance(null, platformResource, courseInfo, isOffLine);
                }
            }, "ResourceMenuDialogFragment");
        } else if (R.id.rl_video_display_area == id) {
            toggleControls();
        } else if (R.id.iv_video_play_status == id) {
            // The action depends on playState. Playing pauses, paused resumes unless mobile data
            // is blocked, and finished restarts from the beginning.
            if (playState == 0) {
                vodPlayer.pause();
            } else if (playState == 1) {
                // 当网络为移动且“不高效利用流量”时，点击播放时需要弹窗且不能播放
                if (!pauseForMobileData()) {
                    vodPlayer.resume();
                }
            } else if (playState == 2) {
                videoReplay();
            }
        } else if (R.id.iv_hidden_teacher_video == id) {
            toggleVideoDisplay();
        } else if (R.id.rl_network_connet_fail == id) {
            getRecordVideoParam();
        } else if (R.id.ll_study_complete == id) {
            // Marking the resource as complete by hand reports progress at once with the finished
            // flag set.
            finishedState = 1;
            updateStudyButtons();
            reportStudyProgress();
        } else if (R.id.ll_study_next == id) {
            jumpNextLessonResource();
        } else if (R.id.tv_rate == id) {
            // 回放速率
            changePlaybackSpeed();
        } else if (R.id.iv_last_section == id || R.id.iv_next_section == id) {
            // 滚动播放上一/下一章节
            if (R.id.iv_last_section == id) {
                chapterIndex--;
            } else {
                chapterIndex++;
            }

            // The index is clamped to the chapter list. With 3 chapters, next from index 2 stays
            // at 2, and previous from the initial -1 becomes 0.
            if (chapterIndex < 0) {
                chapterIndex = 0;
            } else if (chapterIndex > chapters.size() - 1) {
                chapterIndex = chapters.size() - 1;
            }

            EventBus.post("UPDATE_SELECTION_CHAPTER", chapterIndex);
            // The chapter's start timestamp is used as the seek target in milliseconds.
            updatePlayerProgress(chapters.get(chapterIndex).getTimeStamp());
        } else if (R.id.btn_promptly_open == id || R.id.btn_open_course == id) {
            // 立即开通,开通课程
            long buyGoodId = ((LessonResource) platformResource.getExData().get(LessonResource.TAG, LessonResource.class)).getCatalogId();
            // The catalog id of the current LessonResource is the item preselected on the purchase
            // screen.
            openCoursePurchase(buyGoodId);
        }
    }

    /**
     * 当前章节下标
     */
    private int chapterIndex = -1;

    /**
     * 回放速率调整 1,1.2,1.5三档（SPEED_125=1.2倍速）
     */
    private void changePlaybackSpeed() {
        // Moves through the speeds using the button's current text as the state: 1x goes to 1.2x,
        // then 1.5x, then back to 1x. Any other text leaves the speed unchanged.
        if (vodPlayer != null) {
            String currentSpeed = (String) rateView.getText();

            if (currentSpeed.equals("1x")) {
                vodPlayer.setSpeed(PlaySpeed.SPEED_125, null);
                currentSpeed = "1.2x";
            } else if (currentSpeed.equals("1.2x")) {
                vodPlayer.setSpeed(PlaySpeed.SPEED_150, null);
                currentSpeed = "1.5x";
            } else if (currentSpeed.equals("1.5x")) {
                vodPlayer.setSpeed(PlaySpeed.SPEED_NORMAL, null);
                currentSpeed = "1x";
            }
            rateView.setText(currentSpeed);
        }
    }

    /**
     * Hides or shows the teacher video and swaps the button icon and the display background. When
     * the video is hidden while it sits in the small slot, that slot is hidden too. When the video
     * is in the large slot, the small slot stays visible for the document.
     */
    private void toggleVideoDisplay() {
        if (videoView.getVisibility() == View.VISIBLE) {
            // 摄像头打开状态
            hiddenVideoButton.setImageResource(R.drawable.selector_player_video_close);
            videoView.setVisibility(View.GONE);
            displayArea.setBackgroundResource(R.drawable.video_close_bg);
            // Checks which view is currently in the small slot, because switchVideoAndDoc may have
            // swapped them.
            if (smallController.getChildAt(0) != null && smallController.getChildAt(0) instanceof GSVideoView) {
                smallViewLayout.setVisibility(View.GONE);
            } else {
                smallViewLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 摄像头关闭状态
            hiddenVideoButton.setImageResource(R.drawable.selector_player_video_open);
            videoView.setVisibility(View.VISIBLE);
            displayArea.setBackgroundResource(R.drawable.video_bg);
            smallViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also runs on the VIDEO_REPLAY event. It restarts the same VOD id from the beginning at
     * normal speed and clears the saved position.
     */
    @ReceiveEvents(name = "VIDEO_REPLAY")
    private void videoReplay() {
        // 还原到正常播放速率
        vodPlayer.setSpeed(PlaySpeed.SPEED_NORMAL, null);
        rateView.setText("1x");

        // Resetting these flags makes the new init message behave like a first start.
        // updatePlayerProgress will also store a seek target instead of seeking.
        hasStarted = false;
        playState = 0;
        isSeeking = false;
        vodPlayer.play(playingVodId, this, "", false);
        // Cleared so the init handler does not jump back to an old position. updatePlayerProgress
        // may store a new target right after this call.
        TotalCache.putTotal(playbackKey, 0);
        // play() leads to another init message, which calls switchVideoAndDoc and toggles this
        // flag again. Flipping it first keeps the current arrangement of video and document.
        isSwapped = !isSwapped;
        // 播放历史清空
        chatMessages.clear();
        refreshChat();
    }

    /**
     * Also runs on the VIDEO_NEXT_RESOURCE event. In offline mode the next resource must already
     * be downloaded. Online, the next LessonResource comes from NextResourceHelper. A bought
     * resource is opened, and one not bought shows a purchase prompt.
     */
    @ReceiveEvents(name = "VIDEO_NEXT_RESOURCE")
    private void jumpNextLessonResource() {
        PlatformResource nextPlatformResource = null;
        LessonResource nextLessonResource = null;
        // Offline mode needs a next PlatformResource for a downloaded item. When there is none, a
        // message is shown and nothing else happens.
        if (isOffLine) {
            nextPlatformResource = NextResourceHelper.getNextPlatformResource(platformResource, Long.valueOf(courseInfo.getCourseId()).longValue());
            if (nextPlatformResource == null) {
                showMessage((CharSequence) getString(R.string.res_not_download));
                return;
            }
            nextLessonResource = (LessonResource) nextPlatformResource.getExData().get(LessonResource.TAG);
        } else {
            // Online mode looks up only the next LessonResource, so nextPlatformResource stays
            // null on this path.
            nextLessonResource = NextResourceHelper.getNextLessonResource(platformResource);
            if (nextLessonResource == null) {
                return;
            }
        }

        if (nextLessonResource != null) {
            // 判断是否购买
            if (nextLessonResource.isHasBuy()) {
                DownloadTask task = null;
                // Without a connection, the next resource can only be played from a completed
                // download. Online mode has no nextPlatformResource, so this check always shows
                // the toast and the resource menu in that case.
                if (!AppUtils.isNetworkConnected(this)) {
                    if (nextPlatformResource != null) {
                        task = CourseResourceHelper.findTask(nextPlatformResource.getType(), nextPlatformResource.getResourceId());
                    }
                    if (task == null || !task.isCompleted()) {
                        SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.no_net_and_no_res), 1500).show();
                        DialogUtils.show(getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                            @Override
                            public DialogFragment create() {
                                return ResourceMenuDialogFragment.newInstance(null, platformResource, courseInfo, isOffLine);
                            }
                        }, "ResourceMenuDialogFragment");
                        return;
                    }
                }
                // checkPlayable returns true only when the next resource can be opened directly.
                // When it returns false, it has already handled the case, either by playing
                // offline or by showing a data-use dialog.
                if (checkPlayable(getSupportFragmentManager(), nextPlatformResource, nextLessonResource)) {
                    // Resets the global data-use consent flag, so the next resource asks again
                    // before streaming over mobile data.
                    AssistFlags.testEnabled = false;
                    if (isOffLine) {
                        playOfflineResource(nextLessonResource);
                    } else {
                        // Posted sticky so a listener registered later still gets the resource to
                        // open. exitLive then saves progress and closes this screen.
                        EventBus.postSticky("EVENT_ON_OPEN_RESOURCE", nextLessonResource);
                        exitLive();
                    }

                }
                return;
            } else {
                // 下一个sourece未购买
                final LessonResource nextLesson = nextLessonResource;
                final CommonDialogFragment dialog = CommonDialogFragment.newInstance(AppContext.getString(R.string.reminder),
                        AppContext.getString(R.string.next_resource_is_not_buy), AppContext.getString(R.string.cancel), AppContext
                                .getString(R.string.open_now));
                // Right button opens the purchase flow for the next resource's catalog id. Left
                // button returns to the resource menu.
                dialog.setCallback(new Callback() {
                    @Override
                    public void onRightBtnCallBack() {
                        // 立即开通
                        long buyGoodId = nextLesson.getCatalogId();
                        NextResourceHelper.startCourseBuy(RecordVideoActivity.this, buyGoodId);
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftBtnCallBack() {
                        dialog.dismiss();
                        DialogUtils.show(getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                            @Override
                            public DialogFragment create() {
                                return ResourceMenuDialogFragment.newInstance(null, platformResource, courseInfo, isOffLine);
                            }
                        }, "ResourceMenuDialogFragment");
                    }
                });
                dialog.show(getSupportFragmentManager(), "CommonDialogFragment");
            }
        }
    }

    /**
     * Plays the next downloaded resource. Recordings marked "gensee_record" relaunch this activity
     * with the stored course and resource. Other downloads are handed to the course player
     * launcher after their finished flag is written into the repository extra data.
     */
    private void playOfflineResource(LessonResource nextLessonResource) {
        DownloadTask task = CourseResourceHelper.findTask(nextLessonResource.convertType(), "" + nextLessonResource.getResourceId());
        // Playback needs a completed task whose local files all still exist. If a file is missing,
        // the task is removed and a message says the resource was removed.
        if (task != null && task.getStatus() != null && task.getStatus() == DownloadStatus.STATUS_COMPLETED) {
            // 离线缓存资源播放
            List<DownloadResource> resources = task.getResources();
            // A null resource list is treated the same as removed files.
            if (resources != null) {
                boolean resourceIsValid = true;
                for (DownloadResource res : resources) {
                    if (!StorageUtils.pathExists(res.getLocalPath())) {
                        resourceIsValid = false;
                        break;
                    }
                }
                // Only the first downloaded resource decides how the item is played.
                if (resourceIsValid) {
                    // 嵌入录播离线资源单独处理
                    DownloadResource rc = resources.get(0);
                    if (!TextUtils.isEmpty(rc.getExtraData()) && rc.getExtraData().equals("gensee_record")) {
                        try {
                            Intent intent = new Intent(this, RecordVideoActivity.class);
                            // The stored course and resource are rebuilt from JSON strings kept in
                            // the repository extra data. Any parse failure is only logged, and
                            // exitLive still runs below.
                            JSONObject json = new JSONObject(rc.getRepository().getExtraData());
                            PlatformCourseInfo platformCourseInfo = CourseResourceHelper.getObjectMapper().readValue(
                                    json.getString("repoExtraDataPlatformCourseInfo"), PlatformCourseInfo.class);
                            PlatformResource repoPlatformResource = CourseResourceHelper.getObjectMapper().readValue(
                                    json.getString("repoExtraDataPlatformResource"), PlatformResource.class);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PLATFORM_COURSE", platformCourseInfo);
                            bundle.putSerializable("PLATFORM_RESOURCE", repoPlatformResource);
                            bundle.putBoolean("IS_OFF_LINE", isOffLine);
                            bundle.putInt("IS_FINISHED", nextLessonResource.getIsFinished());
                            bundle.putString("LOCAL_PATH_VOD_ID", resources.get(0).getLocalPath());

                            intent.putExtras(bundle);
                            // Starts a new instance of this screen for the next recording.
                            // exitLive below then closes the current one.
                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ResourceRepository resourceRepository;
                            resourceRepository = task.getRepositories().get(0);

                            // The finished state of the next resource is written into the
                            // repository extra data, so the launched player starts with it.
                            String json = resourceRepository.getExtraData();
                            JSONObject obj = new JSONObject(json);
                            obj.put("IS_FINISHED", nextLessonResource.getIsFinished());
                            resourceRepository.setExtraData(obj.toString());
                            resourceRepository.save();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Opens the player in a separate activity for the completed task.
                        coursePlayer.play(new PlayerParamsBuilder().setDownloadTask(task).setOpenInActivity(true).build());
                    }
                    // Runs after either kind of launch to save progress and close this screen.
                    exitLive();
                } else {
                    // Some local file is missing, so the whole download task is cancelled.
                    DownloadManager.getInstance().cancelTask(task.getTaskId());
                    showMessage((CharSequence) getString(R.string.resource_removed));
                }
            } else {
                showMessage((CharSequence) getString(R.string.resource_removed));
            }
        } else {
            showMessage((CharSequence) getString(R.string.res_not_download));
        }
    }

    /**
     * 播放前判断
     */
    private boolean checkPlayable(FragmentManager fm, PlatformResource platformResource, final LessonResource exDataLessonResource) {
        // Returns true when the resource can be opened at once. That is the case when it is fully
        // downloaded, or when it streams on a connection that is not mobile, or when mobile data
        // use is allowed in settings. In offline mode it plays the offline copy itself and returns
        // false. A null resource also returns false.
        final PlatformResource resource = platformResource;
        // jumpNextLessonResource handles offline mode before this call, so this branch is reached
        // only when another caller passes an offline state.
        if (isOffLine) {
            playOfflineResource(exDataLessonResource);
            return false;
        }
        if (exDataLessonResource != null) {
            DownloadTask task = CourseResourceHelper.findTask(exDataLessonResource.convertType(), "" + exDataLessonResource.getResourceId());
            boolean completed = task != null && task.isCompleted();
            if (!completed) {
                SettingInfo setting = SettingInfoCache.getCurrentSetting();
                // Over mobile data without permission to stream, a confirm dialog is shown and
                // false is returned. Continuing sets the global consent flag, posts the resource
                // to open and closes this screen.
                if (AppUtils.isMobileNetwork(AppContext.getContext()) && !setting.isAllowSeeVideo()) {
                    DialogUtils.show(fm, new DialogUtils.DialogCreator<DialogFragment>() {
                        @Override
                        public DialogFragment create() {
                            final CommonDialogFragment dialog = CommonDialogFragment.newInstance(AppContext.getString(R.string.net_tip),
                                    AppContext.getString(R.string.see_video_net_notify_content), AppContext.getString(R.string.cancel), AppContext
                                            .getString(R.string.continue_play));
                            dialog.setCallback(new Callback() {
                                @Override
                                public void onRightBtnCallBack() {
                                    // 确定
                                    AssistFlags.testEnabled = true;
                                    EventBus.postSticky("EVENT_ON_OPEN_RESOURCE", exDataLessonResource);
                                    exitLive();
                                }

                                @Override
                                public void onLeftBtnCallBack() {
                                    // 取消
                                }
                            });
                            return dialog;
                        }
                    }, "DOWNLOAD_DIALOG");
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Closing the seek panel commits the gesture by seeking to the bar's current progress, which
     * seekByGesture has already moved.
     */
    private void hideSeekPanel() {
        seekLayout.setVisibility(View.GONE);
        seekToBar(progressSeekBar);
    }

    /**
     * Left empty. Seeking is committed only when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Stops position updates from moving the thumb during the drag. The seek-complete message
     * resets this flag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
    }

    /**
     * Seeks only once the player exists. A drag before then changes only the bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (vodPlayer != null) {
            seekToBar(seekBar);
        }
    }

    /**
     * The bar's progress is in milliseconds and is passed on unchanged to updatePlayerProgress.
     */
    private void seekToBar(SeekBar seekBar) {
        int position = seekBar.getProgress();
        Log.i(logTag, "onStopTrackingTouch pos = " + position);
        updatePlayerProgress(position);
    }

    // ==========================================播放器EVENT区域
    // start=========================

    @Override
    public void onInit(int errCode, boolean hasStarted, int total, List<DocInfo> docs) {
        // Forwards the duration in milliseconds under DURATION and the document list as obj to
        // handler case 1, where the real setup runs.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = docs;
        Bundle b = new Bundle();
        b.putInt("DURATION", total);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * Forwarded as what 2, which the handler does not act on.
     */
    @Override
    public void onPlayStop() {
        // 直播停止
        handler.sendMessage(handler.obtainMessage(2, 0));
    }

    /**
     * Becomes what 9 in the handler, which sets playState to 1 and shows the play icon.
     */
    @Override
    public void onPlayPause() {
        // 播放暂停
        handler.sendMessage(handler.obtainMessage(9, 0));
    }

    /**
     * Becomes what 10, which sets playState to 0 and shows the pause icon.
     */
    @Override
    public void onPlayResume() {
        // 播放继续
        handler.sendMessage(handler.obtainMessage(10, 0));
    }

    /**
     * Sends the position in milliseconds as what 3. In audition mode, positions at or past
     * previewMinutes × 60000 are sent as what 12 instead, so 15 minutes cuts off at 900000 ms.
     */
    @Override
    public void onPosition(int position) {
        int msgType = 3;
        if (isAudition) {
            // 处理试听逻辑(试听时间到时)
            if (position >= previewMinutes*60*1000) {
                Log.i(logTag, "\u8bd5\u542c\u65f6\u95f4\u5230:" + (position / 1000) + "s");
                // 试听结束
                msgType = 12;
            }
        }
        handler.sendMessage(handler.obtainMessage(msgType, position));
    }

    /**
     * Forwarded as what 4. The handler has no action for it.
     */
    @Override
    public void onVideoSize(int top, int right, int bottom) {
        // 视频分辨率下发
        handler.sendMessage(handler.obtainMessage(4, 0));
    }

    /**
     * The position of the new page is forwarded as what 5, where it is matched against the chapter
     * timestamps.
     */
    @Override
    public void onPageSize(int position, int width, int height) {
        // 文档分辨率下发
        handler.sendMessage(handler.obtainMessage(5, position));
    }

    /**
     * Becomes what 6. Unlike what 3, it is applied even during a drag, and it ends the drag state.
     */
    @Override
    public void onSeek(int pos) {
        Log.i(logTag, "onSeek pos = " + pos);
        handler.sendMessage(handler.obtainMessage(6, pos));
    }

    /**
     * Forwarded as what 7, which the handler ignores.
     */
    @Override
    public void onAudioLevel(int level) {
        // 直播的音频级别
        handler.sendMessage(handler.obtainMessage(7, level));
    }

    /**
     * Shows the loading spinner while the player buffers. The loading check in onTouchEvent also
     * blocks gestures during this time.
     */
    @Override
    public void onCaching(final boolean begin) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 视频缓冲通知
                if (begin) {
                    // 开始加载缓存
                    loadingBar.setVisibility(View.VISIBLE);
                } else {
                    // 缓存结束
                    loadingBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Left empty. Startup UI runs on the init message instead.
     */
    @Override
    public void onVideoStart() {
        // 直播的第一个视频下发
    }

    /**
     * 点播直播推送的聊天消息
     */
    @Override
    public void onChat(final List<ChatMsg> chats) {
        // Messages are appended on the UI thread and the whole list is posted again. Empty or null
        // batches are ignored.
        if (null != chats && chats.size() > 0) {
            Log.i(logTag, "onChat: " + chats.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatMessages.addAll(chats);
                    // 控制播放列表加入onChat消息
                    refreshChat();
                }
            });
        }
    }

    /**
     * Rebuilds the chapter list from the document pages. Each page becomes one item that carries
     * its document's id, name, page count and type, plus the page's own title and start timestamp.
     */
    @Override
    public void onDocInfo(List<DocInfo> docInfoList) {
        Log.d(logTag, String.valueOf(docInfoList));
        // Cleared even when the new list is empty. The EventBus update is then skipped, so
        // listeners keep their old chapter list.
        chapters.clear();
        // 将上课涉及到的文档整理成单项的Title数据 当前仅有标题展示
        if (null != docInfoList && docInfoList.size() > 0) {
            // 单个DocInfo
            for (DocInfo docInfo : docInfoList) {
                List<PageInfo> pages = docInfo.getPages();
                // 每个DocInfo对应的PageInfo列表
                if (null != pages && pages.size() > 0) {
                    for (PageInfo page : pages) {
                        ChapterItem item = new ChapterItem();
                        item.setDocId(docInfo.getDocId());
                        item.setDocName(docInfo.getDocName());
                        item.setPageNum(docInfo.getPageNum());
                        item.setType(docInfo.getType());
                        // 此pageId即为“开始”时间戳,结束时间戳可以通过下一个元素的开始时间戳获取
                        item.setTimeStamp(page.getTimeStamp());
                        item.setTitle(page.getTitle());
                        chapters.add(item);
                    }
                }
            }
            // Removes numeric-named and adjacent repeated documents before the list is published.
            handler.dedupeChapters(chapters);
            EventBus.post("UPDATE_DOC_CHAPTER", chapters);
        }
    }

    /**
     * Posts the shared list itself. Receivers see later appends and the clears done in videoReplay
     * and updatePlayerProgress.
     */
    private void refreshChat() {
        EventBus.post("UPDATE_CHAT_LIST", chatMessages);
    }

    /**
     * 跳转播放进度
     * 
     * @param position 时间戳
     */
    @ReceiveEvents(name = "UPDATE_PLAYER_PROGRESS")
    private void updatePlayerProgress(int position) {
        // The position is in milliseconds. It comes from a seek-bar drag, a chapter arrow or the
        // UPDATE_PLAYER_PROGRESS event, and the call does nothing until the player exists.
        if (vodPlayer != null) {
            // 防止seek到视频末尾
            if (position >= totalSeconds * 1000 - 2000) {
                // A target within the last two seconds is pulled back to totalSeconds × 1000 −
                // 2000, so 600 s gives 598000. When the video has already finished, such a target
                // is ignored.
                if(2 == playState){
                    return;
                }
                position = totalSeconds * 1000 - 2000;
            }
            // Before init has been handled, the target is only stored. Handler case 1 reads it
            // back from TotalCache and seeks.
            if (playState == 0 && !hasStarted) {
                // 播放暂停或者在加载中,先保存,再播放恢复seek
                TotalCache.putTotal(playbackKey, position);
            } else {
                // 播放已暂停或者已经开始播放
                if(2 == playState){
                    // 已播完,需要重试
                    videoReplay();
                    // A finished video is restarted first. The target is saved after videoReplay,
                    // because videoReplay clears the saved position, and the new init then seeks
                    // to it.
                    TotalCache.putTotal(playbackKey, position);
                }else{
                    Log.i(logTag, "seekTo position:" + position);
                    // Chat collected before the jump is cleared and reposted after the seek.
                    vodPlayer.seekTo(position);
                }
                // 播放历史清空
                chatMessages.clear();
                refreshChat();
            }
        }
    }

    /**
     * The error code is passed as obj of what 8, which picks the toast text.
     */
    @Override
    public void onError(int errCode) {
        handler.sendMessage(handler.obtainMessage(8, errCode));
    }

    // ==========================================播放器EVENT区域
    // end=========================

    // ==========================================文档EVENT区域
    // start=========================

    @Override
    public boolean onDoubleClicked(GSDocView docViewGx) {
        // 视频填充 doc不填充
        if (docViewGx.getShowMode() != 1) {
            // Show mode 1 switches to adapt mode, and any other mode switches to fill.
            docView.showFillView();
        } else {
            docView.showAdaptView();
        }
        return true;
    }

    /**
     * Only calls the base class. Pausing happens in onStop instead.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Resumes only when onStop paused the video and it is still before the end. The flag is
        // then always cleared.
        if (vodPlayer != null && wasPausedOnStop && currentSeconds < totalSeconds - 2) {
            vodPlayer.resume();
        }
        wasPausedOnStop = false;
    }

    /**
     * A single tap first closes the guide. Otherwise, if the document is the view in the small
     * slot, the tap swaps the slots, blocked after the audition ends. A tap on the document in the
     * large slot shows or hides the controls.
     */
    @Override
    public boolean onSingleClicked(GSDocView docViewGx) {
        if (guideLayout.getVisibility() == View.VISIBLE) {
            hideGuide();
        } else {
            // 当把文档和视频放到前台显示时,单击直接切换
            if (smallController.getChildAt(0) instanceof GSDocViewGx) {
                if (!auditionEnded) {
                    switchVideoAndDoc();
                }
            } else {
                toggleControls();
            }
        }
        return true;
    }
    


    /**
     * Returns false when a swipe reaches the document's edge.
     */
    @Override
    public boolean onEndHDirection(GSDocView docViewGx, int position1, int position2) {
        // 移动到了文档的边缘
        return false;
    }

    // ==========================================文档EVENT区域
    // end=========================

    // ==========================================点播回调方法
    // start=========================

    @Override
    public void onVodErr(final int errCode) {
        // Runs on the UI thread. It shows the text for the error code, sends error state 2 to the
        // error listeners and reports the code to analytics.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage((CharSequence) errorMessage(errCode));
                showRecordError(2);
                MobclickAgent.reportError(AppContext.getContext(), "vodSdkError\uff1aonErr:" + errCode);
            }
        });
    }

    /**
     * The VOD id has been resolved, and playback is started on the UI thread.
     */
    @Override
    public void onVodObject(final String vodId) {
        Log.i(logTag, "onVodObject vodId = " + vodId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPlayback(vodId);
            }
        });
    }

    /**
     * Starts only the first time, because later calls find vodPlayer set. The player is given both
     * views before play(), then the detail request is made and the network monitor is registered.
     */
    private void startPlayback(String vodId) {
        if (vodPlayer == null) {
            // Kept so videoReplay can call play() again with the same id.
            playingVodId = vodId;
            vodPlayer = new VODPlayer();
            vodPlayer.setGSVideoView(videoView);
            vodPlayer.setGSDocViewGx(docView);
            vodPlayer.play(vodId, this, "", false);

            // 请求点播时间信息
            vodSite.getVodDetail(vodId);

            // Registered after the player exists and unregistered in exitLive when the player is
            // released.
            NetworkChangeMonitor.getInstance().register(this);
        }
    }

    /**
     * Only the start time is stored. The other getters are called without using their results.
     */
    @Override
    public void onVodDetail(VodObject vodDetail) {
        Log.i(logTag, "onVodDetail " + vodDetail);
        if (vodDetail != null) {
            vodDetail.getDuration();
            vodDetail.getEndTime();
            vodStartTime = vodDetail.getStartTime();
            vodDetail.getStorage();
        }
    }

    /**
     * History callbacks are only logged. Chat reaches the screen through onChat instead.
     */
    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {
        Log.i(logTag, "onChatHistory ");
    }

    @Override
    public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {
        Log.i(logTag, "onQaHistory ");
    }

    // ==========================================点播回调方法
    // end=========================

    private String errorMessage(int errCode) {
        // Returns text for the SDK error codes listed. Any other code returns an empty string.
        String errMsg = "";
        switch (errCode) {
        case -100:
            errMsg = "domain 不正确";
            break;
        case -101:
            errMsg = "超时";
            break;
        case -103:
            errMsg = "站点不可用";
            break;
        case -104:
            errMsg = "无网络请检查网络连接";
            break;
        case -105:
            errMsg = "数据过期";
            break;
        case -106:
            errMsg = "请检查填写的serviceType";
            break;
        case -107:
            errMsg = "请检查参数";
            break;
        case -201:
            errMsg = "请先调用getVodObject";
            break;
        case 14:
            errMsg = "调用getVodObject失败";
            break;
        case 15:
            errMsg = "点播编号不存在或点播不存在";
            break;
        case 16:
            errMsg = "点播密码错误";
            break;
        case 17:
            errMsg = "登录帐号或登录密码错误";
            break;
        case 18:
            errMsg = "不支持移动设备";
            break;
        default:
            break;
        }
        return errMsg;
    }

    /**
     * Back closes the guide first, then leaves landscape, and only in portrait closes playback
     * through exitLive.
     */
    @Override
    public void onBackPressed() {
        // 监听返回键设置竖屏
        if (guideLayout != null && guideLayout.getVisibility() == View.VISIBLE) {
            hideGuide();
        } else {
            if (isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                exitLive();
            }
        }
    }

    /**
     * 根据状态显示加载条并通知错误处理; 3为加载中
     */
    private void showRecordError(int state) {
        // State 3 shows the loading bar and every other state hides it. The state is then posted
        // on DEAL_RECORD_ERROR: 0 no network, 1 detail request failed or no recording URL, 2 VOD
        // SDK error, 3 loading.
        if (3 != state) {
            loadingBar.setVisibility(View.GONE);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
        }
        EventBus.post("DEAL_RECORD_ERROR", state);
    }

    /**
     * Also runs on the GET_RECORD_VIDEO_PARAM event. It fetches the course detail for this
     * resource, and when the cached personal info has no nickname, it asks the server to include
     * the personal info.
     */
    @ReceiveEvents(name = "GET_RECORD_VIDEO_PARAM")
    private void getRecordVideoParam() {
        boolean needPersonalInfo = false;
        if (!AppUtils.isNetworkConnected(this)) {
            showMessage((CharSequence) getString(R.string.network_connet_fail));
            showRecordError(0);
        } else {
            // Shows the loading state before the request, so a failed request or a missing URL has
            // to replace it with state 1.
            showRecordError(3);
            personalInfo = PersonalInfoCache.getPersonalInfo();
            if (personalInfo != null && !TextUtils.isEmpty(personalInfo.getNickName())) {
                nickName = personalInfo.getNickName();
            } else {
                needPersonalInfo = true;
            }
            // postAction delivers the result to the callback.
            postAction(new LiveCourseDetailRequest(resourceId, needPersonalInfo), new RequestCallback<LiveCourseDetail>() {
                @Override
                public void onSuccess(LiveCourseDetail detail) {
                    if (detail != null) {
                        String recordUrl = detail.getRecordUrl();
                        if (!TextUtils.isEmpty(recordUrl)) {
                            // The recording URL supplies the VOD domain as its host and the number
                            // and password as its id and token query parameters. Without a URL,
                            // the request counts as failed.
                            vodDomain = Uri.parse(recordUrl).getHost();
                            vodNumber = Uri.parse(recordUrl).getQueryParameter("id");
                            vodPassword = Uri.parse(recordUrl).getQueryParameter("token");
                            requestVodInfo();
                            return;
                        }
                    }
                    showRecordError(1);
                }

                @Override
                public void onFail(RequestError error) {
                    showMessage((CharSequence) error.getMessage());
                    showRecordError(1);
                }
            });
        }
    }

    /**
     * Read from the resource or download data and passed on when study progress is reported.
     */
    private int resourceType;
    /**
     * 1 means the resource is completed and 0 means not yet. Set from the intent and the resource,
     * then raised to 1 when the end is reached or complete is clicked.
     */
    private int finishedState;

    /**
     * Skipped in audition mode. It reports completion when more than 80 % has been watched or the
     * resource is already marked finished. With totalSeconds = 3000 the limit is 2400, so second
     * 2401 counts.
     */
    private void reportStudyProgress() {
        // 试看不上报学习进度
        if(!isAudition){
            // 观看超过总时长80%或已完成,判定该资源全部完成
            boolean eighty = (currentSeconds > totalSeconds * 0.8);
            StudyProgressHelper.INSTANCE.updateStudyProgress(Long.valueOf(courseInfo.getCourseId()), resourceType, mainId, platformResource.getTitle(),
                    currentSeconds, eighty || finishedState == 1 ? 1 : 0, Long.valueOf(platformResource.getResourceId()));
        }
    }

    /**
     * 退出直播
     */
    @ReceiveEvents(name = "CLOSE_LIVE_VIDEO")
    private void exitLive() {
        // Closes playback. It reports progress, stops and releases the player, unregisters the
        // network monitor and saves the resume position, then finishes through the base back
        // handling. It also runs on the CLOSE_LIVE_VIDEO event.
        reportStudyProgress();
        if (vodPlayer != null) {
            vodPlayer.stop();
            vodPlayer.release();
            vodPlayer = null;

            NetworkChangeMonitor.getInstance().unregister(this);
            // 保存播放进度
            Log.i(logTag, playbackKey + "_" + progressSeekBar.getProgress() + "!save");
            // A finished video or an audition saves 0, so the next start begins at the beginning.
            // Otherwise the bar's progress in milliseconds is saved.
            if (currentSeconds > totalSeconds - 2 || isAudition) {
                // 当播放到最后结束/试看时将记录置零
                TotalCache.putTotal(playbackKey, 0);
            } else {
                TotalCache.putTotal(playbackKey, progressSeekBar.getProgress());
            }
        }
        // Calls the base class directly, skipping this class's own back handling of the guide and
        // orientation.
        super.onBackPressed();
    }

    /**
     * 直播控制器显示状态
     */
    private void toggleControls() {
        // Shows or hides the title bar, bottom bar and shadow. Showing schedules the what 100
        // auto-hide after 4 seconds. Hiding cancels that message.
        if (View.GONE == titleBar.getVisibility()) {
            controlArea.setBackgroundColor(getResources().getColor(R.color.black_20));
            bottomShadow.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);

            if (!auditionEnded) {
                bottomBar.setVisibility(View.VISIBLE);
            }
            handler.sendEmptyMessageDelayed(100, 4000);
        } else {
            controlArea.setBackgroundColor(getResources().getColor(R.color.tran));
            // While the seek panel is visible, the controls are kept up. Only the background has
            // already been made transparent.
            if (seekLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            // 移除待执行的自动隐藏消息
            handler.removeMessages(100);
            titleBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            bottomShadow.setVisibility(View.GONE);

        }
        updateChapterArrows();
    }

    /**
     * Arrows appear only when the controls are visible, the viewer is not in audition mode and
     * there are at least two chapters. The first chapter shows only next, the last only previous,
     * and the index -1 before any page message hides both.
     */
    private void updateChapterArrows() {
        if (titleBar.getVisibility() == View.VISIBLE && !isAudition) {
            if (null != chapters && chapters.size() > 1) {
                if (chapterIndex == 0) {
                    lastSectionButton.setVisibility(View.GONE);
                    nextSectionButton.setVisibility(View.VISIBLE);
                } else if (chapters.size() - 1 == chapterIndex) {
                    lastSectionButton.setVisibility(View.VISIBLE);
                    nextSectionButton.setVisibility(View.GONE);
                } else if (chapterIndex > 0 && chapterIndex < chapters.size()) {
                    lastSectionButton.setVisibility(View.VISIBLE);
                    nextSectionButton.setVisibility(View.VISIBLE);
                } else {
                    lastSectionButton.setVisibility(View.GONE);
                    nextSectionButton.setVisibility(View.GONE);
                }
            }
        } else {
            lastSectionButton.setVisibility(View.GONE);
            nextSectionButton.setVisibility(View.GONE);
        }
    }

    // 触摸事件处理
    private int touchDownX;// 手势按下X
    /**
     * The start point is recorded on the first MOVE event, not on ACTION_DOWN. For vertical swipes
     * it is moved to the latest point after each event.
     */
    private int touchDownY;// 手势按下Y
    private int swipeDeltaX;// X坐标上累计滑动距离
    private int swipeDeltaY;// Y坐标上累计滑动距离
    private int currentBrightness;// 当前亮度
    private int currentVolume;// 当前音量
    /**
     * Target in seconds chosen by the horizontal swipe. seekByGesture moves the seek bar to target
     * × 1000, and the real seek happens when the finger is lifted.
     */
    private int seekTarget = -1;// 当前seek目标值
    private int maxVolume;// 最大音量
    /**
     * Also marks whether a gesture has started: 0 means the next MOVE event records the start
     * point. It is reset to 0 when the finger is lifted.
     */
    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度

    /**
     * Handles swipes on the screen. A horizontal swipe seeks, and in landscape a vertical swipe on
     * the right third changes volume while one on the left third changes brightness. Once the
     * audition has ended, events are consumed without any effect.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (!auditionEnded) {
            switch (event.getAction()) {
            // 抬起
            case MotionEvent.ACTION_UP:
                // Lifting the finger commits or closes whichever panel the gesture opened, then
                // clears all gesture state, so the next swipe picks its mode again.
                if (guideLayout != null && guideLayout.getVisibility() == View.VISIBLE) {
                    hideGuide();
                } else {
                    // 隐藏各种view
                    if (gestureMode == 1) {
                        hideSeekPanel();
                    } else if (gestureMode == 2) {
                        hideVolumePanel();
                    } else if (gestureMode == 3) {
                        hideBrightnessPanel();
                    }
                    // 复位
                    swipeDeltaX = 0;
                    swipeDeltaY = 0;
                    touchDownX = 0;
                    touchDownY = 0;
                    gestureMode = 0;
                    screenWidth = 0;
                }
                break;
            // 移动
            case MotionEvent.ACTION_MOVE:
                // Gestures are ignored while the guide or the loading spinner is visible.
                if ((guideLayout != null && guideLayout.getVisibility() == View.VISIBLE) || (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE)) {
                    break;
                }
                if (screenWidth == 0) {
                    touchDownX = (int) event.getX();
                    touchDownY = (int) event.getY();
                    int[] screenSize = DeviceUtil.getScreenSize(RecordVideoActivity.this);
                    screenWidth = screenSize[0];
                    screenHeight = screenSize[1];
                } else {
                    // Horizontal distance is measured from the fixed start point. Vertical
                    // distance is per event, because the start point moves in the vertical branch.
                    int cellX = (int) event.getX() - touchDownX;
                    int cellY = (int) event.getY() - touchDownY;
                    if (Math.abs(cellX) > Math.abs(cellY)) {
                        // 横向滑动
                        if (gestureMode == 2 || gestureMode == 3 || currentSeconds > totalSeconds) {
                            break;
                        }

                        if (gestureMode == 0) {
                            gestureMode = 1;
                            showSeekPanel();
                        }
                        if (gestureMode == 1) {
                            swipeDeltaX += cellX;
                        }

                        // Nothing seeks until the summed horizontal movement reaches 50 pixels.
                        // After that, each event recalculates the target from the total
                        // displacement.
                        int deltaBase = 50;
                        if (Math.abs(swipeDeltaX) >= deltaBase) {
                            // 滑动快进或者快退
                            seekByGesture(cellX);
                        }
                    } else {
                        // 竖向滑动
                        if (isLandscape()) {
                            // 手势移动方向
                            if (cellY > 0) {
                                // 向下移动
                                // 声音控制和屏幕亮度控制是互斥的，通过按下位置确定
                                if (touchDownX > screenWidth * 2 / 3) {
                                    // The side of the screen is chosen only on the first vertical
                                    // event. Up and down movement pick the same panel, and the
                                    // middle third picks none.
                                    if (gestureMode == 0) {
                                        gestureMode = 2;
                                        showVolumePanel();
                                    }
                                } else if (touchDownX < screenWidth / 3) {
                                    if (gestureMode == 0) {
                                        gestureMode = 3;
                                        showBrightnessPanel();
                                    }
                                }
                            } else {
                                // 向上移动
                                // 声音控制和屏幕亮度控制是互斥的，通过按下位置确定
                                if (touchDownX > screenWidth * 2 / 3) {
                                    if (gestureMode == 0) {
                                        gestureMode = 2;
                                        showVolumePanel();
                                    }
                                } else if (touchDownX < screenWidth / 3) {
                                    if (gestureMode == 0) {
                                        gestureMode = 3;
                                        showBrightnessPanel();
                                    }
                                }
                            }
                            // Moving the start point makes the next cellY a per-event change.
                            // swipeDeltaY adds these changes up, so it holds the full drag since
                            // the panel opened.
                            touchDownX = (int) event.getX();
                            touchDownY = (int) event.getY();
                            swipeDeltaY += cellY;
                            int deltaBase = 50;
                            if (Math.abs(swipeDeltaY) >= deltaBase) {
                                // 滑动
                                if (gestureMode == 2) {
                                    // 声音控制
                                    adjustVolumeByGesture(swipeDeltaY);
                                } else if (gestureMode == 3) {
                                    adjustBrightnessByGesture(swipeDeltaY);
                                }
                            }
                        }
                    }
                }
                break;
            }
            // The base class still gets every event after this handling.
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Pages 0 and 1 check the left and right tab. Other positions leave the tabs unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
        case 0:
            tabGroup.check(R.id.rb_left);
            break;
        case 1:
            tabGroup.check(R.id.rb_right);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Tab selection moves the pager. The page callback then checks the same tab again, which does
     * not loop.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_left == checkedId) {
            recordPager.setCurrentItem(0);
        } else if (R.id.rb_right == checkedId) {
            recordPager.setCurrentItem(1);
        }

    }

    /**
     * Shows the gesture guide once per user and orientation, 2 seconds after being called.
     * Landscape also shows the left and right guide panels. Flags are kept in the gs_video_guide
     * object cache, so after the first showing the guide stays hidden.
     */
    private void showGuide() {
        final String landscapeKey = AssistModule.INSTANCE.getUserState().getUserId() + "_" + "landscape";
        final String portraitKey = AssistModule.INSTANCE.getUserState().getUserId() + "_" + "portrait";
        final ObjectCache<String, Boolean> cache = new ObjectCache<String, Boolean>(AppContext.getContext(), "gs_video_guide", Boolean.class);
        // The orientation is checked again when the delayed task runs, so a rotation during the
        // delay picks the guide for the new orientation.
        guideLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 是否为横屏
                if (isLandscape() && !cache.get(landscapeKey, false)) {
                    cache.put(landscapeKey, true);
                    leftGuide.setVisibility(View.VISIBLE);
                    rightGuide.setVisibility(View.VISIBLE);
                    guideLayout.setVisibility(View.VISIBLE);
                } else if (!isLandscape() && !cache.get(portraitKey, false)) {
                    cache.put(portraitKey, true);
                    guideLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 2000);
    }

    /**
     * Hiding the guide does not clear its stored flag.
     */
    private void hideGuide() {
        guideLayout.setVisibility(View.GONE);
    }

    /**
     * 播放完成后，进行下一个资源弹出框提示
     */
    private void showNextResourceDialog() {
        // Only shown in landscape. In portrait the finish path shows no next-resource dialog.
        if (isLandscape()) {
            DialogUtils.show(getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    return NextResourceDialogFragment.newInstance(courseInfo, platformResource);
                }
            }, "NextResourceDialogFragment");
        }
    }

    /**
     * The target is sign × (|delta| × totalSeconds / (barWidth × 4)) + currentSeconds, in integer
     * math, clamped to 0..totalSeconds. With delta = 200, totalSeconds = 3600 and a bar 900 pixels
     * wide, that is 200 × 3600 / 3600 = 200 seconds ahead.
     */
    private void seekByGesture(int delta) {
        seekTarget = (delta > 0 ? 1 : -1) * (Math.abs(delta) * totalSeconds / (progressSeekBar.getWidth() * 4)) + currentSeconds;
        if (seekTarget > totalSeconds) {
            seekTarget = totalSeconds;
        }
        if (seekTarget < 0) {
            seekTarget = 0;
        }
        updateSeekLabel(currentSeconds, seekTarget);
        progressSeekBar.setProgress(seekTarget * 1000);
    }

    /**
     * The label is enabled for forward seeks and disabled for backward ones, so the view can style
     * the two directions differently.
     */
    private void updateSeekLabel(int currentSeconds, int targetSeconds) {
        if (seekTimeView != null) {
            seekTimeView.setEnabled(targetSeconds >= currentSeconds);
            SpannableStringBuilder spannableStringBuilder = TimeTextUtils.buildSeekTimeText(this, formatTime(targetSeconds), formatTime(totalSeconds), " / ");
            seekTimeView.setText(spannableStringBuilder);
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds. 4763 gives 4763 / 3600 = 1, then 1163 / 60 =
     * 19 and 1163 % 60 = 23, so 01:19:23.
     */
    private String formatTime(int totalSeconds) {
        return String.format("%02d", totalSeconds / 3600) + ":" + String.format("%02d", (totalSeconds % 3600) / 60) + ":" + String.format("%02d", (totalSeconds % 3600) % 60);
    }

    /**
     * Filled from the IS_OFF_LINE extra through the Restore annotation. It is passed to the VOD
     * request, the resource menu and the next-resource logic.
     */
    @Restore("IS_OFF_LINE")
    boolean isOffLine;
    private PlayerLauncher coursePlayer;

    private void hideVolumePanel() {
        volumeLayout.setVisibility(View.GONE);
    }

    private void hideBrightnessPanel() {
        brightnessLayout.setVisibility(View.GONE);
    }

    /**
     * If the controls are hidden, an auto-hide message is queued. The label starts at the current
     * time, with no change yet.
     */
    private void showSeekPanel() {
        if (View.GONE == this.titleBar.getVisibility()) {
            handler.sendEmptyMessageDelayed(100, 4000);
        }
        seekLayout.setVisibility(View.VISIBLE);
        updateSeekLabel(currentSeconds, currentSeconds);
    }

    /**
     * Records the volume when the gesture starts. adjustVolumeByGesture works from this value plus
     * the total drag.
     */
    private void showVolumePanel() {
        maxVolume = volumeController.getMaxVolume();
        currentVolume = volumeController.getVolume();
        volumeBar.setProgress(currentVolume);
        volumeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Records the brightness when the gesture starts, so each move is applied relative to it.
     */
    private void showBrightnessPanel() {
        currentBrightness = Brightness.INSTANCE.getBrightness(this);
        brightnessBar.setProgress(currentBrightness);
        brightnessLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The new value is start − delta × max / (screenHeight − 112 dp), clamped to the brightness
     * range. An upward drag (negative delta) brightens.
     */
    private void adjustBrightnessByGesture(int delta) {
        int targetPg = (int) (delta * -1 * Brightness.INSTANCE.getMaxValue() / ((float) screenHeight - DensityUtils.dpToPx(this, 112.0F)) + currentBrightness);
        int result = Math.max(targetPg, Brightness.INSTANCE.getMinValue());
        if (result > Brightness.INSTANCE.getMaxValue()) {
            result = Brightness.INSTANCE.getMaxValue();
        }
        Brightness.INSTANCE.setBrightness(this, result);
        brightnessBar.setProgress(result);
    }

    /**
     * The new value is start − delta × max / (screenHeight − 112 dp), clamped to 0..max. With max
     * 15, a 744-pixel effective height, a start of 5 and a drag of −300 pixels, that is 5 + 6.05,
     * so 11 after truncation.
     */
    private void adjustVolumeByGesture(int delta) {
        float targetPg = delta * -1 * maxVolume / ((float) screenHeight - DensityUtils.dpToPx(this, 112.0F)) + currentVolume;
        int maxValue = volumeController.getMaxVolume();
        if (targetPg < 0) {
            targetPg = 0;
        }
        if (targetPg > maxValue) {
            targetPg = maxValue;
        }
        volumeController.setVolume((int) targetPg);
        volumeBar.setProgress((int) targetPg);
    }

    /**
     * Used in portrait after landscape was forced. When the device reads close to upright, within
     * 20 degrees of 0, it stops listening and hands rotation back to the sensor, so a device still
     * held sideways does not flip straight back to landscape.
     */
    public class OrientationChangeListener extends OrientationEventListener {

        public OrientationChangeListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int rotation) {
            // ORIENTATION_UNKNOWN is excluded, because a device lying flat reports it and would
            // otherwise unlock rotation.
            if (rotation != ORIENTATION_UNKNOWN && (rotation > 340 || rotation < 20)) {
                if (orientationListener != null) {
                    orientationListener.disable();
                    // 开放旋转
                    RecordVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }
    }

    /**
     * Acts only on a change into mobile data. Repeated reports of the same type are ignored
     * because the last type is stored.
     */
    @Override
    public void onChange(NetworkType networkType) {
        if (networkType == NetworkType.TypeMobile && this.networkType != networkType) {
            pauseForMobileData();
        }
        this.networkType = networkType;
    }

    /**
     * Setting snapshot taken in initViews. checkPlayable reads its own fresh copy instead.
     */
    private SettingInfo settingInfo;

    /**
     * Pauses and asks for consent only when mobile streaming is not allowed, consent was not given
     * earlier, the player exists, playback is not local and WiFi is off. It returns true in that
     * case so the play button does not resume.
     */
    private boolean pauseForMobileData() {
        // 网络改变 3G 提示
        if (!settingInfo.isAllowSeeVideo() && !AssistFlags.testEnabled && vodPlayer != null && !isLocalPlayback && !AppUtils.isWifiNetwork(this)) {
            vodPlayer.pause();
            DialogUtils.show(getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    final CommonDialogFragment dialog = CommonDialogFragment.newInstance(AppContext.getString(R.string.net_tip),
                            AppContext.getString(R.string.see_video_net_notify_content), AppContext.getString(R.string.cancel), AppContext
                                    .getString(R.string.continue_play));
                    dialog.setCallback(new Callback() {
                        @Override
                        public void onRightBtnCallBack() {
                            // 确定
                            AssistFlags.testEnabled = true;
                            // Consent is stored in a global flag, so later checks skip the dialog
                            // until jumpNextLessonResource resets it.
                            vodPlayer.resume();
                        }

                        @Override
                        public void onLeftBtnCallBack() {
                            // 取消
                        }
                    });
                    return dialog;
                }
            }, "DOWNLOAD_DIALOG");
            // Returning true tells the caller that playback was blocked.
            return true;
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A purchase screen that returns 1001 as its result means the course was bought. Chapters are
     * reloaded and playback continues. The audition state is cleared only after the chapter
     * request succeeds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001) {
            // 继续播放
            reloadChapters();
            vodPlayer.resume();
        }
    }

    /**
     * Fetches the course's chapters again, saves them to the study data cache and then ends
     * audition mode. On failure, only the error message is shown.
     */
    private void reloadChapters() {
        final Long courseId = Long.valueOf(courseInfo.getCourseId());
        postAction(new ChapterRequest(courseId.longValue()), new RequestCallback<Chapter>() {
            @Override
            public void onSuccess(Chapter data) {
                StudyDataManager.saveChapter(data, courseId.longValue());
                resetAfterPurchase();
            }

            @Override
            public void onFail(RequestError error) {
                showMessage((CharSequence) error.getMessage());
            }
        });
    }

    /**
     * 购买课程后重置为非试听状态
     */
    private void resetAfterPurchase() {
        // Removes all audition limits: the position cutoff no longer applies and the gestures,
        // bottom bar and menu return.
        isAudition = false;
        auditionEnded = false;
        auditionMiddleLayout.setVisibility(View.GONE);
        auditionBottomLayout.setVisibility(View.GONE);
        menuButton.setVisibility(View.VISIBLE);
    }

    /**
     * 点击打开课程按钮的相应（开通课程）
     */
    public void openCoursePurchase(long buyChapterId) {
        // Logs the click to both analytics services, then builds the payment info from the course
        // data and the chapter list loaded from the cache.
        MobclickAgent.onEvent(this, "AUDITION_OPEN_COURSE_CLICK");
        CloudAtlasAgent.onEvent("AUDITION_OPEN_COURSE_CLICK");
        CourseInfo returnCourseInfo = (CourseInfo) courseInfo.getExData().get(CourseInfo.TAG);
        // 从缓存中加载全部的chapter信息
        Chapter chapter = StudyDataManager.loadChapter(returnCourseInfo.getCourseId());
        CoursePayInfo coursePayInfo = new CoursePayInfo();
        coursePayInfo.setPriceStrategy(returnCourseInfo.getPriceStrategy());
        coursePayInfo.setType(returnCourseInfo.getType());
        coursePayInfo.setBuyChapterIds(returnCourseInfo.getBuyChapterIds());
        coursePayInfo.setCourseId(returnCourseInfo.getCourseId());
        coursePayInfo.setChapters(chapter.getFeeCollectChapterList());
        coursePayInfo.setCourseTitle(courseInfo.getTitle());// 课程标题
        coursePayInfo.setProductType(returnCourseInfo.getProductType());
        // The first cover's URL is used as the course image.
        coursePayInfo.setCourseUrl(returnCourseInfo.getCovers().get(0).getUrl());
        if (returnCourseInfo.getPriceStrategy() != null)
            coursePayInfo.setHasPackage(returnCourseInfo.getPriceStrategy().isHasPackage());
        // 当前选中章节id
        coursePayInfo.setCurrentBuyId(buyChapterId);
        // The chosen chapter id is passed as the current purchase item, and audition mode is
        // marked with IS_OPEN_AUDITION_COURSE.
        Intent intent = new Intent(AppContext.getContext(), CourseBuyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("COURSE_PAY_INFO", coursePayInfo);
        bundle.putBoolean("IS_OPEN_AUDITION_COURSE", true);
        intent.putExtras(bundle);
        // Started for a result, so onActivityResult can end audition mode once the purchase
        // succeeds.
        startActivityForResult(intent, 1001);
    }
}
