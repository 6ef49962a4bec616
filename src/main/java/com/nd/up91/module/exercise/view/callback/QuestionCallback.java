package com.nd.up91.module.exercise.view.callback;

public interface QuestionCallback {
}
