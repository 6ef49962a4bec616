/*
 * Shows the evaluation result of a finished paper. It fetches statistics for one paper id, fills a
 * score header and a result list, then requests ads and shows them either in a banner or at the
 * end of the list. initViews binds the views and restores the paper from saved state or the
 * activity's intent extras. It then loads statistics if the network is up, and otherwise shows the
 * network-fail layer, which onResume and the fail layers' clicks use as the signal to retry.
 * Scrolling the list adds up an offset that moves a white layer at full speed and the score header
 * at half speed, and bus events close an inserted ad or open a course page.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.request.CourseStatusRequest;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.request.AdvertisementRequest;
import com.up91.android.exercise.request.PaperStatisticsRequest;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.view.adapter.ResultAdapter;
import com.up91.android.exercise.view.common.CommonNotifyDialogFragment;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;

/**
 * The fragment is its own click listener for the analysis, retry and failure views, and its own
 * confirm listener, so the retry dialog calls back into onConfirm.
 */
public class PaperEvaluationAnalysysFragment extends AssistFragment implements View.OnClickListener,
        CommonNotifyDialogFragment.ConfirmListener {

    public RecyclerView recyclerView;
    public RelativeLayout allAnalysisLayout;
    public RelativeLayout errorAnalysisLayout;
    public RelativeLayout bottomButtonLayout;
    public ProgressBarCircularIndeterminate loadingProgressBar;
    private RelativeLayout loadFailLayout;
    private RelativeLayout networkFailLayout;
    private RelativeLayout whiteLayer;
    private FrameLayout evaluationLayout;
    private FrameLayout resultScoreLayout;
    private View bottomLineView;
    private View middleDividerView;
    private ResultAdapter resultAdapter;
    /**
     * Running total of vertical scroll in pixels. updateScrollOffset keeps it at zero or above,
     * and it drives both header offsets.
     */
    @Restore
    private int scrollY = 0;
    private RecyclerView.LayoutManager layoutManager;
    private AdView adView;
    private int adPageSize = 6;
    private int adRequestType;
    private int adRequestCount = 10;
    private boolean adEnableFlag = true;
    /**
     * Sent with the ad request, passed to the banner with its items, and compared with the
     * position carried by a CLOSE__AD event.
     */
    private int adCountLimit = 3;
    private int adSpanCount = 3;
    private int adMinHeightDp = 16;

    private TextView scoreText;
    private TextView timeText;
    private TextView averageScoreText;
    private TextView retryText;
    private TextView surpassText;
    @Restore
    private Paper paper;
    /**
     * Taken from paper in restorePaper. It is the only id sent in the statistics request.
     */
    @Restore
    private int paperId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper_evaluation_analysys;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        bindViews();
        // On a fresh start the hosting activity's intent extras are read; after recreation the
        // saved bundle is used instead.
        Bundle bundle = savedInstanceState == null ? getActivity().getIntent().getExtras() : savedInstanceState;
        restorePaper(bundle);
        bindClickListeners();
        // Must run after bindViews, which is where scoreText is assigned.
        applyScoreTypeface();

        // Without a connection no request is made. The network-fail layer stays visible, so
        // onResume or a tap on it can start the load later.
        if (AppUtils.isNetworkConnected(getActivity())) {
            loadStatistics();
        } else {
            networkFailLayout.setVisibility(View.VISIBLE);
        }
        // Attached here so that isScrolledPastAd finds a layout manager once rows are showing.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

    }

    private void applyScoreTypeface() {

        // Typeface.createFromAsset throws if the time.otf asset cannot be found.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "time.otf");
        scoreText.setTypeface(tf);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the last attempt ended in the network-fail state and a connection is
        // now available.
        if (networkFailLayout != null && networkFailLayout.getVisibility() == View.VISIBLE
                && AppUtils.isNetworkConnected(getActivity())) {
            loadStatistics();
        }
    }

    /**
     * 获取统计数据
     */
    private void loadStatistics() {

        loadingProgressBar.show();
        // The request takes a list, but it carries only this paper's id, so onSuccess reads just
        // the first entry of the result.
        final ArrayList<Integer> paperidlist = new ArrayList<Integer>();
        paperidlist.add(paperId);

        postAction(new PaperStatisticsRequest(paperidlist), new RequestCallback<ArrayList<PaperStatistics>>() {
            @Override
            public void onSuccess(ArrayList<PaperStatistics> statisticses) {
                loadingProgressBar.hide();
                // Once data arrives, both failure layers are hidden if either one was showing.
                if ((networkFailLayout != null && networkFailLayout.getVisibility() == View.VISIBLE)
                        || (loadFailLayout != null && loadFailLayout.getVisibility() == View.VISIBLE)) {
                    networkFailLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.GONE);
                }

                if (statisticses != null && statisticses.size() > 0) {
                    PaperStatistics statistics = statisticses.get(0);

                    bottomLineView.setVisibility(View.VISIBLE);
                    bottomButtonLayout.setVisibility(View.VISIBLE);

                    // An exact score of 100 hides the wrong-answer analysis entry and its divider,
                    // leaving only the full analysis button.
                    if (statistics.getUserScore() == 100f) {
                        errorAnalysisLayout.setVisibility(View.GONE);
                        middleDividerView.setVisibility(View.GONE);
                    }

                    evaluationLayout.setVisibility(View.VISIBLE);
                    showStatistics(statistics);

                    // The first success creates the adapter and reveals the list. Later successes
                    // from retries reuse the adapter and call notifyDataSetChanged.
                    if (resultAdapter == null) {
                        resultAdapter = new ResultAdapter(getActivity());
                        recyclerView.setAdapter(resultAdapter);
                        resultAdapter.updateStatistics(statistics);
                        if (recyclerView.getVisibility() == View.GONE) {
                            recyclerView.setVisibility(View.VISIBLE);

                        }
                    } else {
                        resultAdapter.updateStatistics(statistics);
                        resultAdapter.notifyDataSetChanged();
                    }
                    resultAdapter.setHeaderView(retryText);

                    // With no catalog stats, the list gets the page background colour.
                    if (statistics.getCatalogStats() == null || statistics.getCatalogStats().size() <= 0) {
                        recyclerView.setBackgroundColor(getResources().getColor(R.color.page_backgroud));
                    }
                    // Ads are requested only after a successful, non-empty statistics result.
                    loadAdvertisement();
                } else {
                    showMessage("暂无测评结果");
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadingProgressBar.hide();

                // The load-fail layer appears only when nothing has been shown yet. If results are
                // already on screen, the failure only produces a message.
                if (resultAdapter == null) {
                    //显示加载失败提示
                    loadFailLayout.setVisibility(View.VISIBLE);
                    if (networkFailLayout.getVisibility() == View.VISIBLE) {
                        networkFailLayout.setVisibility(View.GONE);
                    }

                }

                showMessage(error.getMessage());

            }
        });
    }


    private void showStatistics(PaperStatistics statistics) {
        int userposition = statistics.getUserPosition();
        int joinedCount = statistics.getJoinedCount();
        // This is the share of participants ranked below the user, truncated. For example,
        // joinedCount 200 and userPosition 31 give 169 / 200 * 100 = 84.5, shown as "84%".
        String surpassStr = String.valueOf((int) ((double) (joinedCount - userposition) / joinedCount * 100)) + "%";
        // The float is turned into text such as "85.0" by concatenation and then passed through
        // AppUtils.trimTrailingZeros before it is shown.
        String userscore = AppUtils.trimTrailingZeros(statistics.getUserScore() + "");
        scoreText.setText(userscore);
        timeText.setText(AppUtils.formatDuration(statistics.getUserCostSeconds()));

        averageScoreText.setText(String.format(getActivity().getResources().getString(R.string.paper_avg_score),
                statistics.getAvgScore()));
        surpassText.setText(String.format(getActivity().getString(R.string.surpass_user_count), surpassStr));
    }

    private void bindViews() {
        recyclerView = (RecyclerView) this.findView(R.id.rv_paper_knowledge_analysys);
        allAnalysisLayout = (RelativeLayout) this.findView(R.id.rl_all_analysis);
        errorAnalysisLayout = (RelativeLayout) this.findView(R.id.rl_errow_analysis);
        loadingProgressBar = (ProgressBarCircularIndeterminate) this.findView(R.id.pb_loading);
        bottomButtonLayout = (RelativeLayout) this.findView(R.id.rl_bottom_button);
        evaluationLayout = (FrameLayout) this.findView(R.id.layout_paper_evaluation);
        resultScoreLayout = (FrameLayout) this.findView(R.id.fl_paper_evalustion_result_score);
        loadFailLayout = (RelativeLayout) this.findView(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) this.findView(R.id.rl_network_connet_fail);
        whiteLayer = (RelativeLayout) this.findView(R.id.rl_white_layer);
        scoreText = (TextView) this.findView(R.id.tv_paper_evaluation_score);
        surpassText = (TextView) this.findView(R.id.tv_paper_surpass);
        timeText = (TextView) this.findView(R.id.tv_paper_evaluation_time);
        averageScoreText = (TextView) this.findView(R.id.tv_paper_evaluation_average_score);
        retryText = (TextView) this.findView(R.id.tv_paper_evaluation_retry);
        bottomLineView = this.findView(R.id.view_bottom_line);
        middleDividerView = this.findView(R.id.bottome_middle_dividle);
        adView = (AdView) this.findView(R.id.ad_bander);
        // The scroll listener is attached here, right after recyclerView has been found, so it
        // exists before any data is loaded.
        setupScrollListener();
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateScrollOffset(dy);
            }
        });
    }

    /**
     * 更新滑动后的偏移距离。
     *
     * @param dy 滑动Y轴距离。
     */
    private void updateScrollOffset(int dy) {
        //滑动距离累计
        scrollY += dy;
        // Scrolling back up past the top can push the running sum below zero, so it is clamped.
        if (scrollY < 0) {
            scrollY = 0;
        }

        // The header moves at half the list's speed. A scrollY of 300 scrolls the white layer by
        // 300 and the score header by 150.
        int translationY = (int) (scrollY * 0.5f);
        // The white layer becomes visible on the first scroll and is not hidden again in this
        // code.
        if (whiteLayer.getVisibility() == View.GONE) {
            whiteLayer.setVisibility(View.VISIBLE);
        }
        whiteLayer.scrollTo(0, scrollY);
        resultScoreLayout.scrollTo(0, translationY);
    }

    private void restorePaper(Bundle bundle) {
        // A paper that was already restored is kept. If the bundle has no paper either, paper
        // stays null and paperId keeps its current value.
        if (paper == null) {
            paper = (Paper) bundle.getSerializable("paper_has_finish");
        }
        if (paper != null) {
            paperId = paper.getPaperId();
        }
    }

    private void bindClickListeners() {

        errorAnalysisLayout.setOnClickListener(this);
        allAnalysisLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
        retryText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch is chosen by the id of the clicked view, and views without a matching id are
        // ignored.
        if (v.getId() == R.id.rl_all_analysis) {
            //全部解析

            ExerciseLauncher.startPaperExercise(getActivity(), paper, ExerciseType.RACE_ALL_EXPLAIN);

        } else if (v.getId() == R.id.rl_errow_analysis) {
            //	错题解析

            ExerciseLauncher.startPaperExercise(getActivity(), paper, ExerciseType.RACE_WRONG_EXPLAIN);

        } else if (v.getId() == R.id.rl_load_fail || v.getId() == R.id.rl_network_connet_fail) {
            //	重新加载网络数据

            if (AppUtils.isNetworkConnected(getActivity())) {
                // When connected, the network layer is hidden before the reload. Otherwise it is
                // shown so the user can tap again.
                networkFailLayout.setVisibility(View.GONE);
                loadStatistics();
            } else {
                networkFailLayout.setVisibility(View.VISIBLE);
            }
            // The load-fail layer is hidden in both cases. A new failure in loadStatistics shows
            // it again.
            loadFailLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_paper_evaluation_retry) {
            //	重考，先弹出确认对话框
            DialogUtils.show(getChildFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    CommonNotifyDialogFragment dialog = CommonNotifyDialogFragment.newInstance(
                            getResources().getString(R.string.tip), getResources().getString(R.string.paper_retry_tip));
                    dialog.setListener(PaperEvaluationAnalysysFragment.this);
                    return dialog;
                }
            }, "notify_dialog");
        }
    }

    @Override
    public void onConfirm() {
        //	开始重考
        ExerciseLauncher.startPaperExercise(getActivity(), paper, ExerciseType.RACE_NORMAL_RESPONSE);
        getActivity().finish();
    }

    /**
     * 请求广告信息
     */
    private void loadAdvertisement() {
        postAction(new AdvertisementRequest(adPageSize, adRequestType, adRequestCount, adEnableFlag, adCountLimit),
                new RequestCallback<Advertisement>() {
                    @Override
                    public void onSuccess(Advertisement advertisement) {
                        // If the item list is null or empty, no load listener is set, and the
                        // banner keeps whatever visibility it had.
                        if (advertisement != null && advertisement.getItems() != null && advertisement.getItems().size() > 0) {

                            advertisement.setiLoadAdListener(new AdLoadListener() {
                                @Override
                                public void onAdLoaded(Advertisement advertisement) {

                                    //列表下方空间不足时把广告加到列表末尾，否则直接显示广告横幅
                                    if (isScrolledPastAd()) {
                                        // The banner is hidden and the ad is added as the last
                                        // row, at position getItemCount(), under the key
                                        // "AD_BANNER".
                                        adView.setVisibility(View.GONE);
                                        if (resultAdapter != null) {
                                            resultAdapter.insertAd("AD_BANNER", resultAdapter.getItemCount(), advertisement);
                                        }
                                    } else {

                                        // The banner receives the items along with adCountLimit
                                        // and is then made visible.
                                        adView.showItems(advertisement.getItems(), adCountLimit);
                                        adView.setVisibility(View.VISIBLE);
                                    }

                                }

                                @Override
                                public void onNoAd() {
                                    // When no ad is loaded, the banner is hidden.
                                    if (adView != null)
                                        adView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        // An ad failure only shows a message, and the statistics already displayed
                        // stay as they are.
                        showMessage(error.getMessage());
                    }
                });
    }

    /**
     * 判断列表最后一项与底部按钮之间的空间是否不足以放下广告横幅，不足时返回true。
     */
    private boolean isScrolledPastAd() {
        // Starts as true and becomes false when the gap is large enough or there are no attached
        // rows. An empty list therefore keeps the banner layout.
        boolean flag = true;
        RecyclerView.LayoutManager layoutmanager = recyclerView.getLayoutManager();
        if (layoutmanager != null && layoutmanager.getChildCount() > 0) {
            int[] xy = new int[2];//屏幕坐标
            bottomButtonLayout.getLocationOnScreen(xy);
            int[] lastChildXy = new int[2];
            // The layout manager's child count covers only attached rows, so this is the last
            // visible row, not necessarily the last item.
            recyclerView.getChildAt(layoutmanager.getChildCount() - 1).getLocationOnScreen(lastChildXy);
            lastChildXy[1] = lastChildXy[1] + recyclerView.getChildAt(layoutmanager.getChildCount() - 1).getHeight();
            // This is 3/16 of the first screen dimension, read as the width per the comment below.
            // A 1080 px width gives 202 px. If the buttons start at y 1700 and the last row ends
            // at 1550, the 150 px gap is too small and the method returns true.
            int bottompx = (int) ((DeviceUtil.getScreenSize(getActivity())[0]) * 0.1875f);

            //剩余高度不小于屏幕宽度的3/16时，广告横幅放得下
            if ((xy[1] - lastChildXy[1]) >= bottompx) {
                flag = false;
            }
        } else {
            flag = false;
        }

        return flag;
    }

    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int position) {
        // Acts only when the event's position equals adCountLimit and the current layout would
        // place the ad inside the list. In that case the adapter drops the ad row.
        if (adCountLimit == position) {
            //广告在列表中时，从列表中移除
            if (isScrolledPastAd()) {
                resultAdapter.removeAd();
            }
        }
    }

    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(final CourseJumpInfo courseJumpInfo) {
        // The sticky event is cleared before the request, so the same jump is not received again
        // later.
        EventBus.clearStickyEvents(new String[]{"JUMP_COURSE_DETAIL"});

        postAction(new CourseStatusRequest(courseJumpInfo.getCourseId()),
                new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // true opens CourseStudyActivity with the id cast to int. false opens
                        // CourseDetailActivity with the id and title as extras. null does nothing.
                        if (aBoolean != null) {
                            if (aBoolean) {
                                CourseStudyActivity.launch(getContext(), (int) courseJumpInfo.getCourseId(), false);
                            } else {
                                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                                intent.putExtra("COURSE_ID", courseJumpInfo.getCourseId());
                                intent.putExtra("COURSE_TITLE", courseJumpInfo.getTitle());
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        // A failed status request only shows its message, and no page is opened.
                        showMessage(error.getMessage());
                    }
                });
    }
}
