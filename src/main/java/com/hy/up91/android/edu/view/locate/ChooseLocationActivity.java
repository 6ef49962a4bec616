/*
 * Lets the user pick an exam area from FilterState's area names, leaving out the first entry.
 * start() sets the mode. On a first launch, the pick is written into the cached PersonalInfo and
 * pushed through UpdateUserInfoAction, and then the home screen opens. Otherwise the activity is
 * started for a result and hands the pick back under result code 1000 with the extra "exam_type".
 * The firstTime flag read in afterCreate decides what both a row click and the back button do.
 */
package com.hy.up91.android.edu.view.locate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.action.UpdateUserInfoAction;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.android.lesson.course.preference.FilterState;
import com.nd.android.lesson.course.session.PersonalInfoCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择考区。首次选择（引导页登录后）保存到个人信息后进入首页；
 * 从个人信息打开时以结果码 1000 返回所选考区（extra "exam_type"），由个人信息页保存。
 */
public class ChooseLocationActivity extends AssistActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Serves both as the request code in start() and as the result code set in onItemClick, so the
     * caller can match either one against this constant.
     */
    public static final int RESULT_LOCATION = 1000;
    private static final String EXTRA_FIRST_TIME = "FIRST_TIME";
    private static final String EXTRA_CURRENT = "CURRENT_LOCATION";

    /**
     * Holds the selectable area names, whose positions match the list rows one to one, so
     * onItemClick can index this list directly.
     */
    private final List<String> locations = new ArrayList<>();
    private boolean firstTime;

    public static void start(Activity activity, boolean firstTime, String current) {
        Intent intent = new Intent(activity, ChooseLocationActivity.class);
        intent.putExtra(EXTRA_FIRST_TIME, firstTime);
        intent.putExtra(EXTRA_CURRENT, current);
        // First-time mode expects no result because the activity ends by opening home, so a plain
        // start is enough.
        if (firstTime) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, RESULT_LOCATION);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_location;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        firstTime = getIntent().getBooleanExtra(EXTRA_FIRST_TIME, false);
        String current = getIntent().getStringExtra(EXTRA_CURRENT);
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.choose_location_title);
        findView(R.id.ib_left).setOnClickListener(this);
        String[] names = FilterState.getAreaNames();
        // 第一项为"全部地区"，不可选
        if (names != null && names.length > 1) {
            // subList drops index 0, so an array of five names gives four rows (indexes 1 to 4).
            // With a null array or a single entry the list stays empty.
            locations.addAll(Arrays.asList(names).subList(1, names.length));
        }
        ListView listView = findView(R.id.lv_location);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_choose_location, R.id.tv_location_name, locations));
        listView.setOnItemClickListener(this);
        // Pre-checks the current area only when it is still one of the offered names; otherwise no
        // row starts checked.
        if (!TextUtils.isEmpty(current) && locations.contains(current)) {
            listView.setItemChecked(locations.indexOf(current), true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String location = locations.get(position);
        if (firstTime) {
            saveAndGoHome(location);
        } else {
            Intent data = new Intent();
            data.putExtra("exam_type", location);
            setResult(RESULT_LOCATION, data);
            finish();
        }
    }

    private void saveAndGoHome(String location) {
        // Falls back to a fresh PersonalInfo when nothing is cached, so the chosen exam type is
        // still stored.
        PersonalInfo info = PersonalInfoCache.getPersonalInfo();
        if (info == null) {
            info = new PersonalInfo();
        }
        info.setExamType(location);
        PersonalInfoCache.savePersonalInfo(info);
        // Sends every profile field read back from the info just saved, not only the exam type.
        postAction(new UpdateUserInfoAction(info.getNickName(), info.getRealName(), info.getQq(), info.getEmail(),
                info.getMobile(), info.getCity(), info.getProvince(), info.getSex(), info.getExamType()),
                new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        goHome();
                    }

                    @Override
                    public void onFail(RequestError error) {
                        // 保存失败时考区仍留在本地缓存，进入首页
                        showMessage(error.getMessage());
                        goHome();
                    }
                });
    }

    private void goHome() {
        openActivity(HomeActivty.class, null, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_left) {
            // In first-time mode, back still goes home because no caller is waiting for a result.
            if (firstTime) {
                goHome();
            } else {
                finish();
            }
        }
    }
}
