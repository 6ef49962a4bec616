package com.nd.up91.module.exercise.type;

public enum QuestionTypeFactory {
}
