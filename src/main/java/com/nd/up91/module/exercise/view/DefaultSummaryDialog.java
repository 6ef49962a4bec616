/*
 * Shows a paper's summary as HTML in a dialog that the back key and outside touches cannot close,
 * so only its image button dismisses it. showSummary builds the dialog from paper.getSummary(),
 * shows it under TAG and turns off cancelling. onActivityCreated reads the summary back, dismisses
 * when it is null or empty, and renders it through bindContent.
 */
package com.nd.up91.module.exercise.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.utils.HtmlUtils;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

public class DefaultSummaryDialog extends ExerciseBaseDialogFragment implements View.OnClickListener{

    public static final String TAG = DefaultSummaryDialog.class.getSimpleName();

    private ImageView cancelImage;
    private TextView contentView;
    private String summary;

    public DefaultSummaryDialog() { }

    public static DefaultSummaryDialog newInstance(String summary) {
        DefaultSummaryDialog dialog = new DefaultSummaryDialog();
        Bundle bundle = new Bundle();
        // A String is Serializable, so it goes in with putSerializable and is cast back to String
        // in onActivityCreated.
        bundle.putSerializable("BkeyPaperSummary", summary);
        dialog.setArguments(bundle);
        return dialog;
    }
    
    public static boolean showSummary(FragmentActivity context, Paper paper) {
        // A null paper returns false; otherwise the dialog is shown and true is returned.
        if (paper == null) {
            return false;
        }
        DefaultSummaryDialog dialog = DefaultSummaryDialog.newInstance(paper.getSummary());
        final FragmentManager fragmentManager = context.getSupportFragmentManager();
        // dialog was created just above and not yet shown, so isVisible is false and show runs.
        if (!dialog.isVisible()) {
            dialog.show(fragmentManager, TAG);
            // setCancelable(false) stops the back key from closing it; onActivityCreated
            // separately blocks outside touches.
            dialog.setCancelable(false);
        }
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ExerciseConfirmDialog);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_exercise_summary, null);
        return view;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        cancelImage = (ImageView) view.findViewById(R.id.img_cancle);
        contentView = (TextView) view.findViewById(R.id.tv_tip_content);
        cancelImage.setOnClickListener(this);
        // summary is still null at this point; onActivityCreated assigns it and calls bindContent
        // again to render the text.
        bindContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        Bundle arg = getArguments();
        if (arg != null) {
            summary = (String) arg.getSerializable("BkeyPaperSummary");
        }
        // A null or empty summary closes the dialog; bindContent still runs after this.
        if(summary == null || summary.length() <= 0) {
            dismiss();
        }
        bindContent();
    }

    @Override
    public void onClick(View v) {
        // The branch is empty; any click on a registered view reaches dismiss.
        if(v.getId() == R.id.img_cancle) {
            
        }
        dismiss(); 
    }
    
    private void bindContent() {
        HtmlUtils.setHtmlText(contentView, 0, summary, getActivity());
    }
}
