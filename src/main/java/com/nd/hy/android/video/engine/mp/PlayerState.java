package com.nd.hy.android.video.engine.mp;

/**
 * A MediaPlayer state object.
 */
@SuppressWarnings("unused")
public class PlayerState {
    /**
     * Initial state of every new instance. The wrapper's reset requires this state and moves to
     * idle.
     */
    public static final int STATE_UNINITIALIZED = -1;
    public static final int STATE_IDLE = 0;

    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;

    public static final int STATE_STARTED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int STATE_END = 8;
    public static final int STATE_ERROR = 9;

    private int stateCode = STATE_UNINITIALIZED;
    private int currentPosition;    // the recent time of current position of the current stream.
    private int duration;           // the time length of the current stream.
    /**
     * Set by the first info or buffering callback; until then, position reads return 0.
     */
    private boolean infoReceived = false;  // whether the information callback is received enough for get position.

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * Return true if the media player has not been initialized.
     *
     * @return true if the media player has not been initialized.
     */
    public boolean isUninitialized() {
        return stateCode == STATE_UNINITIALIZED;
    }

    /**
     * Return true if the media player is in the idle state.
     *
     * @return true if the media player is in the idle state.
     */
    public boolean isIdle() {
        return stateCode == STATE_IDLE;
    }

    /**
     * Return true if the player can get current position.
     *
     * @return true if the player can get current position.
     */
    public boolean canGetPosition() {
        // Besides being started or paused, it also needs infoReceived, so early position reads
        // return 0 instead of querying the player.
        return (stateCode == STATE_STARTED || stateCode == STATE_PAUSED) && infoReceived;
    }

    /**
     * Return true if the player can get duration time.
     *
     * @return true if the player can get duration time.
     */
    public boolean canGetDuration() {
        // Unlike position, it does not wait for infoReceived.
        return stateCode == STATE_STARTED || stateCode == STATE_PAUSED;
    }

    /**
     * Return true if the player is in started state.
     *
     * @return true if the player is in started state.
     */
    public boolean isStarted() {
        return stateCode == STATE_STARTED;
    }

    /**
     * Return true if the player can start from the current state.
     *
     * @return true if the player can start from the current state.
     */
    public boolean canStart() {
        return stateCode == STATE_PREPARED || stateCode == STATE_COMPLETED || stateCode == STATE_PAUSED;
    }

    /**
     * Return true if the player can stop at the current state.
     *
     * @return true if the player can stop at the current state.
     */
    public boolean canStop() {
        return stateCode == STATE_STARTED || stateCode == STATE_PAUSED
                || stateCode == STATE_PREPARED || stateCode == STATE_COMPLETED;
    }

    /**
     * Return true if the movie can seek to the given position from the current state.
     *
     * @return true if the movie can seek to the given position from the current state.
     */
    public boolean canSeek() {
        return stateCode == STATE_PREPARED || stateCode == STATE_STARTED
                || stateCode == STATE_PAUSED || stateCode == STATE_COMPLETED;
    }

    /**
     * Return true if the player can prepare the movie at the current state.
     *
     * @return true if the player can prepare the movie at the current state.
     */
    public boolean canPrepare() {
        return stateCode == STATE_INITIALIZED || stateCode == STATE_STOPPED;
    }

    /**
     * Return true if the player can release the player object at any state.
     *
     * @return true if the player can release the player object at any state.
     */
    public boolean canRelease() {
        // Always true, so release is allowed from any state, including after an error.
        return true;
    }

    /**
     * Call this method when the player received the video information.
     *
     * @param infoReceived whether the information callback is received enough for get position.
     */
    public void setInfoReceived(boolean infoReceived) {
        this.infoReceived = infoReceived;
    }

    /**
     * Get the current position of the current playing stream by millis-unit.
     *
     * @return current position of the current playing stream by millis-unit.
     */
    public int getCurrentPosition() {
        // Returns the last value the wrapper cached, which is 0 until a position is read in a
        // valid state.
        return currentPosition;
    }

    /**
     * Set the current position of the current playing stream by millis-unit.
     *
     * @param currentPosition the recent time of current position of the current stream.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Get the time length of the current stream.
     *
     * @return the time length of the current stream.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Set the time length of the current stream.
     *
     * @param duration the time length of the current stream.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "当前状态 --> " + describeState();
    }

    /**
     * Describe the current state by string type.
     *
     * @return the description of the current state.
     */
    public String describeState() {
        // Codes outside the listed constants give an empty description.
        String desc = "";
        switch (stateCode) {
            case STATE_UNINITIALIZED:
                desc = "未知";
                break;

            case STATE_IDLE:
                desc = "空闲";
                break;

            case STATE_INITIALIZED:
                desc = "已始化";
                break;

            case STATE_PREPARING:
                desc = "准备中";
                break;

            case STATE_PREPARED:
                desc = "已准备";
                break;

            case STATE_STARTED:
                desc = "已开始";
                break;

            case STATE_PAUSED:
                desc = "已暂停";
                break;

            case STATE_STOPPED:
                desc = "已停止";
                break;

            case STATE_COMPLETED:
                desc = "已播放完成";
                break;

            case STATE_END:
                desc = "结束";
                break;

            case STATE_ERROR:
                desc = "出错";
                break;
        }
        return desc;
    }
}
