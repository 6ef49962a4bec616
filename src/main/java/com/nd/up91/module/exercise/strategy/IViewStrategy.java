package com.nd.up91.module.exercise.strategy;

public interface IViewStrategy {
}
