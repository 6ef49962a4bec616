/*
 * Runs a live lesson screen. It reads the course and resource from the launching intent, fetches
 * the live-course detail, and parses the host, room number and verify code from its live URL. It
 * then initialises the Gensee room through RtComp and joins through RtSimpleImpl once onInited
 * delivers a token. Gensee callbacks are moved onto the UI thread with runOnUiThread or the
 * handler: public chat goes into SharedEntryStore and handler message 0 redraws the list, while
 * message 100 hides the control bars four seconds after they are shown. In preview mode a
 * countdown started after a successful join ends the audition, hides the chat input and closes the
 * speaker. The layout follows orientation (a 9/16-height player above the chat in portrait, a
 * full-screen player in landscape), and the video and document views can trade places between the
 * main and small containers.
 */
package com.nd.android.lesson.view.activity;

import com.nd.hy.android.commons.util.device.DeviceUtil;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.net.RtComp;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.GSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.ChatEditText;
import com.gensee.view.GSVideoView;
import com.nd.android.lesson.R;
import com.nd.android.lesson.cache.ChatMessage;
import com.nd.android.lesson.cache.LessonInitializer;
import com.nd.android.lesson.cache.SharedEntryStore;
import com.nd.android.lesson.course.session.PersonalInfoCache;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.android.lesson.request.LiveCourseDetailRequest;
import com.nd.android.lesson.view.adapter.ChatMessageAdapter;
import com.nd.android.lesson.view.adapter.ExpressionAdapter;
import com.nd.android.lesson.view.fragment.ResourceMenuDialogFragment;
import com.nd.android.lesson.view.plugin.StudyProgressHelper;
import com.nd.android.lesson.view.widget.CustomGsDocView;
import com.nd.android.lesson.view.widget.MicFloatView;
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.callback.CountdownListener;
import com.nd.hy.android.hermes.assist.util.WindowUtils;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.AudioRecordChecker;
import com.nd.hy.android.hermes.assist.util.CountdownTimer;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * The activity is itself the chat callback, the RtComp init callback, the OnTaskRet for chat sends
 * and the expression picker listener, so "this" is passed to each of those registrations.
 */
public class LiveVideoActivity extends AssistActivity implements View.OnClickListener, IChatCallBack, RtComp.Callback, OnTaskRet
        , ExpressionAdapter.OnExpressionClickListener {

    private String logTag = LiveVideoActivity.class.getSimpleName(); //用来打印Log日志
    private ServiceType serviceType = ServiceType.ST_TRAINING; //直播的服务类型
    private String liveHost; //直播域名
    private String roomId; //直播房间号
    private String verifyCode; //直播校验码
    private String nickName; //昵称
    private PersonalInfo personalInfo; //个人信息
    /**
     * A null value also means "not in a room" to exitLive, which then backs out directly instead
     * of calling leave on the SDK.
     */
    private UserInfo roomUserInfo; // 用户身份信息，包含角色，id等，当onRoomJoin返回后此对象才有值
    private String title;
    private String resourceId; //直播的资源ID
    private LessonResource lessonResource;

    /**
     * initAudition replaces this only when the online parameter parses to a value from 1 to 30.
     */
    private int previewMinutes = 10;//试听时长
    /**
     * Updated by onChatEnable; while false, the send button keeps messages in the local list
     * instead of sending them to the room.
     */
    private boolean chatEnabled = true; //讨论是否开放
    /**
     * Built in joinRoom as "domain=<host>_roomId=<id>" and appended to every MobclickAgent error
     * report, so it is null for errors raised before joinRoom runs.
     */
    private String sessionInfo; //直播间参数信息，用于错误上报
    /**
     * Created only in preview mode after a successful join; onDestroy stops it when present.
     */
    private CountdownTimer countdownTimer;

    /* View 相关变量 开始*/
    private CustomGsDocView docView; //文档控件
    private GSVideoView videoView; //视频控件

    private LinearLayout chatLayout; //讨论布局
    private TextView sendButton; //发送按钮
    private ChatEditText chatEditText; //编辑框
    private RelativeLayout chatInputLayout; //聊天区输入框布局

    private ListView chatList; //聊天消息列表
    private ChatMessageAdapter chatAdapter; //聊天消息适配器

    private View shadowView; //列表阴影的view
    private RelativeLayout networkFailLayout; //加载失败布局
    private ImageView networkFailIcon; //加载失败图标
    private TextView loadFailText; //加载失败文案
    private TextView retryText; //加载失败的重试点击
    private TextView videoConnectFailText; //视频连接失败的错误提示文案
    private ImageView noChatImage; //无聊天数据图标
    private RelativeLayout docViewContainer; //SDK文档控件容器
    private RelativeLayout gsContainer; //gensee文档控件

    private TextView headerTitle;
    private RelativeLayout liveVideoLayout; //直播的播放总控件
    private RelativeLayout titleBar; //标题栏
    private RelativeLayout bottomBar; //全屏播放状态下的直播控件条

    private ImageView fullScreenButton; //全屏按钮
    private ImageView hiddenVideoButton; //直播页控件条隐藏老师窗口的按钮
    private ImageView hiddenFullScreenButton; //全屏控件条隐藏老师窗口的按钮
    private ImageView playerArrow;
    private ImageView expressionButton; //表情按钮

    private ProgressBar loadingProgress; //加载进度条
    private ImageView backButton; //返回按钮图标
    private ImageView menuButton; //资源菜单按钮图标
    private RelativeLayout switchLayout; //双屏视图切换的控制区域
    private RelativeLayout smallController; //文档和视频的容器
    /* View 相关变量 结束*/


    private GridView expressionGrid;
    private ExpressionAdapter expressionAdapter;
    /**
     * Set in onInited and cleared in onRelease.
     */
    private String joinToken; //GenseeSDK成功后返回的token
    /**
     * Set by onDocPageReady; onDestroy reports study progress only when at least one document page
     * arrived.
     */
    private boolean docReady; //文档是否准备好
    /**
     * Flipped by every swapVideoAndDoc call. It starts false, so the call made in initViews puts
     * the document in the main container and then sets it to true.
     */
    private boolean viewsSwapped; //用来判断标记文档与视频是否切换位置
    private boolean isPreview; //是否是试听
    private OrientationListener orientationListener; //方向传感器监听

    private RtSimpleImpl rtSimple; // GenseeSDK 对房间操作的封装类
    private CommenNotifyDialog notifyDialog;
    private LiveCourseDetail courseDetail;

    /**
     * Written by the background thread in checkSpeakPermission and read by the mic callbacks; only
     * when it is true do mic open and close show toasts and manage the floating window.
     */
    private boolean speakPermitted = false; //标识麦克风权限
    /**
     * Becomes true only on join code 0, and gates whether tapping the chat input is allowed.
     */
    private boolean roomJoined = false; //是否进入房间

    /**
     * Non-null only while the mic float is attached, and exitLive uses that to decide whether to
     * ask before leaving.
     */
    private MicFloatView floatingView = null; //开麦的时候出现的麦图标的悬浮窗
    private WindowManager windowManager = null; //系统层的window manager，用来添加悬浮窗
    private WindowManager.LayoutParams floatLayoutParams = null; //悬浮窗的参数

    private RelativeLayout auditionMiddle;  //试听结束文案空间
    private RelativeLayout auditionBottom;  //试听开始文案控件
    private TextView previewDurationText;
    private TextView previewEndText;
    private Button promptlyOpenButton;
    private Button openCourseButton;
    /**
     * The default of 1 is kept when the preview window has already run out, so the countdown fires
     * after about one second and ends the audition at once.
     */
    private long previewSeconds = 1;

    //页面入口
    PlatformCourseInfo courseInfo;
    PlatformResource resource;
    boolean fromMainPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_video;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Without extras there is nothing to show, so the activity closes before any view or SDK
        // setup.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // Keeps the screen awake for the whole live session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        courseInfo = (PlatformCourseInfo) bundle.getSerializable("PLATFORM_COURSE");
        resource = (PlatformResource) bundle.getSerializable("PLATFORM_RESOURCE");
        lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG);
        fromMainPage = bundle.getBoolean("FROM_MAIN_PAGE");

        // Preview mode means not bought but preview allowed: hasBuy false with allowPreview true
        // gives preview, and a bought resource is never a preview even if preview is allowed.
        isPreview = !lessonResource.isHasBuy() && lessonResource.isAllowPreview();

        //初始化基本数据
        resourceId = resource.getResourceId();
        title = resource.getTitle();
        // Order matters here: bindListeners needs rtSimple from initRtSdk and the views from
        // initViews, and loadCourseDetail updates views through showLoadState.
        initRtSdk();
        initViews();
        bindListeners();
        loadCourseDetail();

        // 设置视频渲染模式：全屏铺满（不保持宽高比）
        videoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);

        // videoView is created in initViews, so it can be handed to the SDK only after that call.
        rtSimple.setVideoView(videoView);
        rtSimple.setGSDocViewGx(docView);

        rtSimple.getRtSdk().setChatCallback(this);

        //如果试听课程或者回放类型不显示菜单
        if (isPreview || fromMainPage) {
            menuButton.setVisibility(View.GONE);
        }

    }

    /**
     * Runs on the UI thread after a successful join in preview mode. It works out how much preview
     * time is left from the live begin time and the server clock, shows the "previewing" badge if
     * any time remains, and starts a countdown whose finish calls onAuditionEnded.
     */
    private void initAudition() {
        //试听开启，读取在线参数里哪个设置试听时长，默认10分钟
        String previewDuration = OnlineParamUtils.getParamValue("previewLiveDuration");
        if (!TextUtils.isEmpty(previewDuration)) {
            try {
                // A non-numeric value throws and is caught, keeping the default. For example "15"
                // gives 15 minutes, while "0" or "45" fail the range check and leave 10.
                int min = Integer.valueOf(previewDuration.trim());
                if (min > 0 && min <= 30) {
                    previewMinutes = min;                                               //有效时间限制在30分钟以内
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        previewDurationText.setText(getString(R.string.audition_des_bottom, previewMinutes)); //设置正在试听 的按钮文字
        previewEndText.setText(getString(R.string.audition_des_middle, previewMinutes));

        // Worked example: the live begins at T, preview is 10 minutes, and the server time is T+4
        // min. That gives (T + 600000 − (T + 240000)) / 1000 = 360 seconds left. At T+12 min the
        // result is negative and previewSeconds stays 1.
        long remainingSeconds = (IsoDateUtils.parseMillis(courseDetail.getBeginTime()) + previewMinutes * 60 * 1000 - AssistSession.getInstance().getServerTime()) / 1000;
        if (remainingSeconds > 0) {  //剩余试听时间大于0时显示正在试听窗口
            previewSeconds = remainingSeconds;
            auditionBottom.setVisibility(View.VISIBLE);   //试听开始右下角显示 正在试听 控件
        }

        //设置计时器，倒计时试听时长
        countdownTimer = new CountdownTimer();
        // The timer takes milliseconds, so the remaining seconds are scaled back up.
        countdownTimer.setRemainingTime(previewSeconds * 1000);
        countdownTimer.setMode(0);
        countdownTimer.setCallback(new CountdownListener() {
            @Override
            public void onTick(String remainingTimeString) {

            }

            @Override
            public void onFinish() {
                Log.d(logTag, "计时结束");
                // The timer is stopped before the audition UI changes, so onFinish does not run
                // its work twice.
                countdownTimer.stopTimer();
                onAuditionEnded();
            }
        });
        countdownTimer.startTimer();
    }

    /**
     * 试听结束，显示试听结束按钮，隐藏聊天，关闭扬声器
     */
    private void onAuditionEnded() {
        // Replaces the bottom badge with the centred "preview ended" overlay. Other methods treat
        // this overlay's visibility as the marker that the audition is over.
        auditionBottom.setVisibility(View.GONE);
        auditionMiddle.setVisibility(View.VISIBLE);
        auditionMiddle.setBackgroundResource(R.color.black_87);
        chatInputLayout.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        // The speaker is closed here, and onResume checks the same overlay so it does not reopen
        // the speaker after the audition ends.
        if (rtSimple.getRtSdk() != null) {
            rtSimple.getRtSdk().audioCloseSpeaker(null);
        }
    }

    private void initRtSdk() {
        //继承Genseesdk提供的RtSimpleImpl类，实现生命周期管理，重写onGetContext抽象方法
        rtSimple = new RtSimpleImpl() {
            // SDK要求实现此方法，获取Context
            @Override
            public Context onGetContext() {
                return LiveVideoActivity.this.getBaseContext();
            }

            // 视频有数据
            @Override
            protected void onVideoStart() {
            }

            // 视频无数据，进入等待
            @Override
            protected void onVideoEnd() {
            }

            // 麦克风权限被授予
            @Override
            public void onAudioMicOpened() {
                // Nothing is shown unless the record-audio check passed, so a device without mic
                // access gets no floating mic.
                if (speakPermitted) {
                    showToast(getString(R.string.invite_speaking));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A system chat entry announcing the invitation is added to the shared
                            // store, then message 0 makes the handler redraw the chat list.
                            ChatMessage message = new ChatMessage();
                            message.setRichText(String.format(getString(R.string.voice_invited), nickName));
                            message.setSenderName(getString(R.string.system_msg));
                            message.setTeacher(false);
                            message.setTime(Calendar.getInstance().getTimeInMillis());
                            SharedEntryStore.getInstance().addEntry(message);
                            handler.sendEmptyMessage(0);    //系统消息插入讨论列表

                            // 显示悬浮麦克风开关
                            showFloatingWindow();
                        }
                    });
                }
            }

            // 麦克风权限被收回
            @Override
            public void onAudioMicClosed() {
                if (speakPermitted) {
                    showToast(getString(R.string.speaking_over));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 移除悬浮窗
                            removeFloatingWindow();
                        }
                    });
                }
            }

            // 成功或失败加入直播。加入成功后才可收发聊天，开关麦克风，查看文档等操作
            @Override
            public void onRoomJoin(final int code, UserInfo userInfo, boolean bShowWarn) {
                // The base class is called first so it can record the join state before this
                // activity reacts.
                super.onRoomJoin(code, userInfo, bShowWarn);
                roomUserInfo = userInfo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String error = "";
                        // Only code 0 counts as joined; it also enables the expression button,
                        // which has no click listener before this point.
                        switch (code) {
                            case 0:
                                roomJoined = true;
                                error = getResources().getString(R.string.jr_ok);
                                expressionButton.setOnClickListener(LiveVideoActivity.this);

                                //试听开始
                                if (isPreview) {
                                    initAudition();
                                }

                                break;
                            case 2:
                                error = getResources().getString(R.string.jr_error_locked);
                                break;
                            case 3:
                                error = getResources().getString(R.string.jr_error_host);
                                break;
                            case 4:
                                error = getResources().getString(R.string.jr_error_license);
                                break;
                            case 5:
                                error = getResources().getString(R.string.jr_error_codec);
                                break;
                            case -1:
                                error = getResources().getString(R.string.jr_error_get_param);
                                break;
                            default:
                                break;
                        }

                        // Any non-zero code shows its toast, reports the error and leaves. A code
                        // with no case keeps an empty error string, so no toast appears but the
                        // report and leave still happen.
                        if (code != 0) {
                            showToast(error);
                            // 友盟统计SDK回调错误码
                            MobclickAgent.reportError(AppContext.getContext(),
                                    "rtSdkError：onRoomJoin:" + error
                                            + "_"
                                            + sessionInfo);
                            leave(false);
                        } else if (isFinishing()) {
                            leave(false);
                        }
                    }
                });
            }

            @Override
            public void onJoin(boolean success) {
            }

            // 被踢或者直播结束的状态回调处

            /**
             * SDK通知结束原因 RELEASE_REASON_THROWN RELEASE_REASON_TIMEOUT
             * RELEASE_REASON_NORMAL
             */
            @Override
            protected void onRelease(final int reason) {
                runOnUiThread(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        joinToken = null;

                        // Reason 0 finishes quietly, while 1, 2 and 3 first show their toasts.
                        switch (reason) {
                            case 0:
                                break;
                            case 1:
                                showToast(getString(R.string.kicked_out_live));
                                break;
                            case 2:
                                showToast(getString(R.string.live_time_out));
                                break;
                            case 3:
                                showToast(getString(R.string.live_is_closed));
                                break;
                            default:
                                break;
                        }
                        // The isFinishing check avoids finishing twice when the user already
                        // closed the screen.
                        if (!isFinishing()) {
                            roomUserInfo = null;
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onRoomReconnecting() {
                super.onRoomReconnecting();
                // showToast posts to the UI thread itself, so this can run on the SDK's thread.
                String error = getResources().getString(R.string.room_reconnect);
                showToast(error);

                // 友盟统计SDK回调错误码
                MobclickAgent.reportError(AppContext.getContext(),
                        "rtSdkError：onRoomReconnecting:" + error
                                + "_"
                                + sessionInfo);
            }
        };

        // The video starts hidden, matching videoView being GONE in initViews, so the first
        // toggleVideo call shows it.
        rtSimple.unDisplayVideo(); //不显示视频界面
    }

    /**
     * 显示悬浮窗
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showFloatingWindow() {

        // Builds window parameters for a small mic toggle added straight to the window manager,
        // floating above the activity's own views.
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        floatLayoutParams = new WindowManager.LayoutParams();

        // The window type is picked by API level, with KitKat as the boundary.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            floatLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            floatLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        floatLayoutParams.format = 1;
        // A not-focusable window leaves key input with the activity, so the chat editor keeps the
        // keyboard.
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 判断设置初始化坐标
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int phoneWidth = metrics.widthPixels;
        int phoneHeight = metrics.heightPixels;

        //麦克风浮动窗口的起始位置适配通过检查当前横竖屏的朝向，修改起始纵坐标，使得适配横竖屏直播间都是下面
        int floatingTop = Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation
                ? DensityUtils.dpToPx(this, 210f) : DensityUtils.dpToPx(this, 56f);

        // 屏幕宽度>0 && 屏幕高度>0就设置，否则默认是[0,0]坐标
        if (phoneWidth > 0 && phoneHeight > 0) {
            // Places the float 70dp in from the right edge. For example, a 1080px-wide screen at
            // density 3 gives x = 1080 − 210 = 870.
            floatLayoutParams.x = phoneWidth - DensityUtils.dpToPx(AppContext.getContext(), 70);
            floatLayoutParams.y = floatingTop;
        } else {
            floatLayoutParams.x = 0;
            floatLayoutParams.y = 0;
        }

        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        floatingView = new MicFloatView(this, floatLayoutParams);


        windowManager.addView(floatingView, floatLayoutParams);
    }

    /**
     * 移除悬浮窗
     */
    private void removeFloatingWindow() {
        // The null check makes repeated calls harmless; both onAudioMicClosed and onDestroy call
        // this.
        if (windowManager != null && floatingView != null) {
            windowManager.removeViewImmediate(floatingView);

            // Clearing the references also tells exitLive that no mic float is showing.
            windowManager = null;
            floatingView = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops sensor updates while hidden; updateOrientationLayout enables the listener again in
        // portrait.
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * State 0 means no network, 1 a failed detail load, 2 a failed video connection, and 3
     * loading. The spinner is hidden first and only state 3 shows it again, so any other value
     * just hides the spinner.
     */
    private void showLoadState(int state) {
        loadingProgress.setVisibility(View.GONE);
        if (state == 0) {
            chatList.setVisibility(View.GONE);
            noChatImage.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.VISIBLE);
            networkFailIcon.setImageResource(R.drawable.icon_network_connet_fail);
            loadFailText.setText(getString(R.string.no_network));
            retryText.setText(getString(R.string.click_screen_agin));
            chatLayout.setVisibility(View.GONE);
        } else if (1 == state) {
            chatList.setVisibility(View.GONE);
            noChatImage.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.VISIBLE);
            networkFailIcon.setImageResource(R.drawable.icon_load_fail);
            loadFailText.setText(getString(R.string.data_load_fail));
            retryText.setText(getString(R.string.click_screen_agin));
            chatLayout.setVisibility(View.GONE);
        } else if (2 == state) {
            chatList.setVisibility(View.GONE);
            videoConnectFailText.setVisibility(View.VISIBLE);
            noChatImage.setVisibility(View.VISIBLE);
            noChatImage.setImageResource(R.drawable.ic_no_video_resource);
            chatLayout.setVisibility(View.GONE);
        } else if (3 == state) {
            chatList.setVisibility(View.VISIBLE);
            noChatImage.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载直播详情
     */
    private void loadCourseDetail() {
        // With no network the request is not sent, and the failure layout offers a tap to retry,
        // which calls this method again.
        if (!AppUtils.isNetworkConnected(this)) {
            showToast(getString(R.string.network_connet_fail));
            showLoadState(0); //加载失败
            return;
        }
        showLoadState(3); //正在加载

        // needNotify is true when no cached nickname exists and is passed to the detail request;
        // the server's nickname is then used as a fallback below.
        boolean needNotify = false;
        personalInfo = PersonalInfoCache.getPersonalInfo();
        if (personalInfo == null || TextUtils.isEmpty(personalInfo.getNickName())) {
            needNotify = true;
        } else {
            nickName = personalInfo.getNickName();
        }

        postAction(new LiveCourseDetailRequest(resourceId, needNotify),
                new RequestCallback<LiveCourseDetail>() {
                    @Override
                    public void onSuccess(final LiveCourseDetail liveCourseDetail) {
                        if (liveCourseDetail != null) {
                            courseDetail = liveCourseDetail;
                            showBeginNotice(liveCourseDetail);
                            String liveUrl = liveCourseDetail.getLiveUrl();
                            if (!TextUtils.isEmpty(liveUrl)) {
                                // For a live URL whose query holds roomid=123 and vcode=abc,
                                // roomId becomes "123", verifyCode "abc", and liveHost is the
                                // URL's host.
                                liveHost = Uri.parse(liveUrl).getHost(); //直播域名
                                roomId = Uri.parse(liveUrl).getQueryParameter("roomid"); //房间号
                                verifyCode = Uri.parse(liveUrl).getQueryParameter("vcode"); //房间加入校验码

                                // A cached nickname takes priority over the one in the detail.
                                if (TextUtils.isEmpty(nickName)) {
                                    nickName = liveCourseDetail.getNickName(); //昵称
                                }

                                // 加入直播
                                joinRoom();
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError failure) {
                        showToast(failure.getMessage());
                        // Shows the retry layout; tapping it calls loadCourseDetail again.
                        showLoadState(1); //加载失败
                    }
                });
    }

    /**
     * 显示直播预告dialog
     */
    private void showBeginNotice(final LiveCourseDetail detail) {
        if (detail == null) {
            return;
        }
        // The schedule dialog appears only when the server time is not past the begin time.
        if (!hasBegun(detail)) {
            DialogUtils.show(this.getSupportFragmentManager(),
                    new DialogUtils.DialogCreator<DialogFragment>() {
                        @Override
                        public DialogFragment create() {
                            String begin = DateTimeUtils.formatDate(IsoDateUtils.parseDate(detail.getBeginTime()), "HH:mm");
                            String beginDate = DateTimeUtils.formatDate(IsoDateUtils.parseDate(detail.getBeginTime()), "MM月dd日");
                            String dayOfWeek = DateTimeUtils.weekdayName(IsoDateUtils.parseMillis(detail.getBeginTime())); //星期几
                            // The end time is begin plus duration in minutes; for example, a 19:00
                            // start with duration 90 gives 20:30.
                            String end = DateTimeUtils.formatMillisWithPattern(IsoDateUtils.parseMillis(detail.getBeginTime()) + detail.getDuration() * 60 * 1000, "HH:mm");

                            StringBuffer buffer = new StringBuffer();
                            // Produces "MM月dd日 (weekday) " followed by the live_info string filled
                            // with the start and end times.
                            buffer.append(beginDate).append(" (").append(dayOfWeek).append(") ").append(String.format(getString(R.string.live_info), begin, end));
                            String content = buffer.toString();
                            notifyDialog = CommenNotifyDialog.newInstance(R.attr.ic_live_tip_land, AppContext.getString(R.string.live_plan), content, "");
                            return notifyDialog;
                        }
                    }, "");
        }
    }

    /**
     * 判断直播是否已经开始
     *
     * @return true：直播已经开始，false：直播未开始
     */
    private boolean hasBegun(LiveCourseDetail detail) {
        // A strictly positive gap is required, so a server time exactly at the begin time still
        // counts as not begun.
        long gap = AssistSession.getInstance().getServerTime() - IsoDateUtils.parseMillis(detail.getBeginTime());
        return gap > 0;
    }


    private void initViews() {
        WindowUtils.setFullScreen(this, true);
        LessonInitializer.init(this);
        menuButton = (ImageView) findViewById(R.id.iv_video_menu);
        docView = (CustomGsDocView) findViewById(R.id.docView);
        liveVideoLayout = (RelativeLayout) findViewById(R.id.rl_live_video);
        titleBar = (RelativeLayout) findViewById(R.id.rl_live_video_title_bar);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_live_video_bottom_bar);
        fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);
        chatList = (ListView) findViewById(R.id.lv_chat);
        chatLayout = (LinearLayout) findViewById(R.id.ll_chat_layout);
        sendButton = (TextView) findViewById(R.id.tv_send);
        chatEditText = (ChatEditText) findViewById(R.id.et_chat_text);
        chatInputLayout = (RelativeLayout) findViewById(R.id.rl_chat_input);
        chatEditText.setEnabled(true);
        expressionButton = (ImageView) findViewById(R.id.iv_send_expression);
        expressionGrid = (GridView) findViewById(R.id.chat_grid_view);
        shadowView = findViewById(R.id.view_shadow);
        backButton = (ImageView) findViewById(R.id.btn_back);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        loadingProgress = (ProgressBar) findViewById(R.id.iv_loading);
        noChatImage = (ImageView) findViewById(R.id.iv_no_chat_data);
        networkFailLayout = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
        videoConnectFailText = (TextView) findViewById(R.id.tv_video_connect_fail);
        loadFailText = (TextView) findViewById(R.id.tv_load_fail);
        retryText = (TextView) findViewById(R.id.tv_load_fail_retry);
        networkFailIcon = (ImageView) findViewById(R.id.iv_network_connet_fail);
        switchLayout = (RelativeLayout) findViewById(R.id.rl_change);
        // The video view is created in code rather than taken from the layout, because
        // swapVideoAndDoc moves it between the two containers.
        videoView = new GSVideoView(this);
        docViewContainer = (RelativeLayout) findViewById(R.id.rl_docView_container);
        hiddenVideoButton = (ImageView) findViewById(R.id.iv_hidden_teacher_video);
        hiddenFullScreenButton = (ImageView) findViewById(R.id.iv_full_screen_hidden);
        playerArrow = (ImageView) findViewById(R.id.iv_player_arrow);
        smallController = (RelativeLayout) findViewById(R.id.rl_controller_small);
        gsContainer = (RelativeLayout) findViewById(R.id.rl_gs_container);
        auditionMiddle = (RelativeLayout) findViewById(R.id.rl_audition_middle);
        auditionBottom = (RelativeLayout) findViewById(R.id.rl_audition_bottom);
        previewDurationText = (TextView) findViewById(R.id.tv_preview_duration);
        previewEndText = (TextView) findViewById(R.id.tv_preview_end_des);
        promptlyOpenButton = (Button) findViewById(R.id.btn_promptly_open);
        openCourseButton = (Button) findViewById(R.id.btn_open_course);

        videoView.setVisibility(View.GONE);
        //初始化传感器
        orientationListener = new OrientationListener(this);
        //初始化横竖屏样式
        updateOrientationLayout();
        docView.showFillView(); //设置文档默认为全显示
        //初始化聊天列表
        chatAdapter = new ChatMessageAdapter(this);
        chatList.setAdapter(chatAdapter);
        //设置网络请求状态
        loadingProgress.setVisibility(View.VISIBLE);
        // The control bars start visible and are hidden by handler message 100 after four seconds.
        handler.sendEmptyMessageDelayed(100, 4 * 1000);
        loadFailText.setTextColor(getResources().getColor(R.color.gray_38));
        retryText.setTextColor(getResources().getColor(R.color.gray_16));
        noChatImage.setVisibility(View.GONE);
        // With viewsSwapped still false, this first swap puts the document in the main container
        // and the video in the small one.
        swapVideoAndDoc();
    }

    /**
     * Created on the UI thread with the activity, so the handler's messages run there. Background
     * callbacks use it to redraw views.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 0 reloads the adapter from the shared store and scrolls to the newest
            // message; an empty store leaves the list as it is.
            if (msg.what == 0) {
                chatAdapter.refreshData();
                if (chatAdapter.getCount() > 0) {
                    noChatImage.setVisibility(View.GONE);
                    chatList.setSelection(chatAdapter.getCount() - 1);
                }
            } else if (100 == msg.what) {
                titleBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                hiddenFullScreenButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The record-audio check is repeated on each resume until it passes once; after that,
        // resume only restores the float that onPause hid.
        if (!speakPermitted) {
            checkSpeakPermission();
        } else {
            if (floatingView != null && floatingView.getVisibility() == View.GONE) {
                floatingView.setVisibility(View.VISIBLE);
            }
        }
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            ViewGroup.LayoutParams lParams = liveVideoLayout.getLayoutParams();
            // In portrait the player height is 9/16 of the first value returned by
            // DeviceUtil.getScreenSize.
            lParams.height = DeviceUtil.getScreenSize(this)[0] * 9 / 16;
            liveVideoLayout.setLayoutParams(lParams);
        } else if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            hiddenFullScreenButton.setVisibility(View.VISIBLE);
        }

        // The speaker reopens on resume unless the audition-ended overlay is showing.
        if (rtSimple.getRtSdk() != null && auditionMiddle.getVisibility() != View.VISIBLE) {
            rtSimple.getRtSdk().audioOpenSpeaker(null);
        }
    }

    private void checkSpeakPermission() {
        // The audio check runs on a separate thread and only writes the result to speakPermitted.
        // If it throws, the flag keeps its previous value.
        new Thread() {
            @Override
            public void run() {
                try {
                    speakPermitted = AudioRecordChecker.canRecordAudio();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onPause() {
        //隐藏悬浮窗
        super.onPause();
        if (floatingView != null && floatingView.getVisibility() == View.VISIBLE) {
            floatingView.setVisibility(View.GONE);
        }

        if (rtSimple.getRtSdk() != null) {
            // The speaker closes while the screen is in the background; onResume reopens it.
            rtSimple.getRtSdk().audioCloseSpeaker(null); // 切后台了，关闭扬声器
        }
    }

    private void bindListeners() {
        // gensee SDK 文档回调
        rtSimple.getRtSdk().setDocCallback(new IDocCallBack() {
            @Override
            public void onDocPageSize(int width, int height) {
            }

            @Override
            public void onDocUploadStatus(int docid, int error) {
            }

            @Override
            public void onDocJoinConfirm(boolean result) {
            }

            @Override
            public void onDocOpened(PduDoc doc) {
            }

            @Override
            public void onDocClosed(int docid) {
            }

            @Override
            public void onDocGotoPage(int docid, int page, int step) {
            }

            @Override
            public void onDocGotoAnimation(int docid, int page, int animid) {
            }

            @Override
            public void onDocSavedOnServer(int docid, boolean success, boolean ask) {
            }

            @Override
            public void onDocPageReady(int docID, PduPage page, byte[] pic) {
                // The flag is set on the SDK's thread before the UI update is posted, so onDestroy
                // sees it even if the post has not run yet.
                docReady = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (View.GONE == docView.getVisibility()) {
                            docView.setVisibility(View.VISIBLE);
                        }
                        loadingProgress.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onDocReceiveAnno(int docid, int page, AbsAnno anno) {
            }

            @Override
            public void onDocRemoveAnno(int docid, int page, long annoid) {
            }
        });
        // 设置文档点击回调
        docView.setOnDocViewClickedListener(new GSDocView.OnDocViewEventListener() {

            @Override
            public boolean onSingleClicked(GSDocView docView) {
                // A single tap on the document shows or hides the control bars, the same as
                // tapping the player area.
                toggleControls();
                return true;
            }

            @Override
            public boolean onEndHDirection(GSDocView docView, int direction, int page) {
                return false;
            }

            @Override
            public boolean onDoubleClicked(GSDocView docView) {
                // A double tap switches between showFillView and showAdaptView, depending on
                // whether getShowMode() returns 1.
                if (docView.getShowMode() != 1) {
                    docView.showFillView();
                } else {
                    docView.showAdaptView();
                }
                return true;
            }
        });

        chatEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is shown only while the input holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    sendButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(true);
                }
            }
        });
        // All of these clicks go to onClick, which dispatches by view id. The expression button is
        // not in this list because onRoomJoin attaches it only after a successful join.
        fullScreenButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        chatEditText.setOnClickListener(this);
        shadowView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        liveVideoLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        hiddenVideoButton.setOnClickListener(this);
        hiddenFullScreenButton.setOnClickListener(this);

        promptlyOpenButton.setOnClickListener(this);
        openCourseButton.setOnClickListener(this);
    }


    /**
     * 初始化Gensee参数，初始化完成后在onInited中加入直播间
     * 参数含义请参考GenseeSDK 接入文档，参数错误会导致接入失败
     */
    private void joinRoom() {
        // Preview users join with "(试)" appended to their nickname.
        String userName = isPreview ? nickName + "(试)" : nickName;

        // For host h and room 42 this gives "domain=h_roomId=42".
        sessionInfo = "domain" + "=" + liveHost + "_" + "roomId"
                + "=" + roomId;

        headerTitle.setText(title);
        // RtComp reports back to this activity, through onInited with a token or onErr with a
        // code.
        RtComp rtComp = new RtComp(this, this);

        InitParam param = new InitParam();
        param.setDomain(liveHost);
        param.setNumber(roomId);
        // The user id is built by adding AssistSession's last update time to 1000000000L.
        param.setUserId(1000000000L + AssistSession.getInstance().getLastUpdateTime());
        param.setNickName(userName);
        param.setJoinPwd(verifyCode);
        param.setServiceType(serviceType);

        rtComp.initWithGensee(param);
    }

    /**
     * 初始化RTsdk回调接口
     *
     * @param tokenParams Gensee直播回调token值
     */
    @Override
    public void onInited(String tokenParams) {
        // The token from RtComp is used at once to join; the room's own callbacks then arrive at
        // the RtSimpleImpl subclass.
        joinToken = tokenParams;
        rtSimple.joinWithParam("", tokenParams);
    }

    /**
     * 调试错误回调
     *
     * @param err 直播错误码
     */
    @Override
    public void onErr(int err) {
        String error = "";
        // Maps the init error code to a message for the error report. Any unlisted code is
        // formatted into error_code; for example, −200 yields that string with −200 filled in.
        switch (err) {
            case 0:
                error = getResources().getString(R.string.error_number_un_exist);
                break;
            case -100:
                error = getResources().getString(R.string.error_domain);
                break;
            case -101:
                error = getResources().getString(R.string.error_time_out);
                break;
            case -104:
                error = getResources().getString(R.string.error_un_net);
                break;
            case -106:
                error = getResources().getString(R.string.error_service);
                break;
            case -107:
                error = getResources().getString(R.string.error_param);
                break;
            case 4:
                error = getResources().getString(R.string.error_token);
                break;
            default:
                error = String.format(getResources().getString(R.string.error_code), err);
                break;
        }
        // The view change is posted because this callback may come off the UI thread. The user
        // sees the "no video" state, while the error text goes only into the report.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadState(2);
            }
        });

        // 友盟统计SDK回调错误码
        MobclickAgent.reportError(AppContext.getContext(),
                "rtSdkError：onErr:" + error
                        + "_"
                        + sessionInfo);

    }

    // 加讨论回调，讨论开关状态发生变化会回调该接口
    @Override
    public void onChatJoinConfirm(boolean on) {
    }

    // 接受到某个人讨论的回调
    @Override
    public void onChatWithPersion(UserInfo user, String info, String richInfo) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown and the mic float are torn down first, so neither outlives the screen.
        if (countdownTimer != null) {
            countdownTimer.stopTimer();
        }
        removeFloatingWindow();
        // The chat store is shared, so it is emptied to let the next live session start with no
        // messages.
        SharedEntryStore.getInstance().clearEntries();
        //文档加载过则上报学习进度
        if (docReady && lessonResource != null && courseInfo != null) {
            StudyProgressHelper.INSTANCE.updateStudyProgress(Long.valueOf(courseInfo.getCourseId()).longValue(),
                    lessonResource.getResourceType(), Long.valueOf(lessonResource.getMainId()).longValue(),
                    lessonResource.getTitle(), 0L, 1, lessonResource.getResourceId());
        }
    }

    // 接受群聊消息回调
    @Override
    public void onChatWithPublic(UserInfo user, String info, String richInfo) {
        // Incoming public chat is stored and then redrawn through the handler, because this
        // callback may come off the UI thread.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(info);
        chatMessage.setRichText(richInfo);
        chatMessage.setSenderName(user.getName());
        // Any user who is not a student role is shown as a teacher.
        if (user.isStudentRole()) {
            chatMessage.setTeacher(false);  //学员消息
        } else {
            chatMessage.setTeacher(true);
        }
        chatMessage.setTime(Calendar.getInstance().getTimeInMillis()); //直接发送消息时间用当前的时间
        SharedEntryStore.getInstance().addEntry(chatMessage);
        handler.sendEmptyMessage(0);
    }

    // 接受发给某个人的信息的回调
    @Override
    public void onChatToPersion(long userId, String info, String richInfo) {
    }

    /**
     * 讨论开关状态接受通知
     *
     * @param status 讨论开关状态 true为开启，否则是关闭状态
     */
    @Override
    public void onChatEnable(boolean status) {
        this.chatEnabled = status;
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait; only back pressed in portrait leaves the
        // live session.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            exitLive();
        }
    }

    /**
     * 离开直播
     */
    private void leaveRoom() {
        // This does not finish the activity; onRelease does that when the SDK reports the release.
        rtSimple.leave(false);
    }

    /**
     * 提示信息
     * @param err 提示语
     */
    private void showToast(final String err) {
        // Empty or null text is skipped, and the toast is posted to the UI thread, so SDK
        // callbacks can call this.
        if (!TextUtils.isEmpty(err)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), err,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout for the new orientation without recreating the activity.
        updateOrientationLayout();
    }

    /**
     * 根据横竖屏显示不同的布局style
     */
    private void updateOrientationLayout() {
        // Portrait arms the sensor listener, restores the 9/16 player and chat, and restarts the
        // four-second auto-hide if either bar is showing. Landscape locks landscape, turns the
        // sensor off and fills the screen with the player.
        if (!isLandscape()) {
            orientationListener.enable();
            hiddenFullScreenButton.setVisibility(View.GONE);
            ViewGroup.LayoutParams lParams = liveVideoLayout.getLayoutParams();
            lParams.height = DeviceUtil.getScreenSize(this)[0] * 9 / 16;
            liveVideoLayout.setLayoutParams(lParams);
            chatLayout.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.VISIBLE);
            hiddenVideoButton.setVisibility(View.VISIBLE);
            if (bottomBar.getVisibility() == View.VISIBLE || titleBar.getVisibility() == View.VISIBLE) {
                // Any pending hide is removed before a new one is posted, so an older message
                // cannot hide the bars early.
                handler.removeMessages(100);
                titleBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(100, 4 * 1000);
            }
        } else {
            // Holding landscape here keeps a forced full screen in place; rotation is released
            // again only after a return to portrait, when the sensor listener sees the device
            // upright.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientationListener.disable();
            hiddenFullScreenButton.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lParams = liveVideoLayout.getLayoutParams();
            lParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            liveVideoLayout.setLayoutParams(lParams);
            chatLayout.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.GONE);
            hiddenVideoButton.setVisibility(View.GONE);
            hiddenFullScreenButton.setVisibility(View.VISIBLE);
            if (titleBar.getVisibility() == View.VISIBLE) {
                handler.removeMessages(100);
                handler.sendEmptyMessageDelayed(100, 4 * 1000);
            }
        }
    }

    /**
     * 判断是否是横屏
     * @return boolean true：横屏，false：竖屏
     */
    private boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation;
    }

    /**
     * 检测旋转角度
     */
    public class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            Log.i("devuser", "orientation:" + orientation);
            // A device lying flat reports no usable angle, so nothing changes.
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;  //手机平放时，检测不到有效的角度
            }
            //当旋转角度在(340~360] || [0~20)时，恢复跟随传感器方向
            if ((orientation > 340 || orientation < 20) && orientationListener != null) {
                orientationListener.disable();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }


    // 按钮点击事件
    @Override
    public void onClick(View view) {
        // Dispatches every click registered in bindListeners, plus the expression button attached
        // after joining.
        int viewId = view.getId();
        if (R.id.iv_full_screen == viewId) {
            if (Configuration.ORIENTATION_PORTRAIT == this.getResources().getConfiguration()
                    .orientation) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //强制横屏
            } else if (Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration()
                    .orientation) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
            }
        } else if (R.id.tv_send == viewId) {   //发送按钮
            // Text made only of spaces counts as empty and is rejected with a toast.
            if (TextUtils.isEmpty(chatEditText.getText().toString().trim())) {
                showToast(getResources().getString(R.string.chat_null_tip));
            } else {
                String chatText = chatEditText.getChatText().trim();
                String richText = chatEditText.getRichText();
                // While chat is closed, the message is added only to the local list as the user's
                // own entry and is not sent to the room.
                if (!chatEnabled) {
                    ChatMessage chatMessage = new ChatMessage(); //讨论未开启时，先把聊天消息放入本地讨论列表
                    chatMessage.setContent(chatText);
                    chatMessage.setRichText(richText);
                    chatMessage.setSenderName(nickName);
                    chatMessage.setTeacher(false);  //用户自己信息
                    chatMessage.setTime(Calendar.getInstance().getTimeInMillis()); //直接发送消息时间用当前的时间
                    SharedEntryStore.getInstance().addEntry(chatMessage);
                    handler.sendEmptyMessage(0);
                } else {
                    // This activity is passed as the OnTaskRet, so onTaskRet redraws the chat list
                    // when the send task reports back.
                    rtSimple.getRtSdk().chatWithPublic(chatText, richText, this);
                }
                chatEditText.setText(""); //发送消息后把输入框置空
                hideInputPanels();
            }
        } else if (R.id.iv_send_expression == viewId) { //控制表情显示/隐藏
            toggleExpressionPanel();
        } else if (R.id.et_chat_text == viewId) {  //输入框
            // Before the room is joined, the keyboard the tap opened is toggled and a toast asks
            // the user to wait.
            if (roomJoined) {    //已经进入房间后允许输出
                chatEditText.setCursorVisible(true);
                expressionGrid.setVisibility(View.GONE);
                expressionButton.setImageResource(R.drawable.send_expression_bg);
                shadowView.setVisibility(View.VISIBLE);  //编辑框点击后显示阴影view，隐藏表情面板
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                showToast(getString(R.string.on_join_room));
            }
        } else if (R.id.view_shadow == viewId) {  //列表和输入框之间阴影空间
            hideInputPanels();
        } else if (R.id.btn_back == viewId) { //返回按钮
            onBackPressed();
        } else if (R.id.iv_video_menu == viewId) {
            DialogUtils.show(getSupportFragmentManager(),
                    new DialogUtils.DialogCreator<DialogFragment>() {
                        @Override
                        public DialogFragment create() {
                            return ResourceMenuDialogFragment.newInstance(null, resource, courseInfo, false);
                        }
                    }, "ResourceMenuDialogFragment");
        } else if (R.id.rl_live_video == viewId) {
            toggleControls();
        } else if (R.id.rl_network_connet_fail == viewId || R.id.rl_load_fail == viewId) {
            // Retries the whole detail load and join from the failure layout.
            loadCourseDetail();
        } else if (R.id.rl_change == viewId) {  //切换老师画面和文档空间
            // Swapping is blocked once the audition-ended overlay is showing.
            if (auditionMiddle.getVisibility() != View.VISIBLE) {
                swapVideoAndDoc();
            }
        } else if (R.id.iv_hidden_teacher_video == viewId || R.id.iv_full_screen_hidden == viewId) {
            toggleVideo();
        } else if (R.id.btn_promptly_open == viewId || R.id.btn_open_course == viewId) {
            // Both the badge button and the overlay button start a purchase for the resource's
            // catalog id.
            buyCourse(lessonResource.getCatalogId());
        }
    }

    /**
     * Builds a CoursePayInfo from the CourseInfo stored in the course's extra data and the locally
     * loaded chapter list. It then opens CourseBuyActivity for a result with request code 1001,
     * marked as opened from an audition.
     */
    public void buyCourse(long currentBuyId) {
        MobclickAgent.onEvent(this, "AUDITION_OPEN_COURSE_CLICK");
        CloudAtlasAgent.onEvent("AUDITION_OPEN_COURSE_CLICK");

        //支付页面
        CourseInfo lessonCourseInfo = (CourseInfo) this.courseInfo.getExData().get(CourseInfo.TAG);
        //查询目录信息
        Chapter chapter = StudyDataManager.loadChapter(lessonCourseInfo.getCourseId());

        CoursePayInfo payInfo = new CoursePayInfo();
        payInfo.setPriceStrategy(lessonCourseInfo.getPriceStrategy());
        payInfo.setType(lessonCourseInfo.getType());
        payInfo.setBuyChapterIds(lessonCourseInfo.getBuyChapterIds());
        payInfo.setCourseId(lessonCourseInfo.getCourseId());
        payInfo.setChapters(chapter.getFeeCollectChapterList());
        payInfo.setCourseTitle(this.courseInfo.getTitle());
        payInfo.setProductType(lessonCourseInfo.getProductType());
        // The first cover's URL is used as the course image.
        payInfo.setCourseUrl(lessonCourseInfo.getCovers().get(0).getUrl());
        // The package flag is set only when a price strategy exists.
        if (lessonCourseInfo.getPriceStrategy() != null) {
            payInfo.setHasPackage(lessonCourseInfo.getPriceStrategy().isHasPackage());
        }
        payInfo.setCurrentBuyId(currentBuyId);
        Intent intent = new Intent(AppContext.getContext(), CourseBuyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("COURSE_PAY_INFO", payInfo);
        bundle.putBoolean("IS_OPEN_AUDITION_COURSE", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the returned result code equals 1001, course progress and the opened resource are
        // announced on the event bus, and the live session is exited.
        if (resultCode == 1001) {
            EventBus.post("UPDATE_COURSE_PROGRESS");

            //发通知，购买完成
            EventBus.post("LIVING_RECOURSE_OPENED", resource);

            exitLive();
        }
    }

    /**
     * 直播页老师控件控制
     */
    private void toggleVideo() {

        //隐藏老师控件
        if (videoView.getVisibility() == View.VISIBLE) {
            rtSimple.unDisplayVideo();
            hiddenVideoButton.setImageResource(R.drawable.selector_player_video_close);
            hiddenFullScreenButton.setImageResource(R.drawable.selector_player_video_close);
            videoView.setVisibility(View.GONE);
            liveVideoLayout.setBackgroundResource(R.drawable.video_close_bg);

            // If the hidden video sits in the small container there is nothing visible to swap, so
            // the switch area is hidden; otherwise it stays visible.
            if (smallController.getChildAt(0) != null && smallController.getChildAt(0) instanceof GSVideoView) {
                switchLayout.setVisibility(View.GONE);  //隐藏切换
            } else {
                switchLayout.setVisibility(View.VISIBLE);
            }
        } else {
            rtSimple.displayVideo();
            hiddenVideoButton.setImageResource(R.drawable.selector_player_video_open);
            hiddenFullScreenButton.setImageResource(R.drawable.selector_player_video_open);
            videoView.setVisibility(View.VISIBLE);
            liveVideoLayout.setBackgroundResource(R.drawable.video_bg);
            switchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 调换视频区域和文档区域
     */
    private void swapVideoAndDoc() {
        // Both containers are emptied before re-adding, because a view can have only one parent
        // and addView would fail otherwise.
        smallController.removeAllViews();
        docView.showFillView();
        docViewContainer.removeAllViews();
        if (viewsSwapped) {
            docViewContainer.addView(videoView);
            smallController.addView(docView);
            // Whichever view lands in the small container gets media-overlay z-order, so its
            // surface draws above the one in the main container.
            videoView.setZOrderOnTop(false);
            docView.setZOrderMediaOverlay(true);
        } else {
            // When the video is hidden and is going into the small container, the switch area is
            // hidden as well.
            if (View.GONE == videoView.getVisibility()) {
                switchLayout.setVisibility(View.GONE);
            }
            docViewContainer.addView(docView);
            smallController.addView(videoView);
            docView.setZOrderOnTop(false);
            videoView.setZOrderMediaOverlay(true);
        }
        viewsSwapped = !viewsSwapped;
    }

    private void hideInputPanels() {
        chatEditText.setCursorVisible(false);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the focused view's window token to close the keyboard.
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        expressionButton.setImageResource(R.drawable.send_expression_bg);
        expressionGrid.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
    }

    /**
     * 退出学习，手动关闭，or系统switch界面关闭
     */
    @ReceiveEvents(name = "CLOSE_LIVE_VIDEO")
    private void exitLive() {
        if (floatingView != null) {
            floatingView.setVisibility(View.GONE);

            //弹框确认是否结束发言
            DialogUtils.show(getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    final CommonDialogFragment dialog = CommonDialogFragment.newInstance(LiveVideoActivity.this.getString(R.string.reminder),
                            LiveVideoActivity.this.getString(R.string.are_you_sure_over_speading),
                            LiveVideoActivity.this.getString(R.string.cancel),
                            LiveVideoActivity.this.getString(R.string.ensure));
                    dialog.setCallback(new CommonDialogFragment.Callback() {
                        @Override
                        public void onLeftBtnCallBack() {
                            // Cancel keeps the float hidden; the DIALOG_DISMISS event is what
                            // shows it again.
                            dialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onRightBtnCallBack() {
                            // Before joining there is no room to leave, so the default back
                            // handling closes the screen; the overridden orientation logic is
                            // bypassed.
                            if (roomUserInfo == null) {
                                LiveVideoActivity.super.onBackPressed();
                            } else {
                                leaveRoom();
                            }
                        }
                    });
                    return dialog;
                }
            }, "CommonDialogFragment");
        } else {
            if (roomUserInfo == null) {
                super.onBackPressed();
            } else {
                leaveRoom();
            }
        }
    }

    /**
     * 对话框关闭，展示发言窗口
     */
    @ReceiveEvents(name = "DIALOG_DISMISS")
    private void dialogDismiss() {
        floatingView.setVisibility(View.VISIBLE);
    }

    /**
     * 控制表情控件显示/隐藏状态
     */
    private void toggleExpressionPanel() {
        // Opening the panel hides the keyboard and swaps the button to a keyboard icon; closing it
        // toggles the keyboard back and restores the expression icon.
        shadowView.setVisibility(View.VISIBLE); //表情点击后显示阴影view
        if (View.GONE == expressionGrid.getVisibility()) {
            expressionGrid.setVisibility(View.VISIBLE);
            expressionButton.setImageResource(R.drawable.keboard_bg);
            if (getWindow().getDecorView() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The adapter is created once, on first opening, and then reused.
            if (null == expressionAdapter) {
                expressionAdapter = new ExpressionAdapter(expressionGrid.getContext(), this);
                expressionGrid.setAdapter(expressionAdapter);
            }
            expressionAdapter.notifyDataSetChanged();
        } else if (expressionGrid.getVisibility() == View.VISIBLE) {
            expressionGrid.setVisibility(View.GONE);
            expressionButton.setImageResource(R.drawable.send_expression_bg);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onTaskRet(boolean bSuccess, int taskid, String desc) { //聊天发送任务回调函数
        // Redraws the chat list after any send task result, successful or not.
        handler.sendEmptyMessage(0);
    }

    // 选中表情回调函数
    @Override
    public void onExpressionSelected(String expressionName, Drawable expressionDrawable) {
        // Inserts the selected expression into the input by its name.
        chatEditText.insertAvatar(expressionName, 0);
    }

    /**
     * 切换直播视图空间播放控制按钮控制条显示/隐藏
     */
    private void toggleControls() {
        // The title bar's visibility decides the toggle. Showing it also shows the bottom bar and
        // the buttons for the current orientation, then starts the four-second auto-hide, unless
        // the audition has ended.
        if (View.GONE == titleBar.getVisibility()) {
            titleBar.setVisibility(View.VISIBLE);
            if (auditionMiddle.getVisibility() != View.VISIBLE) { //试听结束后不显示状态控制区域
                bottomBar.setVisibility(View.VISIBLE);

                if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                    fullScreenButton.setVisibility(View.VISIBLE);
                    hiddenVideoButton.setVisibility(View.VISIBLE);
                    hiddenFullScreenButton.setVisibility(View.GONE);
                } else {
                    fullScreenButton.setVisibility(View.GONE);
                    hiddenVideoButton.setVisibility(View.GONE);
                    hiddenFullScreenButton.setVisibility(View.VISIBLE);
                }
                handler.sendEmptyMessageDelayed(100, 4 * 1000);
            }
        } else {
            // Hiding cancels the pending auto-hide so it cannot fire after the bars are shown
            // again.
            handler.removeMessages(100);
            titleBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }
}
