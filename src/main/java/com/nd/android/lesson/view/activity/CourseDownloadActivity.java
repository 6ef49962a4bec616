/*
 * Shows a course's purchased chapters and lesson resources as one flat list for offline download,
 * and lets the user start or pause every download, delete selected tasks, and open a downloaded
 * resource. The course id from the launch extras drives everything: course info and the chapter
 * tree are loaded from StudyDataManager, flattened by collectItems into items, and bound to a
 * ChapterAdapter. Download progress arrives through the DownloadManager listener, which is
 * registered in onResume and removed in onPause; each event stores a DownloadInfo snapshot in
 * ResourceStatusProvider and redraws the matching row. Start-all and pause-all requests go through
 * OperationDispatcher, which runs only the newest queued request on an io thread. Edit mode shares
 * downloadIds and allSelected with the adapter's selection callbacks.
 */
package com.nd.android.lesson.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.nd.android.lesson.R;
import com.nd.android.lesson.download.DownloadInfo;
import com.nd.android.lesson.download.DownloadInitializer;
import com.nd.android.lesson.download.ResourceStatusProvider;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.android.lesson.view.adapter.ChapterAdapter;
import com.nd.android.lesson.view.adapter.Up91UserRecordPolicy;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.util.ErrorLogger;
import com.nd.hy.android.download.core.DownloadError;
import com.nd.hy.android.download.core.DownloadListener;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.hermes.assist.AssistFlags;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.cache.SettingInfoCache;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.StorageUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.player.PlayerLauncher;
import com.nd.hy.android.platform.course.view.widget.PinnedHeaderRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func0;

/**
 * Acts as its own click handler, adapter callback, download listener and dialog callback, so the
 * adapter and DownloadManager call straight back into this activity.
 */
public class CourseDownloadActivity extends AssistActivity implements
        View.OnClickListener, ChapterAdapter.OnResourceActionListener,
        DownloadListener, CommonDialogFragment.Callback {

    private ImageView backButton;
    private TextView titleView;
    private TextView deleteTextView;
    /**
     * Uses the same key that start() writes into the launch extras.
     */
    @Restore(value = "COURSE_ID")
    private int courseId;
    private PinnedHeaderRecyclerView recyclerView;
    private Button startAllButton;
    private Button deleteButton;
    private RelativeLayout bottomDeleteLayout;
    private ImageView selectAllView;
    private RelativeLayout offlineDataLayout;
    private RelativeLayout noOfflineDataLayout;
    private ChapterAdapter adapter;
    private PlayerLauncher player;
    private CourseInfo courseInfo;
    /**
     * True while rows show selection boxes and the bottom delete bar replaces the start-all
     * button.
     */
    private boolean editMode = false;
    /**
     * Mirrors the select-all icon; onSelectionChanged also recomputes it from the selected count.
     */
    private boolean allSelected = false;
    /**
     * Task ids that can be selected for deletion; reloaded each time the delete text is tapped,
     * and read by toggleSelectAll, onSelectionChanged and the delete dialog, so those rely on that
     * tap having happened first.
     */
    private Set<Long> downloadIds;
    /**
     * Mixed list of Chapter headers and LessonResource rows, in display order; collectItems never
     * returns null, so this is always a list, though it may be empty.
     */
    private List<Object> items;

    /**
     * True when the button reads "start all" and the next tap starts downloads; false when it
     * reads "pause all".
     */
    private boolean startAllPending = true;

    private OperationDispatcher operationDispatcher = new OperationDispatcher();

    /**
     * Chooses the header title: the offline-manage string when true, the course title otherwise.
     */
    @Restore(value = "OFFLINE_FROM_COURSE_STUDY")
    private boolean offlineFromCourseStudy;

    /**
     * Runs on every return to the screen so that rows are rebuilt from fresh status instead of
     * values cached while the listener was detached.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ResourceStatusProvider.INSTANCE.clearAll();
        // If addListener throws a RuntimeException, the download layer is initialized and
        // registration is tried once more; a second failure propagates.
        try {
            DownloadManager.getInstance().addListener(this);
        } catch (RuntimeException e) {
            DownloadInitializer.init();
            DownloadManager.getInstance().addListener(this);
        }

        // Reapplied on each resume so the helper's static extra data and document type match this
        // course again; courseInfo is null only before initViews has run or when no course info
        // was stored.
        if (courseInfo != null) {
            applyRecordPolicy();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pushes this course's task filter and document type into CourseResourceHelper before any task
     * lookups or enqueues made from this screen.
     */
    private void applyRecordPolicy() {
        Up91UserRecordPolicy policy = new Up91UserRecordPolicy(courseId);
        CourseResourceHelper.setExtraData(policy.getTaskFilter());
        CourseResourceHelper.setDocumentType(policy.getDocType());
    }

    /**
     * Removes the listener added in onResume, so download events reach this activity only while it
     * is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_download;
    }

    /**
     * Course info is loaded before the view setup because initViews reads its title; the player
     * launcher is created last and is needed only when a resource is opened.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        courseInfo = StudyDataManager.loadCourseInfo(courseId);

        applyRecordPolicy();
        initViews();

        player = new PlayerLauncher(this);
    }

    /**
     * Rejects a course id of zero or below by logging and not launching; otherwise packs the id
     * and the offline flag under the keys the restored fields expect.
     */
    public static void start(Context context, int courseId, boolean offline) {
        if (courseId <= 0) {
            ErrorLogger.log("courseId is invalid.");
            return;
        }

        Intent intent = new Intent(context, CourseDownloadActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("COURSE_ID", courseId);
        bundle.putBoolean("OFFLINE_FROM_COURSE_STUDY", offline);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * setupList must run before updateStartAllButton, because the button state is derived from the
     * items list that setupList fills.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);

        titleView = (TextView) findViewById(R.id.tv_header_title);
        deleteTextView = (TextView) findViewById(R.id.tv_delete);

        recyclerView = (PinnedHeaderRecyclerView) findViewById(R.id.rv_course_download);
        startAllButton = (Button) findViewById(R.id.btn_all_start);
        deleteButton = (Button) findViewById(R.id.btn_delete);

        bottomDeleteLayout = (RelativeLayout) findViewById(R.id.rl_bottom_delete);
        selectAllView = (ImageView) findViewById(R.id.iv_select);

        offlineDataLayout = (RelativeLayout) findViewById(R.id.rl_offline_data);
        noOfflineDataLayout = (RelativeLayout) findViewById(R.id.rl_no_offline_data);

        if (offlineFromCourseStudy) {
            titleView.setText(getString(R.string.offline_manage));
        } else {
            if (courseInfo != null) {
                titleView.setText(courseInfo.getTitle());
            }
        }

        setupList();
        updateStartAllButton();

        backButton.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
        startAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
    }

    /**
     * The adapter and layout manager are created only when there is at least one item, so adapter
     * stays null for an empty course; the null checks in onResume and the download callbacks
     * depend on this.
     */
    private void setupList() {
        items = loadItems();

        if (items != null && items.size() > 0) {
            adapter = new ChapterAdapter(this, items, this);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Besides building the list, switches between the data layout and the empty layout, and hides
     * the delete text when empty, which keeps the edit-mode handlers, which use adapter, out of
     * reach without a list.
     */
    private List loadItems() {
        Chapter chapter = StudyDataManager.loadChapter(courseId);
        List<Object> chapterItems = collectItems(chapter, 0);
        if (chapterItems != null && chapterItems.size() > 0) {
            noOfflineDataLayout.setVisibility(View.GONE);
            offlineDataLayout.setVisibility(View.VISIBLE);

            deleteTextView.setVisibility(View.VISIBLE);
        } else {
            noOfflineDataLayout.setVisibility(View.VISIBLE);
            offlineDataLayout.setVisibility(View.GONE);

            deleteTextView.setVisibility(View.GONE);
        }

        return chapterItems;
    }

    /**
     * Handles a sticky bus event; clearing it first keeps the same resource from being opened
     * again when the activity re-registers.
     */
    @ReceiveEvents(name = "OPEN_OFFLINE_RESOURCE")
    private void openResource(LessonResource lessonResource) {
        EventBus.clearStickyEvents(new String[]{"OPEN_OFFLINE_RESOURCE"});
        // The task is looked up by converted type and the resource id as a string; the type and
        // doc filter applied in applyRecordPolicy shape this lookup.
        DownloadTask task = CourseResourceHelper.findTask(lessonResource.convertType(), lessonResource.getResourceId() + "");
        List<DownloadResource> downloadResource = task.getResources();
        if (downloadResource != null) {
            boolean delete = false;
            // Any single resource file missing from local storage marks the whole task for
            // removal.
            for (DownloadResource resource : downloadResource) {
                if (!StorageUtils.pathExists(resource.getLocalPath())) {
                    delete = true;
                    break;
                }
            }

            if (delete) {
                // 有资源文件不存在时移除该任务
                DownloadManager.getInstance().cancelTask(task.getTaskId());

                Toast.makeText(this, R.string.resource_removed, Toast.LENGTH_SHORT).show();
            } else {
                // The first resource's extra data decides which player handles the task.
                DownloadResource resource = downloadResource.get(0);

                //GENSEE resource
                if (!TextUtils.isEmpty(resource.getExtraData()) && resource.getExtraData().equals("gensee_record")) {
                    // Parse failures are only printed, so a malformed repository entry leaves the
                    // user on this screen with no feedback.
                    try {
                        Intent intent = new Intent(this, RecordVideoActivity.class);
                        // The repository's extra JSON stores the course and resource as serialized
                        // strings under two keys, each decoded with the helper's Jackson mapper
                        // into the platform models the record player needs.
                        JSONObject extraData = new JSONObject(resource.getRepository().getExtraData());
                        PlatformCourseInfo courseInfo = CourseResourceHelper.getObjectMapper().readValue(extraData.getString("repoExtraDataPlatformCourseInfo"), PlatformCourseInfo.class);
                        PlatformResource platformResource = CourseResourceHelper.getObjectMapper().readValue(extraData.getString("repoExtraDataPlatformResource"), PlatformResource.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PLATFORM_COURSE", courseInfo);
                        bundle.putSerializable("PLATFORM_RESOURCE", platformResource);
                        // The first resource's local path is handed over as the offline video
                        // location, and IS_OFF_LINE tells the record player to use it.
                        bundle.putString("LOCAL_PATH_VOD_ID", downloadResource.get(0).getLocalPath());
                        bundle.putInt("IS_FINISHED", lessonResource.getIsFinished());
                        bundle.putBoolean("IS_OFF_LINE", true);
                        intent.putExtras(bundle);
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
                    //Normal resource
                    try {
                        // The lesson's finished flag is merged into the first repository's extra
                        // JSON and saved before the player is launched with this task.
                        ResourceRepository repository = task.getRepositories().get(0);
                        String extraData = repository.getExtraData();
                        JSONObject jsonObject = new JSONObject(extraData);
                        jsonObject.put("IS_FINISHED", lessonResource.getIsFinished());
                        repository.setExtraData(jsonObject.toString());
                        repository.save();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    player.play(new PlayerLauncher.PlayerParamsBuilder().setDownloadTask(task).setOpenInActivity(true).build());
                }
            }
        }

    }

    /**
     * Flattens the chapter tree depth first: a chapter header, then everything from its
     * sub-chapters, then its own resources. The root (depth 0) never adds a header. Chapters with
     * getHasBuy() of 0 add neither header nor own resources, but their sub-chapters are still
     * visited. Only bought resources whose type is not 101 are kept.
     */
    public List<Object> collectItems(Chapter chapter, int depth) {
        List<Object> items;
        if (chapter == null) {
            items = new ArrayList<>();
        } else {
            items = new ArrayList<>();
            // Headers are added before recursing, so a header whose sub-chapters yield rows stays
            // in front of them.
            if (depth > 0 && chapter.getHasBuy() != 0) {
                items.add(chapter);
            }

            List<Chapter> chapters = chapter.getChapters();
            if (chapters != null) {
                for (Chapter child : chapters) {
                    items.addAll(collectItems(child, depth + 1));
                }
            }

            List<LessonResource> resources = chapter.getLessonResources();
            // If the resource list is null, this block is skipped and a bought chapter's header
            // stays even with no rows under it.
            if (resources != null && chapter.getHasBuy() != 0) {
                List<LessonResource> chapterResources = new ArrayList<>();
                for (LessonResource resource : resources) {
                    if (resource.isHasBuy()
                            && resource.getResourceType() != 101) {
                        chapterResources.add(resource);
                    }
                }

                // 章节下没有资源时去掉刚加入的章节标题
                if (chapterResources.size() == 0 && items.size() > 0 && items.get(items.size() - 1) == chapter) {
                    items.remove(items.size() - 1);
                } else {
                    items.addAll(chapterResources);
                }
            }
        }

        return items;
    }

    /**
     * Dispatches on the view id because one listener serves all five clickable views.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_delete) {
            // Both entering and leaving edit mode reset selection and reload the deletable task
            // ids, so a later select-all works on current data.
            toggleEditMode();

            allSelected = false;
            selectAllView.setSelected(allSelected);

            downloadIds = StudyDataManager.loadDownloadTaskIds(courseId);
            adapter.clearSelection();

        } else if (id == R.id.iv_select) {
            //全选/全不选
            toggleSelectAll();
        } else if (id == R.id.btn_all_start) {
            //全部开始/全部暂停
            toggleStartAll();
        } else if (id == R.id.btn_delete) {
            showDeleteConfirm();
        }
    }

    /**
     * Starting first asks canDownload; if mobile data is blocked, a dialog is shown and neither
     * the button nor the pending flag changes. Pausing has no such check. The button text flips at
     * once, while the real work is queued on the dispatcher.
     */
    private void toggleStartAll() {
        if (startAllPending) {
            boolean candown = canDownload(-1, null);
            if (candown) {
                startAllButton.setText(getString(R.string.all_pause));
                startAllPending = false;

                operationDispatcher.enqueue(Operation.START_ALL);
            }
        } else {
            startAllButton.setText(getString(R.string.all_start));
            startAllPending = true;

            operationDispatcher.enqueue(Operation.PAUSE_ALL);
        }
    }

    /**
     * Compares the number of resource rows with the course's active download tasks. Example: 5
     * resource rows and 3 active tasks means something is still unstarted, so "start all" is
     * shown; 5 and 5 shows "pause all".
     */
    private void updateStartAllButton() {
        int loadDownloadTaskIdCount = StudyDataManager.countActiveDownloadTasks(courseId);

        int lessonResourceCount = 0;
        for (Object item : items) {
            if (item instanceof LessonResource) {
                lessonResourceCount++;
            }
        }

        //是否有资源可下载
        if (lessonResourceCount > loadDownloadTaskIdCount) {
            //开始下载
            startAllButton.setText(getString(R.string.all_start));
            startAllPending = true;
        } else {
            startAllButton.setText(getString(R.string.all_pause));
            startAllPending = false;
        }
    }

    /**
     * Runs on an io thread through the dispatcher. Completed tasks are skipped; every other
     * resource row, whether new or paused, is paired with the course info and handed to
     * startDownloads in one batch.
     */
    private void startAllDownloads() {
        if (items != null) {
            List<Pair<PlatformCourseInfo, PlatformResource>> resources = new ArrayList<>();
            for (Object obj : items) {
                if (obj instanceof LessonResource) {
                    LessonResource lessonResource = (LessonResource) obj;
                    PlatformResource resource = lessonResource.convertToPlatform(0);
                    DownloadTask task = CourseResourceHelper.findTask(resource.getType(),
                            resource.getResourceId());
                    if (task != null && task.isCompleted()) {
                        continue;
                    }
                    resources.add(new Pair<>(courseInfo.convertCourseInfo(), resource));
                }
            }

            startDownloads(resources);
        }
    }

    /**
     * Pauses by task id every uncompleted task stored for this course, regardless of which rows
     * are visible.
     */
    private void pauseAllDownloads() {
        List<Long> uncompletedTaskIds = StudyDataManager.loadUncompletedTaskIds(courseId);
        DownloadManager.getInstance().pauseTasks(uncompletedTaskIds);
    }

    /**
     * Only the confirm button acts: each selected task is cancelled and dropped from downloadIds.
     * onSelectionChanged(0) disables the delete button, but if every id was deleted it sees 0 > 0
     * as false and sets allSelected true; the assignment that follows must stay after it to turn
     * the icon off again.
     */
    private void showDeleteConfirm() {
        DialogUtils.show(getSupportFragmentManager(),
                new DialogUtils.DialogCreator<DialogFragment>() {
                    @Override
                    public DialogFragment create() {
                        String title = getString(R.string.reminder_info);
                        String info = getString(R.string.ensure_del_all_dwonloaded_res);
                        String dismissButtonText = getString(R.string.cancel);
                        String applyButtonText = getString(R.string.ensure);

                        CommonDialogFragment fragment = CommonDialogFragment.newInstance(
                                title, info, dismissButtonText, applyButtonText);
                        fragment.setCallback(new CommonDialogFragment.Callback() {
                            @Override
                            public void onLeftBtnCallBack() {

                            }

                            @Override
                            public void onRightBtnCallBack() {
                                for (Long id : adapter.getSelectedIds()) {
                                    DownloadManager.getInstance().cancelTask(id);
                                    downloadIds.remove(id);
                                }

                                showToast(getString(R.string.delete_success));

                                onSelectionChanged(0);

                                allSelected = false;
                                selectAllView.setSelected(allSelected);

                                adapter.clearSelection();
                            }
                        });

                        return fragment;
                    }
                }, "CommonDialogFragment");
    }

    /**
     * Selecting all hands the adapter a new set holding a copy of downloadIds and redraws only
     * rows the adapter can map to a position; deselecting redraws the whole list instead.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;

        selectAllView.setSelected(allSelected);
        if (allSelected) { // select all
            HashSet<Long> ids = new HashSet<>();
            ids.addAll(downloadIds);
            adapter.setSelectedIds(ids);
            onSelectionChanged(downloadIds.size());

            for (Long taskId : downloadIds) {
                int position = adapter.getPositionById(taskId);
                if (position != -1) {
                    adapter.notifyItemChanged(position);
                }
            }
        } else {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            onSelectionChanged(0);
        }
    }

    /**
     * 添加资源集合到下载管理器
     *
     * @param list
     * @return
     */
    public boolean startDownloads(List<Pair<PlatformCourseInfo, PlatformResource>> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        boolean hasSpace = StorageUtils.hasEnoughSpace();
        if (hasSpace) {
            CourseResourceHelper.enqueueResources(list, null);
        } else {
            showToast(getString(R.string.space_not_enough));
        }
        return hasSpace;
    }

    /**
     * Single-row counterpart of startDownloads, called by the adapter; the space check and return
     * value work the same way.
     */
    @Override
    public boolean startDownload(LessonResource lessonResource) {
        boolean hasSpace = StorageUtils.hasEnoughSpace();
        if (hasSpace) {
            CourseResourceHelper.enqueueResource(
                    courseInfo.convertCourseInfo(),
                    lessonResource.convertToPlatform(0), null);
        } else {
            showToast(getString(R.string.space_not_enough));
        }
        return hasSpace;
    }

    /**
     * Entering edit mode hides start-all, shows the bottom bar and disables delete until something
     * is selected. Leaving clears the cached status on every resource row before the full redraw.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            deleteTextView.setText(getString(R.string.cancel));

            bottomDeleteLayout.setVisibility(View.VISIBLE);
            startAllButton.setVisibility(View.GONE);

            deleteButton.setText(getString(R.string.delete));
            deleteButton.setEnabled(false);
        } else {
            deleteTextView.setText(getString(R.string.delete));

            bottomDeleteLayout.setVisibility(View.GONE);
            startAllButton.setVisibility(View.VISIBLE);

            clearDownloadStatus();
        }
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets each LessonResource's download status to null, leaving Chapter rows untouched.
     */
    private void clearDownloadStatus() {
        if (items != null) {
            for (Object obj : items) {
                if (obj instanceof LessonResource) {
                    LessonResource downloadStatus = (LessonResource) obj;
                    downloadStatus.setDownloadStatus(null);
                }
            }
        }
    }

    /**
     * Scrolls the list to the position the adapter reports for the collapsed chapter.
     */
    @Override
    public void onChapterCollapsed(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onItemClicked(int position) {
    }

    /**
     * Updates the delete button label with the count, then derives the select-all icon from it.
     * Example: 4 deletable ids and 3 selected gives not all selected; 4 of 4 gives all selected.
     */
    @Override
    public void onSelectionChanged(int selectedCount) {
        if (selectedCount > 0) {
            deleteButton.setText(getString(R.string.delete_count, selectedCount));
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setText(getString(R.string.delete));
            deleteButton.setEnabled(false);
        }

        if (downloadIds.size() > selectedCount) {
            allSelected = false;
            selectAllView.setSelected(allSelected);
        } else {
            allSelected = true;
            selectAllView.setSelected(allSelected);
        }
    }

    /**
     * Unlike the other events, a start triggers a full redraw after caching the task's status.
     */
    @Override
    public void onTaskStarted(long taskId) {
        DownloadTask task = DownloadManager.getInstance().getTask(taskId);
        ResourceStatusProvider.INSTANCE.putDownloadStatus(taskId, new DownloadInfo(taskId, task.getStatus(), task.getProgress(), task.getFileSize()));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskProgress(long taskId, int progress) {
        refreshTaskItem(taskId);
    }

    @Override
    public void onTaskResumed(long taskId) {
        refreshTaskItem(taskId);
    }

    @Override
    public void onTaskStatusChanged(long taskId, DownloadStatus downloadStatus) {
        refreshTaskItem(taskId);
    }

    @Override
    public void onTaskSizeChanged(long taskId, long totalSize) {

    }

    @Override
    public void onTaskSpeedChanged(long taskId, int speed) {
        refreshTaskItem(taskId);
    }

    /**
     * The cached entry is removed rather than updated, so the row no longer reads an in-progress
     * snapshot for this task once it is redrawn.
     */
    @Override
    public void onTaskSucceeded(long taskId) {
        ResourceStatusProvider.INSTANCE.removeStatusTask(taskId);
        if (adapter == null) {
            return;
        }
        int position = adapter.getPositionById(taskId);
        if (position != -1) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onTaskPaused(long taskId) {
        refreshTaskItem(taskId);
    }

    @Override
    public void onTaskError(long taskId, DownloadError downloadError) {

        refreshTaskItem(taskId);
    }

    @Override
    public void onTaskCancelled(long taskId) {
        refreshTaskItem(taskId);
    }

    @Override
    public void onTaskFailed(long taskId) {
        refreshTaskItem(taskId);
    }

    /**
     * Shared by most listener events: takes a snapshot of status, progress and file size into
     * ResourceStatusProvider under the task id, then redraws only the row the adapter maps to that
     * id. A position of -1 means the task has no visible row, and a null task leaves the cache
     * unchanged.
     */
    private void refreshTaskItem(long taskId) {
        DownloadTask task = DownloadManager.getInstance().getTask(taskId);
        if (task != null) {
            ResourceStatusProvider.INSTANCE.putDownloadStatus(taskId, new DownloadInfo(taskId, task.getStatus(), task.getProgress(), task.getFileSize()));
            if (adapter != null) {
                int position = adapter.getPositionById(taskId);
                if (position != -1) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * The activity-level dialog callbacks do nothing; each dialog built here sets its own
     * anonymous callback.
     */
    @Override
    public void onLeftBtnCallBack() {

    }

    @Override
    public void onRightBtnCallBack() {
    }

    /**
     * Returns true unless the device is on mobile data, the saved setting forbids downloading
     * resources and the debug flag is off. In that case it shows a dialog whose confirm button
     * opens the user's settings, and returns false without waiting for the user.
     */
    @Override
    public boolean canDownload(long taskId, LessonResource lessonResource) {
        SettingInfo settingInfo = SettingInfoCache.getCurrentSetting();
        //移动网络下不允许流量下载时弹出提醒
        if (AppUtils.isMobileNetwork(this) && !settingInfo.isAllowDownloadRes() && !AssistFlags.debugEnabled) {
            //流量环境限制下载对话框
            DialogUtils.show(getSupportFragmentManager(),
                    new DialogUtils.DialogCreator<DialogFragment>() {
                        @Override
                        public DialogFragment create() {
                            String title = getString(R.string.net_tip);
                            String info = getString(R.string.download_res_net_notify_content);
                            String dismissButtonText = getString(R.string.cancel);
                            String applyButtonText = getString(R.string.go_setting);

                            CommonDialogFragment fragment = CommonDialogFragment.newInstance(
                                    title, info, dismissButtonText, applyButtonText);
                            fragment.setCallback(new CommonDialogFragment.Callback() {
                                @Override
                                public void onLeftBtnCallBack() {

                                }

                                @Override
                                public void onRightBtnCallBack() {
                                    AssistModule.INSTANCE.getUserState().openSetting();
                                }
                            });

                            return fragment;
                        }
                    }, "DOWNLOAD_DIALOG");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Serializes start-all and pause-all requests so that rapid taps do not run both at once; the
     * queue and handling flag are shared between the main thread and the io worker.
     */
    private class OperationDispatcher {

        private Queue<Operation> operationQueue = new LinkedList<>();

        /**
         * True while a drain is running; enqueue then only queues, and the subscriber picks up
         * anything queued meanwhile.
         */
        private boolean handling;

        /**
         * Each request is queued first; a drain starts right away only when none is running.
         */
        public void enqueue(Operation operation) {
            Log.e("Course", "offer " + operation);
            operationQueue.offer(operation);

            if (!handling) {
                drainQueue();
            }
        }

        /**
         * The deferred body runs on an io thread; its result is delivered on the main thread,
         * where the queue is checked again.
         */
        private void drainQueue() {

            rx.Observable.defer(new Func0<rx.Observable<Boolean>>() {
                @Override
                public rx.Observable<Boolean> call() {
                    handling = true;

                    // 只处理队列中最后一个操作
                    Operation poll = operationQueue.poll();
                    Operation takePoll;
                    // Keeps replacing the current request with the next one polled. Example: queue
                    // [START_ALL, PAUSE_ALL, START_ALL] drops the first two and handles START_ALL.
                    // A null request, when the queue was empty, runs neither branch.
                    while ((takePoll = operationQueue.poll()) != null) {
                        if (poll != takePoll) {
                            Log.e("Course", "remove " + poll);

                            poll = takePoll;
                        }
                    }

                    Log.e("Course", "handle " + poll);

                    if (poll == Operation.START_ALL) {
                        startAllDownloads();
                    } else if (poll == Operation.PAUSE_ALL) {
                        pauseAllDownloads();
                    }

                    // Cleared before the result is emitted, so an enqueue arriving after this
                    // point starts its own drain.
                    handling = false;
                    return rx.Observable.just(Boolean.TRUE);
                }
            })
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // Requests that arrived while handling was true were not drained by
                            // enqueue, so they are processed here.
                            if (!operationQueue.isEmpty()) {
                                drainQueue();
                            }
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Resets the flag on error so later enqueues can start a drain again.
                            handling = false;
                            throwable.printStackTrace();
                        }
                    });
        }

    }

    /**
     * The two bulk requests the dispatcher can run; only the newest queued one is acted on.
     */
    public enum Operation {
        START_ALL,
        PAUSE_ALL;
    }

}
