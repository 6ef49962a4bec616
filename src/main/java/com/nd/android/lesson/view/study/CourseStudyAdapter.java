/*
 * Renders a course catalog as one flat list that mixes Chapter and LessonResource objects.
 * getItemViewType picks view type 1 for chapters and 2 for everything else, and the matching
 * holder binds the row. Expanding a chapter inserts its resources into the same list right after
 * it, and collapsing removes them, so the list the caller passed in is edited in place. Resource
 * rows show live timing, study progress and download state. A click either goes to the listener's
 * catalog selection, opens a completed download directly, or passes the network and mobile-data
 * checks before the listener opens the resource.
 */
package com.nd.android.lesson.view.study;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.model.ResourceType;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.AssistFlags;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.cache.SettingInfoCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.widget.PinnedHeaderRecyclerView;
import com.nd.hy.android.video.engine.util.TimeFormatUtils;

import java.text.ParseException;
import java.util.List;

/**
 * 课程目录适配器：章节与资源列表
 */

public class CourseStudyAdapter extends RecyclerView.Adapter implements PinnedHeaderRecyclerView.PinnedHeaderAdapter {
    /**
     * Receives the two outcomes of resource clicks: opening a resource, or going to a catalog
     * entry by its id.
     */
    private CatalogActionListener listener;
    /**
     * Flat list of Chapter and LessonResource objects. The reference is stored as given, so
     * chapter folding changes the caller's list directly.
     */
    private List<Object>          items;
    private Context                context;
    /**
     * May be null; price display, study progress lookup and the last-viewed fallback are then
     * skipped.
     */
    private CourseInfo             courseInfo;
    /**
     * Used to show the mobile-data confirmation dialog.
     */
    private FragmentManager        fragmentManager;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((BaseViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup, i);
    }

    /**
     * Binds a chapter row: title color by purchase state, fold arrow, price or trial label, and a
     * click that expands or collapses the chapter's resources in the adapter list.
     */
    private class ChapterViewHolder extends BaseViewHolder<Chapter> {
        View          topLine;
        View          bottomLine;
        View               itemView;
        ImageView     arrowIcon;
        TextView      titleView;
        TextView      priceView;
        LinearLayout priceLayout;
        TextView      auditionView;

        public ChapterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindItemView(View view) {
            itemView = view;
            topLine = view.findViewById(R.id.v_above);
            arrowIcon = (ImageView) view.findViewById(R.id.iv_errow);
            titleView = (TextView) view.findViewById(R.id.tv_catalog_chapter);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            bottomLine = view.findViewById(R.id.v_chapter_bottom_line);
            priceLayout = (LinearLayout) view.findViewById(R.id.ll_catalog_price);
            auditionView= (TextView)view.findViewById(R.id.tv_can_audition);
        }

        @Override
        public void bindData(final Chapter chapter, int position) {
            if (chapter != null) {
                // The first row has no line above it.
                if (0 == position) {
                    topLine.setVisibility(View.GONE);
                } else {
                    topLine.setVisibility(View.VISIBLE);
                }

                titleView.setText(chapter.getTitle());
                // Reset first because views are recycled; the bottom line comes back only for an
                // expanded chapter with at least one resource.
                bottomLine.setVisibility(View.GONE);
                if (!chapter.isFold()) {
                    arrowIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_errow_bottom));

                    if (null != chapter.getLessonResources() && chapter.getLessonResources().size() > 0)
                        bottomLine.setVisibility(View.VISIBLE);

                } else {
                    arrowIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_errow_right));
                }

                // A chapter that is not bought (hasBuy 0) and not open for preview gets the dimmed
                // text color.
                if (chapter.getHasBuy()==0&&!chapter.isAllowPreview()) {
                    titleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
                }else {
                    titleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_black87_text));
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanding inserts the resources right after the chapter, in order. For
                        // example, items [A, B] with A holding r1 and r2 gives indexOf(A) + 1 = 1
                        // and ends as [A, r1, r2, B].
                        if (chapter.isFold()) {
                            int insertPosition = items.indexOf(chapter) + 1;

                            List<LessonResource> lessonResources = chapter.getLessonResources();
                            if (null != lessonResources) {
                                for (LessonResource item : lessonResources) {
                                    items.add(insertPosition, item);
                                    ++insertPosition;
                                }
                            }
                            chapter.setIsFold(false);
                            notifyDataSetChanged();

                        } else {
                            items.indexOf(chapter);
                            if (null != chapter.getLessonResources()) {
                                // Collapsing drops every list element equal to one of the
                                // chapter's resources; then the fold flag flips and the whole list
                                // is redrawn.
                                items.removeAll(chapter.getLessonResources());
                            }
                            chapter.setIsFold(true);
                            notifyDataSetChanged();
                        }
                    }
                });

                // Without course info or a price strategy, the price area is left as the recycled
                // view had it.
                if (null != courseInfo && null != courseInfo.getPriceStrategy()) {
                    int saleType = courseInfo.getPriceStrategy().getSaleType();

                    // A bought chapter (hasBuy 1) never shows a price.
                    if (chapter.getHasBuy() == 1) {
                        priceLayout.setVisibility(View.GONE);
                    } else {
                        // Sale type 1 or a zero price hides the price. Otherwise the price, stored
                        // in hundredths, is divided by 100, so 1990 becomes the text 19.9 before
                        // trailing zeros are trimmed.
                        if (saleType == 1 || chapter.getPrice() == 0) {
                            priceLayout.setVisibility(View.GONE);
                        } else {
                            priceView.setVisibility(View.VISIBLE);
                            priceLayout.setVisibility(View.VISIBLE);

                            priceView.setText(AppContext.getAppContext().getString(R.string.rmb_, AppUtils.trimTrailingZeros("" + (chapter.getPrice() / 100f))));

                        }
                        // A preview-allowed chapter forces the price area visible to show the
                        // trial label, even when the price itself was hidden above.
                        if (chapter.isAllowPreview()) {
                            priceLayout.setVisibility(View.VISIBLE);
                            auditionView.setVisibility(View.VISIBLE);
                        }else {
                            auditionView.setVisibility(View.GONE);
                        }

                    }
                }
            } else {
                Log.e("ChapterViewHolder", "error Class!");
            }

        }
    }

    /**
     * Binds a resource row and handles its click. bindData stores the item as the row's tag and
     * sets purchaseHint, and onClick reads both back.
     */
    private class ResourceViewHolder extends BaseViewHolder<LessonResource> implements View.OnClickListener {

        private AnimationDrawable animation;
        private View      itemView;
        private TextView  titleView;
        private ImageView stateIcon;
        private ImageView animIcon;
        private ImageView liveIcon;
        private ImageView halfIcon;
        private LinearLayout liveLayout;
        private LinearLayout resourceLayout;
        private TextView  typeView;
        private TextView  contentView;
        private TextView  hyphenView;
        private View bottomLine;
        private View      maskView;
        /**
         * Null when the resource is bought or previewable; otherwise it holds the purchase prompt
         * text, which sends onClick down the locked branch.
         */
        private String    purchaseHint;
        private ImageView downloadIcon;

        ResourceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindItemView(View itemView) {
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_chapter_name);
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_chapter_state);
            animIcon = (ImageView) itemView.findViewById(R.id.iv_anim);
            liveIcon = (ImageView) itemView.findViewById(R.id.iv_left_live);
            halfIcon = (ImageView) itemView.findViewById(R.id.iv_half);
            downloadIcon = (ImageView) itemView.findViewById(R.id.iv_download_state);
            resourceLayout = (LinearLayout) itemView.findViewById(R.id.ll_resource);
            liveLayout = (LinearLayout) itemView.findViewById(R.id.ll_live);
            hyphenView = (TextView) itemView.findViewById(R.id.hyphen);
            typeView = (TextView) itemView.findViewById(R.id.tv_chapter_resource_type);
            contentView = (TextView) itemView.findViewById(R.id.tv_chapter_resource_content);
            maskView = itemView.findViewById(R.id.mask);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);

            // The animated icon's drawable is cast to AnimationDrawable here. It is started only
            // for a live resource that is currently on air.
            animation = (AnimationDrawable) animIcon.getDrawable();
            itemView.setOnClickListener(this);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void bindData(final LessonResource item, int position) {
            if (item != null) {
                itemView.setTag(item);
                titleView.setText(item.getTitle());
                // The last resource of a chapter has no divider below it.
                if (item.isLast())
                    bottomLine.setVisibility(View.GONE);
                else
                    bottomLine.setVisibility(View.VISIBLE);

                // Both lookups run on every bind and need course info. studyProgress is this
                // resource's saved progress, and lastResource is the course's most recently
                // studied one.
                NativeStudyProgress studyProgress = null;
                NativeStudyProgress lastResource = null;

                if (null != courseInfo) {
                    studyProgress = StudyDataManager.loadStudyProgress(courseInfo.getCourseId(), item.getMainId());
                    lastResource = StudyDataManager.loadLatestStudyProgress(courseInfo.getCourseId());
                }

                // The half icon marks the last studied resource. Local progress wins, and the
                // course's userLastView is used only when no local record exists.
                if (null != lastResource) {
                    if (lastResource.getResId() == item.getMainId())
                        halfIcon.setVisibility(View.VISIBLE);
                    else
                        halfIcon.setVisibility(View.GONE);
                } else if (null != courseInfo && null != courseInfo.getUserLastView()) {
                    if (courseInfo.getUserLastView().getResId() == item.getMainId())
                        halfIcon.setVisibility(View.VISIBLE);
                    else
                        halfIcon.setVisibility(View.GONE);
                } else {
                    halfIcon.setVisibility(View.GONE);
                }


                // Resources that are neither bought nor previewable are covered by the mask.
                if (item.isHasBuy() || item.isAllowPreview()) {
                    maskView.setVisibility(View.GONE);
                } else {
                    maskView.setVisibility(View.VISIBLE);
                }
                //直播：根据开始与结束时间显示未开始、直播中或已结束
                if (item.getResourceType() == ResourceType.LIVE.getResLevel()) {
                    liveIcon.setVisibility(View.VISIBLE);
                    stateIcon.setVisibility(View.GONE);
                    // l is the time since the live start and lastTime the time left before its
                    // end, both measured from server time. For example, start 10:00, end 11:00 and
                    // now 10:30 give l = 30 min and lastTime = 30 min, so the row shows as live. A
                    // negative l means not started; l >= 0 with a negative lastTime means
                    // finished.
                    long l = AssistSession.getInstance().getServerTime() - IsoDateUtils.parseMillis(item.getBeginTime());
                    long lastTime = IsoDateUtils.parseMillis(item.getEndTime()) - AssistSession.getInstance().getServerTime();
                    if (l < 0) {
                        liveIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_course_chapter_live_gray));
                        liveLayout.setVisibility(View.GONE);
                        resourceLayout.setVisibility(View.VISIBLE);

                        contentView.setVisibility(View.VISIBLE);
                        hyphenView.setVisibility(View.VISIBLE);
                        // The start date reads as today or tomorrow by comparing month-day strings
                        // against server time and server time plus 86,400,000 ms. Any other day
                        // shows the date text itself, and the start hour and minute follow.
                        String string = DateTimeUtils.formatDate(IsoDateUtils.parseDate(item.getBeginTime()), "MM月dd日");
                        try {
                            String todayStr = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime(), "MM月dd日");
                            String tomorrowStr = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime() + (1000 * 60 * 60 * 24), "MM月dd日");
                            if (todayStr.equals(string)) {
                                typeView.setText(AppContext.getAppContext().getString(R.string.today));
                            } else if (tomorrowStr.equals(string)) {
                                typeView.setText(AppContext.getAppContext().getString(R.string.tomorrow));
                            } else {
                                typeView.setText(string);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        contentView.setText(DateTimeUtils.formatDate(IsoDateUtils.parseDate(item.getBeginTime()), "HH:mm"));
                    } else if (l >= 0 && lastTime >= 0) {
                        liveIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_course_chapter_live));
                        liveLayout.setVisibility(View.VISIBLE);
                        // A live row swaps the type and duration text for the animated on-air
                        // layout.
                        animation.start();
                        resourceLayout.setVisibility(View.GONE);

                    } else {
                        liveIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_course_chapter_live_gray));
                        liveLayout.setVisibility(View.GONE);
                        resourceLayout.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.GONE);
                        hyphenView.setVisibility(View.GONE);
                        typeView.setText(AppContext.getAppContext().getString(R.string.live_finished));
                    }
                } else {

                    // Video rows show the type label and duration. For types 102 and 103 the
                    // record icon and label are used, and before the begin time has passed a
                    // preparing message replaces the duration.
                    if (item.isVideo()) {
                        liveLayout.setVisibility(View.GONE);
                        resourceLayout.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.VISIBLE);
                        hyphenView.setVisibility(View.VISIBLE);

                        if (item.getResourceType() == 102 || item.getResourceType() == 103) {
                            liveIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_course_chapter_record));
                            liveIcon.setVisibility(View.VISIBLE);

                            stateIcon.setVisibility(View.VISIBLE);
                            // The state icon level is 3 when local progress is finished and 2 when
                            // it is not; with no local record it falls back to the level from the
                            // item's own status.
                            if (null != studyProgress) {
                                int isFinished = studyProgress.getProgress().getIsFinished();
                                if (isFinished == 1) {
                                    stateIcon.setImageLevel(3);
                                } else {
                                    stateIcon.setImageLevel(2);
                                }
                            } else {
                                stateIcon.setImageLevel(item.getStatus().getResLevel());
                            }


                            typeView.setText(AppContext.getAppContext().getString(R.string.record));
                            if (AssistSession.getInstance().getServerTime() - IsoDateUtils.parseMillis(item.getBeginTime()) > 0) {
                                // Duration is in seconds. Multiplying by 1000L makes the
                                // arithmetic long, so large values cannot overflow int before
                                // being formatted as milliseconds.
                                contentView.setText(TimeFormatUtils.formatDuration(item.getDuration() * 1000L, false));
                            } else {
                                contentView.setText(AppContext.getAppContext().getString(R.string.vedio_preparing));
                            }
                        } else {
                            liveIcon.setVisibility(View.GONE);
                            stateIcon.setVisibility(View.VISIBLE);

                            if (null != studyProgress) {
                                int isFinished = studyProgress.getProgress().getIsFinished();
                                if (isFinished == 1) {
                                    stateIcon.setImageLevel(3);
                                } else {
                                    stateIcon.setImageLevel(2);
                                }
                            } else {
                                stateIcon.setImageLevel(item.convertStatus().getResLevel());
                            }

                            typeView.setText(AppContext.getAppContext().getString(R.string.vedio));
                            contentView.setText(TimeFormatUtils.formatDuration(item.getDuration() * 1000L, false));
                        }

                    } else {
                        // Documents show the page count in place of a duration. Other non-video,
                        // non-live types only get the title, mask, half icon and download state
                        // set.
                        if (item.getResourceType() == ResourceType.DOCUMENT.getResLevel()) {
                            liveLayout.setVisibility(View.GONE);
                            resourceLayout.setVisibility(View.VISIBLE);
                            contentView.setVisibility(View.VISIBLE);
                            hyphenView.setVisibility(View.VISIBLE);
                            liveIcon.setVisibility(View.GONE);
                            stateIcon.setVisibility(View.VISIBLE);
                            if (null != studyProgress) {
                                int isFinished = studyProgress.getProgress().getIsFinished();
                                if (isFinished == 1) {
                                    stateIcon.setImageLevel(3);
                                } else {
                                    stateIcon.setImageLevel(2);
                                }
                            } else {
                                stateIcon.setImageLevel(item.convertStatus().getResLevel());
                            }

                            typeView.setText(AppContext.getAppContext().getString(R.string.document));
                            contentView.setText(AppContext.getAppContext().getString(R.string.num_page, String.valueOf(item.getPageCount())));
                        }
                    }
                }
                if (item.isHasBuy() || item.isAllowPreview())
                    purchaseHint = null;
                else
                    purchaseHint = AppContext.getAppContext().getString(R.string.purchase_course);

                //判断是否已经下载
                DownloadTask task = CourseResourceHelper.findTask(item.convertType(), String.valueOf(item.getResourceId()));
                DownloadStatus status = null;
                if (task != null) {
                    status = task.getStatus();
                }

                if (null == status) {
                    downloadIcon.setVisibility(View.GONE);
                } else if (status == DownloadStatus.STATUS_COMPLETED) {
                    downloadIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_catalog_download));
                    downloadIcon.setVisibility(View.VISIBLE);
                } else if (status == DownloadStatus.STATUS_DOWNLOADING) {
                    downloadIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_catalog_downloading));
                    downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    downloadIcon.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onClick(View v) {
            // The resource comes from the tag set in bindData, so it is whichever item this row
            // last bound.
            final LessonResource lessonResource = (LessonResource) itemView.getTag();



            //如果没有购买
            if (!TextUtils.isEmpty(purchaseHint)) {
                if (purchaseHint.equals(AppContext.getAppContext().getString(R.string.purchase_course))) {
                    int resLevel=lessonResource.getResourceType();
                    if (lessonResource.isVideo()) {
                        if (lessonResource.isAllowPreview()) {
                            if(resLevel== ResourceType.GENSEE_RECORD.getResLevel()){
                                Log.d(CourseStudyAdapter.class.getSimpleName(),"试听章节:"+lessonResource.getTitle());
                                handleResourceClick(lessonResource);
                            }else{
                                listener.onCatalogSelected(lessonResource.getCatalogId());
                            }

                        }else {
                            listener.onCatalogSelected(lessonResource.getCatalogId());
                        }
                    }else if (resLevel==ResourceType.LIVE.getResLevel()) {
                        if (lessonResource.getLiveStatus() == LessonResource.LiveStatus.LIVING) {
                            if (lessonResource.isAllowPreview()) {
                                Log.d(CourseStudyAdapter.class.getSimpleName(), "直播试听章节:" + lessonResource.getTitle());
                                handleResourceClick(lessonResource);
                            } else {
                                listener.onCatalogSelected(lessonResource.getCatalogId());
                            }
                        } else {
                            listener.onCatalogSelected(lessonResource.getCatalogId());
                        }
                    } else {
                        listener.onCatalogSelected(lessonResource.getCatalogId());
                    }

                } else {
                    SuperToast.create(AppContext.getAppContext(), purchaseHint, 1500).show();
                }
                return;
            }

            // An unlocked resource that has finished downloading opens straight away with no
            // network check; otherwise the checks in handleResourceClick run first.
            DownloadTask task = CourseResourceHelper.findTask(lessonResource.convertType(), String.valueOf(lessonResource.getResourceId()));

            DownloadStatus status = null;
            if (task != null) {
                status = task.getStatus();
            }
            if (status != null && status == DownloadStatus.STATUS_COMPLETED) {
                listener.openResource(lessonResource);
            } else {
                handleResourceClick(lessonResource);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isHeader(int position) {
        // Only position 1 is reported as a pinned header, and getHeaderId uses the item object
        // itself as the header id.
        return position == 1;
    }

    @Override
    public Object getHeaderId(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 means Chapter and 2 means any other object; positions past the end give -1.
        return position > items.size() - 1 ? -1 : items.get(position) instanceof Chapter ? 1 : 2;
    }

    public CourseStudyAdapter(Context context, FragmentManager fragmentManager, List<Object> items, CourseInfo courseInfo, CatalogActionListener listener) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.items = items;
        this.courseInfo = courseInfo;
        this.listener = listener;
    }

    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Inflates the chapter layout for type 1 and the resource layout for type 2.
        return viewType == 1 ? new ChapterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catalog_chapter, parent, false))
                : viewType == 2 ? new ResourceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catalog_resource, parent, false)) : null;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // The item is passed unchecked to the holder, so its class has to match the view type
        // chosen for this position.
        holder.bindData(items.get(position), position);
    }

    /**
     * Replaces the list and course info without notifying, so callers need to trigger a refresh
     * afterwards.
     */
    public void updateData(List<Object> items, CourseInfo courseInfo) {
        this.items = items;
        this.courseInfo = courseInfo;
    }

    /**
     * Offline, this shows a no-network toast and opens nothing. Online, the resource opens now
     * only if no mobile-data prompt was needed, and that path sets AssistFlags.testEnabled to
     * false first.
     */
    private void handleResourceClick(final LessonResource resource) {
        if (AppUtils.isNetworkConnected(AppContext.getAppContext())) {
            if (canPlayWithoutPrompt(resource)) {
                AssistFlags.testEnabled = false;

                listener.openResource(resource);
            }
        } else {

            SuperToast.create(AppContext.getAppContext(), AppContext.getAppContext().getString(R.string.no_net_please_check_setting), 1500).show();
        }
    }

    /**
     * Returns false and shows a confirmation dialog tagged DOWNLOAD_DIALOG when on mobile data and
     * the user's setting does not allow video there. Continue sets AssistFlags.testEnabled to true
     * and opens the resource; cancel does nothing. In all other cases it returns true with no
     * dialog.
     */
    public boolean canPlayWithoutPrompt(final LessonResource resource) {
        SettingInfo currentSetting = SettingInfoCache.getCurrentSetting();
        boolean isAllowSeeVideo = AppUtils.isMobileNetwork(AppContext.getAppContext()) && !currentSetting.isAllowSeeVideo();
        if (isAllowSeeVideo) {
            DialogUtils.show(fragmentManager, new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(AppContext.getString(R.string.net_tip), AppContext.getString(R.string.see_video_net_notify_content), AppContext.getString(R.string.cancel), AppContext.getString(R.string.continue_play));
                    dialogFragment.setCallback(new CommonDialogFragment.Callback() {
                        @Override
                        public void onRightBtnCallBack() {
                            AssistFlags.testEnabled = true;
                            listener.openResource(resource);
                        }

                        @Override
                        public void onLeftBtnCallBack() {
                        }
                    });
                    return dialogFragment;
                }
            }, "DOWNLOAD_DIALOG");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Implemented by the host. openResource receives the resource to open, and onCatalogSelected
     * receives the catalog id of a locked resource.
     */
    public interface CatalogActionListener {
        public void openResource(LessonResource resource);

        public void onCatalogSelected(long catalogId);

    }

}
