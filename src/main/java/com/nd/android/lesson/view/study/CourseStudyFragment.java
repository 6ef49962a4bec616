/*
 * Shows a course's study page: a catalog of chapters and lessons, a header with the title and
 * valid-until date, an "open more" strip, and a bottom bar that either resumes study or points to
 * a live session. Data arrives on two paths that both end in showCourseInfo. loadCourseData reads
 * the cached course info and chapter tree on an io thread, and the presenter pushes fresh data.
 * showCourseInfo stores the pair, may place a free order, rebuilds catalogList and redraws the
 * header and bottom bar. Click handlers read the shared fields courseInfo, chapter, catalogList
 * and liveResource, and event-bus receivers and exported bridge methods let other screens refresh
 * the page, open a resource or read the catalog.
 */
package com.nd.android.lesson.view.study;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.coreapi.TrailActionBody;

import com.gensee.utils.StringUtil;
import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.facade.CourseOrderApi;
import com.nd.android.lesson.util.LiveResourceLauncher;
import com.nd.android.lesson.util.LocalDownloadHelper;
import com.nd.android.lesson.view.activity.CourseDownloadActivity;
import com.nd.android.lesson.view.adapter.Up91UserRecordPolicy;
import com.nd.android.lesson.view.fragment.CourseBuyDialogFragment;
import com.nd.hy.android.commons.bridge.ann.ExportMethod;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.ChatNavigator;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.base.FragmentArgsBuilder;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.util.SupportChatHelper;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.player.PlayerLauncher;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Acts as the view side of CourseStudyContract. It also serves as the pull-to-refresh listener,
 * the click listener for the header and bottom views, and the catalog callback handed to
 * CourseStudyAdapter.
 */
public class CourseStudyFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        CourseStudyAdapter.CatalogActionListener,
        CourseStudyContract.CourseStudyView {
    /**
     * Built lazily on the first refreshCatalog call and reused afterwards; later refreshes only
     * push new data into it.
     */
    private CourseStudyAdapter adapter;
    /**
     * Assigned only through setPresenter; initPresenter discards the object it constructs, so this
     * field is filled only by that callback.
     */
    private CourseStudyContract.Presenter presenter;
    //数据源
    private CourseInfo courseInfo;
    /**
     * Root of the chapter tree. Its getChapters children are the top-level chapters, which
     * collectResources walks recursively and countUnboughtChapters counts.
     */
    private Chapter chapter;
    /**
     * Created on the first openResource call and reused, so an active player can be dismissed
     * before a Gensee resource is launched.
     */
    private PlayerLauncher videoPlayer;
    //需要计时的直播
    private LessonResource liveResource;
    /**
     * Latest locally saved progress, reloaded each time updateLastStudyState runs; continueStudy
     * prefers it over the server's last-view record.
     */
    private NativeStudyProgress studyProgress;
    //待打开的资源
    private PlatformResource pendingPlatformResource;

    private RecyclerView recyclerView;
    private ProgressBarCircularIndeterminate loadingProgress;
    private RelativeLayout networkFailLayout;
    /**
     * Filled from the fragment arguments under the same key that newInstance writes.
     */
    @Restore("COURSE_ID")
    private int courseId;
    private SwipeRefreshLayout refreshLayout;
    private ImageView counselIcon;
    private RelativeLayout headerLayout;
    private ImageView livingIcon;
    private TextView liveTitleText;
    private TextView liveTimeText;
    /**
     * Also read from the arguments; showOpenSuccessDialog clears it after the dialog has been
     * shown once.
     */
    @Restore("IS_FIRST_OPEN")
    private boolean isFirst;
    private TextView goDownloadText;
    private TextView goClassText;
    private RelativeLayout liveBottomLayout;
    private RelativeLayout openMoreLayout;
    private TextView noOpenChapterText;
    private TextView openNowText;
    private ImageView openMoreArrow;
    private RelativeLayout infoLayout;
    private TextView courseNameText;
    private TextView effectiveDayText;
    private TextView effectToText;
    private ImageView commentDotIcon;
    private RelativeLayout bottomStateLayout;
    private TextView lastStudyText;
    private TextView continueText;
    private ImageView bottomArrow;
    private TextView goDetailText;
    private RelativeLayout goCommentLayout;
    private ImageView commentIcon;
    private TextView goCommentText;
    // 课程页面资源
    private List<Object> catalogList = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so the platform can re-create them;
     * arguments go through newInstance instead.
     */
    public CourseStudyFragment() {
    }

    public static CourseStudyFragment newInstance(int courseID, boolean isFirstShow) {
        return (CourseStudyFragment) FragmentArgsBuilder.of(new CourseStudyFragment())
                .put("COURSE_ID", courseID)
                .put("IS_FIRST_OPEN", isFirstShow)
                .build();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_study;
    }

    /**
     * Order matters. Views are bound before anything touches them, and the presenter is created
     * before presenter.loadStudyData is called on it. The record policy is configured before
     * either data load starts.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Registers the @ExportMethod and @ReceiveEvents members; onDestroy unregisters them.
        com.nd.hy.android.commons.bridge.BridgeManager.register(this);
        bindViews();
        initPresenter();
        initRecordPolicy();
        // Starts the cached load on an io thread. The presenter's load runs alongside it, and both
        // deliver through showCourseInfo.
        loadCourseData();
        presenter.loadStudyData();
        checkOpenCounselPermission();
        showOpenSuccessDialog();
    }


    /**
     * 检查是否关闭了开通客服的权限
     */
    private void checkOpenCounselPermission() {
        // The parameter is hidden only when it equals exactly "off". A null or any other value
        // leaves the counsel icon visible.
        if ("off".equals(OnlineParamUtils.getParamValue("CourseDetailsHasOpenCounsel"))) {
            counselIcon.setVisibility(View.GONE);
        }
    }


    /**
     * 开通免费章节
     */
    private void openFreeChapters() {
        // Places a zero-amount order for the course's free chapters, then asks the presenter to
        // refresh. It returns early without ordering when data is missing or there are no free
        // chapters.
        if (chapter == null) {
            return;
        }
        List<Chapter> realFreeChapterList = chapter.getFreeChapterList();
        if (courseInfo == null || realFreeChapterList == null || realFreeChapterList.isEmpty()) {
            return;
        }

        // For valid type 2, compares the parsed valid date with server time rather than the device
        // clock. A negative difference means the date has passed, so nothing is ordered.
        if (courseInfo.getValidType() == 2) {
            long validTime = IsoDateUtils.parseMillis(courseInfo.getValidDate());
            long serverTime = AssistSession.getInstance().getServerTime();
            if (validTime - serverTime < 0) {
                Log.d("CourseStudyFragment", AppContext.getContext().getString(R.string.course_invalid));
                return;
            }
        }

        OrderInfoRequest orderInfoRequest = new OrderInfoRequest();
        List<Long> realFreeTaskIdList = new ArrayList<>();
        //按章节购买
        PriceStrategy priceStrategy = courseInfo.getPriceStrategy();
        if(priceStrategy == null){
            return;
        }
        // A sale type other than 1 orders each free chapter by its catalog id; for example, free
        // chapters 11 and 12 give sub ids [11, 12]. Sale type 1 orders the single sub id 0, and
        // only when the max price is 0.
        if (priceStrategy.getSaleType() != 1) {
            // The loop variable shadows the chapter field inside this block.
            for (Chapter chapter : realFreeChapterList) {
                realFreeTaskIdList.add(chapter.getCatalogId());
            }
        } else {
            if (priceStrategy.getMaxPrice() != 0) {
                Log.d("CourseStudyFragment", "全套购买的收费课程");
                //全套购买的收费课程
                return;
            }
            realFreeTaskIdList.add(0L);
        }
        orderInfoRequest.setResSubIds(realFreeTaskIdList);
        orderInfoRequest.setResId(courseId);
        orderInfoRequest.setResType(courseInfo.getType());
        orderInfoRequest.setAmount(0);
        // The request runs on an io thread and the result is handled on the main thread. Success
        // triggers presenter.refresh; a failure is only logged.
        CourseOrderApi.createOrder(orderInfoRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<OrderInfoResponse>() {
            @Override
            public void call(OrderInfoResponse orderInfoResponse) {
                onOrderSuccess(orderInfoResponse);
            }

            public void onOrderSuccess(OrderInfoResponse orderInfoResponse) {
                presenter.refresh();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onOrderError(throwable);
            }

            public void onOrderError(Throwable throwable) {
                Log.d("CourseStudyFragment", "open free chapter fail," + throwable.getMessage());
            }
        });
    }

    /**
     * Observable.defer postpones both StudyDataManager reads until subscription, so they run on
     * the io scheduler instead of on the calling thread.
     */
    private void loadCourseData() {
        Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                return loadLocalData();
            }

            public Observable<Void> loadLocalData() {
                CourseInfo courseInfo = StudyDataManager.loadCourseInfo(courseId);
                Chapter chapter = StudyDataManager.loadChapter(courseId);
                // Fields are replaced only when both cached parts exist. A partial cache leaves
                // them unchanged, and showCourseInfo then ignores the null pair.
                if (courseInfo != null && chapter != null) {
                    CourseStudyFragment.this.courseInfo = courseInfo;
                    CourseStudyFragment.this.chapter = chapter;
                }
                // Emits a single null item only to hop to the main thread, where showCourseInfo
                // renders whatever the fields now hold.
                return Observable.just((Void) null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onLoaded(aVoid);
            }

            public void onLoaded(Void aVoid) {
                showCourseInfo(courseInfo, chapter);
            }
        });
    }

    @Override
    public void showCourseInfo(CourseInfo courseInfo, Chapter chapter) {
        if (courseInfo != null && chapter != null) {
            this.courseInfo = courseInfo;
            // The class button stays hidden when the course has no class id or the user is
            // black-listed.
            if (StringUtil.isEmpty(this.courseInfo.getClassId()) || this.courseInfo.isBlackList()) {
                goClassText.setVisibility(View.GONE);
            } else {
                goClassText.setVisibility(View.VISIBLE);
            }
            this.chapter = chapter;
            openFreeChapters();
            setListVisible(true);
            refreshCatalog();
            refreshUi();
        }
    }

    /**
     * UP91个人中心学习记录显示策略
     */
    private void initRecordPolicy() {
        // Pushes the task filter and document type into CourseResourceHelper as shared
        // configuration before any data is loaded for this course.
        Up91UserRecordPolicy policy = new Up91UserRecordPolicy(courseId);
        CourseResourceHelper.setExtraData(policy.getTaskFilter());
        CourseResourceHelper.setDocumentType(policy.getDocType());
    }

    private void initPresenter() {
        // The constructed object is not kept; the presenter field is filled through the
        // setPresenter callback.
        new StudyPresenter(this, courseId);
    }


    /**
     * 初始化元素控件
     */
    private void bindViews() {
        // Every view field is looked up here, so this must run before any method that reads one.
        recyclerView = (RecyclerView) findView(R.id.rv_course_study);
        loadingProgress = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_course_study);
        // Uses one progress colour, resolved from a theme attribute, for the refresh spinner.
        int[] colorSchemes = new int[1];
        colorSchemes[0] = ThemeUtil.getThemeAttrResId(R.attr.color_progress_bar_arrow);
        refreshLayout.setColorSchemeResources(colorSchemes);
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getThemeAttrResId(R.attr.color_common_bg));
        counselIcon = (ImageView) findView(R.id.iv_right_counsel);
        headerLayout = (RelativeLayout) findView(R.id.header);
        livingIcon = (ImageView) findView(R.id.iv_living);
        liveTitleText = (TextView) findView(R.id.tv_live_title);
        liveTimeText = (TextView) findView(R.id.tv_live_time);
        liveBottomLayout = (RelativeLayout) findView(R.id.rl_live_bottom);
        openMoreLayout = (RelativeLayout) findView(R.id.rl_open_more);
        noOpenChapterText = (TextView) findView(R.id.tv_no_open_chapter);
        openNowText = (TextView) findView(R.id.tv_open_now);
        openMoreArrow = (ImageView) findView(R.id.iv_open_more_arrow);
        infoLayout = (RelativeLayout) findView(R.id.rl_info);
        courseNameText = (TextView) findView(R.id.tv_course_name);
        effectiveDayText = (TextView) findView(R.id.tv_effective_day);
        effectToText = (TextView) findView(R.id.tv_effect_to);
        goDetailText = (TextView) findView(R.id.tv_go_detail);
        goDownloadText = (TextView) findView(R.id.tv_go_download);
        goClassText = (TextView) findView(R.id.tv_go_class);
        goCommentLayout = (RelativeLayout) findView(R.id.rl_go_comment);
        commentIcon = (ImageView) findView(R.id.iv_comment);
        goCommentText = (TextView) findView(R.id.tv_go_comment);
        commentDotIcon = (ImageView) findView(R.id.iv_comment_dot);
        bottomStateLayout = (RelativeLayout) findView(R.id.rl_bottom_state);
        lastStudyText = (TextView) findView(R.id.tv_last_study);
        continueText = (TextView) findView(R.id.tv_continue);
        bottomArrow = (ImageView) findView(R.id.iv_bottom_arrow);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        // Called from refreshUi, so clicks and pull-to-refresh do nothing until data has been
        // shown once. Calling it again replaces the same listeners rather than stacking them.
        goDownloadText.setOnClickListener(this);
        goClassText.setOnClickListener(this);
        goCommentLayout.setOnClickListener(this);
        counselIcon.setOnClickListener(this);
        goDetailText.setOnClickListener(this);
        bottomStateLayout.setOnClickListener(this);
        openMoreLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void setPresenter(CourseStudyContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 刷新目录
     */
    public void refreshCatalog() {
        // Rebuilds the flat list in place, so the adapter and getResourseList keep the same list
        // object.
        catalogList.clear();
        collectResources(chapter);
        if (adapter == null) {
            adapter = new CourseStudyAdapter(getContext(), getChildFragmentManager(), catalogList, courseInfo, this);
            // The layout manager refuses vertical scrolling, and item animations are disabled, so
            // refreshes swap content directly.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
        }
        adapter.updateData(catalogList, courseInfo);
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据课程状态更新头部样式
     */
    private void updateHeaderState() {
        // Opened but no longer valid means expired. Actions are disabled, the header turns to the
        // unable colour, and the strip offers a renewal.
        if (courseInfo.isOpen() && !courseInfo.isValid()) {
            //课程已过期
            goDownloadText.setEnabled(false);
            goCommentLayout.setClickable(false);
            commentIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_course_comment_unable));
            goCommentText.setEnabled(false);

            goClassText.setEnabled(false);
            headerLayout.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_course_unable));
            infoLayout.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_course_unable));
            effectiveDayText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_course_unable));
            openMoreLayout.setVisibility(View.VISIBLE);
            openMoreLayout.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.no_master));
            noOpenChapterText.setText(R.string.course_expired);
            noOpenChapterText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.clr_header_font));
            openNowText.setText(R.string.renew);
            openNowText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.clr_header_font));
            openMoreArrow.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_arrow_solid_white_solid_black));
        } else {
            goDownloadText.setEnabled(true);
            goCommentLayout.setClickable(true);
            commentIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_course_comment));
            goCommentText.setEnabled(true);
            goClassText.setEnabled(true);
            headerLayout.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_primary_blue));
            infoLayout.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_primary_blue));
            effectiveDayText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_primary_blue));
            // Outside the expired state, the strip is shown only while some top-level chapter is
            // unbought; for example, 3 unbought chapters show the highlighted count 3.
            int chapterSize = countUnboughtChapters();
            if (chapterSize == 0) {
                openMoreLayout.setVisibility(View.GONE);
            } else {
                openMoreLayout.setVisibility(View.VISIBLE);
                openMoreLayout.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_question_page));
                noOpenChapterText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_black87_text));
                openNowText.setText(R.string.open_more_course);
                openNowText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.black_54_gray_54));
                openMoreArrow.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_common_right_arrow));
                noOpenChapterText.setText(buildUnopenHint(chapterSize));
            }
        }
    }

    /**
     * 构建购买提醒
     *
     * @param chapterSize 章节数量
     * @return hint
     */
    private SpannableStringBuilder buildUnopenHint(int chapterSize) {
        // Highlights the number between "余" and "个". For chapterSize 3 the text is "剩余 3 个章节未开通":
        // "余" is at index 1, so the span starts at 2 and ends at "个" at index 5, covering " 3 ".
        // The colour depends on whether the night theme is active.
        String unopenHintStr = String.format("剩余 %d 个章节未开通", chapterSize);
        SpannableStringBuilder builder = new SpannableStringBuilder(unopenHintStr);
        int startInt = unopenHintStr.indexOf("余") + 1;
        int endInt = unopenHintStr.indexOf("个");
        String colorHex;
        if (ThemeUtil.getThemeStyle() == R.style.Theme_App_Night) {
            //夜间模式
            colorHex = "#c29341";
        } else {
            //origin
            colorHex = "#ff9f38";
        }
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(colorHex));
        builder.setSpan(foregroundColorSpan, startInt, endInt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 计算没购买的章节数
     *
     * @return size
     */
    private int countUnboughtChapters() {
        // Counts only direct children of the root chapter whose hasBuy is 0; a null chapter or
        // child list gives 0.
        int count = 0;
        if (chapter != null && chapter.getChapters() != null) {
            for (Chapter chapterTmp : chapter.getChapters()) {
                if (chapterTmp.getHasBuy() == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 查找正在直播或最近将开始的直播资源
     *
     * @return 是否找到直播资源
     */
    private boolean findLiveResource() {
        // Resets liveResource, then scans the lesson resources in catalog order. A resource that
        // is live now stops the scan. Otherwise the not-started one with the earliest begin time
        // is kept, and ended ones are ignored. Resources of folded chapters are not in
        // catalogList, so they are never considered.
        liveResource = null;
        if (catalogList != null) {
            for (Object object : catalogList) {

                if (object instanceof LessonResource) {
                    LessonResource lessonResource = (LessonResource) object;
                    if (checkLiveState(lessonResource)) {
                        break;
                    }
                }
            }
            return liveResource != null;
        } else {
            return liveResource != null;
        }

    }

    /**
     * Handles only resource type 101, using passed = now - begin and left = end - now, inclusive
     * at both ends. With begin 10:00, end 11:00 and now 10:30, both are 30 minutes, so the
     * resource is living. At 9:00 passed is negative, so it becomes a not-started candidate. At
     * 11:30 left is negative, so nothing changes.
     */
    private boolean checkLiveState(LessonResource lessonResource) {
        if (lessonResource == null || lessonResource.getResourceType() != 101) {
            return false;
        }
        long passstartLive = AssistSession.getInstance().getServerTime() - IsoDateUtils.parseMillis(lessonResource.getBeginTime());
        long leftendLive = IsoDateUtils.parseMillis(lessonResource.getEndTime()) - AssistSession.getInstance().getServerTime();
        //直播中
        if (passstartLive >= 0 && leftendLive >= 0) {
            lessonResource.setLiveState(LessonResource.LIVING);
            liveResource = lessonResource;
            return true;
        } else if (passstartLive < 0) {
            //未开始 取最快要开始的
            if (liveResource == null || IsoDateUtils.parseMillis(liveResource.getBeginTime()) > IsoDateUtils.parseMillis(lessonResource.getBeginTime())) {
                lessonResource.setLiveState(LessonResource.LIVE_NOT_START);
                liveResource = lessonResource;
            }
            return false;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Several branches read courseInfo, which is set
        // whenever listeners are attached.
        int v_id = v.getId();
        if (v_id == R.id.tv_go_download) {
            CourseDownloadActivity.start(getContext(), courseId, true);
            MobclickAgent.onEvent(getContext(), "COURSE_STUDY_DOWNLOAD_CLICK");
            com.nd.cloudatlas.CloudAtlasAgent.onEvent("COURSE_STUDY_DOWNLOAD_CLICK");
        } else if (v_id == R.id.rl_go_comment) {
            if (commentDotIcon.getVisibility() == View.VISIBLE) {
                commentDotIcon.setVisibility(View.GONE);
            }
            // Hides the new-comment dot before handing over to the presenter.
            presenter.attachView(getContext());
        } else if (v_id == R.id.tv_go_detail) {
            CourseDetailActivityV2.start(getActivity(), courseId, courseInfo.getTitle());
        } else if (v_id == R.id.rl_open_more) {
            // The open-more strip opens the buy dialog with task id 0.
            onCatalogSelected(0L);
        } else if (v_id == R.id.iv_right_counsel) {
            // Describes the visitor to the support chat with the page name plus course title and
            // the course URL; onDestroy clears the chat client again.
            TrailActionBody visitorInfo = new TrailActionBody();
            visitorInfo.ttwindowname = getContext().getString(R.string.course_study_page) + courseInfo.getTitle();
            visitorInfo.url = AssistConfig.SITE_URL + "/course/" + courseId;
            AssistSession.getInstance().setChatClient(visitorInfo);
            AssistSession.getInstance().setChatTime(courseId);
            SupportChatHelper.launchSupport(getActivity());
            HashMap<String, String> map = new HashMap<>();
            map.put("from", "courseStudyPage");
            MobclickAgent.onEvent(getContext(), "COUNCEL_CLICK", map);
            com.nd.cloudatlas.CloudAtlasAgent.onEvent("COUNCEL_CLICK", map);
        } else if (v_id == R.id.rl_bottom_state) {
            continueStudy();
        } else if (v_id == R.id.tv_go_class) {
            ChatNavigator.openChat(getActivity(), courseInfo.getClassId());
        }
    }

    /**
     * 继续上次学习 or 直播 检查哪种显示直播，
     */
    private void continueStudy() {
        // Expired courses do nothing. Otherwise it tries, in order: the live resource, the locally
        // saved progress, the server's last view matched in the catalog, and the first bought
        // catalog resource. When none applies it falls back to the buy dialog.
        if (courseInfo.isOpen() && !courseInfo.isValid()) {
            return;
        }
        if (liveResource != null) {
            // An unbought live resource without preview opens the buy dialog for its chapter.
            // Otherwise liveStatus decides: living opens the resource, not started or ended shows
            // a 1.5 second toast.
            if (!liveResource.isHasBuy() && !liveResource.isAllowPreview()) {
                onCatalogSelected(liveResource.getCatalogId());
            } else {
                //已购买
                LessonResource.LiveStatus liveStatus = liveResource.getLiveStatus();
                if (liveStatus == LessonResource.LiveStatus.LIVING) {
                    openResource(liveResource);
                } else if (liveStatus == LessonResource.LiveStatus.NO_START) {
                    //未开始
                    SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.live_not_start), 1500).show();
                } else if (liveStatus == LessonResource.LiveStatus.END) {
                    //已结束
                    SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.live_finished), 1500).show();
                }
            }
        } else if (courseInfo != null) {
            if (studyProgress != null) {
                // Builds a minimal resource from the saved progress, with only title, id and type,
                // and opens it.
                LessonResource lessonResource = new LessonResource();
                lessonResource.setTitle(studyProgress.getProgress().getResourceName());
                lessonResource.setResourceId(studyProgress.getResourceId());
                lessonResource.setResourceType(studyProgress.getProgress().getResourceType());
                openResource(lessonResource);
            } else if (courseInfo.getUserLastView() != null && courseInfo.getUserLastView().getResourceId() > 0) {
                if (catalogList != null) {
                    for (Object object : catalogList) {
                        if (object instanceof LessonResource) {
                            LessonResource resource = (LessonResource) object;
                            // Matches the catalog entry's main id against the last view's resource
                            // id. Only the first match acts: it is opened if bought, otherwise its
                            // chapter's buy dialog is shown.
                            if (resource != null && resource.getMainId() == courseInfo.getUserLastView().getResId()) {
                                if (resource.isHasBuy()) {
                                    openResource(resource);
                                } else {
                                    onCatalogSelected(resource.getCatalogId());
                                }
                                break;
                            }
                        }
                    }
                }
            } else if (catalogList != null) {
                if (!catalogList.isEmpty()) {
                    // The first bought resource in catalog order is opened, unless it is type 101
                    // and LiveResourceLauncher.checkLiveTime rejects it; then nothing happens.
                    // Reaching a non-resource entry equal to the last element shows "no playable
                    // resource". For example, [chapterA, unboughtRes, chapterB] stops at chapterB
                    // with that message.
                    for (Object object : catalogList) {
                        if (object instanceof LessonResource) {
                            LessonResource resource = (LessonResource) object;
                            if (resource.isHasBuy()) {
                                if (resource.getResourceType() == 101 && !LiveResourceLauncher.checkLiveTime(resource)) {
                                    return;
                                }
                                openResource(resource);
                                return;
                            }
                        } else if (catalogList.get(catalogList.size() - 1).equals(object)) {
                            showMessage("无可播放资源");
                            return;
                        }
                    }
                    // Reached when the list ends with an unbought resource. With sale type 2 and a
                    // chapter first in the list, that chapter's catalog id is offered for
                    // purchase; otherwise task id 0 is used.
                    PriceStrategy priceStrategy = courseInfo.getPriceStrategy();
                    long buyChapterId = 0;
                    if (priceStrategy != null) {
                        if (priceStrategy.getSaleType() == 2 && (catalogList.get(0) instanceof Chapter)) {
                            Chapter chapterTmp = (Chapter) catalogList.get(0);
                            buyChapterId = chapterTmp.getCatalogId();
                        }
                    }
                    onCatalogSelected(buyChapterId);
                } else {
                    showMessage("无可播放资源");
                }
            }
        }
    }

    /**
     * Flattens the tree depth-first. Each child chapter is added, then its lessons if it is
     * unfolded, then its own children. Folding hides only a chapter's own lessons; its
     * sub-chapters are still added. Example: A (unfolded, lessons r1 and r2, child A1) and B
     * (folded) give [A, r1, r2, A1, …, B, …].
     */
    private void collectResources(Chapter chapter) {
        if (chapter == null || chapter.getChapters() == null) {
            return;
        }
        for (Chapter child : chapter.getChapters()) {
            catalogList.add(child);
            if (!child.isFold()) {
                List<LessonResource> lessonResourceList = child.getLessonResources();
                if (lessonResourceList != null) {
                    for (LessonResource lessonResource : lessonResourceList) {
                        catalogList.add(lessonResource);
                    }
                }
            }
            collectResources(child);
        }
    }

    /**
     * 获取课程目录
     */
    @ExportMethod(name = "com.nd.android.lesson.view.plugin.GetCatalog")
    public List getResourseList() {
        // Returns the field itself, so callers see it change on every refreshCatalog.
        return catalogList;
    }

    /**
     * 获取课程基本信息
     */
    @ExportMethod(name = "com.nd.android.lesson.view.plugin.GetCourseInfo")
    public PlatformCourseInfo getPlatformCourseInfo() {
        // Converts the current course info for the bridge and needs courseInfo to have been set.
        return courseInfo.convertCourseInfo();
    }

    @Override
    public void showRefresh(boolean refreshing) {
        setRefreshingDelayed(refreshing);
    }

    /**
     * Applies the spinner state 50 ms later through the view's message queue instead of
     * immediately.
     */
    public void setRefreshingDelayed(final boolean refreshing) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached to an activity.
        return isAdded();
    }

    /**
     * Listeners, title, header and bottom bar are all redrawn from the current fields. The pending
     * resource is handled last because it is searched in the freshly built catalog.
     */
    private void refreshUi() {
        setListeners();
        updateCourseTitle();
        updateHeaderState();
        updateBottomState();
        if (pendingPlatformResource != null) {
            openPendingResource();
        }
    }

    /**
     * 打开待启动的资源
     */
    private void openPendingResource() {
        // Matches by comparing the pending resource's string id, parsed as a long, with each
        // lesson resource id. The pending value is cleared only on a match; otherwise it stays for
        // the next refreshUi.
        if (catalogList != null) {
            for (Object object : catalogList) {
                if (object instanceof LessonResource && ((LessonResource) object).getResourceId() == Long.valueOf(pendingPlatformResource.getResourceId()).longValue()) {

                    pendingPlatformResource = null;
                    openResource((LessonResource) object);

                    break;
                }
            }
        }
    }

    /**
     * The bottom bar shows the live session when one is found, otherwise the last-study state.
     */
    private void updateBottomState() {
        bottomStateLayout.setVisibility(View.VISIBLE);
        if (findLiveResource()) {
            updateLiveState();
        } else {
            updateLastStudyState();
        }
    }

    /**
     * Living shows "HH:mm-HH:mm". Not started prefixes a day label: today or tomorrow compared
     * with server time plus 24 hours, otherwise the formatted date with its first five characters
     * (year and "年") dropped. If parsing throws, the label stays empty.
     */
    public void updateLiveState() {
        lastStudyText.setVisibility(View.GONE);
        liveBottomLayout.setVisibility(View.VISIBLE);
        liveTitleText.setText(liveResource.getTitle());
        if (liveResource.getLiveState() == LessonResource.LIVING) {
            livingIcon.setVisibility(View.VISIBLE);
            String liveRangeStr = DateTimeUtils.formatDate(IsoDateUtils.parseDate(liveResource.getBeginTime()), "HH:mm")
                    + "-" + DateTimeUtils.formatDate(IsoDateUtils.parseDate(liveResource.getEndTime()), "HH:mm");
            liveTimeText.setText(getString(R.string.teaching_now, liveRangeStr));
            continueText.setText(R.string.go_listen_now);

        } else if (liveResource.getLiveState() == LessonResource.LIVE_NOT_START) {
            livingIcon.setVisibility(View.GONE);
            String dayStr = "";
            String startTmpStr = DateTimeUtils.formatDate(IsoDateUtils.parseDate(liveResource.getBeginTime()), "yyyy-MM-dd");
            try {
                String nowTimeStr = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime(), "yyyy-MM-dd");
                String nextDayStr = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime() + 24 * 60 * 60 * 1000, "yyyy-MM-dd");
                if (nowTimeStr.equals(startTmpStr)) {
                    dayStr = AppContext.getContext().getString(R.string.today);
                } else if (nextDayStr.equals(startTmpStr)) {
                    dayStr = AppContext.getContext().getString(R.string.tomorrow);
                } else {
                    dayStr = DateTimeUtils.formatDate(IsoDateUtils.parseDate(liveResource.getBeginTime()), "yyyy年MM月dd日").substring(5);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String liveRangeStr = dayStr + DateTimeUtils.formatDate(IsoDateUtils.parseDate(liveResource.getBeginTime()), "HH:mm")
                    + "-" + DateTimeUtils.formatDate(IsoDateUtils.parseDate(liveResource.getEndTime()), "HH:mm");
            liveTimeText.setText(getString(R.string.waiting_live, liveRangeStr));
            continueText.setText(R.string.wait_start);
        }
        // A valid or unopened course uses the price colour with the continue prompt shown. An
        // expired one turns grey and hides the prompt and arrow.
        if (courseInfo.isValid() || !courseInfo.isOpen()) {
            bottomStateLayout.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.price_orange));
            continueText.setVisibility(View.VISIBLE);
            bottomArrow.setVisibility(View.VISIBLE);
        } else {
            //课程已过期
            bottomStateLayout.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_gray_afb7be_gray_2c3741));
            continueText.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);
        }
    }

    /**
     * With an empty valid date, both the "valid to" label and the date are hidden.
     */
    private void updateCourseTitle() {
        courseNameText.setText(courseInfo.getTitle());
        if (TextUtils.isEmpty(courseInfo.getValidDate())) {
            effectToText.setVisibility(View.GONE);
            effectiveDayText.setVisibility(View.GONE);
        } else {
            effectToText.setVisibility(View.VISIBLE);
            effectiveDayText.setVisibility(View.VISIBLE);
            effectiveDayText.setText(DateTimeUtils.formatDate(IsoDateUtils.parseDate(courseInfo.getValidDate()), "yyyy-MM-dd"));
        }
    }

    /**
     * Reloads the latest local progress on each call. When progress is found, its resource name is
     * written back both as the course's last view and to LocalDownloadHelper. Without it, the
     * server's last view is used, and without that the bar shows "start study" with empty continue
     * text.
     */
    private void updateLastStudyState() {
        studyProgress = StudyDataManager.loadLatestStudyProgress(courseId);
        lastStudyText.setVisibility(View.VISIBLE);
        liveBottomLayout.setVisibility(View.GONE);
        if (studyProgress != null) {
            lastStudyText.setText(getContext().getString(R.string.plt_course_detail_last_study, studyProgress.getProgress().getResourceName()));
            continueText.setText(getContext().getString(R.string.plt_course_detail_continue));
            StudyDataManager.updateCourseLastView(0, studyProgress);
            LocalDownloadHelper.saveLastView(courseId, 0, studyProgress.getProgress().getResourceName());
        } else if (courseInfo.getUserLastView() != null) {
            lastStudyText.setText(getContext().getString(R.string.plt_course_detail_last_study, courseInfo.getUserLastView().getResTitle()));
            continueText.setText(getContext().getString(R.string.plt_course_detail_continue));
        } else {
            if (catalogList == null) {
                bottomStateLayout.setVisibility(View.GONE);
            } else {
                lastStudyText.setText(getContext().getString(R.string.start_study));
                continueText.setText("");
            }
        }
        // Uses the same validity rule as the live bar, but with the drawer course colour as the
        // active background.
        if (courseInfo.isValid() || !courseInfo.isOpen()) {

            bottomStateLayout.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_drawer_course));
            continueText.setVisibility(View.VISIBLE);
            bottomArrow.setVisibility(View.VISIBLE);
        } else {
            bottomStateLayout.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_gray_afb7be_gray_2c3741));
            continueText.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the whole refreshable list container.
     */
    private void setListVisible(boolean visible) {
        refreshLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示开课成功dialog
     */
    private void showOpenSuccessDialog() {
        // Shows the open-success dialog once per instance and clears the flag after showing it.
        if (isFirst) {
            DialogUtils.show(getChildFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    return CommenNotifyDialog.newInstance(R.attr.ic_pay_success,
                            AppContext.getString(R.string.course_open_success),
                            AppContext.getString(R.string.please_plan_study_time),
                            "");
                }
            }, "");
            isFirst = false;
        }
    }

    @ReceiveEvents(name = "COURSE_OPEN_SUCCESS")
    private void afterOpenCourse() {
        EventBus.clearStickyEvents("COURSE_OPEN_SUCCESS");
        presenter.refresh();
    }

    @Override
    public void onMessageEmpty(String s) {

    }

    @Override
    public void showToast(String s) {
        // Routes presenter messages through the base fragment's showMessage.
        showMessage(s);
    }

    /**
     * 显示最近评论Dot
     */
    @Override
    public void showCommentDot() {
        // Marks new comments; clicking the comment entry hides the dot again.
        commentDotIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCatalogSelected(long taskId) {
        MobclickAgent.onEvent(AppContext.getContext(), "CATALOG_OPEN_COURSE_CLICK");
        com.nd.cloudatlas.CloudAtlasAgent.onEvent("CATALOG_OPEN_COURSE_CLICK");
        if (courseInfo.getStatus() == 2) {
            // 该课程已停售
            showMessage(getString(R.string.has_stop_sale));
        } else {
            //检查是否过期
            if (courseInfo.getValidType() == 2) {
                long validTime = IsoDateUtils.parseMillis(courseInfo.getValidDate());
                long serverTime = AssistSession.getInstance().getServerTime();
                if (validTime - serverTime < 0) {
                    SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.course_invalid), 2000).show();
                    return;
                }
            }
            final CoursePayInfo coursePayInfo = new CoursePayInfo();
            coursePayInfo.setPriceStrategy(courseInfo.getPriceStrategy());
            coursePayInfo.setType(courseInfo.getType());
            coursePayInfo.setBuyChapterIds(courseInfo.getBuyChapterIds());//获取已购任务Id列表
            coursePayInfo.setCourseId(courseInfo.getCourseId());//获取课程Id
            coursePayInfo.setChapters(chapter.getFeeCollectChapterList());//获取可支付的章节列表
            coursePayInfo.setCourseTitle(courseInfo.getTitle());//获取课程名称
            coursePayInfo.setProductType(courseInfo.getProductType());//获取支付类型
            // Reads the first cover's URL, so the course must have at least one cover here.
            coursePayInfo.setCourseUrl(courseInfo.getCovers().get(0).getUrl());//获取课程封面图
            if (courseInfo.getPriceStrategy() != null) {
                coursePayInfo.setHasPackage(courseInfo.getPriceStrategy().isHasPackage());//是否有套餐
            }
            coursePayInfo.setCurrentBuyId(taskId);
            DialogUtils.show(getChildFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    return CourseBuyDialogFragment.newInstance(coursePayInfo);
                }
            }, "CourseBuyDialogFragment");

        }
    }

    @Override
    @ReceiveEvents(name = "EVENT_ON_OPEN_RESOURCE")
    public void openResource(LessonResource lessonResource) {
        EventBus.clearStickyEvents("EVENT_ON_OPEN_RESOURCE");
        if (videoPlayer == null) {
            videoPlayer = new PlayerLauncher(getActivity());
        }
        if (lessonResource.isGenseeResource()) {
            if (videoPlayer.isPlayerActive()) {
                videoPlayer.dismissPlayer();
            }
            if (!courseInfo.isOpen()) {
                requestCourseEnroll();
            }
            LiveResourceLauncher.launchResource(getActivity(), courseInfo, lessonResource);
        } else {

            videoPlayer.play(new PlayerLauncher.PlayerParamsBuilder()
                    .setCourseInfo(courseInfo.convertCourseInfo())
                    .setResource(lessonResource.convertToPlatform(0))
                    .setTypeFlags(7)
                    .build());
        }
    }

    @ReceiveEvents(name = "UPDATE_COURSE_PROGRESS")
    private void updateCourseProgress() {
        EventBus.clearStickyEvents("UPDATE_COURSE_PROGRESS");
        if (AppUtils.isNetworkConnected(AppContext.getContext())) {
            presenter.refresh();
        } else {
            showCourseInfo(courseInfo, chapter);
        }
    }

    @ReceiveEvents(name = "LIVING_RECOURSE_OPENED")
    private void afterLivingRecoursceOpened(PlatformResource platformResource) {
        EventBus.clearStickyEvents("LIVING_RECOURSE_OPENED");
        pendingPlatformResource = platformResource;

    }

    @Override
    public void onRefresh() {
        presenter.loadStudyData();
    }

    @Override
    public void onDestroy() {
        // Clears the chat client set by the counsel click and unregisters from the bridge that
        // initViews registered with.
        super.onDestroy();
        AssistSession.getInstance().setChatClient(null);//用户离开清空
        com.nd.hy.android.commons.bridge.BridgeManager.unregister(this);
    }

    /**
     * Sends the enrol request on a background task without waiting. The caller launches the live
     * resource immediately and ignores the result.
     */
    private void requestCourseEnroll() {
        new SafeAsyncTask() {
            @Override
            public Object call() throws Exception {
                return loadOnBackground();
            }

            public String loadOnBackground() throws Exception {
                AppClient.INSTANCE.getApi().enrollCourse((long) courseId);
                return null;
            }
        }.execute();
    }
}
