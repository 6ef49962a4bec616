/*
 * Shows one course exercise resource inside the player. When the view is built, it reads the
 * ResourceProvider passed in the "exercise_provider" argument and shows the resource title. It
 * then registers a CourseExerciseImpl for that provider with the shared ExerciseImplProxy. That
 * registration must happen before the start button can call startExercise, so onCreateView has to
 * run first.
 */
package com.nd.hy.android.platform.course.view.player.exercise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;

/**
 * 课程练习资源在播放器里的练习页（课程扩展数据 "exerciseClass"）：显示练习的标题，
 * 用这个资源的练习策略设好练习场景，点开始进入练习模块的答题页
 */
public class PracticeFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plt_fragment_practice, container, false);
        ResourceProvider provider = (ResourceProvider) getArguments().getSerializable("exercise_provider");
        ((TextView) view.findViewById(R.id.tv_practice_title)).setText(provider.getPlatformResource().getTitle());
        ExerciseImplProxy.getInstance().init(getActivity(), new CourseExerciseImpl(provider));
        view.findViewById(R.id.btn_practice_start).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        ExerciseImplProxy.getInstance().startExercise(getActivity());
    }
}
