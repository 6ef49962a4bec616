/*
 * Project kinds that use the exercise module; there is only one constant.
 */
package com.nd.up91.module.exercise.data;

/**
 * 使用练习模块的项目类型。
 */
public enum ProjectType {
    MOOCK
}
