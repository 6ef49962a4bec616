/*
 * Starts a paper exercise by wrapping the chosen Paper in a Race built for the current user and
 * course, with the paper id as race id, and handing it with the original extras to a
 * PaperExerciseFragment.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.fragment.PaperExerciseFragment;

public class PaperExerciseActivity extends ExerciseBaseActivity {

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The intent must carry this bundle with a PAPER entry, since both are used without null
        // checks.
        Bundle extras = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
        Paper paper = (Paper) extras.getSerializable("PAPER");
        Race race = new Race();
        race.setUid(AssistModule.INSTANCE.getUserState().getUserId() + "");
        race.setCourseId(AssistModule.INSTANCE.getUserState().getCourseId());
        race.setRaceId(paper.getPaperId());
        // Converts seconds to milliseconds, so 1,800 becomes 1,800,000.
        race.setCompletionSeconds(paper.getCompletionSeconds() * 1000);
        race.setTitle(paper.getTitle());
        extras.putSerializable("EXERCISE_TYPE", (ExerciseType) extras.getSerializable("EXERCISE_TYPE"));
        int mode = 0;
        // The built race is paired with mode 0 and stored alongside the paper in the same extras
        // given to the fragment.
        extras.putSerializable("EXERCISE_RACE_PARAM", new RaceParam(race, mode));
        extras.putSerializable("PAPER", paper);
        addFragment(PaperExerciseFragment.newInstance(extras));
    }
}
