/*
 * LinearLayout that fills itself at construction with four 4dp dots, each a plain View drawn with
 * the circle background drawable. It has no behaviour beyond building these children.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.up91.android.exercise.R;

public class ToggleFontSizeView extends LinearLayout {

	private Context context;

	public ToggleFontSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getView();
	}

	private void getView() {
		// 添加四个小圆点
		View view1 = new View(context);
		View view2 = new View(context);
		View view3 = new View(context);
		View view4 = new View(context);
		// The dp values are converted to pixels so each dot keeps the same physical size on
		// screens of any density.
		view1.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, 4f),
				DensityUtils.dpToPx(context, 4f)));
		view2.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, 4f),
				DensityUtils.dpToPx(context, 4f)));
		view3.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, 4f),
				DensityUtils.dpToPx(context, 4f)));
		view4.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, 4f),
				DensityUtils.dpToPx(context, 4f)));
		view1.setBackgroundResource(R.drawable.circle_view_bg);
		view2.setBackgroundResource(R.drawable.circle_view_bg);
		view3.setBackgroundResource(R.drawable.circle_view_bg);
		view4.setBackgroundResource(R.drawable.circle_view_bg);
		// No margins or gravity are set here, so the spacing and direction of the dots come from
		// the LinearLayout's own attributes.
		this.addView(view1);
		this.addView(view2);
		this.addView(view3);
		this.addView(view4);
	}
}
