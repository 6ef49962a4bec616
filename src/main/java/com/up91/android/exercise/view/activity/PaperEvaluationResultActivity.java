/*
 * Shows a finished paper's result as two pages, ability analysis and rank, switched by header tabs
 * that stay in step with swipes. The title comes from the Paper stored under paper_has_finish,
 * read from saved state or, on a fresh start, from the intent extras. The pager and its adapter
 * are set up once, in initViews.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.adapter.PaperResultPagerAdapter;

public class PaperEvaluationResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {

    public RadioGroup headerTabs;
    public ViewPager contentPager;
    
    public LinearLayout raceFinishLayout;
    public PaperResultPagerAdapter pagerAdapter;
    public ProgressBarCircularIndeterminate loadingProgress;
    public View headerBottomLine;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_evaluation_result;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Views and pager are wired before the title is set, and only then is the bundle read.
        initViews();
        initBackButton();
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        // Without the key the generic evaluation_result title is used, including when there is no
        // bundle at all; with the key but a null paper, no title is set. A space is appended to
        // the paper title.
        if (savedInstanceState != null && savedInstanceState.containsKey("paper_has_finish")) {
            Paper paper = ((Paper) (savedInstanceState.getSerializable("paper_has_finish")));
            if (paper != null) {
                setHeaderTitle(paper.getTitle() + " ");
            }
        } else {
            	setHeaderTitle(getResources().getString(R.string.evaluation_result));
        }

    }

    /**
     * Also hides the header's bottom line and makes this activity the listener for both the tabs
     * and the pager, so each one drives the other.
     */
    private void initViews() {
        headerTabs = ((RadioGroup) findViewById(R.id.rg_header_tab));
        contentPager = ((ViewPager) findViewById(R.id.vp_evaluation_content));
        raceFinishLayout = (LinearLayout) findViewById(R.id.ll_race_finish);
        loadingProgress = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);
        headerBottomLine = findViewById(R.id.header_bottom_line);
        headerBottomLine.setVisibility(View.GONE);
        headerTabs.setOnCheckedChangeListener(this);
        pagerAdapter = new PaperResultPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);
        contentPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The ability analysis tab is page 0 and rank is page 1; other ids do nothing.
        if (R.id.rb_ability_analysys == checkedId) {
            contentPager.setCurrentItem(0);
        } else if (R.id.rb_rank == checkedId) {
            contentPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swiping checks the matching tab; positions past 1 leave the tabs alone.
        switch (position) {
        case 0:
            headerTabs.check(R.id.rb_ability_analysys);
            break;
        case 1:
            headerTabs.check(R.id.rb_rank);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
