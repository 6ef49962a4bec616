package com.up91.android.exercise.service.model;

import java.io.Serializable;

/**
 * 试卷记录的计时信息。
 */
public class TimeHandler implements Serializable {
}
