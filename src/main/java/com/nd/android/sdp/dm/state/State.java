/*
 * Download states, each tied to a fixed integer code that getValue returns and fromInt maps back
 * to a state.
 */
package com.nd.android.sdp.dm.state;

public enum State {
    //下载中
    DOWNLOADING(0),
    //暂停中
    PAUSING(1),
    //取消
    CANCEL(-1),
    //完成
    FINISHED(2),
    //下载错误
    ERROR(-999);

    private final int value;

    public int getValue() {
        return value;
    }

    State(int i) {
        this.value = i;
    }

    /**
     * Any code without its own case, -1 included, maps to CANCEL; for example, fromInt(7) returns
     * CANCEL.
     */
    public static State fromInt(int i) {
        switch (i) {
            case 0:
                return DOWNLOADING;
            case 1:
                return PAUSING;
            case 2:
                return FINISHED;
            case -999:
                return ERROR;
            default:
                return CANCEL;
        }
    }
}
