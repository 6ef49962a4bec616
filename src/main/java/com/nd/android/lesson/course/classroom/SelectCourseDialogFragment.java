/*
 * Bottom dialog with three wheels for area, live type and sort order, starting from the values in
 * FilterState. Turning a wheel stores its new index in the matching field. Confirm dismisses the
 * dialog and passes the three indexes to the listener, while cancel or a tap on the root layout
 * only dismisses it. The caller sets the listener and writes the values back itself.
 */
package com.nd.android.lesson.course.classroom;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.preference.FilterState;
import com.nd.hy.android.hermes.assist.listener.OnWheelChangedListener;
import com.nd.hy.android.hermes.assist.view.adapter.ArrayWheelAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.WheelView;

public class SelectCourseDialogFragment extends AssistDialogFragment {

    private LinearLayout container;
    private TextView cancelButton;
    private TextView confirmButton;
    private WheelView areaWheel;
    private WheelView liveWheel;
    private WheelView orderWheel;

    /**
     * Current wheel positions, updated by the changing listeners and sent on confirm; they are
     * indexes into the option arrays, not the option values.
     */
    private int areaValue;
    private int liveValue;
    private int orderValue;

    private int areaInit;
    /**
     * May stay null; confirm then only closes the dialog.
     */
    private OnCourseSelectedListener listener;
    private boolean initialized = false;






    public static SelectCourseDialogFragment newInstance() {
        SelectCourseDialogFragment fragment = new SelectCourseDialogFragment();
        return fragment;
    }

    public void setListener(OnCourseSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_course_dialog;
    }

    @Override
    protected void initViews(Bundle instance) {
        bindViews();
        setupWheels();
        setupListeners();
    }


    private void bindViews() {
        container = (LinearLayout) findView(R.id.ll_area_root);
        cancelButton  = (TextView) findView(R.id.tv_cancle);
        confirmButton = (TextView) findView(R.id.tv_confirm);
        areaWheel = (WheelView) findView(R.id.wv_area);
        liveWheel = (WheelView) findView(R.id.wv_live);
        orderWheel = (WheelView) findView(R.id.wv_order);
    }

    private void setupWheels() {
        // Each value is read from FilterState before the wheels get adapters, so the
        // setCurrentItem calls below start on the saved choice.
        areaInit = FilterState.getSelectedArea();
        areaValue = FilterState.getSelectedArea();
        liveValue = FilterState.getSelectedType();
        orderValue = FilterState.getSelectedSort();
        areaWheel.setWheelBackground(ThemeUtil.getThemeAttrResId(R.attr.common_wheel_view_wheel_bg));
        areaWheel.setWheelForeground(R.drawable.wheel_val_holo);

        liveWheel.setWheelBackground(ThemeUtil.getThemeAttrResId(R.attr.common_wheel_view_wheel_bg));
        liveWheel.setWheelForeground(R.drawable.wheel_val_holo);

        orderWheel.setWheelBackground(ThemeUtil.getThemeAttrResId(R.attr.common_wheel_view_wheel_bg));
        orderWheel.setWheelForeground(R.drawable.wheel_val_holo);

        // Each wheel's items come from FilterState, the same source the list uses to turn indexes
        // back into names, so positions line up on both sides; seven rows are visible.
        areaWheel.setViewAdapter(new ArrayWheelAdapter(getActivity(), FilterState.getAreaNames()));
        areaWheel.setVisibleItems(7);

        liveWheel.setViewAdapter(new ArrayWheelAdapter(getActivity(), FilterState.typeOptions));
        liveWheel.setVisibleItems(7);

        orderWheel.setViewAdapter(new ArrayWheelAdapter(getActivity(), FilterState.sortOptions));
        orderWheel.setVisibleItems(7);

        // Set after the adapters, since a current item is a position among the adapter's items.
        areaWheel.setCurrentItem(areaValue);
        liveWheel.setCurrentItem(liveValue);
        orderWheel.setCurrentItem(orderValue);
    }
    private void setupListeners() {
        // A tap on the root layout closes the dialog without reporting a choice.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, and allowing state loss lets this
                // run even after the host has saved its state.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onSelected(areaValue,liveValue,orderValue);
                }

            }
        });

        // Each change writes the new index into the field that confirm reads.
        areaWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                areaValue = newValue;
            }
        });

        liveWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                liveValue = newValue;
            }
        });

        orderWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                orderValue = newValue;
            }
        });
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate, before the dialog is built, giving a title-less dialog
        // in the bottom style; setCancelable lets back press close it.
        setStyle(STYLE_NO_TITLE, R.style.Bottom_dialog);
        setCancelable(true);
    }

    public interface OnCourseSelectedListener {
        void onSelected(int area,int live,int order);
    }
}
