/*
 * Shows course reviews as one list: a summary header, then the loaded review pages, then an extra
 * `Integer` item when the user has no review of their own. A full load requests the summary and
 * page 1 together. Scrolling near the end requests further pages, gated by `pageIndex`,
 * `pageCount`, `totalCount` and `isLoadingPage`. Failures show a retry layout whose tap starts a
 * full reload, as does the `UPDATE_EVALUATE_DATA` event. Review clicks from the adapter open
 * `CommentEditDialogFragment`.
 */
package com.nd.android.lesson.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.request.CourseEvaluatesRequest;
import com.nd.android.lesson.request.CourseEvaluatesQueryRequest;
import com.nd.android.lesson.request.CourseTotalEvaluateRequest;
import com.nd.android.lesson.view.adapter.EvaluateAdapter;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程评论
 */
public class CourseCommentFragment extends BaseFragment implements View.OnClickListener, EvaluateAdapter.OnEvaluateActionListener {

    @Restore("course_id")
    int courseId; // 课程id

    private ProgressBarCircularIndeterminate loadingBar; // 加载进度
    private TextView emptyText; // 无数据提示
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private EvaluateAdapter adapter;
    private RelativeLayout networkFailLayout;
    private RelativeLayout loadFailLayout;

    /**
     * The next page to request: reset to 1 on a full load and incremented after each successful
     * page response, even an empty one.
     */
    private int pageIndex; // 当前页码
    private int pageCount; // 总页数
    /**
     * Updated only from non-empty page responses. While it is 0, `pageCount` is 0 and load-more is
     * refused.
     */
    private int totalCount; // 评论总数
    private boolean isLoadingPage = false; // 是否正在请求评价分页


    private CourseTotalEvaluate totalEvaluate; // 课程详情
    /**
     * The adapter is built around this same list instance, so `refreshList` rebuilds it in place
     * and then notifies the adapter.
     */
    private List<Object> displayItems = new ArrayList<>(); // 显示的内容
    private List<CourseEvaluate> evaluates = new ArrayList<>(); // 评价列表
    /**
     * Set when a loaded page contains an item of type `MY_COURSEEVALUATE_TYPE`; it suppresses the
     * trailing extra item in `refreshList`.
     */
    private boolean hasMyEvaluate = false; // 是否存在我自身的评价

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_comment;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initViews();
        bindListeners();
        loadEvaluates(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page request cancelled at pause never calls back, so its flag is cleared here.
        isLoadingPage = false;
    }

    // 初始化View
    private void initViews() {
        emptyText = (TextView) getView().findViewById(R.id.tv_evaluate_empty); // 无数据提示
        loadingBar = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        networkFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_network_connet_fail);
        loadFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_load_fail);
        initRecyclerView();
        // 设置滚动到底部，如果还有下一页数据，自动滚动到加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // 滑到最后一项的前三项，不用滑到底部，提升用户体验
                if (lastVisiblePosition >= linearLayoutManager.getItemCount() - 3 && dy > 0) {
                    loadEvaluates(true);
                }
            }
        });
    }

    // 事件监听
    private void bindListeners() {
        loadFailLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    // 加载评价数据
    private void loadEvaluates(final boolean isLoadMore) {
        // When offline, the error layout is shown and the method returns before any paging state
        // changes.
        if (!AppUtils.isNetworkConnected((Context) getActivity())) {
            // 网络检测
            showNetworkError(true);
            return;
        }

        // Ceiling division by a page size of 10: a total of 25 gives 3 pages, 30 gives 3, and 0
        // gives 0.
        if (totalCount % 10 > 0) {
            pageCount = totalCount / 10 + 1;
        } else {
            pageCount = totalCount / 10;
        }
        if (isLoadMore) {
            // With no known total yet, past the last page, or while a page loads, load-more does
            // nothing.
            if (pageCount <= 0 || pageIndex > pageCount || isLoadingPage) { // 如果总页数为0或者当前页码大于总页数则不加载新的评论
                // Example: with 3 pages, `pageIndex` reaches 4 after the third page succeeds, so
                // nothing more is requested.
                return;
            }
        } else {
            // A full load always restarts from the first page.
            pageIndex = 1;
        }

        loadingBar.show();
        if (!isLoadMore) {
            // The summary is fetched only on a full load, and in parallel with the page request.
            // `refreshList` needs both results, and each callback calls it, so the arrival order
            // does not matter.
            postAction(new CourseTotalEvaluateRequest(courseId), new RequestCallback<CourseTotalEvaluate>() {
                @Override
                public void onSuccess(CourseTotalEvaluate result) {
                    if (result != null) {
                        loadingBar.hide();
                        totalEvaluate = result;
                        refreshList();
                    }
                }

                @Override
                public void onFail(RequestError error) {
                    loadingBar.hide();
                    showNetworkError(true);
                }
            });
        }

        // Set before posting so that scroll events during the request cannot start a second page
        // load.
        isLoadingPage = true;
        postAction(new CourseEvaluatesQueryRequest(courseId, 0, pageIndex, true, isLoadMore), new RequestCallback<CourseEvaluates>() {
            @Override
            public void onSuccess(CourseEvaluates evaluatesResult) {
                loadingBar.hide();
                isLoadingPage = false;
                pageIndex ++;
                // A null or empty page, including a load-more page, hides the whole list and shows
                // the empty text.
                if (evaluatesResult != null && evaluatesResult.getItems() != null && evaluatesResult.getItems().size() > 0) {

                    totalCount = evaluatesResult.getCount();
                    emptyText.setVisibility(View.GONE);

                    // Load-more appends to the existing reviews; a full load replaces them.
                    if (isLoadMore) {
                        evaluates.addAll(evaluatesResult.getItems());
                    } else {
                        evaluates.clear();
                        evaluates.addAll(evaluatesResult.getItems());
                    }

                    for (CourseEvaluate item : evaluatesResult.getItems()) {
                        // 判断是否存在我自身的评价
                        if ("MY_COURSEEVALUATE_TYPE".equals(item.getCourseEvaluteType())) {
                            // 如果评论是我自己的，发送事件让评论按钮消失
                            EventBus.post("SHOW_FLOAT_COMMENT", false);
                            hasMyEvaluate = true;
                            break;
                        }
                    }

                    refreshList();
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(RequestError error) {
                loadingBar.hide();
                isLoadingPage = false;
                showNetworkError(true);
            }
        });

    }

    private void refreshList() {
        displayItems.clear();
        // The adapter is set up or notified only when both the summary and at least one review are
        // present; otherwise only the backing list is cleared.
        if (totalEvaluate != null) {
            displayItems.add(totalEvaluate);
            if (evaluates != null && evaluates.size() > 0) {
                displayItems.addAll(evaluates);
                if (!hasMyEvaluate) {
                    // 不存在我自身的评价时，追加类型 2 的条目
                    displayItems.add(2);
                }
                setupAdapter();
            }
        }

    }

    private void setupAdapter() {
        // Created once around `displayItems`; later refreshes only call `notifyDataSetChanged`.
        if (null == adapter) {
            adapter = new EvaluateAdapter(getActivity(), displayItems, this);
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        // 显示recyclerview 隐藏网络错误提示
        showNetworkError(false);
    }

    // 是否显示网络错误提示
    private void showNetworkError(boolean isShow) {
        if (isShow) {
            networkFailLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else  {
            networkFailLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_load_fail || id == R.id.rl_network_connet_fail) {
            // 加载失败或网络连接错误，重新拉取数据
            loadEvaluates(false);
        }
    }

    // 收到评价更新事件时重新加载
    @ReceiveEvents(name = "UPDATE_EVALUATE_DATA")
    public void refresh() {
        // A full reload that starts again from page 1 and fetches the summary again.
        loadEvaluates(false);
    }

    @Override
    public void onEvaluateClick(int evaluateId) {
        showEditDialog(false, evaluateId); // 添加评论(isEdit，是否是编辑操作，true编辑操作，false添加操作，evaluateId，编辑评论的id)
    }

    // 编辑按钮弹框
    private void showEditDialog(final boolean isEdit, final int evaluateId) {
        // The dialog is built through a creator and shown under the tag
        // "CommentEditDialogFragment". Its arguments carry the edit flag, the review id and the
        // course id.
        DialogUtils.DialogCreator<DialogFragment> creator = new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                CommentEditDialogFragment fragment = new CommentEditDialogFragment();
                Bundle args = new Bundle();
                args.putBoolean("IS_COMMENT_EDIT", isEdit);
                args.putInt("EVALUATE_ID", evaluateId);
                args.putInt("COURSE_ID", courseId);
                fragment.setArguments(args);
                return fragment;
            }
        };

        DialogUtils.show(getFragmentManager(), creator, "CommentEditDialogFragment");
    }

}
