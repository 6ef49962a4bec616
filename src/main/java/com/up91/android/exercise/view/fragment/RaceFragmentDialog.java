/*
 * Shows a dialog that slides in from the bottom and describes one race, either a Race or a
 * FinishRace, and lets the user enter its exercise. initViews reads the race from the arguments or
 * from the saved copy of them. loadRaceData derives the dates, the duration and the 80% cutoff,
 * and initViews then picks one of five display states and draws it through refreshViews. Every
 * state except STATE_IDLE also starts a one-second RaceCountDownTimer, whose ticks and finish
 * update the shared state, elapsedMillis and remainingSeconds. The timer can move the view to the
 * after-cutoff layout, launch the race when a countdown ends, or switch to the ended layout.
 * onStop dismisses the dialog, cancels the timer and notifies the RaceDismissListener.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;
import java.util.Date;
import com.nd.hy.android.commons.util.device.DeviceUtil;

public class RaceFragmentDialog extends AssistDialogFragment implements View.OnClickListener {

    public ImageView raceTypeIcon;
    public TextView raceNameText;
    public RelativeLayout progressLayout;
    public TextView startTimeText;
    public TextView endTimeText;
    public ProgressBar timeProgressBar;
    public View cannotPassIndicator;
    public RelativeLayout timerLayout;
    public TextView timeText;
    public TextView timeTypeText;
    public LinearLayout cannotIntoLayout;
    public TextView subjectCountText;
    public TextView raceTimeText;
    public TextView joinCountText;
    public RelativeLayout raceModelLayout;
    public TextView raceModelText;
    public RelativeLayout joinCountLayout;
    public TextView passIntoButton;

    /**
     * initViews sets at most one of race and finishRace; loadRaceData prefers race if it is
     * non-null.
     */
    private Race race;
    private FinishRace finishRace;
    private ExerciseType exerciseType;

    /**
     * Mode 2 is drawn as a flash race; every other value is drawn as a standard race.
     */
    private int raceMode;
    private int questionCount;
    private Date beginDate;
    private Date endDate;
    private PopupWindow popupWindow;
    /**
     * raceDuration, remainingMillis and elapsedMillis are in milliseconds. currentTime is server
     * time, read once in initViews; after that, elapsed time only advances through timer ticks.
     */
    private long raceDuration;
    private long currentTime;
    private long remainingMillis;
    private long elapsedMillis;
    private RaceCountDownTimer countDownTimer;
    /**
     * This is 80% of raceDuration in milliseconds; once elapsedMillis reaches it, the dialog
     * switches to the after-cutoff layout and entry is disabled.
     */
    private int cutoffMillis;
    private int raceId;

    private ImageView questionIcon;
    private final int STATE_BEFORE_START = 0;//未开始
    private final int STATE_INPROGRESS = 1;//进行中的状态
    private final int STATE_AFTER_CUTOFF = 2;//过了80%
    /**
     * STATE_IDLE runs no timer and shows the ended layout. STATE_PASS_INTO is a finished race
     * whose user state is 5; it shows a catch-up countdown with entry enabled.
     */
    private final int STATE_IDLE = 3;
    private final int STATE_PASS_INTO = 4;
    private int state = STATE_IDLE;
    private RaceDismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.race_dialog;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindViews();
        Bundle data;
        // A recreated dialog reads the arguments that onSaveInstanceState copied into its bundle,
        // so both sources carry the same keys.
        if (savedInstanceState == null) {
            data = getArguments();
        } else {
            data = savedInstanceState;
        }

        //网络时间初始化
        currentTime = AssistSession.getInstance().getServerTime();
        Serializable race = data.getSerializable("race");
        if (race instanceof Race) {
            this.race = (Race) race;
            //普通竞赛的考试对象
            loadRaceData();
            updateState(this.race.getStatus());//MEMO: 要放在loadRaceData后面
            raceNameText.setText(this.race.getTitle() + " ");
        } else if (race instanceof FinishRace) {
            Serializable rState = data.getSerializable("race_state");
            finishRace = (FinishRace) race;
            // A missing or wrongly typed race_state leaves the dialog in STATE_IDLE.
            UserRaceState userRaceState = (rState != null && rState instanceof UserRaceState) ? (UserRaceState) rState : null;
            //状态为5时，倒计时为开始时间后10分钟内的剩余时间
            if (userRaceState != null && userRaceState.getStatus() == 5) {
                state = STATE_PASS_INTO;
                // Example: if the race began 180,000 ms ago, remainingMillis is 600,000 - 180,000
                // = 420,000, a seven-minute countdown. A race that began longer ago gives a
                // non-positive value, so the CountDownTimer finishes at once and onFinish shows
                // the ended layout.
                remainingMillis = 600000 - (AssistSession.getInstance().getServerTime() - DateTimeUtils.parseJsonDate(finishRace.getBeginTime()).getTime());
            } else {
                state = STATE_IDLE;
            }
            loadRaceData();
            raceNameText.setText(finishRace.getTitle());
        }

        // refreshViews picks its layout from state, so it must run after state is set above.
        refreshViews();
        bindClickListeners();
        if (state == STATE_BEFORE_START || state == STATE_PASS_INTO) {
            // The countdown states run for the time left until the begin time, or until the
            // catch-up window closes.
            countDownTimer = new RaceCountDownTimer(remainingMillis, 1000L);
        } else if (state == STATE_INPROGRESS || state == STATE_AFTER_CUTOFF) {
            // The running states count up to the end of the race. Example: a 3,600,000 ms race
            // that is 1,000,000 ms in runs for 2,600,000 ms, ticking once per second.
            countDownTimer = new RaceCountDownTimer(raceDuration - elapsedMillis, 1000L);
            alignProgressIndicator();
        }
        if (state != STATE_IDLE) {
            // The custom font is loaded only when the timer is visible; the idle state uses
            // showEnded, which hides timerLayout.
            Typeface localTypeface = Typeface.createFromAsset(getActivity().getAssets(), "time.otf");
            timeText.setTypeface(localTypeface);
        }
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * Waits for a global layout pass because the bar has no width before layout. The marker's left
     * margin then becomes 80% of that width, matching cutoffMillis: a 500 px bar puts the marker
     * at 400 px. The listener removes itself after one run.
     */
    private void alignProgressIndicator() {
        timeProgressBar.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cannotPassIndicator.getLayoutParams();
                lp.setMargins(timeProgressBar.getWidth() * 80 / 100, 0, 0, 0);
                cannotPassIndicator.setLayoutParams(lp);
                timeProgressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    /**
     * Copies the arguments into outState so that a recreated dialog finds race and race_state in
     * savedInstanceState, which initViews reads instead of getArguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        raceTypeIcon = (ImageView) findView(R.id.im_race_type);
        raceNameText = (TextView) findView(R.id.tv_race_name);
        progressLayout = (RelativeLayout) findView(R.id.rl_progress_layout);
        startTimeText = (TextView) findView(R.id.tv_start_time);
        endTimeText = (TextView) findView(R.id.tv_end_time);
        timeProgressBar = (ProgressBar) findView(R.id.pb_time_progress);
        cannotPassIndicator = findView(R.id.cannot_passinto_indicate);
        timerLayout = (RelativeLayout) findView(R.id.rl_timer);
        timeText = (TextView) findView(R.id.tv_time);
        timeTypeText = (TextView) findView(R.id.tv_time_type);
        cannotIntoLayout = (LinearLayout) findView(R.id.ll_cannot_into_race);
        subjectCountText = (TextView) findView(R.id.tv_subject_count);
        raceTimeText = (TextView) findView(R.id.tv_race_time);
        joinCountText = (TextView) findView(R.id.tv_join_count);
        raceModelLayout = (RelativeLayout) findView(R.id.rl_race_model);
        raceModelText = (TextView) findView(R.id.tv_race_modle);
        joinCountLayout = (RelativeLayout) findView(R.id.rl_join_count);
        passIntoButton = (TextView) findView(R.id.tv_pass_into);
        questionIcon = (ImageView) findView(R.id.iv_question_icon);
    }

    /**
     * Fills the shared fields from whichever race object is set, then derives raceDuration and
     * cutoffMillis. Example: a 10:00–11:00 race gives 3,600,000 ms and a cutoff of 2,880,000 ms.
     * updateState and refreshViews read these values.
     */
    private void loadRaceData() {
        if (race != null) {
            // onClick uses exerciseType to choose which ExerciseLauncher call starts the exercise.
            exerciseType = ExerciseType.RACE_NORMAL_RESPONSE;
            raceMode = race.getMode();
            raceId = race.getRaceId();
            beginDate = DateTimeUtils.parseJsonDate(race.getBeginTime());
            endDate = DateTimeUtils.parseJsonDate(race.getEndTime());
            questionCount = race.getQuestionCount();
        } else if (finishRace != null) {
            exerciseType = ExerciseType.RACE_FINISH_RESPONSE;
            raceMode = finishRace.getMode();
            raceId = finishRace.getRaceId();
            beginDate = DateTimeUtils.parseJsonDate(finishRace.getBeginTime());
            endDate = DateTimeUtils.parseJsonDate(finishRace.getEndTime());
            questionCount = finishRace.getQuestionCount();
        }

        raceDuration = endDate.getTime() - beginDate.getTime();
        cutoffMillis = (int) (raceDuration * 80 / 100);
    }

    private void refreshViews() {
        // Minutes use integer division, so a 5,430,000 ms race reads as 90.
        raceTimeText.setText(String.format(getActivity().getString(R.string.race_all_time), (raceDuration / 60000)));
        subjectCountText.setText(String.format(getActivity().getString(R.string.race_total_subject_count), questionCount));

        // bindClickListeners makes the mode row clickable under the same mode-2 check.
        if (raceMode == 2) {
            // 追加闪动竞赛标识
            raceTypeIcon.setVisibility(View.VISIBLE);
            questionIcon.setVisibility(View.VISIBLE);
            raceModelText.setText(getResources().getString(R.string.flash_race));
        } else {
            raceModelText.setText(getResources().getString(R.string.standard_race));
        }

        if (state == STATE_BEFORE_START) {
            showNotStarted();
        } else if (state == STATE_INPROGRESS) {
            showInProgress();
        } else if (state == STATE_AFTER_CUTOFF) {
            showOverdue();
        } else if (state == STATE_PASS_INTO) {
            // The catch-up state reuses the countdown layout, but replaces its label and
            // re-enables the entry button that showNotStarted disabled.
            showNotStarted();
            passIntoButton.setText(R.string.pass_into_race);
            passIntoButton.setEnabled(true);
            timeTypeText.setText(R.string.supply_count_down_time);
        } else {
            showEnded();
        }
    }

    /**
     * Progress is kept in whole seconds. The timer text shows elapsed time: 3,725,000 ms elapsed
     * reads 01 : 02 : 05.
     */
    private void showInProgress() {
        timerLayout.setVisibility(View.VISIBLE);
        timerLayout.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_f7));
        startTimeText.setText(DateTimeUtils.formatHourMinute(beginDate));
        endTimeText.setText(DateTimeUtils.formatHourMinute(endDate));
        timeProgressBar.setMax((int) (raceDuration / 1000));
        timeProgressBar.setProgress((int) (elapsedMillis / 1000));
        progressLayout.setVisibility(View.VISIBLE);
        passIntoButton.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.login_common_btn));
        timeText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_drawer_course));
        long elapsedSeconds = elapsedMillis / 1000;
        timeText.setText(String.format("%02d  :  %02d  :  %02d", elapsedSeconds / 60 / 60, (elapsedSeconds / 60) % 60, elapsedSeconds % 60));
        timeTypeText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_54_gray_38));
        timeTypeText.setText(R.string.has_started_time);
        passIntoButton.setText(R.string.pass_into_race);
    }

    private void showNotStarted() {
        timerLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        timerLayout.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_primary_blue));
        timeText.setBackgroundResource(R.drawable.down_count_time_bg);
        timeText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_left_drawer_account));
        timeTypeText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_left_drawer_account));
        timeTypeText.setText(R.string.count_down_time);
        passIntoButton.setText(R.string.race_no_started);
        // The button is disabled here and re-enabled in showEnded and for the catch-up window in
        // refreshViews. A dialog that goes from not-started to ended is also dismissed, in onFinish.
        passIntoButton.setEnabled(false);
    }

    /**
     * Used for STATE_IDLE and when the catch-up countdown finishes. The join count row appears
     * only for a FinishRace.
     */
    private void showEnded() {
        if (finishRace != null) {
            joinCountLayout.setVisibility(View.VISIBLE);
            joinCountText.setText(String.format(getActivity().getString(R.string.join_count), finishRace.getJoinCount()));
        }
        passIntoButton.setText(R.string.pass_into_race);
        passIntoButton.setEnabled(true);
        timerLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        cannotIntoLayout.setVisibility(View.GONE);
    }


    private void bindClickListeners() {
        passIntoButton.setOnClickListener(this);
        if (raceMode == 2) {
            raceModelLayout.setOnClickListener(this);
        }
    }

    /**
     * Status 1 means not started: a begin time of 10:00:00 and server time of 09:58:00 give
     * remainingMillis 120,000. Any other status is treated as running, and elapsedMillis is
     * compared with cutoffMillis. In a 3,600,000 ms race, the after-cutoff state applies from
     * 2,880,000 ms elapsed.
     */
    private void updateState(int preState) {
        if (preState == 1) {
            state = STATE_BEFORE_START;
            remainingMillis = beginDate.getTime() - currentTime;
        } else {
            elapsedMillis = currentTime - beginDate.getTime();
            if (elapsedMillis >= cutoffMillis) {      // 过了80%并且竞赛在继续中
                state = STATE_AFTER_CUTOFF;
            } else {
                state = STATE_INPROGRESS;
            }
        }
    }

    /**
     * Entering first dismisses the dialog, then launches the exercise chosen by exerciseType. The
     * mode row has this listener only for flash races.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pass_into) {
            dismissAllowingStateLoss();
            if (exerciseType == ExerciseType.RACE_NORMAL_RESPONSE) {
                ExerciseLauncher.startRaceExercise(getActivity(), race);
            } else if (exerciseType == ExerciseType.RACE_FINISH_RESPONSE) {
                ExerciseLauncher.startFinishRaceExercise(getActivity(), finishRace);
            }
        } else if (v.getId() == R.id.rl_race_model) {
            showRaceModelPopup(v);
        }
    }

    /**
     * Builds a new popup on each tap and keeps it in popupWindow so that showOverdue and onFinish
     * can close it. The transparent background is set together with setOutsideTouchable so that
     * outside touches dismiss it. Because offsetX is negative, the popup is placed 124 dp right of
     * and 32 dp above the view's window position.
     */
    private void showRaceModelPopup(View v) {
        View view = View.inflate(getActivity(), R.layout.icon_question_popupwindow, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        int[] xy = new int[2];
        v.getLocationInWindow(xy);//获取组件在window中的x,y坐标
        int offsetX = DensityUtils.dpToPx(getActivity(), -124.0F);
        int offsetY = DensityUtils.dpToPx(getActivity(), 32.0F);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xy[0] - offsetX, xy[1] - offsetY);
    }

    /**
     * Reached from initViews or from onTick when elapsed time crosses the cutoff. It closes any
     * mode popup, shows the progress bar with the cutoff marker and the can't-enter notice, and
     * disables entry.
     */
    private void showOverdue() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        timerLayout.setVisibility(View.VISIBLE);
        startTimeText.setText(DateTimeUtils.formatHourMinute(beginDate));
        endTimeText.setText(DateTimeUtils.formatHourMinute(endDate));
        timeProgressBar.setMax((int) (raceDuration / 1000));
        timeProgressBar.setProgress((int) (elapsedMillis / 1000));
        progressLayout.setVisibility(View.VISIBLE);
        timeTypeText.setText(R.string.has_started_time);
        cannotIntoLayout.setVisibility(View.VISIBLE);
        passIntoButton.setText(R.string.race_out_off_time);
        passIntoButton.setEnabled(false);
        timerLayout.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_f7));
        timeText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_drawer_course));
        timeTypeText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_54_gray_38));
        cannotIntoLayout.setVisibility(View.VISIBLE);

        alignProgressIndicator();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            int[] phoneSize = DeviceUtil.getScreenSize(getActivity());
            int screenWidth = phoneSize[0];
            // Width is the screen width minus 32 dp, and the current height is kept. Example: a
            // 1080 px screen at 3x density gives 984 px.
            getDialog().getWindow().setLayout(screenWidth - DensityUtils.dpToPx(getActivity(), 32.0F), getDialog().getWindow().getAttributes().height);
        }
    }

    /**
     * Stopping closes the dialog instead of keeping it, cancels the timer so no later tick touches
     * the views, and notifies the listener each time.
     */
    @Override
    public void onStop() {
        super.onStop();
        dismissAllowingStateLoss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * 倒计时的计时器
     */
    private class RaceCountDownTimer extends CountDownTimer {
        /**
         * onTick prints this value. In the countdown states it holds the seconds left; in the
         * running states it holds elapsed seconds, so the display counts up.
         */
        private long remainingSeconds;

        public RaceCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateProgress(millisUntilFinished);
            timeText.setText(String.format("%02d  :  %02d  :  %02d", remainingSeconds / 60 / 60, remainingSeconds / 60 % 60, remainingSeconds % 60));
            if (state == STATE_INPROGRESS && elapsedMillis >= cutoffMillis) {//过了80%
                state = STATE_AFTER_CUTOFF;
                showOverdue();
            }
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (state == STATE_AFTER_CUTOFF) {
                // A run past the cutoff fills the bar and moves the shown elapsed time on by one
                // more second.
                timeProgressBar.setProgress((int) (raceDuration / 1000));
                remainingSeconds = remainingSeconds + 1;
                timeText.setText(String.format("%02d  :  %02d  :  %02d", remainingSeconds / 60 / 60, (remainingSeconds / 60) % 60, remainingSeconds % 60));
            } else if (state == STATE_BEFORE_START) {
                timeText.setText("00  :  00  :  00");
                dismissAllowingStateLoss();
                ExerciseLauncher.startRaceExercise(getActivity(), race);
            } else if (state == STATE_PASS_INTO) {
                // When the catch-up window closes, the dialog becomes idle and the ended layout
                // enables entry.
                state = STATE_IDLE;
                showEnded();
            }
        }

        /**
         * Countdown states take the time left from the timer. Running states instead add the
         * one-second interval to elapsedMillis: 125,000 becomes 126,000, shown as 126 seconds with
         * progress 126.
         */
        private void updateProgress(long millisUntilFinished) {
            if (state == STATE_BEFORE_START || state == STATE_PASS_INTO) {
                remainingSeconds = millisUntilFinished / 1000;
            } else if (state == STATE_INPROGRESS || state == STATE_AFTER_CUTOFF) {
                elapsedMillis = elapsedMillis + 1000;
                remainingSeconds = elapsedMillis / 1000;
                timeProgressBar.setProgress((int) (elapsedMillis / 1000));
            }
        }
    }

    /**
     * Called from onStop after the dialog is dismissed and its timer is cancelled.
     */
    public interface RaceDismissListener {
        void onDismiss();
    }

    public void setDismissListener(RaceDismissListener v) {
        this.dismissListener = v;
    }

}
