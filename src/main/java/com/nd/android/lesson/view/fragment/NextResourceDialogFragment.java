/*
 * Offers to continue with the next lesson resource after a recorded one finishes playing.
 * newInstance packs the course and current resource into arguments. onCreate restores them and
 * asks NextResourceHelper for the following resource, and whether that exists decides in
 * onViewCreated if the continue option is shown. Every tap dismisses the dialog, and continue
 * opens the next resource through the same helper.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.plugin.NextResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

/**
 * 录播播放完后询问是否继续学习下一节；已是最后一节时只能关闭
 */
public class NextResourceDialogFragment extends DialogFragment implements View.OnClickListener {

    private PlatformCourseInfo courseInfo;
    private PlatformResource currentResource;
    private LessonResource nextResource;

    /**
     * Create the fragment through this factory. onCreate reads the arguments without a null check,
     * so a fragment built without them fails there.
     */
    public static NextResourceDialogFragment newInstance(PlatformCourseInfo courseInfo, PlatformResource currentResource) {
        NextResourceDialogFragment fragment = new NextResourceDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("COURSE_INFO", courseInfo);
        args.putSerializable("RESOURCE", currentResource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseInfo = (PlatformCourseInfo) getArguments().getSerializable("COURSE_INFO");
        currentResource = (PlatformResource) getArguments().getSerializable("RESOURCE");
        // The next resource is computed once here, and null means the current resource is the last
        // one.
        nextResource = NextResourceHelper.getNextLessonResource(currentResource);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_next_resource, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleText = (TextView) view.findViewById(R.id.tv_next_resource_title);
        TextView continueText = (TextView) view.findViewById(R.id.tv_continue);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        if (nextResource == null) {
            // With no next resource the title shows the finished text and only cancel remains.
            titleText.setText(R.string.live_finished);
            continueText.setVisibility(View.GONE);
        } else {
            titleText.setText(getString(R.string.next_resource_with_title, nextResource.getTitle()));
            continueText.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        // The null check repeats the view setup's rule: continue has a click listener only when a
        // next resource exists.
        if (v.getId() == R.id.tv_continue && nextResource != null) {
            // The offline flag is always false here, unlike the menu dialog, which passes its
            // stored flag.
            NextResourceHelper.openResource(getActivity(), getFragmentManager(), courseInfo, currentResource,
                    nextResource.convertToPlatform(0), nextResource, false);
        }
    }
}
