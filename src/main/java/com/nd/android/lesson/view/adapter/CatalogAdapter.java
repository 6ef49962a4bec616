/*
 * Binds a course catalog in a RecyclerView where chapter headers and playable resources share one
 * List<Object>, and decides what a tap on a row does. getItemViewType picks a layout by the item's
 * class. onBindViewHolder fills chapter rows with a price, and resource rows with type, timing,
 * study progress, purchase mask and download icon. Binding also leaves a status text in each
 * resource holder, which the click handler reads before anything else. Taps on unbought items go
 * to the OnCatalogSelectListener; other taps open a downloaded copy, or, online, pass a
 * mobile-network check and reach openResource, which posts events or launches a player.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.android.lesson.view.activity.LiveVideoActivity;
import com.nd.android.lesson.view.activity.RecordVideoActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.hermes.assist.AssistFlags;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.cache.SettingInfoCache;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.util.StorageUtils;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.PlayerLauncher;
import com.nd.hy.android.video.engine.util.TimeFormatUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType. Being final with constant initializers makes
     * them compile-time constants, which is what lets onCreateViewHolder use them as switch case
     * labels.
     */
    private final int viewTypeChapter = 0;
    private final int viewTypeResource = 1;

    /**
     * Receives catalog ids both for chapter price taps and for taps on resources that are not
     * bought.
     */
    private OnCatalogSelectListener catalogListener;

    private FragmentActivity activity;
    /**
     * Mixed list of PlatformCatalog and PlatformResource objects, read by position; the adapter
     * itself never changes it.
     */
    private List<Object> items;
    /**
     * Resource currently open; may be null. Rows are matched to it by resourceId to choose
     * highlighted colours and select-variant icons, and tapping the matching row does nothing.
     */
    private PlatformResource selectedResource;
    /**
     * When true, only completed downloads can be opened, and openResource plays them locally
     * instead of posting the open event.
     */
    private boolean offline;
    /**
     * Course whose saved study progress is looked up for each resource row.
     */
    private long courseId;
    /**
     * Created once in the constructor and reused by playDownloadedResource for every local
     * playback.
     */
    private PlayerLauncher player;

    public CatalogAdapter(FragmentActivity activity, List<Object> items, PlatformResource selectedResource,
                          long courseId, boolean offline, OnCatalogSelectListener catalogListener) {
        this.items = items;
        this.activity = activity;
        this.selectedResource = selectedResource;
        this.courseId = courseId;
        this.offline = offline;
        this.catalogListener = catalogListener;
        this.player = new PlayerLauncher(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a viewType other than the two codes, but getItemViewType only returns
        // those two.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case viewTypeChapter:
                // Both layouts are inflated without attaching to the parent, since RecyclerView
                // adds the item view itself.
                holder = new ChapterViewHolder(
                        LayoutInflater.from(activity).inflate(R.layout.item_menu_catalog_chapter, parent, false));
                break;
            case viewTypeResource:
                holder = new ResourceViewHolder(
                        LayoutInflater.from(activity).inflate(R.layout.item_menu_catalog_resource, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class; the holder was created from the same getItemViewType
        // result, so class and item kind agree.
        if (holder instanceof ChapterViewHolder) {
            bindChapter(holder, position);
        } else if (holder instanceof ResourceViewHolder) {
            bindResource(holder, position);
        }
    }

    private void bindChapter(RecyclerView.ViewHolder holder, int position) {
        ChapterViewHolder cHolder = (ChapterViewHolder) holder;
        PlatformCatalog catalog = (PlatformCatalog) items.get(position);
        // The tag is set before the null check, so the price view's click handler reads whatever
        // catalog was bound last to this recycled holder.
        cHolder.priceView.setTag(catalog);
        if (catalog != null) {
            cHolder.titleView.setText(catalog.getTitle());
            // Purchase state and price come from the Chapter stored in the catalog's extra data
            // under Chapter.TAG, not from the catalog itself.
            Chapter chapter = (Chapter) catalog.getExData().get(Chapter.TAG);
            // Any non-zero hasBuy value counts as bought and hides the price, which is also the
            // only clickable part of a chapter row.
            if (chapter.getHasBuy() != 0) {
                cHolder.priceView.setVisibility(View.GONE);
            } else {
                cHolder.priceView.setVisibility(View.VISIBLE);
                // The price is divided by 100f, so 1990 becomes the string "19.9", which goes
                // through AppUtils.trimTrailingZeros and is then formatted with the rmb_ string.
                cHolder.priceView.setText(
                        activity.getString(R.string.rmb_, AppUtils.trimTrailingZeros("" + chapter.getPrice() / 100f)));
            }
        }
    }


    private void bindResource(RecyclerView.ViewHolder holder, int position) {
        ResourceViewHolder rHolder = (ResourceViewHolder) holder;
        PlatformResource resource = (PlatformResource) items.get(position);
        // The root tag carries the bound resource to ResourceViewHolder.onClick, which ignores
        // taps while it is null.
        rHolder.rootView.setTag(resource);

        rHolder.titleView.setText(resource.getTitle());
        LessonResource lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG);
        // Saved progress for this lesson; when it is null the state icon level falls back to the
        // resource's own status level.
        NativeStudyProgress progress = StudyDataManager.loadStudyProgress(courseId, lessonResource.getMainId());

        // The selected row gets the primary colour and select-variant icon; every other row gets
        // the night colour and icon.
        if (selectedResource != null && resource.getResourceId().equals(selectedResource.getResourceId())) {
            rHolder.container.setBackgroundColor(activity.getResources().getColor(R.color.primary_color));
            rHolder.stateIcon.setImageResource(R.drawable.ic_course_resource_status_levels_select);
        } else {
            rHolder.container.setBackgroundColor(activity.getResources().getColor(R.color.black_common_night));
            rHolder.stateIcon.setImageResource(R.drawable.ic_course_resource_status_levels_night);
        }

        // The mask only covers rows that are not bought; blocking the click is done separately
        // through statusText below.
        if (lessonResource.isHasBuy()) {
            rHolder.maskView.setVisibility(View.GONE);
        } else {
            rHolder.maskView.setVisibility(View.VISIBLE);
        }

        // Live rows show the live icon in place of the study state icon and split into three cases
        // by time: running, not started, finished.
        if (resource.getType() == ResourceType.LIVE) {
            rHolder.liveIcon.setVisibility(View.VISIBLE);
            rHolder.stateIcon.setVisibility(View.GONE);

            // Every time check in this method uses AssistSession's server time as the current
            // time.
            long now = AssistSession.getInstance().getServerTime();

            long beginTime = IsoDateUtils.parseMillis(lessonResource.getBeginTime());
            long endTime = IsoDateUtils.parseMillis(lessonResource.getEndTime());

            long diffLoginTime = now - beginTime;
            long diffEndTime = endTime - now;

            // Both differences are inclusive, so a lesson from 19:00 to 20:00 shows the live
            // layout from exactly 19:00 through exactly 20:00.
            if (diffLoginTime >= 0 && diffEndTime >= 0) {
                if (selectedResource != null && resource.getResourceId().equals(selectedResource.getResourceId())) {
                    rHolder.liveIcon.setImageResource(R.drawable.ic_course_chapter_live_select);
                } else {
                    rHolder.liveIcon.setImageResource(R.drawable.ic_course_chapter_live_night);
                }
                rHolder.resourceLayout.setVisibility(View.GONE);
                rHolder.liveLayout.setVisibility(View.VISIBLE);
            } else {
                // Not started yet: the type text gets a day label and the content text the start
                // time.
                if (diffLoginTime < 0) {
                    rHolder.liveIcon.setImageResource(R.drawable.ic_course_chapter_live_gray_night);
                    rHolder.liveLayout.setVisibility(View.GONE);
                    rHolder.resourceLayout.setVisibility(View.VISIBLE);
                    rHolder.contentText.setVisibility(View.VISIBLE);
                    rHolder.hyphenText.setVisibility(View.VISIBLE);
                    String startDate = DateTimeUtils
                            .formatDate(IsoDateUtils.parseDate(lessonResource.getBeginTime()),
                                    "MM月dd日");
                    try {
                        // Day labels compare month-day strings only: the server date gives the
                        // today label, the server time plus 86,400,000 ms gives the tomorrow
                        // label, and any other start date is shown as its own month-day string.
                        String nowDate = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime(), "MM月dd日");
                        String nextDay = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime() + 24 * 60 * 60 * 1000, "MM月dd日");
                        if (nowDate.equals(startDate)) {
                            rHolder.typeText.setText(AppContext.getContext().getString(R.string.today));
                        } else if (nextDay.equals(startDate)) {
                            rHolder.typeText.setText(AppContext.getContext().getString(R.string.tomorrow));
                        } else {
                            rHolder.typeText.setText(startDate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Start time of day, formatted as HH:mm.
                    rHolder.contentText
                            .setText(DateTimeUtils.formatDate(IsoDateUtils.parseDate(lessonResource.getBeginTime()),
                                    "HH:mm"));

                } else {
                    // Past the end time: content and hyphen are hidden so only the finished label
                    // remains.
                    rHolder.liveIcon.setImageResource(R.drawable.ic_course_chapter_live_gray_night);
                    rHolder.liveLayout.setVisibility(View.GONE);
                    rHolder.resourceLayout.setVisibility(View.VISIBLE);
                    rHolder.contentText.setVisibility(View.GONE);
                    rHolder.hyphenText.setVisibility(View.GONE);
                    rHolder.typeText.setText(AppContext.getContext().getString(R.string.live_finished));
                }
            }

        } else if (resource.getType() == ResourceType.VIDEO) {
            rHolder.liveLayout.setVisibility(View.GONE);
            rHolder.resourceLayout.setVisibility(View.VISIBLE);
            rHolder.contentText.setVisibility(View.VISIBLE);
            rHolder.hyphenText.setVisibility(View.VISIBLE);
            // Resource types 102 and 103 get the record icon in select or night variant, the
            // record label, and a duration only once the begin time has passed.
            if (lessonResource.getResourceType() == 102 ||
                    lessonResource.getResourceType() == 103) {
                if (selectedResource != null && resource.getResourceId().equals(selectedResource.getResourceId())) {
                    rHolder.liveIcon.setImageResource(R.drawable.ic_course_chapter_record_select);
                } else {
                    rHolder.liveIcon.setImageResource(R.drawable.ic_course_chapter_record_night);
                }
                rHolder.liveIcon.setVisibility(View.VISIBLE);
                rHolder.stateIcon.setVisibility(View.VISIBLE);
                // Finished saved progress sets image level 3, unfinished progress level 2; with no
                // saved progress the level comes from the resource status.
                if (progress != null) {
                    if (progress.getProgress().getIsFinished() == 1) {
                        rHolder.stateIcon.setImageLevel(3);
                    } else {
                        rHolder.stateIcon.setImageLevel(2);
                    }
                } else {
                    rHolder.stateIcon.setImageLevel(resource.getStatus().getResLevel());
                }
                rHolder.typeText.setText(AppContext.getContext().getString(R.string.record));
                long now = AssistSession.getInstance().getServerTime();
                long beginTime = IsoDateUtils.parseMillis(lessonResource.getBeginTime());
                long diffLoginTime = now - beginTime;
                // Strictly after the begin time the duration is shown, at or before it the
                // preparing text. The duration is multiplied by 1000L, so 90 becomes 90000 as a
                // long before formatting.
                if (diffLoginTime > 0) {
                    rHolder.contentText
                            .setText(TimeFormatUtils.formatDuration(lessonResource.getDuration() * 1000L, false));
                } else {
                    rHolder.contentText.setText(AppContext.getContext().getString(R.string.vedio_preparing));
                }
            } else {
                // Other video types show the plain video label, hide the live icon and always show
                // the duration.
                rHolder.liveIcon.setVisibility(View.GONE);
                rHolder.stateIcon.setVisibility(View.VISIBLE);
                if (progress != null) {
                    if (progress.getProgress().getIsFinished() == 1) {
                        rHolder.stateIcon.setImageLevel(3);
                    } else {
                        rHolder.stateIcon.setImageLevel(2);
                    }
                } else {
                    rHolder.stateIcon.setImageLevel(resource.getStatus().getResLevel());
                }
                rHolder.typeText.setText(AppContext.getContext().getString(R.string.vedio));
                rHolder.contentText
                        .setText(TimeFormatUtils.formatDuration(lessonResource.getDuration() * 1000L, false));
            }

        } else if (resource.getType() == ResourceType.DOCUMENT) {

            // Document rows use the same progress levels but show the page count instead of a
            // duration.
            rHolder.liveLayout.setVisibility(View.GONE);
            rHolder.resourceLayout.setVisibility(View.VISIBLE);
            rHolder.contentText.setVisibility(View.VISIBLE);
            rHolder.hyphenText.setVisibility(View.VISIBLE);
            rHolder.liveIcon.setVisibility(View.GONE);
            rHolder.stateIcon.setVisibility(View.VISIBLE);
            if (progress != null) {
                if (progress.getProgress().getIsFinished() == 1) {
                    rHolder.stateIcon.setImageLevel(3);
                } else {
                    rHolder.stateIcon.setImageLevel(2);
                }
            } else {
                rHolder.stateIcon.setImageLevel(resource.getStatus().getResLevel());
            }
            rHolder.typeText.setText(AppContext.getContext().getString(R.string.document));
            rHolder.contentText.setText(AppContext.getContext().getString(R.string.num_page, lessonResource.getPageCount()));
        }

        // statusText drives the click: for bought resources it is reset to null and set only when
        // a timing rule blocks opening, while unbought resources always get the purchase text.
        if (lessonResource.isHasBuy()) {
            rHolder.statusText = null;
            if (lessonResource.getResourceType() == 102
                    || lessonResource.getResourceType() == 103) {
                long now = AssistSession.getInstance().getServerTime();
                long beginTime = IsoDateUtils.parseMillis(lessonResource.getBeginTime());
                long diffLoginTime = now - beginTime;
                // For types 102 and 103, a begin time at or after the current time blocks the tap
                // with the preparing message, the same boundary as the duration check above.
                if (diffLoginTime <= 0) {
                    rHolder.statusText = AppContext.getContext().getString(R.string.record_vedio_preparing);
                }
            } else if (lessonResource.getResourceType() == 101) {
                // Type 101 may be opened from 10 minutes before its begin time until 60 minutes
                // after its end time; for a 19:00 to 20:00 lesson, taps before 18:50 get the
                // not-started text and taps after 21:00 the finished text, while 18:50 and 21:00
                // themselves pass.
                long beginTime = IsoDateUtils.parseMillis(lessonResource.getBeginTime()) - 1000 * 60 * 10;
                long endTime = IsoDateUtils.parseMillis(lessonResource.getEndTime()) + 1000 * 60 * 60;
                long now = AssistSession.getInstance().getServerTime();
                if (now < beginTime) {
                    rHolder.statusText = AppContext.getContext().getString(R.string.live_not_start);
                } else if (now > endTime) {
                    rHolder.statusText = AppContext.getContext().getString(R.string.live_finished_please_wait);
                }
            }

        } else {
            // The purchase text doubles as a marker: onClick compares statusText with this same
            // string to send the tap to the listener.
            rHolder.statusText = AppContext.getContext().getString(R.string.purchase_course);
        }

        // Download state is looked up on each bind by resource type and id; with no task or no
        // status the download icon is hidden.
        DownloadTask task = CourseResourceHelper.findTask(resource.getType(), resource.getResourceId());
        DownloadStatus status = null;
        if (task != null) {
            status = task.getStatus();
        }

        if (status == null) {
            rHolder.downloadIcon.setVisibility(View.GONE);
        } else if (status == DownloadStatus.STATUS_COMPLETED) {
            if (selectedResource != null && resource.getResourceId().equals(selectedResource.getResourceId())) {
                rHolder.downloadIcon.setImageResource(R.drawable.ic_catalog_download_select);
            } else {
                rHolder.downloadIcon.setImageResource(R.drawable.ic_catalog_download_night);
            }
            rHolder.downloadIcon.setVisibility(View.VISIBLE);
        } else if (status == DownloadStatus.STATUS_DOWNLOADING) {
            if (selectedResource != null && resource.getResourceId().equals(selectedResource.getResourceId())) {
                rHolder.downloadIcon.setImageResource(R.drawable.ic_catalog_downloading_select);
            } else {
                rHolder.downloadIcon.setImageResource(R.drawable.ic_catalog_downloading_night);
            }
            rHolder.downloadIcon.setVisibility(View.VISIBLE);
        } else {
            rHolder.downloadIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a PlatformCatalog nor a PlatformResource is also reported as
        // the chapter type.
        final Object item = items.get(position);
        if (item instanceof PlatformCatalog) {
            return viewTypeChapter;
        } else if (item instanceof PlatformResource) {
            return viewTypeResource;
        }
        return viewTypeChapter;
    }

    @Override
    public int getItemCount() {
        // Chapters and resources count together, one row each.
        return items.size();
    }

    /**
     * Holder for chapter rows; only the price view listens for clicks, and it reads its catalog
     * from the tag set in bindChapter.
     */
    private class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView titleView;
        protected TextView priceView;

        public ChapterViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tv_catalog_chapter);
            this.priceView = (TextView) view.findViewById(R.id.tv_catalog_price);
            this.priceView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            PlatformCatalog catalog = (PlatformCatalog) priceView.getTag();
            // The catalog id is held as a string and parsed here; a non-numeric id makes
            // Long.parseLong throw NumberFormatException.
            catalogListener.onCatalogSelected(Long.parseLong(catalog.getCatalogId()));
        }

    }

    /**
     * Holder for resource rows; the whole row is clickable, and what a tap does depends on the
     * statusText left by the last bindResource call.
     */
    private class ResourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View rootView;
        // 目录名称
        private TextView titleView;

        private RelativeLayout container;

        //学习状态icon
        private ImageView stateIcon;

        //下载状态
        private ImageView downloadIcon;

        //课程类型
        private TextView typeText;

        //课程详细
        private TextView contentText;

        private TextView hyphenText;
        // 直播
        private LinearLayout liveLayout;
        //录播、文档
        private LinearLayout resourceLayout;

        //直播icon
        private ImageView liveIcon;

        /**
         * Null lets a tap go on to open the resource; any other text is either the purchase marker
         * or a message shown instead of opening.
         */
        private String statusText;

        /**
         * Shown over rows whose resource is not bought.
         */
        private View maskView;


        public ResourceViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.titleView = (TextView) view.findViewById(R.id.tv_chapter_name);
            this.container = (RelativeLayout) view.findViewById(R.id.rl_item);
            this.stateIcon = (ImageView) view.findViewById(R.id.iv_chapter_state);
            this.downloadIcon = (ImageView) view.findViewById(R.id.iv_menu_download_state);
            this.liveIcon = (ImageView) view.findViewById(R.id.iv_left_live);

            this.resourceLayout = (LinearLayout) view.findViewById(R.id.ll_resource);
            this.liveLayout = (LinearLayout) view.findViewById(R.id.ll_live);

            this.typeText = (TextView) view.findViewById(R.id.tv_chapter_resource_type);
            this.contentText = (TextView) view.findViewById(R.id.tv_chapter_resource_content);
            this.hyphenText = (TextView) view.findViewById(R.id.hyphen);

            this.maskView = view.findViewById(R.id.mask);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            PlatformResource resource = (PlatformResource) rootView.getTag();
            if (resource == null) {
                return;
            }

            // A non-empty status text always ends the tap here, so nothing opens for unbought
            // resources or ones outside their time window.
            if (!TextUtils.isEmpty(statusText)) {
                if (statusText.equals(AppContext.getContext().getString(R.string.purchase_course))) {
                    LessonResource lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG);
                    // Unbought resources report the catalog id taken from the LessonResource, a
                    // number already, unlike the string id parsed for chapter taps.
                    catalogListener.onCatalogSelected(lessonResource.getCatalogId());

                } else {
                    //点击状态，只提示状态信息
                    SuperToast.create(AppContext.getContext(), statusText, 2000).show();
                }
                return;
            }

            // 当前资源和选中的资源不是同一个
            if (null == selectedResource || !resource.getResourceId().equals(selectedResource.getResourceId())) {

                boolean isDownloaded = false;

                // A completed download is opened from disk even when online; without one, offline
                // mode refuses and online mode needs a connection.
                DownloadTask task = CourseResourceHelper.findTask(resource.getType(), resource.getResourceId());

                if (task != null && task.getStatus() != null) {
                    // Only STATUS_COMPLETED counts as downloaded; a task still downloading is
                    // treated like no download.
                    if (task.getStatus() == DownloadStatus.STATUS_COMPLETED) {
                        isDownloaded = true;
                    }
                }

                if (isDownloaded) {
                    openDownloadedResource(resource);

                } else {

                    //未下载资源,离线状态
                    if (offline) {
                        SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.res_not_download), 1500).show();
                    } else {

                        //在线状态，判断网络状态
                        if (AppUtils.isNetworkConnected(AppContext.getContext())) {
                            // checkNetworkForResource returns false when it shows the mobile-data
                            // dialog, and opening is then left to that dialog's continue button.
                            if (checkNetworkForResource(resource)) {
                                // AssistFlags.testEnabled is set to false on this direct path and
                                // to true on the dialog path, each time just before openResource
                                // runs.
                                AssistFlags.testEnabled = false;
                                openResource(resource);
                            }
                        } else {
                            SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.no_net_and_no_res), 1500)
                                    .show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the resource may open at once: not on a mobile network, or the current
     * setting allows video on mobile. Otherwise it shows a dialog under the tag DOWNLOAD_DIALOG
     * and returns false; cancel does nothing and continue opens the captured resource.
     */
    public boolean checkNetworkForResource(final PlatformResource resource) {
        SettingInfo info = SettingInfoCache.getCurrentSetting();
        boolean isMobileOfAllowVideo = false;
        if (AppUtils.isMobileNetwork(AppContext.getContext()) && !info.isAllowSeeVideo()) {

            DialogUtils.show(activity.getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {

                @Override
                public DialogFragment create() {
                    CommonDialogFragment fragment = CommonDialogFragment
                            .newInstance(AppContext.getString(R.string.net_tip),
                                    AppContext.getString(R.string.see_video_net_notify_content),
                                    AppContext.getString(R.string.cancel), AppContext.getString(R.string.continue_play));

                    fragment.setCallback(new CommonDialogFragment.Callback() {

                        @Override
                        public void onLeftBtnCallBack() {
                            //do nothing
                        }

                        @Override
                        public void onRightBtnCallBack() {
                            // 继续播放
                            AssistFlags.testEnabled = true;
                            openResource(resource);
                        }
                    });

                    return fragment;
                }
            }, "DOWNLOAD_DIALOG");
        } else {
            isMobileOfAllowVideo = true;
        }
        return isMobileOfAllowVideo;
    }

    /**
     * Looks the task up again by type and id; onClick calls this only after finding that task
     * completed. The file check is all-or-nothing: the first missing local path stops the loop.
     */
    private void openDownloadedResource(PlatformResource resource) {
        DownloadTask task = CourseResourceHelper.findTask(resource.getType(), resource.getResourceId());
        List<DownloadResource> resources = task.getResources();
        if (resources != null) {
            boolean res_exist = true;
            for (DownloadResource res : resources) {
                if (!StorageUtils.pathExists(res.getLocalPath())) {
                    res_exist = false;
                    break;
                }
            }

            if (res_exist) {
                openResource(resource);
            } else {
                // If any downloaded file is missing from disk, the task is removed and the user
                // is told the resource was removed; nothing opens. If the resource list is null,
                // nothing happens at all.
                DownloadManager.getInstance().cancelTask(task.getTaskId());
                Toast.makeText(AppContext.getContext(), R.string.resource_removed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Common opening step. It first posts CLOSE_LIVE_VIDEO when the target is live, is type 103,
     * or the host activity is a live or record video screen, and then always posts
     * CLOSE_RESOURCE_DIALOG.
     */
    private void openResource(PlatformResource resource) {
        LessonResource lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG);
        if (ResourceType.LIVE == resource.getType()
                || (lessonResource != null && lessonResource.getResourceType() == 103)
                || activity instanceof LiveVideoActivity || activity instanceof RecordVideoActivity) {
            EventBus.post("CLOSE_LIVE_VIDEO");
        }

        EventBus.post("CLOSE_RESOURCE_DIALOG");
        // Online, opening is handed to whatever handles EVENT_ON_OPEN_RESOURCE, with the
        // LessonResource as payload; offline, the activity is backed out of first and the
        // downloaded copy is played here.
        if (!offline) {
            EventBus.post("EVENT_ON_OPEN_RESOURCE", lessonResource);
        } else {
            activity.onBackPressed();
            playDownloadedResource(lessonResource);
        }
    }

    /**
     * Plays a downloaded LessonResource, finding its task by converted type and by the id turned
     * into a string, and repeats the check that every local file is present.
     */
    private void playDownloadedResource(final LessonResource resource) {

        final DownloadTask task = CourseResourceHelper.findTask(resource.convertType(),
                "" + resource.getResourceId());
        List<DownloadResource> resources = task.getResources();
        if (null != resources) {
            boolean res_exist = true;
            for (DownloadResource res : resources) {
                if (!StorageUtils.pathExists(res.getLocalPath())) {
                    res_exist = false;
                    break;
                }
            }

            if (res_exist) {
                DownloadResource firstResource = resources.get(0);

                // The first resource's extra data picks the player: the marker string starts
                // RecordVideoActivity directly, anything else goes through PlayerLauncher.
                if (!TextUtils.isEmpty(firstResource.getExtraData())
                        && firstResource.getExtraData().equals("gensee_record")) {
                    try {
                        Intent intent = new Intent(activity, RecordVideoActivity.class);
                        JSONObject jo;

                        // Course and resource models are stored as JSON strings under two keys of
                        // the repository extra data and read back with the shared object mapper;
                        // any JSON or mapping failure is printed and no screen starts.
                        jo = new JSONObject(firstResource.getRepository().getExtraData());

                        PlatformCourseInfo courseInfo = CourseResourceHelper.getObjectMapper()
                                .readValue(jo.getString("repoExtraDataPlatformCourseInfo"), PlatformCourseInfo.class);
                        PlatformResource platformResource = CourseResourceHelper.getObjectMapper()
                                .readValue(jo.getString("repoExtraDataPlatformResource"),
                                        PlatformResource.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PLATFORM_COURSE", courseInfo);
                        bundle.putSerializable("PLATFORM_RESOURCE", platformResource);
                        // The bundle carries the finish flag, the offline flag and the first
                        // file's local path for the record screen.
                        bundle.putInt("IS_FINISHED", resource.getIsFinished());
                        bundle.putBoolean("IS_OFF_LINE", offline);
                        bundle.putString("LOCAL_PATH_VOD_ID", resources.get(0).getLocalPath());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return;
                } else {
                    //获取资源库
                    try {
                        // The finish flag is merged into the first repository's JSON extra data
                        // and saved before the player starts; a JSON error skips that update but
                        // playback still goes ahead.
                        ResourceRepository repository = task.getRepositories().get(0);
                        String extraData = repository.getExtraData();
                        JSONObject jo;
                        jo = new JSONObject(extraData);
                        jo.put("IS_FINISHED", resource.getIsFinished());
                        repository.setExtraData(jo.toString());
                        repository.save();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The player gets the whole download task and is told to open in an activity.
                    PlayerLauncher.PlayerParamsBuilder builder = new PlayerLauncher.PlayerParamsBuilder().setDownloadTask(task).setOpenInActivity(true);
                    player.play(builder.build());
                }
            } else {
                // Missing files cancel the task and show the removed message, here with the
                // activity as context.
                DownloadManager.getInstance().cancelTask(task.getTaskId());
                Toast.makeText(activity, R.string.resource_removed, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Callback for catalog selection; receives a chapter's catalog id, from either a chapter price
     * tap or a tap on an unbought resource.
     */
    public interface OnCatalogSelectListener {

        void onCatalogSelected(long catalogId);

    }
}
