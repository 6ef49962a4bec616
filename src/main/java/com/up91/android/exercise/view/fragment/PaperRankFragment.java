/*
 * Loads and shows the ranks for one paper, plus a user's own statistics row when the result
 * includes one. initViews resolves the paper id from saved state or the launching intent, and it
 * requests ranks only when the network is connected. loadRanks splits an optional trailing
 * PaperStatistics off the result and fills the inherited rank list and adapter. showStatistics
 * turns the inherited header and my-rank views into score columns.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.up91.android.exercise.R;
import com.up91.android.exercise.request.PaperRankRequest;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.view.adapter.RankAdapter;

import java.util.ArrayList;

public class PaperRankFragment extends RankFragment {

    @Restore
    private int paperId;
    /**
     * This field is never cleared, so once it is set it stays shown even if a later result carries
     * no statistics item.
     */
    private PaperStatistics statistics;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // A fresh start reads the intent extras, while a re-created fragment reads its saved
        // state.
        loadPaperId(savedInstanceState == null ? getActivity().getIntent().getExtras()
                : savedInstanceState);
        if (AppUtils.isNetworkConnected((Context) getActivity())) {
            loadRanks();
        } else {
            // Without a connection no request is made, and state 1 is shown instead.
            showState(1);
        }
    }

    private void loadPaperId(Bundle bundle) {
        // paperId is filled only once; a null paper leaves it at 0, and the request then goes out
        // with 0.
        if (paperId == 0 && bundle.containsKey("paper_has_finish")) {
            Paper paper = (Paper) bundle.getSerializable("paper_has_finish");
            paperId = paper == null ? 0 : paper.getPaperId();
        }
    }

    @Override
    protected void loadRanks() {
        loadingIndicator.show();
        // The request's second argument is fixed at 20.
        postAction(new PaperRankRequest(paperId, 20),
                new RequestCallback<ArrayList<Object>>() {
                    @Override
                    public void onSuccess(ArrayList<Object> rankItems) {
                        // A null or empty result is not treated as an error: the indicator hides
                        // and the no-rank layout appears.
                        if (rankItems == null || rankItems.size() <= 0) {
                            loadingIndicator.hide();
                            showState(0);
                            noRankLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        showState(0);
                        // The last item may carry the user's own statistics
                        if (rankItems.get(rankItems.size() - 1) instanceof PaperStatistics) {
                            statistics = (PaperStatistics) rankItems.get(rankItems.size() - 1);
                            // The statistics item is removed before the copy, so the adapter
                            // receives rank rows only.
                            rankItems.remove(rankItems.size() - 1);
                        }
                        if (statistics != null) {
                            showStatistics();
                        } else {
                            myRankLayout.setVisibility(View.GONE);
                        }
                        // The field list is refilled rather than replaced, so an existing adapter
                        // keeps pointing at the same list object.
                        PaperRankFragment.this.rankItems.clear();
                        PaperRankFragment.this.rankItems.addAll(rankItems);
                        // The adapter and the list header are created on the first non-empty
                        // result; later loads only hand over the list and refresh.
                        if (rankAdapter == null) {
                            listHeaderLayout.setVisibility(View.VISIBLE);
                            rankAdapter = new RankAdapter(getActivity());
                            rankList.setAdapter(rankAdapter);
                            rankAdapter.setRanks(PaperRankFragment.this.rankItems);
                        } else {
                            rankAdapter.setRanks(PaperRankFragment.this.rankItems);
                            rankAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        // A failure shows the error text and state 2.
                        showMessage(error.getMessage());
                        showState(2);
                    }
                });
    }

    private void showStatistics() {
        supplyRaceText.setVisibility(View.GONE);
        listHeaderCountText.setText(R.string.score);
        listHeaderTitleText.setText(R.string.rank);
        myRankLayout.setVisibility(View.VISIBLE);
        myRankRightText.setText(R.string.score);
        usernameText.setText(statistics.getNickName());
        // Numbers are turned into text by concatenation, because setText with an int would be read
        // as a resource id.
        rankingNumberText.setText("" + statistics.getUserPosition());
        ImageLoader.getInstance().displayImage(statistics.getLargeAvatar(), faceImage,
                ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());
        rightCountText.setText("" + statistics.getUserScore());
        userTimeText.setText(AppUtils.formatDuration(statistics.getUserCostSeconds()));
    }
}
