package com.up91.android.exercise.service.model.race;

import java.io.Serializable;

/**
 * 竞赛详情。
 */
public class RaceDetail implements Serializable {
}
