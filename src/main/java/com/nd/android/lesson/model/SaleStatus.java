/*
 * The status code and its display text are set once by the two-argument constructor and only read
 * afterwards, since there are no setters. The no-argument constructor leaves status at 0.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 售卖状态：-1 无，0 未开始（倒计时），1 已停售，2 售卖中，3 即将停售（倒计时）
 */
public class SaleStatus implements Serializable {

    private int status;

    private String text;

    public SaleStatus() {
    }

    public SaleStatus(int status, String text) {
        this.status = status;
        this.text = text;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }
}
