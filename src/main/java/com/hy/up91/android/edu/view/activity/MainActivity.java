/*
 * Hosts three tab fragments (race, paper, bank) in one container, switched by a RadioGroup. The
 * tab index from the MAIN_TAB extra, or from a later intent, checks the matching radio button,
 * which fires onCheckedChanged and then showTab. showTab adds a fragment on first use and after
 * that only shows and hides the ones found by tag, so each tab keeps its state. currentTab tracks
 * the tab on screen and lets repeated selections be skipped.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.view.fragment.PaperListFragment;
import com.hy.up91.android.edu.view.fragment.QuestionBankFragment;
import com.hy.up91.android.edu.view.fragment.RaceListFragment;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up591.android.R;

/**
 * 做题主界面：赛事（0）、模考（1）、题库（2）三个标签
 */
public class MainActivity extends AssistActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Values must lie between TAB_RACE and TAB_BANK; the RadioGroup's child order has to match
     * these indexes, because the index is used with getChildAt.
     */
    public static final String EXTRA_TAB = "MAIN_TAB";
    public static final int TAB_RACE = 0;
    public static final int TAB_PAPER = 1;
    public static final int TAB_BANK = 2;

    /**
     * Fragment tags indexed by tab number; showTab uses them to find fragments it already added,
     * including ones the FragmentManager restored after recreation.
     */
    private static final String[] TAGS = {"race", "paper", "bank"};

    private RadioGroup tabGroup;
    /**
     * Starts at -1 so the first showTab call is never skipped.
     */
    private int currentTab = -1;

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        TextView titleText = findView(R.id.tv_header_title);
        titleText.setText(R.string.home_title);
        findView(R.id.ib_left).setOnClickListener(this);
        tabGroup = findView(R.id.rg_main_tab);
        tabGroup.setOnCheckedChangeListener(this);
        // An out-of-range value such as 5 or -1 is clamped to the race tab before getChildAt,
        // which would otherwise give null.
        int tab = getIntent().getIntExtra(EXTRA_TAB, TAB_RACE);
        ((RadioButton) tabGroup.getChildAt(tab < TAB_RACE || tab > TAB_BANK ? TAB_RACE : tab)).setChecked(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With no extra, the default is the current tab, and checking the already checked button
        // changes nothing.
        int tab = intent.getIntExtra(EXTRA_TAB, currentTab);
        // Out-of-range values are ignored, so the screen stays on its current tab.
        if (tab >= TAB_RACE && tab <= TAB_BANK) {
            ((RadioButton) tabGroup.getChildAt(tab)).setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown checked id, including the -1 a RadioGroup reports when it is cleared, matches
        // no branch and is ignored.
        if (checkedId == R.id.rb_tab_race) {
            showTab(TAB_RACE);
        } else if (checkedId == R.id.rb_tab_paper) {
            showTab(TAB_PAPER);
        } else if (checkedId == R.id.rb_tab_bank) {
            showTab(TAB_BANK);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void showTab(int tab) {
        // Re-selecting the visible tab does no fragment work.
        if (tab == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // One transaction shows or adds the chosen tab and hides every other fragment already
        // added, so only one is visible.
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            if (i == tab) {
                if (f == null) {
                    ft.add(R.id.fl_main_content, createTab(i), TAGS[i]);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
        }
        // Allowing state loss lets the switch still be committed if it happens after the activity
        // state was saved, for example from onNewIntent.
        ft.commitAllowingStateLoss();
        // Runs the transaction at once, so a later findFragmentByTag finds the fragment just added
        // and a quick second switch will not add it twice.
        fm.executePendingTransactions();
        currentTab = tab;
    }

    /**
     * Any index other than paper or bank builds the race fragment.
     */
    private static Fragment createTab(int tab) {
        switch (tab) {
            case TAB_PAPER:
                return new PaperListFragment();
            case TAB_BANK:
                return new QuestionBankFragment();
            default:
                return new RaceListFragment();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_left) {
            finish();
        }
    }
}
