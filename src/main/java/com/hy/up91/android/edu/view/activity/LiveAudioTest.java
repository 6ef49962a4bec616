/*
 * Runs a microphone and speaker check. The user long-presses the begin button to record into a
 * cache file, lets go to stop, hears the clip played back, then says whether it was audible.
 * onLongClick starts a MediaRecorder and pollAmplitude. pollAmplitude re-posts itself every 200 ms
 * while the recorder exists, redrawing the mic icon and counting ticks. On ACTION_UP, onTouch
 * stops recording and then either rejects a press of 15 ticks or fewer or plays the file. Clicks
 * and back presses release the player and delete the file, and onDestroy also stops the recorder
 * and gives up audio focus.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.util.app.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up591.android.R;

import java.io.File;
import java.io.IOException;

public class LiveAudioTest extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    TextView titleText;
    TextView subtitleText;
    TextView hintText;
    TextView beginTestButton;
    LinearLayout testResultLayout;
    TextView canListenButton;
    TextView cannotListenButton;
    ImageView backButton;
    ImageView micIcon;
    ImageView audioIcon;
    LinearLayout exceptionLayout;
    TextView knowButton;
    TextView tryAgainButton;

    /**
     * Non-null only between startRecording and stopRecording. stopRecording dereferences it, so
     * every caller checks for null first.
     */
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    /**
     * A single fixed file in the app cache directory, set in initViews, so each new recording
     * overwrites the last.
     */
    private static String recordFilePath = null;
    /**
     * Set only after start succeeds and cleared only when stop succeeds. onTouch ignores finger-up
     * unless it is true.
     */
    private boolean recording = false;
    /**
     * 处理麦克风响度的Handler
     */
    private final Handler handler = new Handler();
    /**
     * 反馈麦克风响度
     */
    private Runnable amplitudeRunnable = new Runnable() {
        @Override
        public void run() {
            // The Handler was created with the activity on the main thread, so icon updates from
            // here are allowed.
            pollAmplitude();
        }
    };

    /**
     * 用来计算麦克风响度的变量
     */
    private int amplitudeDivisor = 600; //mRecorder.getMaxAmplitude/600;

    /**
     * 多久更新一次麦克风图标
     */
    private int pollIntervalMs = 200;

    // 用户按下超过15*200Ms才认为是有效的说话
    private int elapsedTicks;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_audio_test;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleText = (TextView) findView(R.id.tv_text1);
        subtitleText = (TextView) findView(R.id.tv_text2);
        hintText = (TextView) findView(R.id.tv_text3);
        beginTestButton = (TextView) findView(R.id.tv_begin_test);
        testResultLayout = (LinearLayout) findView(R.id.ll_test_result);
        canListenButton = (TextView) findView(R.id.tv_can_lisenter);
        cannotListenButton = (TextView) findView(R.id.tv_can_not_lisenter);
        backButton = (ImageView) findView(R.id.btn_back);
        micIcon = (ImageView) findView(R.id.iv_mic);
        audioIcon = (ImageView) findView(R.id.iv_audio);
        exceptionLayout = (LinearLayout) findView(R.id.ll_test_exception);
        knowButton = (TextView) findView(R.id.tv_i_know);
        tryAgainButton = (TextView) findView(R.id.tv_try_test_agin);
        // The record path is set before any listener is bound, so a long press always has an
        // output file.
        super.initViews(savedInstanceState);
        requestAudioFocus();
        setHeaderTitle(getString(R.string.live_audio_test));
        recordFilePath = AppContext.getContext().getCacheDir().getAbsolutePath();
        recordFilePath = recordFilePath + "/audiorecordtest.3gp";
        bindClickListeners();
        // Loads the playback animation into audioIcon, which stays hidden until
        // showPlaybackResult.
        Glide.with(this).load(R.drawable.icon_audio_play).asGif().into(audioIcon);
    }


    /**
     * 停止录音
     */
    private void stopRecording() {
        if (recording) {
            try {
                // stop can throw when almost nothing was captured. The throw is logged, and the
                // recorder is still released and cleared below.
                recorder.stop();
                recording = false;
            } catch (RuntimeException e) {
                Log.d("@@@", "stop record failed");
            }
        }
        recorder.release();
        recorder = null;
    }

    /**
     * 播放录音
     */
    private void playRecording() {
        // The player stays set until releaseAndDeleteFile, which keeps onTouch from starting a
        // second playback of the same clip.
        player = new MediaPlayer();
        try {
            player.setDataSource(recordFilePath);
            player.prepare();
            player.start();
            showPlaybackResult();
        } catch (IOException e) {
            // A file that cannot be opened or prepared is reported to the user as a microphone
            // problem.
            showMicPermissionDialog();
        }
    }

    /**
     * 显示录音播放的结果
     */
    private void showPlaybackResult() {
        micIcon.setVisibility(View.GONE);
        audioIcon.setVisibility(View.VISIBLE);
        beginTestButton.setVisibility(View.GONE);
        testResultLayout.setVisibility(View.VISIBLE);
        subtitleText.setVisibility(View.GONE);
        titleText.setText(getString(R.string.do_listner_your_self));
    }

    /**
     * 释放并删除录音产生的文件
     */
    private void releaseAndDeleteFile() {
        if (player != null) {
            player.release();
            player = null;
        }
        File file = new File(recordFilePath);
        if (file != null) {
            file.delete();
        }
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(recordFilePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Caps a clip at 10 000 ms. A failed prepare is only logged; the start that follows then
        // throws and ends in the permission dialog.
        recorder.setMaxDuration(10000);
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("@@@", "record prepare() failed");
        }
        try {
            recorder.start();
            // The first poll runs at once and counts as tick 1. recording is marked only if start
            // did not throw.
            pollAmplitude();
            recording = true;
        } catch (RuntimeException e) {
            showMicPermissionDialog();
        }
    }

    /**
     * 显示开启麦克风权限的dialog
     */
    private void showMicPermissionDialog() {
        DialogUtils.show(getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                final CommonDialogFragment dialog = CommonDialogFragment.newInstance(AppContext.getString(com.nd.android.lesson.R.string.dialog_title), AppContext.formatString(com.nd.android.lesson.R.string.open_mic_pms, AppUtils.getAppName(AppContext.getContext())), "", AppContext.getString(com.nd.android.lesson.R.string.i_know));
                // The dialog cannot be cancelled. Only the right button dismisses it, and the left
                // callback does nothing.
                dialog.setNotCancelable(true);
                dialog.setCallback(new CommonDialogFragment.Callback() {
                    @Override
                    public void onLeftBtnCallBack() {
                    }

                    @Override
                    public void onRightBtnCallBack() {
                        dialog.dismissAllowingStateLoss();
                    }
                });
                return dialog;
            }
        }, "");
    }

    /**
     * 丢弃录音文件
     */
    private void discardRecording() {
        releaseAndDeleteFile();
    }

    private void bindClickListeners() {
        beginTestButton.setOnLongClickListener(this);
        beginTestButton.setOnTouchListener(this);
        canListenButton.setOnClickListener(this);
        cannotListenButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        knowButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //不管点的是哪里都丢弃录音文件
        discardRecording();
        // Each branch runs after discardRecording, so the player is already released and the file
        // deleted before finishing, failing or retrying.
        switch (v.getId()) {
            case R.id.tv_can_lisenter:
                showMessage(getString(R.string.lesson_evn_ok));
                finish();
                break;
            case R.id.tv_can_not_lisenter:
                showTestFailure();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_i_know:
                finish();
                break;
            case R.id.tv_try_test_agin:
                retryTest();
                break;
        }
    }

    /**
     * 重新测试的时候
     * 恢复成最开始的样子
     */
    private void retryTest() {
        exceptionLayout.setVisibility(View.GONE);
        micIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_mic_1));
        titleText.setText(getString(R.string.please_speak_to_mic));
        subtitleText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        subtitleText.setText(getString(R.string.test_your_device));
        beginTestButton.setVisibility(View.VISIBLE);
    }

    /**
     * 显示测试结果失败的情况
     */
    private void showTestFailure() {
        audioIcon.setVisibility(View.GONE);
        micIcon.setVisibility(View.VISIBLE);
        micIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.icon_test_mic_excetption));
        titleText.setText(getString(R.string.test_reslut_exception));
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(getString(R.string.please_try_other_device, AppUtils.getAppName(AppContext.getContext())));
        testResultLayout.setVisibility(View.GONE);
        exceptionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity first; the player and file are cleaned up afterwards.
        discardRecording();
    }

    @Override
    public boolean onLongClick(View v) {
        // Clears any player or recorder left from an earlier attempt, so each long press records a
        // fresh clip from the start.
        if (player != null) {
            releaseAndDeleteFile();
        }
        if (recorder != null) {
            stopRecording();
        }
        startRecording();
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && recording) {
            // Ticks come every 200 ms from the start of recording, so 15 ticks is under 3 seconds.
            // Such a short press is discarded with a message and the icon is reset.
            if (elapsedTicks <= 15) {
                showMessage(getString(R.string.speaked_too_short));
                micIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_mic_1));
                if (recorder != null) {
                    stopRecording();
                }
                elapsedTicks = 0;
            } else {
                elapsedTicks = 0;
                if (recorder != null) {
                    stopRecording();
                }
                if (player == null) {
                    playRecording();
                }
            }
        }
        return false;
    }
    /**
     * 根据麦克风响度设置麦克风图标
     */
    private void pollAmplitude() {
        // Counts a tick even when the recorder is already gone, because a poll queued before
        // stopRecording can still fire.
        elapsedTicks++;
        if (recorder != null) {
            // Divides the peak since the last read by 600, converts it to decibels and buckets it
            // in 4 dB steps. For example, 6000 gives a ratio of 10, 20 dB, key 5, ic_mic_5, and
            // 3000 gives a ratio of 5, 13 dB, key 3, ic_mic_4. A ratio of 1 or less is 0 dB, and
            // 32000 gives a ratio of 53, 34 dB, key 8, shown as ic_mic_1.
            int amplitude = recorder.getMaxAmplitude() / amplitudeDivisor;
            int db = (amplitude > 1) ? (int) (20 * Math.log10(amplitude)) : 0;
            int key = db / 4;
            switch (key) {
                case 0:
                    micIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_mic_1));
                    break;
                case 1:
                    micIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_mic_2));
                    break;
                case 2:
                    micIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_mic_3));
                    break;
                case 3:
                case 4:
                    micIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_mic_4));
                    break;
                case 5:
                    micIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_mic_5));
                    break;
                default:
                    micIcon.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_mic_1));
                    break;
            }
            // Re-posting only while the recorder exists ends the loop one tick after stopRecording
            // clears it.
            handler.postDelayed(amplitudeRunnable, pollIntervalMs);
        }
    }

    /**
     * 暂停其他资源去抢夺音频焦点
     */
    private void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Asks for transient focus on the ring stream with no listener, so later focus changes are
        // not observed. onDestroy abandons it with the same null listener.
        audioManager.requestAudioFocus(null,
                // Use the ring stream.
                AudioManager.STREAM_RING,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        // Covers leaving mid-test. The null checks matter because stopRecording dereferences
        // recorder.
        if (recorder != null) {
            stopRecording();
        }
        if (player != null) {
            releaseAndDeleteFile();
        }
    }
}
