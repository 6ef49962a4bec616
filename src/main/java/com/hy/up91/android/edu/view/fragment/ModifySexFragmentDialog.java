/*
 * Offers three sex choices. On a tap it closes itself and passes the tapped view's displayed text
 * to the host activity, if the activity implements OnSexSelectedListener.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.up591.android.R;

/**
 * 选择性别：男、女、保密；所选文字交给所在界面
 */
public class ModifySexFragmentDialog extends EduBaseFragmentDialog implements View.OnClickListener {

    public interface OnSexSelectedListener {
        void onSexSelected(String sex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_modify_sex;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        findView(R.id.tv_sex_male).setOnClickListener(this);
        findView(R.id.tv_sex_female).setOnClickListener(this);
        findView(R.id.tv_sex_secret).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The value sent is the label the layout shows on the tapped view, so changing those
        // labels changes what the listener receives.
        String sex = ((TextView) v).getText().toString();
        dismissAllowingStateLoss();
        if (getActivity() instanceof OnSexSelectedListener) {
            ((OnSexSelectedListener) getActivity()).onSexSelected(sex);
        }
    }
}
