/*
 * Detail screen for one exam, whose id comes from the activity intent extra BkeyExamId.
 * afterCreate shows a toast when the id is 0; otherwise it prepares the views and switches to the
 * loading state. updateButtonState compares the time in now with the exam's begin and end times,
 * user status, mode and resit count. From these it picks the action button's label, background
 * level and whether it is clickable. Before the start it runs a one-second countdown on a Handler
 * that ends by enabling the enter button. Clicking enter sets a flag that makes the next onResume
 * reload the details.
 */
package com.nd.hy.android.exercise.exam.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.commons.util.net.NetStateListener;
import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.data.ExaminfoNew;
import com.nd.up91.module.exercise.utils.ByteEllipsizer;
import com.nd.up91.module.exercise.utils.NumberFormatUtils;
import com.nd.up91.module.exercise.utils.ToastUtils;

import java.util.Date;

/**
 * 考试详细信息界面
 *
 */
public class ExamDetailFragment extends BaseFragment implements View.OnClickListener, NetStateListener {

    private static final int sInitialValue = genLoaderId();

    ScrollView scrollView;

    TextView titleView;

    ImageButton backButton;

    TextView countDownView;

    TextView fontView;

    TextView waitView;

    ViewGroup emptyContainer;

    TextView actionButton;

    View loadingView;

    TextView loadingText;

    ProgressBar progressBar;

    private ExaminfoNew examInfo;
    private Date now;
    /**
     * Milliseconds left until the exam begins; set by updateButtonState and lowered by 1000 on
     * each countdown tick.
     */
    private long countDownMillis;
    private float scale = 1;
    private boolean netOk = false;
    private boolean loadedFlag = false;
    private boolean readyFlag = false;
    private boolean initFlag = false;
    private int retryCount = 0;
    /**
     * Set by the enter click; onResume clears it and reloads the details once.
     */
    private boolean enterRequested = false;

    //默认的ExamId，由传递参数决定
    private int examId = 0;

    /**
     * Bound to the looper of the thread that constructs the fragment; the countdown task posts
     * itself to it.
     */
    private Handler handler =  new Handler();
    private Runnable countDownTask = new Runnable() {

        @Override
        public void run() {
            // Once the fragment has no activity the tick does nothing and does not repost, so the
            // countdown stops.
            if(getActivity() != null) {
                if(countDownMillis > 0) {
                    // The text shows the value before the decrement. Example: 3500 ms shows
                    // 00:00:03, 00:00:02, 00:00:01 and 00:00:00 on four ticks, and the fifth tick,
                    // at -500, enables the button.
                    countDownView.setText(Html.fromHtml(String.format(getResources().getString(R.string.exam_count_down), formatCountDown(countDownMillis))));
                    handler.postDelayed(countDownTask, 1000);
                    countDownMillis -= 1000;
                } else {
                    // When time is up the button becomes enter exam at level 1 and clickable, and
                    // the line shows the remaining resit count. removeCallbacks drops any pending
                    // tick.
                    actionButton.setText(R.string.exam_enter_exam);
                    actionButton.getBackground().setLevel(1);
                    actionButton.setOnClickListener(ExamDetailFragment.this);

                    countDownView.setText(Html.fromHtml(String.format(getResources().getString(R.string.exam_remain), examInfo.getCanResitTimes())));
                    handler.removeCallbacks(countDownTask);
                }
            }
        }

    };

    public ExamDetailFragment() {
        getView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_exam_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Read from the activity intent, not from the merged arguments bundle; 0 is the default
        // when the extra is absent.
        examId = getActivity().getIntent().getIntExtra("BkeyExamId",0);
        if(examId == 0){
            this.showToast("传递examId参数为空");
        } else {
            initViews();
            loadExamDetail();
        }
    }

    /**
     * 加载试卷信息
     */
    private void loadExamDetail() {
        // Only a negative id shows this toast, because afterCreate already stops on 0.
        if (examId < 0) {
            ToastUtils.showToast("examId is null");
        } else {
            showLoadingState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so net changes are not handled in
        // the background.
        NetStateManager.addListener(this);
        reloadIfRequested();
    }

    private void reloadIfRequested() {
        if (enterRequested) {
            // 重置开始考试标志
            enterRequested = false;
            loadExamDetail();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NetStateManager.removeListener(this);
    }

    private void initViews() {

        try {
            // Placeholder title cut by ByteEllipsizer with a limit of 40 and a "..." suffix; any
            // exception is printed and the setup goes on.
            titleView.setText(ByteEllipsizer.ellipsize("-", 40, "..."));
        } catch (Exception e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(this);

        // The font asset is loaded from assets on each initViews call.
        Typeface face = Typeface.createFromAsset(getResources().getAssets(), "fonts/OpenSans-CondLight.ttf");
        this.fontView.setTypeface(face);


        this.loadingView.setOnClickListener(this);
    }

    protected void showLoadingState() {
        scrollView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.wait_for_loading);
        // Clears any compound drawables from the loading text.
        loadingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_exam_header_left) {
            this.getActivity().finish();
        } else if (viewId == R.id.tv_enter_exam) {
            if (examInfo != null) {
                // The flag is set only while examInfo is loaded; the reload itself happens on the
                // next onResume.
                enterRequested = true;
            }
        } else if (viewId == R.id.vg_empty_container) {
            // A click on a view with id vg_empty_container reloads the details.
            loadExamDetail();
        }
    }

    private void updateButtonState() {
        if (now == null || examInfo == null) {
            // 考试信息尚未加载
            return;
        }
        // The click listener is cleared first. Only the branches that enable the button set it
        // again, so disabled states do not respond to clicks.
        actionButton.setOnClickListener(null);
        emptyContainer.setVisibility(View.VISIBLE);

        netOk = true;
        if (!netOk) {
            actionButton.setText("获取考试时间中，等待或重试");
            actionButton.getBackground().setLevel(2);
        } else if (now.getTime() < examInfo.getBeginTime().getTime()) {
            // Example: begin at 10:00:00 and now at 09:58:30 give 90000 ms, shown as 00:01:30.
            countDownMillis = examInfo.getBeginTime().getTime() - now.getTime();
            actionButton.setText(R.string.exam_not_start);
            actionButton.getBackground().setLevel(2);
            // Starts the first countdown tick at once; each tick posts the next one.
            handler.post(countDownTask);
        } else if (examInfo.getUserStatus() == 1){
            actionButton.setText(getResources().getString(R.string.exam_go_on_examing));
            actionButton.getBackground().setLevel(1);
            actionButton.setOnClickListener(this);

        } else if (examInfo.getUserStatus() == 2){
            actionButton.setText(getResources().getString(R.string.exam_wait_4_mark));
            showWaitingForMark();
            actionButton.getBackground().setLevel(2);

        } else if ((examInfo.getUserStatus() != 1 && examInfo.getUserStatus() != 2) && examInfo.getEndTime().getTime() <= now.getTime()) {
            // Any other status once the end time has passed shows the last score.
            actionButton.setText(getResources().getString(R.string.exam_has_end));
            actionButton.getBackground().setLevel(2);
            showLastScore();

        } else if (examInfo.getBeginTime().getTime() <= now.getTime() && examInfo.getEndTime().getTime() > now.getTime()) {

            // Inside the exam window, mode 1 with resits left offers entry. Mode 0 also needs
            // resits left and a status other than 1 or 2. No resits left shows the last score. Any
            // other mode with resits left matches no branch, so the button keeps its old text and
            // stays unclickable.
            if (examInfo.getMode() == 1 && examInfo.getCanResitTimes() > 0) {
                actionButton.setText(getResources().getString(R.string.exam_enter_exam));
                actionButton.getBackground().setLevel(1);
                actionButton.setOnClickListener(this);

            } else if (examInfo.getMode() == 0 && examInfo.getCanResitTimes() > 0 && examInfo.getUserStatus() != 1 && examInfo.getUserStatus() != 2) {
                actionButton.setText(getResources().getString(R.string.exam_has_begin_enter_exam));
                actionButton.getBackground().setLevel(1);
                actionButton.setOnClickListener(this);

            } else if (examInfo.getCanResitTimes() <= 0) {
                actionButton.setText(getResources().getString(R.string.exam_has_no_times));
                actionButton.getBackground().setLevel(2);
                showLastScore();

            }
        } else {
            actionButton.setText(getResources().getString(R.string.exam_time_no_reach));
            actionButton.getBackground().setLevel(2);
        }
    }

    private void showWaitingForMark() {
        String lastScoreStr = NumberFormatUtils.format(examInfo.getLastScore());
        // A last score of -1 is shown as "0".
        lastScoreStr = -1 == examInfo.getLastScore() ? "0" : lastScoreStr;
        countDownView.setText(Html.fromHtml(String.format(getResources().getString(R.string.exam_remain_score), examInfo.getCanResitTimes(), lastScoreStr)));
        waitView.setText(getResources().getString(R.string.exam_wait_4_mark_2));
    }

    public void showLastScore(){
        emptyContainer.setVisibility(View.INVISIBLE);
        // The same -1 convention: with no score, "0" is shown in place of a number.
        if (examInfo.getLastScore() != -1) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setText(Html.fromHtml(String.format(getResources().getString(R.string.exam_last_score), NumberFormatUtils.format(examInfo.getLastScore()))));
        } else {
            countDownView.setText(Html.fromHtml(String.format(getResources().getString(R.string.exam_last_score), "0")));
        }
    }

    @Override
    public void onNetStateChanged(NetStateManager.NetState netState) {
        // Only a lost connection triggers an update; regaining the connection does nothing here.
        if (!NetStateManager.isConnected(false)) {
            netOk = false;
            updateButtonState();
        }
    }

    /**
     * Uses whole seconds, truncated. Example: 90061000 ms gives 1天 01:01:01. Under one day the day
     * part is dropped, so 3661000 ms gives 01:01:01.
     */
    private String formatCountDown(long milliSeconds) {
        long second = milliSeconds /1000 ;
        long days = second / (24 * 60 * 60);//天
        second = second % (24 * 60 * 60);
        long hours = second / (60 * 60);
        second %= (60 * 60);
        long mintutes = second / 60;
        long seconds  = second % 60;
        return 0 == days ? String.format("%02d:%02d:%02d", hours, mintutes, seconds) :String.format("%d天 %02d:%02d:%02d",days, hours, mintutes, seconds);
    }
}
