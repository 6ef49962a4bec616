package com.up91.android.exercise.service.model;

public enum GuideType {
}
