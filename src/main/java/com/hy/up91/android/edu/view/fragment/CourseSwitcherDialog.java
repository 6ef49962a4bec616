/*
 * Dialog that lists course packages and lets the user open one and pick a course. afterCreate
 * binds an empty adapter and fills it from fetchSpecials, and the adapter calls back into
 * onSpecialClick and onCourseClick. A package click fetches that package's courses and expands it
 * in place. A course click stores the course as current and closes the dialog.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.activeandroid.query.Delete;
import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.auth.EduUserState;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.CourseSpecial;
import com.hy.up91.android.edu.service.model.Special;
import com.hy.up91.android.edu.view.adapter.CourseSwitcherAdapter;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 课程切换对话框：列出专题（套餐），展开专题列出其课程，点选课程即切换为当前课程
 */
public class CourseSwitcherDialog extends EduBaseFragmentDialog implements CourseSwitcherAdapter.SwitcherListener {

    private CourseSwitcherAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_course_switcher;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        RecyclerView recyclerView = findView(R.id.rv_course_switcher);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created empty so the list can render at once; items arrive later from the asynchronous
        // fetch.
        adapter = new CourseSwitcherAdapter(new ArrayList<Object>(), getActivity());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Runs once per view creation with the arguments 0 and 20. The network work runs on the io
        // scheduler and results arrive on the main thread, where the adapter may be touched. A
        // failure only shows a toast.
        getService().getSpecialFetcher().fetchSpecials(0, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Special>>() {
                    @Override
                    public void call(List<Special> specials) {
                        adapter.setItems(specials);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onSpecialClick(final Special special) {
        AppClient.INSTANCE.getApi().getSpecialRx(special.getPackageId(), true, false, AppConstants.APP_KEY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseEntry<CourseSpecial>>() {
                    @Override
                    public void call(BaseEntry<CourseSpecial> entry) {
                        List<Course> courses = entry.getDataOrError().getCourses();
                        // The courses are kept on the Special as its child nodes as well as being
                        // handed to the adapter, so the loaded list stays with that Special
                        // object.
                        special.setChildNodes(courses);
                        adapter.expandSpecial(special, courses);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onCourseClick(Course course, Special special) {
        // 当前课程（含所在套餐）记在本地，UserStudyRecord 与课程开通状态从这里读取
        new Delete().from(Course.class).where("courseId = ?", course.getCourseId()).execute();
        course.save();
        ((EduUserState) AssistModule.INSTANCE.getUserState()).setCourseId(course.getCourseId());
        // Unlike a plain dismiss, this does not throw when the activity has already saved its
        // state.
        dismissAllowingStateLoss();
    }
}
