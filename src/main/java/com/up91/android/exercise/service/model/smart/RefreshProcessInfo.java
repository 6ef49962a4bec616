package com.up91.android.exercise.service.model.smart;

import java.io.Serializable;

/**
 * 智能刷题进度信息。
 */
public class RefreshProcessInfo implements Serializable {
}
