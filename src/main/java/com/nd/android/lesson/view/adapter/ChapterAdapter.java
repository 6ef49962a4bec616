/*
 * Drives a RecyclerView list of chapters and their resources from one shared, mutable list that
 * mixes Chapter and LessonResource objects. Chapters are view type 0 and everything else is type
 * 1. Tapping a chapter row inserts or removes its resources in that same list and then redraws the
 * whole adapter. Each resource row looks up its in-memory download state from
 * ResourceStatusProvider when it is bound. Tapping a resource either toggles its selection in edit
 * mode or opens, starts, pauses or resumes its download, and the listener decides whether a
 * download may start. Bound rows record task id to position so callers can later find the row for
 * a download task.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.android.lesson.R;
import com.nd.android.lesson.download.DownloadInfo;
import com.nd.android.lesson.download.ResourceStatusProvider;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.widget.DownLoadProgressView;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.widget.PinnedHeaderRecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChapterAdapter extends RecyclerView.Adapter implements PinnedHeaderRecyclerView.PinnedHeaderAdapter {
    private Context context;
    private List<Object> items;
    private OnResourceActionListener listener;
    /**
     * Read only while binding and clicking, so a change shows on a row only when that row is next
     * bound.
     */
    private boolean editMode;
    /**
     * Task ids of the selected resources. It is a HashSet, so each id is held at most once.
     */
    private Set<Long> selectedIds;
    /**
     * Maps a download task id to the adapter position of the row last bound for it. Entries are
     * added in bindResource and removed per holder in onViewDetachedFromWindow.
     */
    Map<Long, Integer> positionById = new ConcurrentHashMap<>();

    /**
     * Callbacks through which the hosting screen learns of taps and collapses, and through which
     * it decides whether a download may begin.
     */
    public interface OnResourceActionListener {
        /**
         * 视图被点击
         * @param position 位置
         */
        void onItemClicked(int position);

        /**
         * 选择项发生改变
         * @param size 选择项数量
         */
        void onSelectionChanged(int size);

        //章节收起
        void onChapterCollapsed(int position);

        //判断能否下载
        boolean canDownload(long taskId, LessonResource resource);

        //开始下载队列
        boolean startDownload(LessonResource lessonResource);
    }

    /**
     * The items list is kept by reference, so expanding and collapsing chapters edits the caller's
     * list directly.
     */
    public ChapterAdapter(Context context, List<Object> items, OnResourceActionListener listener) {
        super();
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedIds = new HashSet<>();
    }

    /**
     * 设为编辑模式
     */
    public void setEditMode(boolean isEditMode) {
        // No notify call follows, so rows already on screen keep their current checkbox and
        // progress visibility until they are rebound.
        editMode = isEditMode;
    }

    public Set<Long> getSelectedIds() {
        // Returns the live set, so the caller's changes to it affect which rows show as selected
        // on their next bind.
        return selectedIds;
    }

    public void setSelectedIds(Set<Long> selectedIds) {
        // Replaces the set by reference, so later row taps add ids to and remove ids from the
        // caller's set.
        this.selectedIds = selectedIds;
    }

    public void clearSelection() {
        // Empties the set without notifying, so the checkboxes update only when rows rebind.
        selectedIds.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These types match getItemViewType: 0 for a Chapter and 1 for anything else. Any other
        // value, such as the -1 used past the end of the list, returns null.
        if (viewType == 0) {
            return new ChapterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catalog_chapter, parent, false));
        } else if (viewType == 1) {
            return new ResourceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_download_resource, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChapterViewHolder) {
            bindChapter(holder, position);
        } else if (holder instanceof ResourceViewHolder) {
            bindResource(holder, position);
        }
    }

    private void bindChapter(final RecyclerView.ViewHolder holder, final int position) {
        final Chapter chapter = (Chapter) items.get(position);
        final ChapterViewHolder cp = (ChapterViewHolder) holder;

        if (position != 0) {
            cp.topDivider.setVisibility(View.VISIBLE);
        } else {
            cp.topDivider.setVisibility(View.GONE);
        }

        cp.titleView.setText(chapter.getTitle());
        // Hidden first so a recycled holder does not keep the line from an earlier chapter.
        cp.bottomLine.setVisibility(View.GONE);
        // A folded chapter shows a right arrow. An unfolded chapter shows a down arrow, and shows
        // the bottom line only if it has at least one resource.
        if (chapter.isFold()) {
            cp.arrowView.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_errow_right));
        } else {
            cp.arrowView.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_errow_bottom));
            if (null != chapter.getLessonResources() && chapter.getLessonResources().size() > 0) {
                cp.bottomLine.setVisibility(View.VISIBLE);
            }
        }
        cp.chapterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chapter's place is looked up with indexOf when the tap happens; the position
                // from bind time is not used here.
                if (chapter.isFold()) {
                    int startIndex = items.indexOf(chapter);
                    int startPos = startIndex + 1;
                    List<LessonResource> resources = chapter.getLessonResources();
                    if (resources != null) {
                        for (LessonResource lesson : resources) {
                            // Resources of type 101 are skipped and never become rows. Example: a
                            // chapter at index 3 with resources a, b (type 101) and c puts a at
                            // index 4 and c at index 5.
                            if (lesson.getResourceType() != 101) {
                                items.add(startPos++, lesson);
                            }
                        }
                    }
                    chapter.setIsFold(false);
                    // The whole list is refreshed, because every row after the chapter has moved.
                    notifyDataSetChanged();
                } else {
                    int startIndex = items.indexOf(chapter);
                    if (chapter.getLessonResources() != null) {
                        // Collapsing removes every list element equal to one of the chapter's
                        // resources. Type-101 resources were never inserted, so removeAll finds
                        // nothing to remove for them.
                        items.removeAll(chapter.getLessonResources());
                    }
                    chapter.setIsFold(true);
                    notifyDataSetChanged();
                    // The listener receives the position this row had when it was bound.
                    listener.onChapterCollapsed(position);
                }
            }
        });
    }

    private void bindResource(RecyclerView.ViewHolder holder, final int position) {
        final LessonResource lessonResource = (LessonResource) items.get(position);
        final ResourceViewHolder resourceViewHolder = (ResourceViewHolder) holder;
        resourceViewHolder.nameView.setText(lessonResource.getTitle());

        // Past the last item, getItemViewType returns -1, so the last row also hides its line.
        // Example: with types 0,1,1,0, position 1 shows a line and position 2 does not, because
        // the row after it is a chapter.
        if (getItemViewType(position) != getItemViewType(position + 1)) {
            resourceViewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            resourceViewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        //获取该资源的内存下载状态信息
        final DownloadInfo downloadInfo = ResourceStatusProvider.INSTANCE.getDownloadStatus(lessonResource.convertType(),
                String.valueOf(lessonResource.getResourceId()));
        // Stores the looked-up state on the resource itself. The value is null when the provider
        // has no info for it.
        lessonResource.setDownloadStatus(downloadInfo);
        //绑定资源信息到ViewHolder
        resourceViewHolder.itemView.setTag(downloadInfo);

        // The selection mark needs a task id, so it appears only in edit mode and only for
        // resources that have download info.
        if (editMode && null != downloadInfo) {
            //编辑模式下显示Checkbox，初始化状态
            resourceViewHolder.selectView.setVisibility(View.VISIBLE);
            if (selectedIds.contains(downloadInfo.getTaskId())) {
                resourceViewHolder.selectView.setSelected(true);
            } else {
                resourceViewHolder.selectView.setSelected(false);
            }
        } else {
            //非编辑模式或无下载信息时隐藏Checkbox
            resourceViewHolder.selectView.setVisibility(View.GONE);
        }
        // In edit mode, a resource with no download info gets no progress view. In every other
        // case the view is shown and given the current info.
        if (editMode && downloadInfo == null) {
            resourceViewHolder.progressView.setVisibility(View.GONE);
        } else {
            resourceViewHolder.progressView.setVisibility(View.VISIBLE);
            //重置进度展示视图下载状态和割图
            resourceViewHolder.progressView.setDownloadData(downloadInfo);
        }
        if (null != downloadInfo) {
            // Only rows with download info are indexed, because the key is the task id.
            positionById.put(downloadInfo.getTaskId(), position);
        }
        resourceViewHolder.resourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap only toggles the selection, redraws this row and reports the
                // new selection size. onItemClicked is not called, and a row without download info
                // ignores the tap.
                if (editMode) {
                    //如果处于选择模式，选择或者反选该项
                    if (null != downloadInfo) {
                        if (selectedIds.contains(downloadInfo.getTaskId())) {
                            selectedIds.remove(downloadInfo.getTaskId());
                            notifyItemChanged(position);
                        } else {
                            selectedIds.add(downloadInfo.getTaskId());
                            notifyItemChanged(position);
                        }
                        listener.onSelectionChanged(selectedIds.size());
                    }
                } else {
                    //已下载完成的资源直接打开
                    if (null != downloadInfo && downloadInfo.getStatus().isCompleted()) {
                        if (downloadInfo.getStatus().isCompleted()) {
                            EventBus.post("OPEN_OFFLINE_RESOURCE", lessonResource);
                        }
                    } else {
                        // Anything not yet completed needs the network. Without it, a toast shows
                        // for 2000 ms and onClick returns before onItemClicked.
                        if (!AppUtils.isNetworkConnected(AppContext.getContext())) {
                            SuperToast.create(AppContext.getContext(), AppContext.getString(R.string.no_net_please_check_setting),
                                    2000).show();
                            return;
                        }
                        // canDownload receives -1 as the task id together with the resource, and
                        // startDownload runs only if canDownload returns true.
                        if (downloadInfo == null) {
                            if (listener.canDownload(-1L, (LessonResource) items.get(position))) {
                                listener.startDownload((LessonResource) items.get(position));
                            }
                        } else {
                            // A task that is neither in error nor paused is paused. A task in
                            // error or paused resumes only if canDownload, given the task id and a
                            // null resource, returns true.
                            if (!downloadInfo.getStatus().isError() && !downloadInfo.getStatus().isPause()) {
                                DownloadManager.getInstance().pauseTask(downloadInfo.getTaskId());
                            } else {
                                if (listener.canDownload(downloadInfo.getTaskId(), null)) {
                                    DownloadManager.getInstance().startTask(downloadInfo.getTaskId());
                                }
                            }
                        }
                    }

                    // Reached after opening, starting, pausing or resuming, and also when
                    // canDownload refused.
                    listener.onItemClicked(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end, such as position + 1 of the last row, returns -1.
        if (position > items.size() - 1) {
            return -1;
        } else if (items.get(position) instanceof Chapter) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean isHeader(int position) {
        // Only the first row acts as a pinned header.
        return position == 0;
    }

    @Override
    public Object getHeaderId(int position) {
        // The item object itself serves as the header id.
        return items.get(position);
    }

    private class ChapterViewHolder extends RecyclerView.ViewHolder {
        private View topDivider;
        private LinearLayout chapterLayout;
        private ImageView arrowView;
        private TextView titleView;
        private View bottomLine;

        public ChapterViewHolder(View view) {
            super(view);
            topDivider = view.findViewById(R.id.v_above);
            chapterLayout = (LinearLayout) view.findViewById(R.id.ll_chapter);
            arrowView = (ImageView) view.findViewById(R.id.iv_errow);
            titleView = (TextView) view.findViewById(R.id.tv_catalog_chapter);
            bottomLine = view.findViewById(R.id.v_chapter_bottom_line);
        }
    }

    /** 下载列表ViewHolder */
    private class ResourceViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout resourceLayout;
        private ImageView selectView;
        private DownLoadProgressView progressView;
        private TextView nameView;
        private View bottomLine;

        public ResourceViewHolder(View view) {
            super(view);
            resourceLayout = (RelativeLayout) view.findViewById(R.id.rl_resource_download);
            selectView = (ImageView) view.findViewById(R.id.cb_select);
            progressView = (DownLoadProgressView) view.findViewById(R.id.dpv_state);
            nameView = (TextView) view.findViewById(R.id.tv_chapter_name);
            bottomLine = view.findViewById(R.id.v_bottom_line);
        }

        /**
         * Reads the DownloadInfo stored as the item tag in bindResource. Returns -1 when the row
         * had none.
         */
        public long getTaskId() {
            DownloadInfo info = (DownloadInfo) itemView.getTag();
            return info != null ? info.getTaskId() : -1;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ResourceViewHolder) {
            // Drops the task's entry, so getPositionById stops returning a position for a row that
            // is no longer attached.
            positionById.remove(((ResourceViewHolder) holder).getTaskId());
        }
    }

    public int getPositionById(long taskId) {
        // Returns -1 when no attached row is recorded for the task.
        Integer integer = positionById.get(taskId);
        return integer == null ? -1 : integer;
    }
}
