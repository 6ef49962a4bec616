/*
 * Shows the question cards of one paper in a grid inside a full-width dialog and moves the
 * exercise to whichever card is tapped. newInstance stores the Paper in the arguments bundle.
 * initViews finds the header buttons and the grid. onActivityCreated then sizes the window and
 * calls bindPaper, which reads the paper back, attaches a PaperListviewAdapter and sends a tapped
 * position to ExerciseManager before closing. bindPaper needs the views found in initViews, so it
 * must run after them.
 */
package com.nd.up91.module.exercise.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class DefaultExerciseCardDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = DefaultExerciseCardDialog.class.getSimpleName();

    private TextView cancelView;
    private TextView titleView;
    private TextView commitView;
    private StickyGridHeadersGridView cardListView;

    private Paper paper;
    private PaperListviewAdapter adapter;

    public DefaultExerciseCardDialog() { }

    public static DefaultExerciseCardDialog newInstance(Context context, Paper paper) {
        DefaultExerciseCardDialog dialog = new DefaultExerciseCardDialog();
        Bundle bundle = new Bundle();
        // The key "BkeyPaper" must match the one read in bindPaper; putSerializable requires Paper
        // to be Serializable.
        bundle.putSerializable("BkeyPaper", paper);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogActivity);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_exercise_card, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the window to full screen width, with its height following the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindPaper();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        commitView = (TextView) view.findViewById(R.id.tv_commit);
        cardListView = (StickyGridHeadersGridView) view.findViewById(R.id.gv_card_list);
        cancelView.setOnClickListener(this);
        commitView.setOnClickListener(this);
    }

    /**
     * Both id branches are empty, so cancel and commit act the same: any click lands on dismiss.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_cancel) {
        } else if(id == R.id.tv_commit) {
        }
        dismiss();
    }

    private void bindPaper() {
        Bundle arg = getArguments();
        if (arg != null) {
            paper = (Paper) arg.getSerializable("BkeyPaper");
            // When the paper's state reports isPaperCheck, the commit button is removed from the
            // layout; cancel and the grid still work.
            if(paper.getState().isPaperCheck()) {
                commitView.setVisibility(View.GONE);
            }
            adapter = new PaperListviewAdapter(getActivity(), paper, this);
            cardListView.setAdapter(adapter);
            cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position is passed as it is to ExerciseManager; for example,
                    // tapping the third cell sends 2.
                    ExerciseManager.INSTANCE.setPaperPosition(getActivity(), position);
                    adapter = null;
                    dismiss();
                }
            });
        } else {
            // Without arguments there is no paper to show, so the dialog closes straight away.
            adapter = null;
            dismiss();
        }
    }
}
