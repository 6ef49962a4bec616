package com.up91.android.exercise.service.model;

import java.io.Serializable;

/**
 * 错题知识点的扩展信息。
 */
public class Spread implements Serializable {
}
