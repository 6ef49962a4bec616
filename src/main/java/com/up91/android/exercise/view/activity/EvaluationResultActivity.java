/*
 * Shows the result of a timed race (随测). It reads the race or finished race from the bundle, then
 * asks the server for the user's race state. From that state it either counts down until results
 * open or shows the result pager straight away. While counting down it loads a rotating ad, or a
 * third-party web ad when none comes back, and reports that ad's click and display ids. Network
 * and load failures each get their own panel, and a tap on the load-failure panel or a return to
 * the screen retries the state request.
 */
package com.up91.android.exercise.view.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.IThirdAdListener;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.request.AdDisplayDataRequest;
import com.up91.android.exercise.action.UserRaceStateAction;
import com.up91.android.exercise.request.AdReportRequest;
import com.up91.android.exercise.request.AdvertisementRequest;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.adapter.EvaluationPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;

/**
 * Acts as its own listener for tab changes, pager swipes, taps on the load-failure panel and
 * third-party ad reports, so all these callbacks work on the shared view fields below.
 */
public class EvaluationResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, IThirdAdListener {

    /**
     * Two-tab header kept in step with contentPager: rb_ability_analysys maps to page 0 and
     * rb_rank to page 1.
     */
    public RadioGroup headerTabs;
    public ViewPager contentPager;

    /**
     * Shown while the countdown runs and hidden once results can be shown.
     */
    public RelativeLayout notFinishLayout;
    /**
     * Holds the tabs and pager; visible only once results are available.
     */
    public LinearLayout raceFinishLayout;
    /**
     * Shows the remaining time as hours : minutes : seconds, in the time.otf font set when the
     * countdown starts.
     */
    public TextView timeText;
    private RelativeLayout networkFailLayout;
    public EvaluationPagerAdapter pagerAdapter;
    public ProgressBarCircularIndeterminate loadingProgress;
    
    private Race race;
    private FinishRace finishRace;
    /**
     * Taken from the race or finished race in the bundle; while it stays 0, afterCreate sends no
     * state request.
     */
    @Restore
    private int raceId;
    /**
     * Set in loadUserRaceState; a negative value means results are already out and no countdown
     * starts.
     */
    private long countdownMillis;// 倒计时毫秒
    private RaceCountDownTimer countDownTimer;
    /**
     * Read once in afterCreate and reused by every later state request, including retries.
     */
    private long serverTime;// 服务器当前时间
    
    private RelativeLayout loadFailLayout;

    private AdWebView thirdAdWebView;  //第三方广告 
    AdView topAdView; // 顶部轮播广告

    private int adLocationId;
    private int bannerInterval = 3;
    private int unusedCount = 16;
    
    /**
     * These request values go unchanged to AdvertisementRequest, and adDisplayCount is also passed
     * to both ad views when they show items.
     */
    private int adPosition = 6;
    private int adItemCount = 10;
    private boolean adAutoPlay = true;
    private int adDisplayCount = 5;

    /**
     * Hidden in bindViews as soon as it is found.
     */
    public View headerBottomLine;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluation_result;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Views are bound first because every later step, including the failure panels, uses these
        // fields.
        bindViews();
        
        // On a fresh start the race data comes from the launching intent; after recreation it
        // comes from the saved state.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        serverTime  = AssistSession.getInstance().getServerTime();
        initBackButton();//设置返回按钮
        setTitleFromBundle(savedInstanceState);
        loadRaceFromBundle(savedInstanceState);
        
        // With no race id no request is sent, and the screen stays as laid out.
        if (raceId != 0) {
            if (AppUtils.isNetworkConnected(EvaluationResultActivity.this)) {
                loadUserRaceState();// 加载用户随测状态，判断用户是否可以查看随测结果
            } else {
                showNetworkError();
            }
        }
    }


    /**
     * When both keys are stored the race title wins here, while loadRaceFromBundle lets the
     * finished race set raceId. A null title, or a bundle with neither key, falls back to the
     * generic evaluation_result string; a null bundle leaves the title unchanged.
     */
    private void setTitleFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String title = null;
            if (savedInstanceState.containsKey("race")) {
                title = ((Race) (savedInstanceState.getSerializable("race"))).getTitle();
            } else if (savedInstanceState.containsKey("finish_race")) {
                FinishRace finishRace = ((FinishRace) savedInstanceState.getSerializable("finish_race"));
                if (finishRace != null) {
                    title = finishRace.getTitle();
                }
            }
            if (title != null) {
                setHeaderTitle(title);
            } else {
                setHeaderTitle(getResources().getString(R.string.evaluation_result));
            }
        }
        
    }

    /**
     * Reads the bundle without a null check, so callers must pass a non-null one. The finished
     * race is applied after the race, so its id wins when both are stored; with neither, raceId
     * keeps its current value.
     */
    private void loadRaceFromBundle(Bundle savedInstanceState) {
        race = (Race) (savedInstanceState.getSerializable("race"));
        finishRace = (FinishRace) (savedInstanceState.getSerializable("finish_race"));
        if (race != null) {
            raceId = race.getRaceId();
        }
        if (finishRace != null) {
            raceId = finishRace.getRaceId();
        }
    }
    
    /**
     * Hides the spinner and the load-failure panel so only the network-failure panel shows, and
     * hides the results.
     */
    private void showNetworkError() {
        if (loadingProgress.getVisibility() == View.VISIBLE) {
            loadingProgress.hide();
        }
        if (loadFailLayout.getVisibility() == View.VISIBLE) {
            loadFailLayout.setVisibility(View.GONE);
        }
        networkFailLayout.setVisibility(View.VISIBLE);
        raceFinishLayout.setVisibility(View.GONE);
    }

    /**
     * Only the load-failure panel gets a click listener here, so every onClick call is a tap on
     * that panel.
     */
    private void bindViews() {
        headerTabs = ((RadioGroup) findViewById(R.id.rg_header_tab));
        contentPager = ((ViewPager) findViewById(R.id.vp_evaluation_content));
        notFinishLayout = (RelativeLayout) findViewById(R.id.rl_not_finish);
        raceFinishLayout = (LinearLayout) findViewById(R.id.ll_race_finish);
        timeText = (TextView) findViewById(R.id.tv_time);
        networkFailLayout = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
        loadingProgress = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);
        
        loadFailLayout = (RelativeLayout) findViewById(R.id.rl_load_fail);
        loadFailLayout.setOnClickListener(this);
        
        // 轮播广告
         topAdView = (AdView) findViewById(R.id.ad_bander);
         
        // 联动广告
        thirdAdWebView = (AdWebView) findViewById(R.id.third_ad_banner);
        
        headerBottomLine = findViewById(R.id.header_bottom_line);
        headerBottomLine.setVisibility(View.GONE);
        
    }
    
    /**
     * Switches to the not-finished panel and starts the countdown from countdownMillis. Ads are
     * loaded only from here, so they appear only while the user waits.
     */
    private void startCountdown() {
        Typeface t = Typeface.createFromAsset(getAssets(), "time.otf");
        timeText.setTypeface(t);
        raceFinishLayout.setVisibility(View.GONE);
        notFinishLayout.setVisibility(View.VISIBLE);
        // The 1000 ms interval gives one onTick per second to refresh the display.
        countDownTimer = new RaceCountDownTimer(countdownMillis, 1000);
        countDownTimer.start();
        loadAdvertisement();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // On return to the screen after a failure, the race state is requested again once the
        // network is back.
        if ((networkFailLayout != null && networkFailLayout.getVisibility() == View.VISIBLE) || (loadFailLayout != null && loadFailLayout.getVisibility() == View.VISIBLE)) {
            if (AppUtils.isNetworkConnected(EvaluationResultActivity.this)) {
                networkFailLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.GONE);
                loadUserRaceState();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops ticks that would otherwise update timeText and call showFinishResult after the
        // screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Builds a fresh adapter and sets it on each call, replacing the previous one.
     */
    private void setupPager() {
        headerTabs.setOnCheckedChangeListener(this);
        pagerAdapter = new EvaluationPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);
        contentPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps a tab to its page; any other checked id leaves the page as it is.
        if (R.id.rb_ability_analysys == checkedId) {
            contentPager.setCurrentItem(0);
        } else if (R.id.rb_rank == checkedId) {
            contentPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors a swipe back onto the header tabs; positions past 1 change nothing.
        switch (position) {
        case 0:
            headerTabs.check(R.id.rb_ability_analysys);
            break;
        case 1:
            headerTabs.check(R.id.rb_rank);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // Retries the state request when online; otherwise it swaps the load-failure panel for the
        // network-failure panel.
        if (AppUtils.isNetworkConnected(EvaluationResultActivity.this)) {
            loadFailLayout.setVisibility(View.GONE);
            loadUserRaceState();
        } else {
            showNetworkError();
        }
        
    }
    
    /**
     * 自定义计时器
     */
    private class RaceCountDownTimer extends CountDownTimer {

        /**
         * Whole seconds left, truncated from the milliseconds.
         */
        private long secondsLeft;

        public RaceCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For 3,725,000 ms left this gives 3725 seconds, shown as 01 : 02 : 05 (3725 / 3600 =
            // 1 hour, 62 % 60 = 2 minutes, 3725 % 60 = 5 seconds).
            secondsLeft = millisUntilFinished / 1000L;
            timeText.setText(String.format("%02d  :  %02d  :  %02d", secondsLeft / 60L / 60L, (secondsLeft / 60L) % 60L,
                    secondsLeft % 60L));
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            // Reached once the countdown, including its five-second buffer, has run out.
            showFinishResult();
        }
    }
    
    @Override
    public void reportClick(List<String> ids) {
        submitIds(ids);//被点击的ids
    }
    
    @Override
    public void reportDisplay(List<String> ids) {
        submitIds(ids);//展示过的ids
    }


    /**
     * Can run more than once (timer end and each state load), and each run builds a new adapter for the
     * pager.
     */
    private void showFinishResult() {
        // Swaps the countdown panel for the results and then builds the pager.
        notFinishLayout.setVisibility(View.GONE);
        if (raceFinishLayout.getVisibility() == View.GONE) {
            raceFinishLayout.setVisibility(View.VISIBLE);
        }
        setupPager();
    }

    /**
     * 请求用户当前随测的状态
     */
    private void loadUserRaceState() {
        // The request is keyed by the current course id and raceId; a null state on success is
        // handled the same way as a failure.
        postAction(new UserRaceStateAction(AssistModule.INSTANCE.getUserState().getCourseId(), raceId), new RequestCallback<UserRaceState>() {

            @Override
            public void onSuccess(UserRaceState result) {
                loadingProgress.hide();
                if (result != null) {
                    result.getStatus();
                    // Timeout 100,000 with serverTime 90,000 gives 15,000 ms, so the countdown
                    // runs; timeout 80,000 gives -5,000, so results show at once. Exactly 0 still
                    // counts as a countdown.
                    countdownMillis = result.getFormalStatTimeout() - serverTime + 5 * 1000;// 随测结束时间-当前时间+5s缓冲
                    if (countdownMillis >= 0) {
                        startCountdown();
                      } 
                    else {
                        showFinishResult();
                    }
                } else {
                    showLoadFailure();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                error.getMessage();
                showLoadFailure();
            }
        });
    }
    
    /**
     * Hides the spinner, the network panel and the results, so only the load-failure panel shows;
     * a tap on it retries.
     */
    private void showLoadFailure() {
        loadingProgress.hide();
        networkFailLayout.setVisibility(View.GONE);
        raceFinishLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
    }
    
    // 加载广告
    private void loadAdvertisement() {
        // Items in the result register a listener that shows topAdView when loading ends, or hides
        // it when there is no ad. An empty list falls back to the third-party ad, a null result
        // shows nothing, and a failure shows the error message.
        postAction(new AdvertisementRequest(adPosition, adLocationId, adItemCount, adAutoPlay, adDisplayCount), new RequestCallback<Advertisement>() {

            @Override
            public void onSuccess(Advertisement result) {
                if (result != null) {
                    if (null != result.getItems() && result.getItems().size() > 0) {

                        // 加入广告加载回调接口, 通知广告数据的已加载完成
                        result.setiLoadAdListener(new AdLoadListener() {

                            @Override
                            public void onAdLoaded(Advertisement result) {
                                topAdView.showItems(result.getItems(), adDisplayCount);
                                topAdView.setVisibility(View.VISIBLE);
                             }

                            @Override
                            public void onNoAd() {
                                topAdView.setVisibility(View.GONE);
                            }
                        });

                    } else {
                        loadThirdPartyAd(); // 加载联盟广告
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }
    
    
    private void loadThirdPartyAd() {
        // The web view is shown and given ads only when the list is non-empty. It then gets this
        // activity as its listener, so its ids reach reportClick and reportDisplay; failures leave
        // it as it was.
        postAction(new AdDisplayDataRequest(), new RequestCallback<AdResDealResult>() {

            @Override
            public void onSuccess(AdResDealResult result) {
                if (null != result && null != result.getAdDisplayDataList() && result.getAdDisplayDataList().size() > 0) {
                    thirdAdWebView.setVisibility(View.VISIBLE);
                    thirdAdWebView.showAds(result, adDisplayCount);
                    thirdAdWebView.setiThirdAdListener(EvaluationResultActivity.this);
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                // ignore
            }
        });
    }
    
    /**
     * The list is cast to ArrayList for the request, so callers must pass an ArrayList; both
     * success and failure are ignored.
     */
    private void submitIds(List<String> ids) {
        postAction(new AdReportRequest((ArrayList) ids), new RequestCallback<None>() {

            @Override
            public void onSuccess(None result) { }

            @Override
            public void onFail(RequestCallback.RequestError error) { }
        });
    }
}
