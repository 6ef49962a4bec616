/*
 * Shows a header titled for course sharing and hosts a ShareFriendsFragment in the ll_container
 * view.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.fragment.ShareFriendsFragment;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;

public class ShareLessonActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lesson_share;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setHeaderTitle(getString(R.string.title_activity_share_course));
        showShareFragment();
    }

    private void showShareFragment() {
        fragmentManager = getSupportFragmentManager();
        // If the container already holds a fragment, for example one restored after recreation, no
        // second fragment is added.
        if (fragmentManager.findFragmentById(R.id.ll_container) != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ShareFriendsFragment fragment = new ShareFriendsFragment();
        fragmentTransaction.add(R.id.ll_container, fragment);
        // commitAllowingStateLoss lets the transaction commit even after the activity's state has
        // been saved, instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
