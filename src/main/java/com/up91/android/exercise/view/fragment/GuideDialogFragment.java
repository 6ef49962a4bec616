/*
 * Shows a guide overlay dialog whose visible panel depends on a GuideType passed in the fragment
 * arguments. newInstance stores the type under "GUIDE_TYPE", and initViews reads it back.
 * MULTI_CHOICE and GROUP show the left-right panel, while GROUP_POINT shows the group panel and
 * starts a blinking indicator inside it. A tap on either panel dismisses the dialog.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.GuideType;

/**选题引导*/
public class GuideDialogFragment extends AssistDialogFragment implements View.OnClickListener {

	private static final String TAG = "LLL" + GuideDialogFragment.class.getName();

	private RelativeLayout groupLayout;
	private RelativeLayout leftRightLayout;
	private GuideType guideType;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_dialog_guide;
	}

	/**
	 * The type goes into the arguments Bundle rather than a field, so it survives the framework
	 * recreating the fragment and can be read again in initViews.
	 */
	public static DialogFragment newInstance(GuideType guideType) {
		Bundle data = new Bundle();
		data.putSerializable("GUIDE_TYPE", guideType);
		DialogFragment fragment = new GuideDialogFragment();
		fragment.setArguments(data);
		return fragment;
	}
	
	private void loadGuideType() {
		// Requires the fragment to have been built through newInstance; otherwise getArguments
		// returns null and this call fails.
		guideType = (GuideType) getArguments().getSerializable("GUIDE_TYPE");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.GuideUserDlg);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		loadGuideType();
		groupLayout = (RelativeLayout) getView().findViewById(R.id.ll_group);
		leftRightLayout = (RelativeLayout) getView().findViewById(R.id.ll_left_right);
		// guideType must be non-null here, because a Java switch over a null enum throws
		// NullPointerException.
		switch (guideType) {
		case MULTI_CHOICE:
			leftRightLayout.setVisibility(View.VISIBLE);
			groupLayout.setVisibility(View.GONE);
			break;
		case GROUP:
			leftRightLayout.setVisibility(View.VISIBLE);
			groupLayout.setVisibility(View.GONE);
			break;
		case GROUP_POINT:
			leftRightLayout.setVisibility(View.GONE);
			groupLayout.setVisibility(View.VISIBLE);
			this.startBlinkAnimation(getView().findViewById(R.id.iv_show_group_point));
		default:
			break;
		}
		// Both panels get the listener whatever the type, but only the panel left visible can
		// receive a tap.
		leftRightLayout.setOnClickListener(this);
		groupLayout.setOnClickListener(this);
	}

	protected int getDialogOffset() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		// Allowing state loss lets the dialog close even if the host has already saved its
		// instance state.
		dismissAllowingStateLoss();
	}
	
	/**闪动*/
	private void startBlinkAnimation(View view) {
		if (view != null) {
			// Alpha goes from fully opaque to transparent over 800 ms, then reverses, repeating
			// forever, so one full blink takes 1600 ms until the view is detached.
			Animation animation = new AlphaAnimation(1, 0);
			animation.setDuration(800);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			view.startAnimation(animation);
		}
	}
}
