/*
 * Shows the current course's exercise history in a plain LinearLayout, with group headers inserted
 * by hand, plus a study-record count. afterCreate requests a single page of records; on success
 * the items go into HistoryAdapter, and showRecords rebuilds the layout from it. HistoryAdapter
 * supplies both the row views and the header ids and header views, so grouping depends entirely on
 * its getHeaderId.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.action.GetHistoryRecordAction;
import com.hy.up91.android.edu.service.EduNavigator;
import com.hy.up91.android.edu.service.model.HistoryRecord;
import com.hy.up91.android.edu.view.adapter.HistoryAdapter;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;

/**
 * 做题记录：当前课程的做题历史（按天分组），以及学习记录数量
 */
public class HistoryActivity extends AssistActivity implements View.OnClickListener {

    /**
     * Only one request is made, with 0 and this size, and nothing here loads more.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Used only as a source of views and header ids; it is never attached to an AdapterView.
     */
    private HistoryAdapter adapter;
    private LinearLayout listLayout;
    private TextView countText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.home_history);
        findView(R.id.ib_left).setOnClickListener(this);
        listLayout = findView(R.id.ll_history);
        countText = findView(R.id.tv_history_count);
        adapter = new HistoryAdapter(this);
        postAction(new GetHistoryRecordAction(AssistModule.INSTANCE.getUserState().getCourseId(), 0, PAGE_SIZE),
                new RequestCallback<HistoryRecord>() {
                    @Override
                    public void onSuccess(HistoryRecord record) {
                        // A null record passes null to setItems, and showRecords still runs, so
                        // the count text updates anyway.
                        adapter.setItems(record == null ? null : record.getItems());
                        showRecords();
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showMessage(error.getMessage());
                    }
                });
    }

    /** 每组第一行之前放它的组头 */
    private void showRecords() {
        // The count comes from EduNavigator, not from the loaded records, and is shown only after
        // a successful load.
        countText.setText(getString(R.string.history_count, EduNavigator.INSTANCE.getStudyRecordCount()));
        // Clearing first lets showRecords be called again without duplicating rows.
        listLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A header goes in before the first row and wherever the header id changes from the
            // row before; ids 5, 5, 7 give header, row, row, header, row. Rows are assumed to be
            // sorted by group, since a repeated id later in the list would start a second header.
            if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                listLayout.addView(adapter.getHeaderView(i, null, listLayout));
            }
            // Each view is built with a null convertView, so no views are recycled, and every
            // record stays in the layout at once.
            listLayout.addView(adapter.getView(i, null, listLayout));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_left) {
            finish();
        }
    }
}
