/*
 * Activity hosting one fragment of type F, placed under the tag from getFragmentTag and reused
 * from the fragment manager when it already exists, such as after recreation.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.hy.android.hermes.assist.view.helper.FragmentLayoutHelper;

public abstract class AssistSingleFragmentActivity<F extends Fragment> extends AssistActivity {

    protected Fragment contentFragment;

    @Override
    public void recordStartTime(){
        super.recordStartTime();
        FragmentLayoutHelper.setupContentLayout(this);

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // recordStartTime here also sets up the content layout, so it runs before replaceFragment;
        // the parent's setContentView, binding and push steps are not run.
        recordStartTime();
        contentFragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (contentFragment == null) {
            contentFragment = createFragment();
        }
        FragmentLayoutHelper.replaceFragment(this, contentFragment, getFragmentTag());
    }

    protected String getFragmentTag() {
        return "_main";
    }

    protected abstract F createFragment();
}
