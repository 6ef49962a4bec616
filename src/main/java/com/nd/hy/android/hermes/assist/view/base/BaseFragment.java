/*
 * Fragment counterpart of BaseActivity: afterCreate finds the header back button and title inside
 * the fragment's view, wires back to finish the host activity, then calls the parent afterCreate,
 * which runs initViews.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.R;

public abstract class BaseFragment extends AssistFragment {

    public ImageView backButton;
    public TextView titleView;


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        backButton = findView(R.id.btn_back);
        titleView = findView(R.id.tv_header_title);
        initBackButton();
        super.afterCreate(savedInstanceState);
    }

    protected void initBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }


    protected void setHeaderTitle(String title) {
       titleView.setText(title);
    }
}
