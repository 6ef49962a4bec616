package com.up91.android.exercise.service.model;

public class TimeHandler implements java.io.Serializable {
}
