/*
 * Fragment for the next knowledge point to review. newInstance stores the tip text under
 * "next_knowledge_title" and the last-point flag under "IS_LAST_KNOWLEDGE" in its arguments. The
 * view comes from fragment_next_knowledge_node. initViews sets up the views before checking the
 * arguments.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up91.android.exercise.R;

/**下面要复习的知识点*/
public class NextKnowledgeNodeFragment extends AssistFragment implements View.OnClickListener {

	/**
	 * The values go into the arguments Bundle, so they survive the framework recreating the
	 * fragment.
	 */
	public static NextKnowledgeNodeFragment newInstance(String tip, boolean isLast) {
		final Bundle bundle = new Bundle();
		bundle.putString("next_knowledge_title", tip);
		bundle.putBoolean("IS_LAST_KNOWLEDGE", isLast);
		NextKnowledgeNodeFragment fragment = new NextKnowledgeNodeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setupViews();
		checkArguments();

	}

	private void setupViews() {

	}

	private void checkArguments() {
		final Bundle bundle = getArguments();
		if (bundle != null) {

		}
	}

	@ReceiveEvents(name = "UPDATE_SLIDE_TIP")
	private void updateSlideTip(boolean isSlideIn) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_next_knowledge_node;
	}

}
