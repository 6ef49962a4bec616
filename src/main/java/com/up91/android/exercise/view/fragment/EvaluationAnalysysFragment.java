/*
 * Shows the statistics page for a finished race (test) and the ad banner beneath it. On start it
 * reads the race id and title from the launching intent or saved state, then requests the race
 * statistics and fills a RecyclerView through RaceStatisticsAdapter. A successful load starts the
 * ad chain: the platform's own ads are tried first, and third-party ads only when that request
 * returns no items. Each ad is shown either in the fixed banner above the bottom buttons or, when
 * the list leaves too little room there, appended as the last list item. Bus events open a course
 * from an ad and close an ad.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.android.lesson.request.CourseStatusRequest;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.listener.IThirdAdListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.request.AdDisplayDataRequest;
import com.up91.android.exercise.request.AdReportRequest;
import com.up91.android.exercise.request.AdvertisementRequest;
import com.up91.android.exercise.request.RaceStatisticsRequest;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.race.RaceStatistics;
import com.up91.android.exercise.view.adapter.RaceStatisticsAdapter;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;
import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;

/**
 * 测评的统计结果页
 */
public class EvaluationAnalysysFragment extends AssistFragment implements View.OnClickListener,IThirdAdListener{
    private int maxRetryCount = 3;
    private AdView adView;
    // 播放错题
    public RelativeLayout errorAnalysisLayout;
    // 播放所有的题
    public RelativeLayout allAnalysisLayout;
    private AdWebView thirdAdWebView;
    // 分类统计信息的recycle view
    public RecyclerView knowledgeRecyclerView;
    private LinearLayout bannerLayout;

    private RecyclerView.LayoutManager layoutManager;
    private RaceStatisticsAdapter adapter;

    private Race race;
    private FinishRace finishRace;
    private String title;
    @Restore
    private int raceId;

    private int unusedCount = 16;
    private int pageSize = 6;
    private int requestType;
    /**
     * adCount, pageSize, requestType, showAd and adPosition are passed unchanged into
     * AdvertisementRequest.
     */
    private int adCount = 10;
    private boolean showAd = true;
    /**
     * Ad slot id: passed to AdvertisementRequest, to both banner views, and matched against the
     * position carried by a CLOSE__AD event.
     */
    private int adPosition = 3;
    private View bottomLineView;

    public ProgressBarCircularIndeterminate loadingProgress;
    public RelativeLayout bottomButtonLayout;

    private RelativeLayout loadFailLayout;
    private RelativeLayout networkFailLayout;
    private View middleDivider;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluation_analysys;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Views must be bound before readRaceArguments and loadStatistics, because the request
        // callbacks touch these fields.
        bindViews();
        // With no saved state, the arguments come from the host activity's intent extras rather
        // than from fragment arguments.
        Bundle arguments = savedInstanceState == null ? getActivity().getIntent().getExtras() : savedInstanceState;
        readRaceArguments(arguments);
        getActivity().setTitle(title);
        setClickListeners();
        loadStatistics();
        layoutManager = new LinearLayoutManager(getActivity());
        knowledgeRecyclerView.setHasFixedSize(true);
        // The layout manager is attached after loadStatistics is posted; the adapter is only set
        // later, inside the success callback.
        knowledgeRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * find the views
     */
    private void bindViews() {
        knowledgeRecyclerView = (RecyclerView) findView(R.id.rv_knowledge_analysys);
        allAnalysisLayout = (RelativeLayout) findView(R.id.rl_all_analysis);
        errorAnalysisLayout = (RelativeLayout) findView(R.id.rl_errow_analysis);
        loadingProgress = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        bottomButtonLayout = (RelativeLayout) findView(R.id.rl_bottom_button);
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        middleDivider = findView(R.id.bottome_middle_dividle);
        adView = (AdView) findView(R.id.ad_bander);
        bottomLineView = findView(R.id.view_bottom_line);
        thirdAdWebView = (AdWebView) findView(R.id.third_ad_banner);
        bannerLayout = (LinearLayout) findView(R.id.ll_banner);
    }

    private void readRaceArguments(Bundle arguments) {
        // Only runs while raceId is still 0, so a nonzero raceId already present is never
        // replaced. When both extras exist, "race" wins over "finish_race". When neither exists,
        // raceId stays 0 and title stays null.
        if (raceId == 0) {
            if (arguments.containsKey("race")) {
                race = (Race) arguments.getSerializable("race");
            }
            if (arguments.containsKey("finish_race")) {
                finishRace = (FinishRace) arguments.getSerializable("finish_race");
            }
            if (race != null) {
                raceId = race.getRaceId();
                title = race.getTitle();
            }else if (finishRace != null){
                raceId = finishRace.getRaceId();
                title = finishRace.getTitle();
            }
        }
    }

    /**
     * set listener
     */
    private void setClickListeners() {
        errorAnalysisLayout.setOnClickListener(this);
        allAnalysisLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
    }

    /**
     * 请求服务拉取数据
     */
    private void loadStatistics() {
        loadingProgress.show();
        // On success the bottom buttons and the list are revealed and loadAdvertisement is
        // started. On failure the tappable load-fail layout is shown, and tapping it retries.
        postAction(new RaceStatisticsRequest(raceId), new RequestCallback<RaceStatistics>() {
            @Override
            public void onSuccess(RaceStatistics data) {
                loadingProgress.hide();
                if (data != null) {
                    // Posts USER_JOIN_RACE with the current user id, so other listeners can mark
                    // this race as joined by the user.
                    EventBus.post("USER_JOIN_RACE", new RaceParam(AssistModule.INSTANCE.getUserState().getUserId(), raceId, true));
                    bottomLineView.setVisibility(View.VISIBLE);
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    // When every question is correct there is nothing for wrong-answer review, so
                    // its entry and the divider beside it are hidden.
                    if (data.getTotalQuestionCount() == data.getUserCorrectCount()) {
                        // 没有错题时隐藏错题解析入口
                        errorAnalysisLayout.setVisibility(View.GONE);
                        middleDivider.setVisibility(View.GONE);
                    }
                    // The first result creates and attaches the adapter. Later results, for
                    // example after a retry, reuse it and only refresh its data.
                    if (adapter == null) {
                        adapter = new RaceStatisticsAdapter(getActivity());
                        knowledgeRecyclerView.setAdapter(adapter);
                        adapter.setStatistics(data);
                        if (knowledgeRecyclerView.getVisibility() == View.GONE) {
                            knowledgeRecyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adapter.setStatistics(data);
                        adapter.notifyDataSetChanged();
                    }
                    // 加载广告
                    loadAdvertisement();
                    if (data.getCatalogStats() == null || data.getCatalogStats().size() <= 0) {
                        knowledgeRecyclerView.setBackgroundColor(getResources().getColor(R.color.page_backgroud));
                    }
                } else {
                    Toast.makeText(getActivity(), "暂无测评结果", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(RequestError error) {
                loadingProgress.hide();
                loadFailLayout.setVisibility(View.VISIBLE);
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * Whether the space between the last list item and the bottom buttons is too small for the banner
     *
     * @return true if the banner does not fit below the list
     */
    private boolean isListBottomCramped() {
        // Decides whether an ad goes in the fixed banner (false) or inside the list (true).
        boolean isCramped = true;

        RecyclerView.LayoutManager layoutManager = knowledgeRecyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            int[] bottomLocation = new int[2];
            bottomButtonLayout.getLocationOnScreen(bottomLocation);
            int bottomButtonY = bottomLocation[1];
            int[] lastChildLocation = new int[2];
            // getChildCount counts the attached child views, so this is the last visible row, not
            // necessarily the last item of the data.
            knowledgeRecyclerView.getChildAt(layoutManager.getChildCount() - 1).getLocationOnScreen(lastChildLocation);
            int top = lastChildLocation[1];
            int height = knowledgeRecyclerView.getChildAt(layoutManager.getChildCount() - 1).getHeight();
            lastChildLocation[1] = top + height;
            int lastChildY = lastChildLocation[1];
            int dis = bottomButtonY - lastChildY;
            // The threshold is 18.75% of the first value from DeviceUtil.getScreenSize. Example:
            // value 1080 gives (int) 202.5 = 202. If the buttons start at y=1700 and the last row
            // has top 1400 and height 120, its bottom is 1520 and dis=180; since 180 < 202, the
            // result is cramped.
            int screenScale = (int) (DeviceUtil.getScreenSize(getActivity())[0] * 0.1875F);
            if (dis >= screenScale) {
                isCramped = false;
            }
        } else { // Empty RecyclerView
            // With no rows at all the whole area is free, so the banner is used.
            isCramped = false;
        }
        return isCramped;
    }


    @Override
    public void onResume(){
        super.onResume();
        // Retries the load automatically when the user comes back with connectivity after the
        // offline layout was shown.
        if (networkFailLayout!=null && networkFailLayout.getVisibility()==View.VISIBLE && AppUtils.isNetworkConnected(getActivity())){
            networkFailLayout.setVisibility(View.GONE);
            loadStatistics();
        }
    }

    @Override
    public void onClick(View view) {
        // This RaceParam carries the course id, while the USER_JOIN_RACE event in loadStatistics
        // carries the user id.
        RaceParam myRaceParam = new RaceParam(AssistModule.INSTANCE.getUserState().getCourseId(), raceId);
        if (view.getId() == R.id.rl_all_analysis) {
            ExerciseLauncher.startExercise(getActivity(), ExerciseType.RACE_ALL_EXPLAIN, myRaceParam);
        } else if (view.getId() == R.id.rl_errow_analysis) {
            ExerciseLauncher.startExercise(getActivity(), ExerciseType.RACE_WRONG_EXPLAIN, myRaceParam);
        } else if (view.getId() == R.id.rl_load_fail) {
            // The load-fail layout hides whether or not the retry starts; when offline it is
            // replaced by the network-fail layout, which onResume later clears.
            if (AppUtils.isNetworkConnected(getActivity())) {
                loadingProgress.show();
                loadStatistics();
            } else {
                networkFailLayout.setVisibility(View.VISIBLE);
            }
            loadFailLayout.setVisibility(View.GONE);
        }
    }


    /**
     * get advertisement
     */
    private void loadAdvertisement() {
        // A null response does nothing. An empty item list falls through to loadThirdPartyAd. A
        // failure only shows the error message and does not try third-party ads.
        postAction(new AdvertisementRequest(pageSize,  requestType, adCount,
                showAd, adPosition), new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(Advertisement data) {
                if (data != null) {
                    if (data.getItems() != null && data.getItems().size() > 0) {
                        // Placement is decided in the listener, after the ad itself has loaded, so
                        // isListBottomCramped measures the list as it is by then.
                        data.setiLoadAdListener(new AdLoadListener() {
                            @Override
                            public void onAdLoaded(Advertisement ad) {
                                boolean isBottomCramped = isListBottomCramped();
                                if (isBottomCramped) {
                                    bannerLayout.setVisibility(View.GONE);
                                    adView.setVisibility(View.GONE);
                                    if (adapter != null) {
                                        // In the cramped case the ad is appended after the last
                                        // adapter item under the "AD_BANNER" key, and the fixed
                                        // banner stays hidden.
                                        adapter.addAdvertisement("AD_BANNER", adapter.getItemCount(), ad);
                                    }
                                } else {
                                    bannerLayout.setVisibility(View.VISIBLE);
                                    adView.showItems(ad.getItems(), adPosition);
                                    adView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onNoAd() {
                                // onNoAd hides only adView; bannerLayout keeps whatever visibility
                                // it had.
                                if (adView != null) {
                                    adView.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        loadThirdPartyAd();
                    }
                }
            }

            @Override
            public void onFail(RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }
    /************************ 课程详情的处理 **************************/

    /**
     * 跳转到课程的相关信息
     */
    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(final CourseJumpInfo extra) {
        // Clears sticky events before running the request, passing an empty name array.
        EventBus.clearStickyEvents(new String[]{});

        // 跳转到课程的内容界面
        postAction(new CourseStatusRequest(extra.getCourseId()), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result != null) {
                    if (result) {
                        // The course id is narrowed to int for CourseStudyActivity.launch, whereas
                        // the detail intent receives it as-is.
                        CourseStudyActivity.launch(getContext(), (int) extra.getCourseId(), false);
                    } else {
                        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                        intent.putExtra("COURSE_ID", extra.getCourseId());
                        intent.putExtra("COURSE_TITLE", extra.getTitle());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(RequestError error) {
                showMessage(error.getMessage());
            }
        });


    }
    /**
     * 网盟广告加载
     */
    private void loadThirdPartyAd() {
        postAction(new AdDisplayDataRequest(), new RequestCallback<AdResDealResult>() {
            @Override
            public void onSuccess(AdResDealResult adResDealResult) {

                // Acts only on a non-empty display list; an empty result or a failure leaves the
                // banner area as it is. adView is hidden first so the own-ad banner and the
                // third-party banner never show together.
                if (adResDealResult != null && adResDealResult.getAdDisplayDataList() != null && adResDealResult.getAdDisplayDataList().size() > 0) {
                    adView.setVisibility(View.GONE);
                    boolean isBottomCramped = isListBottomCramped();
                    if (isBottomCramped){
                        bannerLayout.setVisibility(View.GONE);
                        if (adapter != null){
                            // In the cramped case the result goes into the list under the
                            // "THIRD_AD_BANNER" key at the current end of the adapter.
                            adapter.addAdResult("THIRD_AD_BANNER", adapter.getItemCount(), adResDealResult);
                        }
                    } else {
                        bannerLayout.setVisibility(View.VISIBLE);
                        thirdAdWebView.setVisibility(View.VISIBLE);
                        thirdAdWebView.showAds(adResDealResult, adPosition);
                        // Registers this fragment so the web view's click and display reports
                        // reach reportClick and reportDisplay.
                        thirdAdWebView.setiThirdAdListener(EvaluationAnalysysFragment.this);
                    }
                }
            }

            @Override
            public void onFail(RequestError error) {

            }
        });
    }

    private void submitQuestions(List<String> qids) {
        // qids is cast to ArrayList, so callers must pass an ArrayList or the cast throws
        // ClassCastException. Both outcomes of the report are ignored.
        postAction(new AdReportRequest((ArrayList)qids), new RequestCallback<None>() {
            @Override
            public void onSuccess(None data) {
            }

            @Override
            public void onFail(RequestError error) {
            }
        });
    }

    @Override
    public void reportClick(List<String> qids) {
        // Click and display reports go through the same AdReportRequest, with nothing to tell them
        // apart.
        submitQuestions(qids);
    }

    @Override
    public void reportDisplay(List<String> qids) {
        submitQuestions(qids);
    }

    /**
     * 广告关闭点击事件的响应
     */
    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int position) {
        // Events for other ad slots are ignored. Cramped is measured again here, and it decides
        // whether the ad is taken to be a list item (cleared from the adapter) or the fixed banner
        // (hidden).
        if (adPosition == position) {
            boolean isBottomCramped = isListBottomCramped();
            if (isBottomCramped) {
                adapter.clearAds();
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }
}
