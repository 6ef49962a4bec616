/*
 * One shared instance; the private constructor prevents any other.
 */
package com.hy.up91.android.edu.service;

/**
 * 应用的导航实现（AssistNavigator）：各入口见 AppNavigator
 */
public class EduNavigator extends AppNavigator {

    public static final EduNavigator INSTANCE = new EduNavigator();

    private EduNavigator() {
    }
}
