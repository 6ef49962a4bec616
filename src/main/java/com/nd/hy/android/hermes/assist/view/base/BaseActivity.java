/*
 * Activity base that adds a shared header: afterCreate finds the back button and title view by
 * fixed ids, makes back finish the activity, then runs AssistActivity's afterCreate so initViews
 * sees both fields set.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.R;

public abstract class BaseActivity extends AssistActivity {


    public ImageView backButton;
    public TextView titleView;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);

        initBackButton();
        super.afterCreate(savedInstanceState);
    }

    protected void setHeaderTitle(String title) {
        // titleView is null until afterCreate, so call this from initViews or later.
        titleView.setText(title);
    }


    protected void initBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
