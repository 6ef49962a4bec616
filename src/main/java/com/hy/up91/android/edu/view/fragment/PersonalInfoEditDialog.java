/*
 * Edits one text field of the user's profile. afterCreate reads editType, title and content from
 * the arguments. On confirm, the trimmed input goes to the callback that matches editType,
 * provided the host activity implements OnInfoEditListener.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.up591.android.R;

/**
 * 编辑一项个人信息：editType 4 昵称、5 真实姓名、6 QQ、7 邮箱、8 手机
 */
public class PersonalInfoEditDialog extends EduBaseFragmentDialog implements View.OnClickListener {

    public interface OnInfoEditListener {
        void onNickNameChanged(String nickName);

        void onRealNameChanged(String realName);

        void onQqChanged(String qq);

        void onEmailChanged(String email);

        void onMobileChanged(String mobile);
    }

    private EditText contentInput;
    private int editType;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_personal_info_edit;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Read once from the arguments; a missing key gives 0, which matches no case in onClick.
        editType = args.getInt("editType");
        ((TextView) findView(R.id.tv_edit_title)).setText(args.getString("title"));
        contentInput = findView(R.id.et_edit_content);
        contentInput.setText(args.getString("content"));
        findView(R.id.tv_edit_confirm).setOnClickListener(this);
        findView(R.id.tv_edit_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_edit_confirm && getActivity() instanceof OnInfoEditListener) {
            OnInfoEditListener listener = (OnInfoEditListener) getActivity();
            // Leading and trailing spaces are dropped, so "  abc " is reported as "abc". An
            // all-space entry becomes an empty string and is still reported.
            String content = contentInput.getText().toString().trim();
            // Types outside 4 to 8 fall through the switch without any callback.
            switch (editType) {
                case 4:
                    listener.onNickNameChanged(content);
                    break;
                case 5:
                    listener.onRealNameChanged(content);
                    break;
                case 6:
                    listener.onQqChanged(content);
                    break;
                case 7:
                    listener.onEmailChanged(content);
                    break;
                case 8:
                    listener.onMobileChanged(content);
                    break;
            }
        }
        // Runs for every click, so both buttons close the dialog; on confirm this happens after
        // the callback.
        dismissAllowingStateLoss();
    }
}
