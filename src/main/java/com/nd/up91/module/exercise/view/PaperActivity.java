package com.nd.up91.module.exercise.view;

public class PaperActivity {
}
