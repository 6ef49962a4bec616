/*
 * Shows the result page of a smart exercise evaluation. It takes a SmartExerciseData from the
 * saved state or the launching intent, fetches its statistics with SmartStatisticsRequest and
 * fills a RecyclerView through SmartStatisticsAdapter. The bottom buttons then start a full review
 * or a wrong-answer review through ExerciseLauncher. Ads are requested only after the statistics
 * arrive: channel ads come first, and an empty channel result falls back to third-party ads. Each
 * time an ad arrives, isListBottomVisible decides whether it goes into the list adapter or into a
 * banner view. Event-bus handlers open a course page from an ad or remove a closed list ad, and
 * third-party exposure and clicks are reported back.
 */
package com.up91.android.exercise.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.android.lesson.request.CourseStatusRequest;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.listener.IThirdAdListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.request.AdDisplayDataRequest;
import com.up91.android.exercise.request.AdReportRequest;
import com.up91.android.exercise.request.AdvertisementRequest;
import com.up91.android.exercise.request.SmartStatisticsRequest;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.service.model.smart.SmartStatistics;
import com.up91.android.exercise.view.adapter.SmartStatisticsAdapter;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;
import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;

/**
 * 智能练习评测结束页
 *
 */
public class SmartExerciseEvaluationResultActivity extends BaseActivity implements View.OnClickListener, IThirdAdListener {

    private RelativeLayout bottomButtonLayout ;
    private RelativeLayout allAnalysisLayout;
    private RelativeLayout errorAnalysisLayout;
    /**
     * Both failure layouts are also click targets; tapping either one retries the statistics load
     * through onClick.
     */
    private RelativeLayout loadFailLayout;
    private RelativeLayout networkFailLayout;
    private View bottomDividerView;

    private RecyclerView resultRecyclerView;
    /**
     * Created on the first successful load and kept, so later retries reuse the same adapter.
     */
    private SmartStatisticsAdapter adapter;

    //广告
    private AdView adView;
    /**
     * Banner for third-party ads; on the banner path the activity registers itself here as
     * IThirdAdListener to receive exposure and click reports.
     */
    private AdWebView thirdAdView;

    //受理单位ID
    private int adSourceId;
    //广告类型
    private int adTypeId = 6;
    //请求广告数量
    private int adPageSize = 10;
    //是否请求频道广告
    private boolean adEnabled = true;
    //广告展示位置
    private int adPosition = 4;
    //每行数量
    private int pageSize = 3;
    //展示几条广告
    private int maxItems = 16;

    public ProgressBarCircularIndeterminate progressBar;

    /**
     * loadStatistics and onClick use this without a null check; afterCreate calls loadStatistics
     * only when it is non-null.
     */
    @Restore
    private SmartExerciseData smartExerciseData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_exercise_evaluation;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // A fresh launch has no saved state, so the data comes from the bundle the launcher put
        // under EXERCISE_ACTIVITY_INTENT; after recreation the saved state is used instead.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
        }

        // If the bundle lacks the key, the field keeps whatever value it already holds.
        if(savedInstanceState != null && savedInstanceState.containsKey("SMART_EXERCISE_DATA")) {
            smartExerciseData = (SmartExerciseData) savedInstanceState.getSerializable("SMART_EXERCISE_DATA");
        }
        // Views must be bound before the branch below, because that branch touches
        // networkFailLayout.
        initViews();

        // There are three outcomes: no data shows a message and requests nothing, no network shows
        // the retry layout, and otherwise the statistics load.
        if (smartExerciseData == null) {
            showMessage("暂无评测结果");
        } else if (!AppUtils.isNetworkConnected(this)) {
            networkFailLayout.setVisibility(View.VISIBLE);
        } else {
            loadStatistics();
        }
    }

    private void initViews() {

        setHeaderTitle(getResources().getString(R.string.evaluation_result));
        allAnalysisLayout = (RelativeLayout) findViewById(R.id.rl_all_analysis);
        bottomButtonLayout = (RelativeLayout) findViewById(R.id.layout_bottom_button);
        errorAnalysisLayout = (RelativeLayout) findViewById(R.id.rl_errow_analysis);

        resultRecyclerView = (RecyclerView) findViewById(R.id.rv_smart_result);
        loadFailLayout = (RelativeLayout) findViewById(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);
        bottomDividerView =findViewById(R.id.bottome_middle_dividle) ;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultRecyclerView.setHasFixedSize(true);
        resultRecyclerView.setLayoutManager(layoutManager);

        // The two failure layouts share the review buttons' click listener; onClick tells the four
        // views apart by view id.
        allAnalysisLayout.setOnClickListener(this);
        errorAnalysisLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);

        adView = (AdView) findViewById(R.id.ad_bander);
        thirdAdView = (AdWebView) findViewById(R.id.third_ad_banner);
    }

    /**
     * Requires smartExerciseData to be non-null. The progress bar is hidden again in both
     * callbacks.
     */
    private void loadStatistics() {
        progressBar.show();
        postAction(
                new SmartStatisticsRequest(smartExerciseData.getSerial()),
                new RequestCallback<SmartStatistics>() {
                    @Override
                    public void onSuccess(SmartStatistics statistics) {
                        progressBar.hide();
                        // A null body counts as no result: the review buttons are hidden and no
                        // ads are requested.
                        if (statistics == null) {
                            Toast.makeText(SmartExerciseEvaluationResultActivity.this, "暂无评测结果", Toast.LENGTH_SHORT).show();
                            bottomButtonLayout.setVisibility(View.GONE);
                        }else{
                            bottomButtonLayout.setVisibility(View.VISIBLE);

                            // Creating the adapter only once keeps a single adapter on the
                            // RecyclerView across retries.
                            if(adapter == null) {
                                adapter = new SmartStatisticsAdapter(SmartExerciseEvaluationResultActivity.this);
                                resultRecyclerView.setAdapter(adapter);
                            }
                            // Ads are requested only after this point, once the list has its data,
                            // so the later placement check measures rows that are filled.
                            adapter.setStatistics(statistics);
                            // At a correct rate of 100 or more, the wrong-answer review entry and
                            // the divider beside it are hidden; lower rates leave them as laid
                            // out.
                            if(statistics.getCorrectRate()>=100){
                                errorAnalysisLayout.setVisibility(View.GONE);
                                bottomDividerView.setVisibility(View.GONE);
                            }

                            //加载广告
                            loadAdvertisement();
                        }
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        // Any failure hides the review buttons and shows loadFailLayout, whose
                        // click retries the load.
                        progressBar.hide();
                        bottomButtonLayout.setVisibility(View.GONE);
                        loadFailLayout.setVisibility(View.VISIBLE);

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId ==R.id.rl_all_analysis){
            // Both review buttons change the exercise type on the shared smartExerciseData before
            // launching it, so the object carries the type of the last button pressed.
            smartExerciseData.setExerciseType(ExerciseType.RACE_ALL_EXPLAIN);
            ExerciseLauncher.startSmartExercise(this, smartExerciseData);
        }else if(viewId == R.id.rl_errow_analysis){
            smartExerciseData.setExerciseType(ExerciseType.RACE_WRONG_EXPLAIN);
            ExerciseLauncher.startSmartExercise(this, smartExerciseData);
        }else if(viewId ==R.id.rl_load_fail){
            // This retry checks connectivity first; when offline it shows the network-failure
            // layout and makes no request.
            if (!AppUtils.isNetworkConnected(this)) {
                networkFailLayout.setVisibility(View.VISIBLE);
            } else {
                loadFailLayout.setVisibility(View.GONE);
                loadStatistics();
            }
        }else if(viewId ==R.id.rl_network_connet_fail){
            // This retry does not recheck the network; if the request then fails, onFail shows
            // loadFailLayout instead.
            networkFailLayout.setVisibility(View.GONE);
            loadStatistics();
        }
    }

    //********************广告*********************
    private void loadAdvertisement() {
        //创建请求
        AdvertisementRequest request = new AdvertisementRequest(adTypeId, adSourceId, adPageSize, adEnabled, adPosition);

        //发送请求
        postAction(request, new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(Advertisement advertisement) {
                // A null advertisement does nothing at all; a non-null one with no items falls
                // back to third-party ads.
                if (advertisement != null) {
                    // Items are not shown here. A load listener is attached instead, and display
                    // happens in onAdLoaded, which chooses list or banner at that moment.
                    if(advertisement.getItems()!=null && advertisement.getItems().size()>0){
                        //显示广告,监听广告事件回调
                        advertisement.setiLoadAdListener(new AdLoadListener(){
                            @Override
                            public void onAdLoaded(Advertisement advertisement) {
                                // When the list already ends close to the button bar, the banner
                                // is hidden and the ad goes into the adapter; otherwise the banner
                                // shows the items at adPosition.
                                if(isListBottomVisible()){
                                    adView.setVisibility(View.GONE);
                                    if(adapter != null) {
                                        adapter.setAdLoaded(true);
                                        adapter.setAdvertisement(advertisement);
                                    }
                                }else{
                                    adView.showItems(advertisement.getItems(), adPosition);
                                    adView.setVisibility(View.VISIBLE);
                                }

                            }

                            @Override
                            public void onNoAd() {
                                if(adView!=null){
                                    adView.setVisibility(View.GONE);
                                }
                            }


                        });

                    }else {
                        loadThirdPartyAd();
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                // A failed channel-ad request shows its message and does not fall back to
                // third-party ads.
                showMessage(error.getMessage());
            }
        });
    };

    /**
     * Returns true when the gap between the bottom of the last laid-out row and the top of the
     * button bar is smaller than wallHeight, which sends an ad into the list. With no rows laid
     * out it returns false, which sends ads to the banner.
     */
    private boolean isListBottomVisible(){
        boolean displayAd = true;
        RecyclerView.LayoutManager tmpLayoutManager = resultRecyclerView.getLayoutManager();
        if(tmpLayoutManager!=null && tmpLayoutManager.getChildCount()>0){
            //底部按钮栏的座标
            int[] tmpButtomLocation = new int[2];
            bottomButtonLayout.getLocationOnScreen(tmpButtomLocation);
            int[] tmpLocation = new int[2];
            //最底部可见的标签
            resultRecyclerView.getChildAt(tmpLayoutManager.getChildCount()-1).getLocationOnScreen(tmpLocation);
            int topY = tmpLocation[1];
            tmpLocation[1] = topY + resultRecyclerView.getChildAt(tmpLayoutManager.getChildCount() - 1).getHeight();
            // wallHeight is 0.1875 of the first screen-size value, truncated, so a value of 1080
            // gives 202 pixels. With the button bar at y 1700 and the last row ending at 1600, the
            // gap of 100 is below 202, so the method returns true.
            int wallHeight = (int)(DeviceUtil.getScreenSize(this)[0]*0.1875f*1);
            if(tmpButtomLocation[1] - tmpLocation[1]>= wallHeight){
                displayAd = false;
            }
        } else{
            displayAd = false;
        }

        return displayAd;
    }

    /**
     * 这个消息用来跳课程界面
     */
    @ReceiveEvents(name = {"JUMP_COURSE_DETAIL"})
    private void jump2CourseDetails(final CourseJumpInfo courseJumpInfo) {
        EventBus.clearStickyEvents(new String[]{});
        // Asks whether the course was studied. True opens CourseStudyActivity, false opens
        // CourseDetailActivity with the id and title, and a null result opens nothing.
        postAction(new CourseStatusRequest(courseJumpInfo.getCourseId()), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result != null) {
                    if (result) {
                        //学过
                        CourseStudyActivity.launch(SmartExerciseEvaluationResultActivity.this, (int) courseJumpInfo.getCourseId(), false);
                    } else {
                        //未学
                        Intent intent = new Intent(SmartExerciseEvaluationResultActivity.this, CourseDetailActivity.class);
                        intent.putExtra("COURSE_ID", courseJumpInfo.getCourseId());
                        intent.putExtra("COURSE_TITLE", courseJumpInfo.getTitle());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    private void loadThirdPartyAd(){
        AdDisplayDataRequest displayRequest = new AdDisplayDataRequest();
        postAction(displayRequest, new RequestCallback<AdResDealResult>() {
            @Override
            public void onSuccess(AdResDealResult result) {
                // Only a result with at least one display entry is used; null, empty or failed
                // responses leave both ad views as they were.
                if(result!=null &&
                        result.getAdDisplayDataList()!=null &&
                        result.getAdDisplayDataList().size()>0){
                    // Uses the same placement rule as channel ads. The list path hides the channel
                    // banner and hands the result to the adapter; only the banner path registers
                    // this activity for reports.
                    if(isListBottomVisible()){
                        adView.setVisibility(View.GONE);
                        if(adapter != null) {
                            adapter.setAdResult(result);
                        }
                    }else{
                        thirdAdView.setVisibility(View.VISIBLE);
                        thirdAdView.showAds(result,adPosition);
                        thirdAdView.setiThirdAdListener(SmartExerciseEvaluationResultActivity.this);
                    }
                }

            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });

    }
    /**
     * 第三方广告曝光/点击上报
     */
    private void reportQuestions(List<String> adIds){
        // The cast requires callers to pass an ArrayList; any other List implementation throws
        // ClassCastException. Success and failure are both ignored.
        AdReportRequest adReportRequest = new AdReportRequest((ArrayList<String>) adIds);
        postAction(adReportRequest, new RequestCallback<None>() {
            @Override
            public void onSuccess(None result) {
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }

    /**
     * 第三方广告曝光
     */
    @Override
    public void reportDisplay(List<String> adIds) {
        // Exposure and click both go through reportQuestions, so each sends the same
        // AdReportRequest built from the ids.
        reportQuestions(adIds);
    }

    /**
     * 第三方广告点击
     */
    @Override
    public void reportClick(List<String> adIds) {
        reportQuestions(adIds);
    }

    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int adPosition) {
        // The parameter shadows the field, hence this.adPosition. The list ad is cleared only when
        // the event names this page's position and the placement check returns true again at that
        // moment; otherwise nothing changes.
        if (this.adPosition == adPosition &&isListBottomVisible()) {
            adapter.clearAd();
        }
    }
}
