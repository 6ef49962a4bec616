package com.nd.up91.module.exercise.data;

public enum AnswerResult {
}
