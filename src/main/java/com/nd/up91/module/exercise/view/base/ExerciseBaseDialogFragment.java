/*
 * Gives the exercise module's dialogs a fixed order: onCreateView takes the subclass's content
 * view, and initViews runs only after the view is attached to the fragment, so subclasses set it
 * up there rather than while creating it.
 */
package com.nd.up91.module.exercise.view.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 练习模块对话框的基类：子类给出内容视图并在视图建好后初始化。
 */
public abstract class ExerciseBaseDialogFragment extends DialogFragment {

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViews(View view, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
    }
}
