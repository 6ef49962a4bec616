package com.up91.android.exercise.service.model.smart;

import java.io.Serializable;

/**
 * 智能刷题进度。
 */
public class RefreshProcess implements Serializable {
}
