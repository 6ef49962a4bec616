/*
 * Supplies the course catalog screen with its behavior: which item layouts and view holders to
 * use, whether a live-lesson header tops the list, and what happens when a chapter, lesson or
 * header row is tapped. The constructor stores a data provider in a static field, and
 * setFragmentManager stores a static fragment manager. The static view holders and static helpers
 * read both, so a policy must be built and given its fragment manager before rows are bound or
 * tapped. hasListHeader scans the catalog and leaves the chosen live or upcoming lesson in
 * liveResource, which LiveHeaderViewHolder renders and opens. Taps pass through purchase, download
 * and network checks and end in a purchase dialog, a toast, or an eOnOpenResource event on the
 * EventBus, while openUnsupportedResource starts the record or live video activity directly.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.android.lesson.R;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.view.activity.LiveVideoActivity;
import com.nd.android.lesson.view.activity.RecordVideoActivity;
import com.nd.android.lesson.view.fragment.CourseBuyDialogFragment;
import com.nd.hy.android.commons.bridge.BridgeManager;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.AssistFlags;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.cache.SettingInfoCache;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.util.StorageUtils;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.common.BaseCatalogViewHolder;
import com.nd.hy.android.platform.course.view.common.BasePlatformDataProvider;
import com.nd.hy.android.platform.course.view.common.CatalogItem;
import com.nd.hy.android.platform.course.view.common.ICourseStudyPolicy;
import com.nd.hy.android.platform.course.view.common.ItemType;
import com.nd.hy.android.platform.course.view.content.status.DownloadStatusInfo;
import com.nd.hy.android.platform.course.view.content.status.ResourceStatusProvider;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.video.engine.util.TimeFormatUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.List;

public class Up91CourseStudyPolicy implements ICourseStudyPolicy {

    /**
     * Static, so the static view holders and buyCourse can reach it. Each constructor call
     * replaces it, so every row reads the provider of the most recently built policy.
     */
    private static Up91PlatformDataProvider mDataProvider;
    /**
     * Lesson shown in the list header. isResourseLiving sets it during a hasListHeader scan to
     * either the lesson live now or the earliest one not yet started, and LiveHeaderViewHolder
     * reads it.
     */
    private LessonResource liveResource;
    /**
     * Wall-clock time in milliseconds of the last catalog scan in hasListHeader; calls within 2000
     * ms of it reuse liveResource instead of scanning again.
     */
    private long mLastUpdateLiving;
    /**
     * Static like mDataProvider so the static helpers can show dialogs; it stays null until
     * setFragmentManager runs, so every dialog here needs that call first.
     */
    private static FragmentManager fragmentManager;
    /**
     * When true, setFragmentManager shows the course-opened notice as soon as the fragment manager
     * arrives.
     */
    private boolean mIsFirstOpen = false;
    private int mCourseId;


    @Override
    public boolean isSwipeRefreshEnabled() {
        return true;
    }

    /**
     * Decides whether the resource can be opened by the default path. For video it refuses
     * gensee-record entries outright. For other videos whose lesson begin time has not passed on
     * the server clock, it shows a preparing toast and refuses. Other types, and videos without a
     * lesson, are accepted.
     */
    @Override
    public boolean isSupportOpenResource(PlatformResource platformResource) {
        if (platformResource == null) {
            return false;
        }
        if (platformResource.getType() == ResourceType.VIDEO) {
            Boolean isGenseeRecord = (Boolean) platformResource.getExData().get("gensee_record");
            if (isGenseeRecord != null && isGenseeRecord) {
                return false;
            }
            LessonResource lessonResource = (LessonResource) platformResource.getExData().get(LessonResource.TAG);
            if (lessonResource != null) {
                // Elapsed time since the lesson's start by server time; zero or negative means it
                // has not begun, e.g. begin 10:00 and server time 09:58 give -120000 ms.
                long startTime = IsoDateUtils.parseMillis(lessonResource.getBeginTime());
                long serverTime = AssistSession.getInstance().getServerTime();
                long currentTime = serverTime - startTime;
                if (currentTime <= 0) {
                    SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.record_vedio_preparing),
                            1500).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each instance replaces the static provider shared by all view holders, so building a second
     * policy changes what the rows of the first one read.
     */
    public Up91CourseStudyPolicy(int courseId) {
        mCourseId = courseId;
        mDataProvider = new Up91PlatformDataProvider(courseId);
    }

    /**
     * The flag is only stored here and is read later, when setFragmentManager is called.
     */
    public Up91CourseStudyPolicy(int courseId, boolean isFirstOpen) {
        this(courseId);
        mIsFirstOpen = isFirstOpen;
    }

    /**
     * Opens what isSupportOpenResource refused: gensee-record videos start RecordVideoActivity,
     * and other resources carrying a lesson start LiveVideoActivity if server time is inside the
     * live window. Every path returns true, including early exits that only show a toast or do
     * nothing, so the caller treats the resource as handled either way.
     */
    @Override
    public boolean openUnsupportedResource(FragmentActivity activity, PlatformResource resource) {
        Intent intent;
        Boolean isGenseeRecord = (Boolean) resource.getExData().get("gensee_record");
        LessonResource lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG);
        // Without lesson data there is no begin time to check, so nothing opens.
        if (lessonResource == null) {
            return true;
        }
        Bundle bundle = new Bundle();
        if (isGenseeRecord != null && isGenseeRecord) {
            long startTime = IsoDateUtils.parseMillis(lessonResource.getBeginTime());
            long serverTime = AssistSession.getInstance().getServerTime();

            long currentTime = serverTime - startTime;
            // A record can only play after its begin time by server clock; before that only the
            // preparing toast is shown.
            if (currentTime > 0) {
                intent = new Intent(activity, RecordVideoActivity.class);
            } else {
                SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.record_vedio_preparing),
                        1500).show();
                return true;
            }
            //如果为录播视频，则向Activity中传递本地视频地址
            DownloadTask taskBase = CourseResourceHelper.findTask(resource.getType(), resource.getResourceId() + "");
            // Only a completed download supplies a local path, and only its first file is passed
            // on; otherwise the activity gets no LOCAL_PATH_VOD_ID key.
            if (taskBase != null && taskBase.isCompleted()) {
                bundle.putString("LOCAL_PATH_VOD_ID", taskBase.getResources().get(0).getLocalPath());
            }
        } else {

            // isLiving shows its own toast when outside the window, so this branch only returns.
            if (!isLiving(lessonResource)) {
                return true;
            }
            intent = new Intent(activity, LiveVideoActivity.class);

        }
        // Course info is fetched through the bridge and passed, with the resource, to whichever
        // activity was picked, both as serializable extras.
        PlatformCourseInfo courseInfo = (PlatformCourseInfo) BridgeManager.call("com.nd.hy.android.platform.course.GetCourseInfo");
        bundle.putSerializable("PLATFORM_COURSE", courseInfo);
        bundle.putSerializable("PLATFORM_RESOURCE", resource);

        intent.putExtras(bundle);

        activity.startActivity(intent);

        return true;
    }

    /**
     * Allows entry from 10 minutes before the scheduled start to 60 minutes after the scheduled
     * end, by server time. For example, begin 10:00 and end 11:00 give a window of 09:50 to 12:00.
     * At 09:45 the not-started toast shows and false is returned, and at 12:05 the finished toast
     * shows.
     */
    private boolean isLiving(LessonResource lessonResource) {
        LessonResource live = lessonResource;
        long startTime = IsoDateUtils.parseMillis(live.getBeginTime()) - (1000 * 60 * 10);
        long endTime = IsoDateUtils.parseMillis(live.getEndTime()) + (1000 * 60 * 60);
        long serverTime = AssistSession.getInstance().getServerTime();

        String tip = null;
        if (serverTime < startTime) {
            tip = AppContext.getContext().getString(R.string.live_not_start);
        } else if (serverTime > endTime) {
            tip = AppContext.getContext().getString(R.string.live_finished_please_wait);
        }
        if (TextUtils.isEmpty(tip)) {
            return true;
        } else {
            SuperToast.create(AppContext.getContext(), tip,
                    1500).show();
            return false;
        }
    }

    /**
     * Reports whether the list gets a live header and, as a side effect, refreshes the
     * liveResource that LiveHeaderViewHolder binds. Outside the 2-second cache window the child
     * chapters of the root chapter are walked in order. The first lesson live now ends the scan
     * with true, while lessons not yet started may be kept in liveResource as the upcoming one.
     */
    @Override
    public boolean hasListHeader() {
        // Within the 2-second window no scan runs, and the answer comes from the lesson kept by
        // the last scan.
        if (System.currentTimeMillis() - mLastUpdateLiving < 2000) {
            return liveResource != null;
        }
        //查找否有正在直播的课程
        if (mDataProvider != null && mDataProvider.getPlatformCatalog() != null) {
            Chapter chapter = (Chapter) mDataProvider.getPlatformCatalog().getExData().get(Chapter.TAG);
            if (chapter != null && chapter.getChapters() != null) {
                // The timestamp and the reset happen only when a chapter list exists. Clearing
                // liveResource first lets isResourseLiving pick the earliest upcoming lesson from
                // this scan alone.
                mLastUpdateLiving = System.currentTimeMillis();
                liveResource = null;
                for (Chapter sonChapter : chapter.getChapters()) {
                    List<LessonResource> lessonResources = sonChapter.getLessonResources();
                    if (lessonResources != null && lessonResources.size() > 0) {
                        for (LessonResource lesson : lessonResources) {
                            if (isResourseLiving(lesson)) {
                                return true;
                            }
                        }
                    }
                }
            }
            // With no live lesson, the header still shows when the scan kept an upcoming lesson,
            // or, when no scan ran, when one was cached by an earlier call.
            if (liveResource == null) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Classifies one lesson for the header, and only resource type 101 is considered. A lesson
     * counts as live when server time lies between its begin and end inclusive; it then becomes
     * liveResource, marked LIVING. A lesson not yet started replaces liveResource only when none
     * is held or the held one begins later. With lessons at 14:00 and 16:00 and server time 12:00,
     * the 14:00 lesson is kept, marked LIVE_NOT_START. Finished lessons change nothing.
     */
    private boolean isResourseLiving(LessonResource sonLessonResource) {
        LessonResource live = sonLessonResource;
        if (live == null || live.getResourceType() != 101) {
            return false;
        }

        long currentTime = AssistSession.getInstance().getServerTime() - IsoDateUtils.parseMillis(live.getBeginTime());

        long dueTime = IsoDateUtils.parseMillis(live.getEndTime()) - AssistSession.getInstance().getServerTime();
        if (!(currentTime < 0 || dueTime < 0)) {
            //正在直播
            live.setLiveState(LessonResource.LIVING);
            liveResource = live;
            return true;
        } else {
            if (currentTime < 0 && (liveResource == null ||
                    (IsoDateUtils.parseMillis(liveResource.getBeginTime()) > IsoDateUtils.parseMillis(live.getBeginTime())))) {
                live.setLiveState(LessonResource.LIVE_NOT_START);
                liveResource = live;
            }
            return false;
        }
    }

    /**
     * Stores the manager every dialog in this class uses, then shows the first-open notice if
     * requested; purchase and mobile-data dialogs can only be shown after this call.
     */
    @Override
    public void setFragmentManager(FragmentManager supportFragmentManager) {
        fragmentManager = supportFragmentManager;
        showFirstOpenNotifyDia();
    }

    /**
     * Shows the notice under an empty tag and only when mIsFirstOpen is set. The flag is not
     * cleared here, so each later call to setFragmentManager shows it again.
     */
    private void showFirstOpenNotifyDia() {
        if (mIsFirstOpen) {
            DialogUtils.show(fragmentManager, new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    return CommenNotifyDialog.newInstance(R.attr.ic_pay_success, AppContext.getString(R.string.course_open_success),
                            AppContext.getString(R.string.please_plan_study_time), "");
                }
            }, "");
        }
    }

    /**
     * Maps each catalog item type to its row layout. The same four types are handled in
     * getViewHolderFromType, and any other type throws IllegalArgumentException.
     */
    @Override
    public int getItemLayoutId(ItemType itemType) {
        int layoutId;
        switch (itemType) {
            case CHAPTER:
                layoutId = R.layout.item_catalog_chapter;
                break;
            case RESOURCE:
                layoutId = R.layout.item_catalog_resource;
                break;
            case PLACEHOLDER:
                layoutId = R.layout.item_catalog_placeholder;
                break;
            case HEADER:
                layoutId = R.layout.item_live_header;
                break;
            default:
                throw new IllegalArgumentException("error type");
        }
        return layoutId;
    }

    /**
     * Creates the holder that matches the layout getItemLayoutId gives for the same type. The
     * header holder is an inner class so it can read this policy's liveResource.
     */
    @Override
    public BaseCatalogViewHolder getViewHolderFromType(View itemView, ItemType itemType) {
        BaseCatalogViewHolder holder;
        switch (itemType) {
            case CHAPTER:
                holder = new ChapterViewHolder(itemView);
                break;
            case RESOURCE:
                holder = new ResourceViewHolder(itemView);
                break;
            case PLACEHOLDER:
                holder = new PlaceholderViewHolder(itemView);
                break;
            case HEADER:
                holder = new LiveHeaderViewHolder(itemView);
                break;
            default:
                throw new IllegalArgumentException("error type");
        }
        return holder;
    }

    @Override
    public BasePlatformDataProvider getPlatformDataProvider() {
        return mDataProvider;
    }

    /**
     * Empty row: it finds no views and binds nothing.
     */
    public static class PlaceholderViewHolder extends BaseCatalogViewHolder<PlatformResource> {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {

        }

        @Override
        public void bindData(int position, CatalogItem<PlatformResource> item) {

        }
    }

    /**
     * Chapter row showing title, expand arrow, price and a preview label; tapping the price starts
     * a purchase for that chapter.
     */
    public static class ChapterViewHolder extends BaseCatalogViewHolder<PlatformCatalog> implements View.OnClickListener {

        protected View aboveLineView; // 上边线条
        protected ImageView arrowIcon;// 箭头图标
        protected TextView chapterTitleView;// 标题
        protected TextView priceView; // 价格
        protected View chapterBottomLineView; // 下面的线条
        protected LinearLayout priceLayout; //价格布局
        protected TextView auditionView; //试听

        public ChapterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            aboveLineView = itemView.findViewById(R.id.v_above);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_errow);
            chapterTitleView = (TextView) itemView.findViewById(R.id.tv_catalog_chapter);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            chapterBottomLineView = itemView.findViewById(R.id.v_chapter_bottom_line);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.ll_catalog_price);
            auditionView = (TextView) itemView.findViewById(R.id.tv_can_audition);
            // Only the price text is clickable; the catalog it buys is read from its tag, which
            // bindData sets.
            priceView.setOnClickListener(this);


        }

        @Override
        public void bindData(int position, CatalogItem<PlatformCatalog> item) {
            if (item == null) {
                return;
            }
            PlatformCatalog bindData = item.getData();
            if (bindData instanceof PlatformCatalog) {
                PlatformCatalog platformCatalog = bindData;
                // The top divider is hidden only for the first row of the list.
                if (position == 0) {
                    aboveLineView.setVisibility(View.GONE);
                } else {
                    aboveLineView.setVisibility(View.VISIBLE);
                }
                // Stores the bound catalog on the price view so that onClick buys the chapter
                // currently shown in this recycled row.
                priceView.setTag(platformCatalog);
                chapterTitleView.setText(platformCatalog.getTitle());

                Chapter chapter = (Chapter) platformCatalog.getExData().get(Chapter.TAG);
                // The bottom divider is hidden first and shown again only when the chapter is
                // expanded and has at least one lesson, so a recycled row does not keep a stale
                // divider.
                chapterBottomLineView.setVisibility(View.GONE);
                if (item.isExpanded()) {
                    arrowIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_errow_bottom));
                    if (chapter.getLessonResources() != null && chapter.getLessonResources().size() > 0) {
                        chapterBottomLineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    arrowIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_errow_right));
                }

                CourseInfo courseInfo = null;
                if(mDataProvider != null && mDataProvider.getPlatformCourseInfo() != null){
                    courseInfo = (CourseInfo) mDataProvider.getPlatformCourseInfo().getExData().get(CourseInfo.TAG);
                }
                // Chapters neither bought nor open for preview get a greyed title.
                if (chapter.getHasBuy() == 0 && !chapter.isAllowPreview()) {
                    chapterTitleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
                } else {
                    chapterTitleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_black87_text));
                }

                //只收费章节
                if (courseInfo != null && courseInfo.getPriceStrategy() != null) {
                    // Price rules apply only when course info with a price strategy is loaded;
                    // without it the price views keep whatever state the recycled row had.
                    int saleType = courseInfo.getPriceStrategy().getSaleType();

                    // hasBuy 1 hides the whole price block.
                    if (chapter.getHasBuy() == 1) {
                        priceLayout.setVisibility(View.GONE);
                    } else {
                        // Sale type 1 or a zero price hides the price. Otherwise the stored price
                        // is divided by 100 as a float, e.g. 1990 gives 19.9, then passed through
                        // AppUtils.trimTrailingZeros into the rmb_ string.
                        if (saleType == 1 || chapter.getPrice() == 0) {
                            priceView.setVisibility(View.GONE);
                            priceLayout.setVisibility(View.GONE);
                        } else {
                            priceView.setVisibility(View.VISIBLE);
                            priceLayout.setVisibility(View.VISIBLE);
                            priceView.setText(AppContext.getContext().getString(R.string.rmb_, AppUtils.trimTrailingZeros("" + (chapter.getPrice() / 100f))));
                        }
                        // Preview keeps the price block visible for the label, even when the price
                        // itself was hidden above.
                        if (chapter.isAllowPreview()) {
                            priceLayout.setVisibility(View.VISIBLE);
                            auditionView.setVisibility(View.VISIBLE);
                        } else {
                            auditionView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                Log.e("ChapterViewHolder", "error Class!");
            }
        }

        @Override
        public void onClick(View v) {
            // Buys the catalog stored in the price view's tag, converting its id with
            // Long.valueOf.
            buyCourse(Long.valueOf(((PlatformCatalog) priceView.getTag()).getCatalogId()));
        }
    }


    /**
     * Lesson row: shows live, video or document details with progress and download icons, and
     * masks locked lessons. On tap it opens the lesson, starts a purchase or shows a toast,
     * depending on purchase state, preview rights and download state.
     */
    public static class ResourceViewHolder extends BaseCatalogViewHolder<PlatformResource> implements View.OnClickListener {

        private View rootView;

        private TextView chapterNameView;// 课程名
        private TextView resourceTypeView;// 课程类型(录播、点播、文档)
        private TextView resourceContentView;// 显示时长，页码数量等
        private TextView hyphenView;//横线
        private AnimationDrawable liveAnimation;

        private ImageView resourceStateIcon; // 录播、点播、文档类型图标
        private ImageView leftLiveIcon;//正在直播、等待直播的图标
        private ImageView halfProgressIcon;// 图化代表半进度图标
        private ImageView animIcon;// 正在直播的动画
        private ImageView downloadStateIcon; // 下载状态

        private LinearLayout resourceLayout;//录播、点播、文档panel
        private LinearLayout liveLayout;//直播panel
        private View maskView;

        private View bottomLineView;

        /**
         * Set in bindData: null when the lesson is bought or open for preview, otherwise the
         * purchase text. onClick uses it to tell open rows from locked ones.
         */
        private String purchaseTip;


        public ResourceViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void initView(View itemView) {
            this.rootView = itemView;
            chapterNameView = (TextView) rootView.findViewById(R.id.tv_chapter_name);
            resourceStateIcon = (ImageView) rootView.findViewById(R.id.iv_chapter_state);
            animIcon = (ImageView) rootView.findViewById(R.id.iv_anim);
            leftLiveIcon = (ImageView) rootView.findViewById(R.id.iv_left_live);
            halfProgressIcon = (ImageView) rootView.findViewById(R.id.iv_half);
            downloadStateIcon = (ImageView) rootView.findViewById(R.id.iv_download_state);
            resourceLayout = (LinearLayout) rootView.findViewById(R.id.ll_resource);
            liveLayout = (LinearLayout) rootView.findViewById(R.id.ll_live);
            hyphenView = (TextView) rootView.findViewById(R.id.hyphen);
            resourceTypeView = (TextView) rootView.findViewById(R.id.tv_chapter_resource_type);
            resourceContentView = (TextView) rootView.findViewById(R.id.tv_chapter_resource_content);

            maskView = rootView.findViewById(R.id.mask);

            bottomLineView = rootView.findViewById(R.id.v_bottom_line);
            // The live animation comes from the icon's drawable, so iv_anim in the layout must
            // hold an AnimationDrawable for this cast to succeed.
            liveAnimation = (AnimationDrawable) animIcon.getDrawable();
            rootView.setOnClickListener(this);
        }

        @Override
        public void bindData(int position, CatalogItem<PlatformResource> item) {
            if (item == null) {
                return;
            }
            // The bound item is kept as the root view's tag; getItem and onClick read it back from
            // there.
            rootView.setTag(item);
            chapterNameView.setText(item.getTitle());

            PlatformResource platformResource = item.getData();
            LessonResource lesson = (LessonResource) platformResource.getExData().get(LessonResource.TAG);

            // The last lesson of a chapter has no bottom divider.
            if (lesson.isLast()) {
                bottomLineView.setVisibility(View.GONE);
            } else {
                bottomLineView.setVisibility(View.VISIBLE);
            }

            CourseInfo courseInfo = null;
            if(mDataProvider != null && mDataProvider.getPlatformCourseInfo() != null){
                 courseInfo = (CourseInfo) mDataProvider.getPlatformCourseInfo().getExData().get(CourseInfo.TAG);
            }

            // Progress is looked up only when course info is loaded: the saved progress of this
            // lesson, and the latest progress of the whole course.
            NativeStudyProgress progress = null;
            NativeStudyProgress completedProgress = null;
            if (courseInfo != null) {
                progress = StudyDataManager.loadStudyProgress(courseInfo.getCourseId(), lesson.getMainId());
                completedProgress = StudyDataManager.loadLatestStudyProgress(courseInfo.getCourseId());
            }

            // The half-progress icon marks the lesson last studied. The local latest progress
            // decides first, and only without it does the server's last-view record decide; with
            // neither, the icon is hidden.
            if (completedProgress != null) {
                if (completedProgress.getResId() == lesson.getMainId()) {
                    halfProgressIcon.setVisibility(View.VISIBLE);
                } else {
                    halfProgressIcon.setVisibility(View.GONE);
                }
            } else {
                if (courseInfo != null) {
                    if (courseInfo.getUserLastView() != null) {
                        if (courseInfo.getUserLastView().getResId() == lesson.getMainId()) {
                            halfProgressIcon.setVisibility(View.VISIBLE);
                        } else {
                            halfProgressIcon.setVisibility(View.GONE);
                        }
                    } else {
                        halfProgressIcon.setVisibility(View.GONE);
                    }

                } else {
                    halfProgressIcon.setVisibility(View.GONE);
                }
            }

            // Rows neither bought nor open for preview get the mask overlay.
            if (lesson.isHasBuy() || lesson.isAllowPreview()) {
                maskView.setVisibility(View.GONE);
            } else {
                maskView.setVisibility(View.VISIBLE);
            }

            if (platformResource.getType() == ResourceType.LIVE) {
                leftLiveIcon.setVisibility(View.VISIBLE);
                resourceStateIcon.setVisibility(View.GONE);
                long currentTime = AssistSession.getInstance().getServerTime() - IsoDateUtils.parseMillis(lesson.getBeginTime());
                long dueTime = IsoDateUtils.parseMillis(lesson.getEndTime()) - AssistSession.getInstance().getServerTime();
                // Live when server time lies between begin and end inclusive, the same test
                // isResourseLiving uses, without the grace minutes of isLiving.
                if (!(currentTime < 0 || dueTime < 0)) {
                    //正在直播
                    leftLiveIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_course_chapter_live));
                    liveLayout.setVisibility(View.VISIBLE);
                    liveAnimation.start();
                    resourceLayout.setVisibility(View.GONE);

                } else {
                    if (currentTime < 0) {
                        //未开始直播
                        leftLiveIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_course_chapter_live_gray));
                        liveLayout.setVisibility(View.GONE);
                        resourceLayout.setVisibility(View.VISIBLE);
                        resourceContentView.setVisibility(View.VISIBLE);
                        hyphenView.setVisibility(View.VISIBLE);
                        // Days are compared as month-and-day strings. A lesson starting on the
                        // server's current day shows the today text, and one whose day matches
                        // server time plus 86400000 ms shows tomorrow. Any other day shows the
                        // month-day string itself, and on a ParseException the label is left
                        // unchanged.
                        String dateStr = DateTimeUtils.formatDate(IsoDateUtils.parseDate(lesson.getBeginTime()), "MM月dd日");
                        try {
                            String todayStr = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime(), "MM月dd日");
                            String tomorrowStr = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime() + 24 * 60 * 60 * 1000, "MM月dd日");
                            if (todayStr.equals(dateStr)) {
                                resourceTypeView.setText(AppContext.getContext().getString(R.string.today));
                            } else if (tomorrowStr.equals(dateStr)) {
                                resourceTypeView.setText(AppContext.getContext().getString(R.string.tomorrow));
                            } else {
                                resourceTypeView.setText(dateStr);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The start time of day follows the day label, e.g. 19:30.
                        resourceContentView.setText(DateTimeUtils.formatDate(IsoDateUtils.parseDate(lesson.getBeginTime()), "HH:mm"));

                    } else {
                        //直播结束
                        leftLiveIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_course_chapter_live_gray));
                        liveLayout.setVisibility(View.GONE);
                        resourceLayout.setVisibility(View.VISIBLE);
                        // An ended live hides the time and hyphen and shows only the finished
                        // text.
                        resourceContentView.setVisibility(View.GONE);
                        hyphenView.setVisibility(View.GONE);
                        resourceTypeView.setText(AppContext.getContext().getString(R.string.live_finished));
                    }
                }
            } else if (platformResource.getType() == ResourceType.VIDEO) {//点播录播
                liveLayout.setVisibility(View.GONE);
                resourceLayout.setVisibility(View.VISIBLE);
                resourceContentView.setVisibility(View.VISIBLE);
                hyphenView.setVisibility(View.VISIBLE);
                // Resource types 102 and 103 take the record branch below; any other video type
                // takes this one.
                if (lesson.getResourceType() != 102 && lesson.getResourceType() != 103) {//点播
                    leftLiveIcon.setVisibility(View.GONE);
                    resourceStateIcon.setVisibility(View.VISIBLE);

                    // Icon level 3 when local progress says finished, 2 when progress exists but
                    // is unfinished, and otherwise the level from the platform status.
                    if (progress != null) {
                        if (progress.getProgress().getIsFinished() == 1) {
                            resourceStateIcon.setImageLevel(3);
                        } else {
                            resourceStateIcon.setImageLevel(2);
                        }
                    } else {
                        resourceStateIcon.setImageLevel(platformResource.getStatus().getResLevel());
                    }

                    resourceTypeView.setText(AppContext.getContext().getString(R.string.vedio));
                    // Duration is held in seconds and scaled to milliseconds for formatting, e.g.
                    // 125 becomes 125000.
                    resourceContentView.setText(TimeFormatUtils.formatDuration(lesson.getDuration() * 1000L, false));

                } else {//录播
                    leftLiveIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_course_chapter_record));
                    leftLiveIcon.setVisibility(View.VISIBLE);
                    resourceStateIcon.setVisibility(View.VISIBLE);

                    if (progress != null) {
                        if (progress.getProgress().getIsFinished() == 1) {
                            resourceStateIcon.setImageLevel(3);
                        } else {
                            resourceStateIcon.setImageLevel(2);
                        }
                    } else {
                        resourceStateIcon.setImageLevel(platformResource.getStatus().getResLevel());
                    }
                    resourceTypeView.setText(AppContext.getContext().getString(R.string.record));
                    long currentTime = AssistSession.getInstance().getServerTime() - IsoDateUtils.parseMillis(lesson.getBeginTime());

                    // A record shows its duration only once its begin time has passed by server
                    // clock; until then the preparing text shows.
                    if (currentTime > 0) {
                        resourceContentView.setText(TimeFormatUtils.formatDuration(lesson.getDuration() * 1000L, false));
                    } else {
                        resourceContentView.setText(AppContext.getContext().getString(R.string.vedio_preparing));
                    }
                }

            } else if (platformResource.getType() == ResourceType.DOCUMENT) {//文档
                liveLayout.setVisibility(View.GONE);
                resourceLayout.setVisibility(View.VISIBLE);
                resourceContentView.setVisibility(View.VISIBLE);
                hyphenView.setVisibility(View.VISIBLE);
                leftLiveIcon.setVisibility(View.GONE);
                resourceStateIcon.setVisibility(View.VISIBLE);

                if (progress != null) {
                    if (progress.getProgress().getIsFinished() == 1) {
                        resourceStateIcon.setImageLevel(3);
                    } else {
                        resourceStateIcon.setImageLevel(2);
                    }
                } else {
                    resourceStateIcon.setImageLevel(platformResource.getStatus().getResLevel());
                }

                resourceTypeView.setText(AppContext.getContext().getString(R.string.document));
                // Documents show their page count through the num_page string.
                resourceContentView.setText(AppContext.getContext().getString(R.string.num_page, String.valueOf(lesson.getPageCount())));
            }

            if (lesson.isHasBuy() || lesson.isAllowPreview()) {
                purchaseTip = null;
            } else {
                purchaseTip = AppContext.getContext().getString(R.string.purchase_course);
            }

            ResourceType type = platformResource.getType();
            String resourceId = platformResource.getResourceId();

            // The download icon shows only for completed or running downloads; a missing status or
            // any other status hides it.
            DownloadStatusInfo status = ResourceStatusProvider.INSTANCE.getDownloadStatus(type, resourceId);

            if (status == null) {
                downloadStateIcon.setVisibility(View.GONE);
            } else if (status.getStatus() == DownloadStatus.STATUS_COMPLETED) {
                downloadStateIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_catalog_download));
                downloadStateIcon.setVisibility(View.VISIBLE);
            } else if (status.getStatus() == DownloadStatus.STATUS_DOWNLOADING) {
                downloadStateIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_catalog_downloading));
                downloadStateIcon.setVisibility(View.VISIBLE);
            } else {
                downloadStateIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public CatalogItem<PlatformResource> getItem() {
            // Returns the item stored by bindData, or null before the first bind.
            return (CatalogItem<PlatformResource>) rootView.getTag();
        }

        @Override
        public void onClick(View v) {
            // Open rows, judged by an empty purchaseTip, either open straight from a completed
            // download or go through the network and mobile-data checks. Locked rows start a
            // purchase for the lesson's catalog, except on the preview branches below, which open
            // the lesson instead.
            CatalogItem<PlatformResource> tag = (CatalogItem<PlatformResource>) rootView.getTag();
            if (tag != null) {
                PlatformResource platformResource = tag.getData();
                LessonResource lesson = (LessonResource) platformResource.getExData().get(LessonResource.TAG);
                if (TextUtils.isEmpty(purchaseTip)) {
                    DownloadStatusInfo status = ResourceStatusProvider.INSTANCE.getDownloadStatus(platformResource.getType(), platformResource.getResourceId());
                    // A completed download opens without the network check, after openResource
                    // verifies the local files.
                    if (status != null && status.getStatus() == DownloadStatus.STATUS_COMPLETED) {
                        openResource(platformResource);
                    } else {
                        openWithDownloadTip(platformResource);
                    }
                } else {
                    // Any other non-empty tip is only shown as a toast.
                    if (purchaseTip.equals(AppContext.getContext().getString(R.string.purchase_course))) {
                        ResourceType resourceType = platformResource.getType();
                        if (resourceType == ResourceType.VIDEO) {
                            if (lesson.isAllowPreview()) {
                                // A video opens on preview only when it is marked as a gensee
                                // record; other preview videos still go to purchase.
                                Boolean isGenseeRecord = (Boolean) platformResource.getExData().get("gensee_record");
                                if (isGenseeRecord != null && isGenseeRecord) {
                                    Log.d(Up91CourseStudyPolicy.class.getSimpleName(), "试听章节:" + platformResource.getTitle());
                                    openWithDownloadTip(platformResource);
                                } else {
                                    buyCourse(lesson.getCatalogId());
                                }
                            } else {
                                buyCourse(lesson.getCatalogId());
                            }

                        } else if (resourceType == ResourceType.LIVE) {
                            // A live lesson opens on preview only while its live status is LIVING.
                            if (lesson.getLiveStatus() == LessonResource.LiveStatus.LIVING) {
                                if (lesson.isAllowPreview()) {
                                    Log.d(Up91CourseStudyPolicy.class.getSimpleName(), "直播试听章节:" + platformResource.getTitle());
                                    openWithDownloadTip(platformResource);
                                } else {
                                    buyCourse(lesson.getCatalogId());
                                }
                            } else {
                                buyCourse(lesson.getCatalogId());
                            }
                        } else {
                            buyCourse(lesson.getCatalogId());
                        }
                    } else {
                        SuperToast.create(AppContext.getContext(), purchaseTip, 1500).show();
                    }
                }
            }
        }

        /**
         * Requires a network connection, then asks showDownloadTipDialog. When that returns true,
         * the resource opens at once with AssistFlags.testEnabled cleared. When it returns false,
         * opening is left to the dialog's continue button, which sets the flag to true instead.
         */
        private void openWithDownloadTip(PlatformResource platformResource) {
            if (AppUtils.isNetworkConnected(AppContext.getContext())) {
                if (showDownloadTipDialog(platformResource)) {
                    AssistFlags.testEnabled = false;
                    EventBus.post("eOnOpenResource", platformResource);
                }
            } else {
                SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.no_net_please_check_setting),
                        1500).show();
            }
        }

    }


    /**
     * Inner, not static, because it binds and opens this policy's liveResource. bindData and
     * onClick expect liveResource to be set, which holds whenever hasListHeader has returned true.
     */
    private class LiveHeaderViewHolder extends BaseCatalogViewHolder implements View.OnClickListener {
        private ImageView liveStateIcon;
        private TextView liveTitleView;
        private TextView liveTimeView;
        private TextView courseNameView;
        private TextView listenNowView;

        public LiveHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            liveStateIcon = (ImageView) itemView.findViewById(R.id.iv_live_state);
            liveTitleView = (TextView) itemView.findViewById(R.id.tv_live_title);
            liveTimeView = (TextView) itemView.findViewById(R.id.tv_live_time);
            courseNameView = (TextView) itemView.findViewById(R.id.tv_course_name);
            listenNowView = (TextView) itemView.findViewById(R.id.tv_listen_now);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(int position, CatalogItem item) {
            String dateStr = "";
            // The state set by isResourseLiving picks the content. Live shows the start-end time
            // and an orange call to action, and not started shows a dated notice with a grey
            // waiting label. Any other state leaves every view but the course name as it was.
            if (liveResource.getLiveState() == LessonResource.LIVING) {
                liveStateIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_living));
                liveTitleView.setText(AppContext.getContext().getString(R.string.teaching_now));
                String startTimeStr = DateTimeUtils.formatDate(IsoDateUtils.parseDate(liveResource.getBeginTime()), "HH:mm");
                String endTimeStr = DateTimeUtils.formatDate(IsoDateUtils.parseDate(liveResource.getEndTime()), "HH:mm");
                liveTimeView.setText(startTimeStr + "-" + endTimeStr);
                listenNowView.setText(AppContext.getContext().getString(R.string.go_listen_now));
                listenNowView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.price_orange));
                listenNowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeUtil.getThemeAttrResId(R.attr.ic_errow_right_orange), 0);
            } else if (liveResource.getLiveState() == LessonResource.LIVE_NOT_START) {
                liveStateIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_wait_live));
                // Unlike the catalog rows, days are compared here with the year included.
                String beginDateStr = DateTimeUtils.formatDate(IsoDateUtils.parseDate(liveResource.getBeginTime()), "yyyy-MM-dd");
                try {
                    String todayStr = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime(), "yyyy-MM-dd");
                    String tomorrowStr = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime() + 24 * 60 * 60 * 1000, "yyyy-MM-dd");
                    if (todayStr.equals(beginDateStr)) {
                        dateStr = AppContext.getContext().getString(R.string.today);
                    } else if (tomorrowStr.equals(beginDateStr)) {
                        dateStr = AppContext.getContext().getString(R.string.tomorrow);
                    } else {
                        dateStr = DateTimeUtils.formatDate(IsoDateUtils.parseDate(liveResource.getBeginTime()), "yyyy年MM月dd日");
                        // Removes the first five characters, the four-digit year and the character
                        // after it, leaving month and day. If a ParseException is thrown, the
                        // empty default stays.
                        dateStr = dateStr.substring(5);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String startTimeStr = DateTimeUtils.formatDate(IsoDateUtils.parseDate(liveResource.getBeginTime()), "HH:mm");
                String endTimeStr = DateTimeUtils.formatDate(IsoDateUtils.parseDate(liveResource.getEndTime()), "HH:mm");
                liveTitleView.setText(AppContext.getContext().getString(R.string.live_notice));
                // Day label, then the time range, e.g. the today text followed by 19:30-21:00.
                liveTimeView.setText(dateStr + startTimeStr + "-" + endTimeStr);
                listenNowView.setText(AppContext.getContext().getString(R.string.wait_start));
                listenNowView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
                listenNowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeUtil.getThemeAttrResId(R.attr.ic_common_right_arrow), 0);

            }
            courseNameView.setText(liveResource.getTitle());

        }

        @Override
        public void onClick(View v) {
            // Bought or preview lessons act on getLiveStatus, which is separate from the state
            // that bindData reads. Live opens the lesson, while not started or ended only shows a
            // toast. Locked lessons start a purchase for their catalog.
            if (liveResource.isHasBuy() || liveResource.isAllowPreview()) {
                LessonResource.LiveStatus status = liveResource.getLiveStatus();
                if (status == LessonResource.LiveStatus.LIVING) {
                    openLiveResource();
                } else if (status == LessonResource.LiveStatus.NO_START) {
                    SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.live_not_start),
                            1500).show();
                } else if (status == LessonResource.LiveStatus.END) {
                    SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.live_finished),
                            1500).show();
                }
            } else {
                buyCourse(liveResource.getCatalogId());
            }
        }

        /**
         * Same flow as openWithDownloadTip, applied to the platform form of liveResource built by
         * convertToPlatform(0).
         */
        private void openLiveResource() {
            if (AppUtils.isNetworkConnected(AppContext.getContext())) {
                if (showDownloadTipDialog(liveResource.convertToPlatform(0))) {
                    AssistFlags.testEnabled = false;
                    EventBus.post("eOnOpenResource", liveResource.convertToPlatform(0));
                }
            } else {
                SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.no_net_please_check_setting),
                        1500).show();
            }
        }
    }


    /**
     * Logs the analytics click first, even when the purchase cannot go on. Then, with course info
     * and catalog loaded, it shows an expiry toast for an expired course or opens the purchase
     * dialog preselecting the given catalog.
     */
    private static void buyCourse(long catalogId) {
        MobclickAgent.onEvent(AppContext.getContext(), "CATALOG_OPEN_COURSE_CLICK");
        // Without provider data there is nothing to build the purchase from, so the method returns
        // without any message.
        if (mDataProvider == null || mDataProvider.getPlatformCourseInfo() == null || mDataProvider.getPlatformCatalog() == null) {
            return;
        }
        final CourseInfo courseInfo = (CourseInfo) mDataProvider.getPlatformCourseInfo().getExData().get(CourseInfo.TAG);
        Chapter chapter = (Chapter) mDataProvider.getPlatformCatalog().getExData().get(Chapter.TAG);

        // Only valid type 2 is checked against validDate: once server time is past it, the
        // purchase is refused with a toast.
        if (courseInfo.getValidType() == 2 && (IsoDateUtils.parseMillis(courseInfo.getValidDate()) - AssistSession.getInstance().getServerTime() < 0)) {
            SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.course_invalid),
                    2000).show();
        } else {
            final CoursePayInfo coursePayInfo = new CoursePayInfo();
            coursePayInfo.setPriceStrategy(courseInfo.getPriceStrategy());
            coursePayInfo.setType(courseInfo.getType());
            coursePayInfo.setBuyChapterIds(courseInfo.getBuyChapterIds());
            coursePayInfo.setCourseId(courseInfo.getCourseId());
            // The chargeable chapters come from the root catalog's chapter, not from the tapped
            // row.
            coursePayInfo.setChapters(chapter.getFeeCollectChapterList());
            coursePayInfo.setCourseTitle(courseInfo.getTitle());
            coursePayInfo.setProductType(courseInfo.getProductType());
            // The first cover's URL is taken, so course info needs at least one cover here.
            coursePayInfo.setCourseUrl(courseInfo.getCovers().get(0).getUrl());
            if (courseInfo.getPriceStrategy() != null) {
                coursePayInfo.setHasPackage(courseInfo.getPriceStrategy().isHasPackage());
            }
            coursePayInfo.setCurrentBuyId(catalogId);
            // Tagged with the dialog class name and shown through the static fragmentManager set
            // by setFragmentManager.
            DialogUtils.show(fragmentManager, new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    return CourseBuyDialogFragment.newInstance(coursePayInfo);
                }
            }, CourseBuyDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Opens a downloaded resource only if every local file of its download task still exists.
     */
    private static void openResource(PlatformResource resource) {
        DownloadTask taskBase = CourseResourceHelper.findTask(resource.getType(), resource.getResourceId());
        List<DownloadResource> downloadResourceList = taskBase.getResources();
        if (downloadResourceList != null) {
            for (DownloadResource downloadResource : downloadResourceList) {
                // One missing local file blocks the open. The task is removed and the user is
                // told the resource was removed.
                if (!StorageUtils.pathExists(downloadResource.getLocalPath())) {
                    DownloadManager.getInstance().cancelTask(taskBase.getTaskId());
                    Toast.makeText(AppContext.getContext(), R.string.resource_removed, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Posted only when the task reports a resource list; a null list opens nothing.
            EventBus.post("eOnOpenResource", resource);
        }
    }

    /**
     * Returns true when the caller may open the resource now. On a mobile network, with video over
     * mobile data not allowed in settings, it shows a confirm dialog and returns false instead.
     * Cancel does nothing, and continue opens the resource itself with AssistFlags.testEnabled set
     * to true.
     */
    public static boolean showDownloadTipDialog(final PlatformResource resource) {
        SettingInfo currentSetting = SettingInfoCache.getCurrentSetting();
        if (AppUtils.isMobileNetwork(AppContext.getContext()) && !currentSetting.isAllowSeeVideo()) {
            DialogUtils.show(fragmentManager, new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(AppContext.getString(R.string.net_tip),
                            AppContext.getString(R.string.see_video_net_notify_content),
                            AppContext.getString(R.string.cancel), AppContext.getString(R.string.continue_play));
                    commonDialogFragment.setCallback(new CommonDialogFragment.Callback() {
                        @Override
                        public void onLeftBtnCallBack() {

                        }

                        @Override
                        public void onRightBtnCallBack() {
                            AssistFlags.testEnabled = true;
                            EventBus.post("eOnOpenResource", resource);
                        }
                    });
                    return commonDialogFragment;
                }
            }, "DOWNLOAD_DIALOG");
            return false;

        } else {
            return true;
        }
    }

}
