/*
 * Shows a one-button notice dialog with an icon, an optional title line, a message and a confirm
 * button; its header describes it as a reminder such as a class start time. A caller builds it
 * with newInstance, may attach an OnConfirmListener, then shows it. initViews copies the stored
 * fields into the views once the layout exists, and onResume sizes the window. The confirm button
 * either hands control to the listener or, when no listener is set, dismisses the dialog itself.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;

/**
 * @description 类似于公开课 上课时间提醒
 */
public class CommenNotifyDialog extends AssistDialogFragment implements View.OnClickListener {

    public enum DialogType {
        LIVE, COURSE_OPEN
    }

    private int iconType;

    private String content;

    private String title;

    private String buttonText;

    private Button btnOk;

    private ImageView ivIcon;

    private OnConfirmListener listener;

    private TextView tvContent;

    private TextView tvTitleAbove;
    private boolean resumed = false;

    /**
     * 获取一个实例
     * 
     * @param iconType
     *            目前只支持从资源文件获取
     * @param title
     *            主题
     * @param content
     *            内容
     * @param buttonText
     *            按钮文本
     */
    public static CommenNotifyDialog newInstance(int iconType, String title, String content,
            String buttonText) {
        // The values are kept only in fields, not in the arguments Bundle, so a fragment that the
        // system recreates through its no-argument constructor gets them back as 0 and null.
        CommenNotifyDialog dialog = new CommenNotifyDialog();
        dialog.content = content;
        dialog.title = title;
        dialog.iconType = iconType;
        dialog.buttonText = buttonText;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_notify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (getDialog() != null && getDialog().getWindow() != null) {
            int[] screenSize = DeviceUtil.getScreenSize(getActivity());

            // The width is the smaller of the two screen dimensions minus 32 dp, so the dialog
            // fits in either orientation. On a 1080 by 1920 screen where 32 dp converts to 96 px,
            // the width is 984. The height stays at the window's current value.
            getDialog().getWindow().setLayout(
                    screenSize[0] > screenSize[1] ? screenSize[1]
                            - DensityUtils.dpToPx(getActivity(), 32) : screenSize[0]
                            - DensityUtils.dpToPx(getActivity(), 32), getDialog().getWindow()
                            .getAttributes().height);

        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ivIcon = ((ImageView) (getView().findViewById(R.id.iv_notivy_icon)));
        btnOk = ((Button) (getView().findViewById(R.id.btn_ok)));
        tvContent = (TextView) getView().findViewById(R.id.tv_live_info_content);
        tvTitleAbove = (TextView) getView().findViewById(R.id.tv_title_above);

        ivIcon.setImageResource(ThemeUtil.getThemeAttrResId(iconType));
        // An empty or null title removes the title line from the layout instead of leaving a blank
        // row. An empty button text keeps whatever label the layout gives the button.
        if(TextUtils.isEmpty(title)){
            tvTitleAbove.setVisibility(View.GONE);
        }else {
            tvTitleAbove.setText(title);
        }
        if (!TextUtils.isEmpty(buttonText)){
            btnOk.setText(buttonText);
        }
        tvContent.setText(content);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View view){
        // With a listener set, the dialog stays open and closing it is the listener's job; the
        // button dismisses the dialog only when no listener is set.
        if (listener != null) {
            listener.onConfirm();
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed = false;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
