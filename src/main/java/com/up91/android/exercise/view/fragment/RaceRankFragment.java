/*
 * Shows the ranking for one race, using RankFragment's views and state switching. initViews
 * resolves the race id, then loadRanks posts GetRaceRankAction for one page of pageSize entries.
 * On success the list is sorted, the current user's entry feeds the my-rank row, and the list
 * fills a RankAdapter that is created on the first load and refreshed on later ones. An empty
 * result shows the no-rank layout; a failure shows the error message and the load-fail layout.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.up91.android.exercise.action.GetRaceRankAction;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.race.Rank;
import com.up91.android.exercise.view.adapter.RankAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class RaceRankFragment extends RankFragment {

    /**
     * A non-zero raceId is kept as it is; resolveRaceId fills it only while it is 0.
     */
    @Restore
    private int raceId;
    /**
     * Holds the current user's entry once findMyRank has found one; while it is null, the my-rank
     * row is hidden.
     */
    protected Rank myRankItem;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // On first creation the id comes from the activity's intent extras; a recreated fragment
        // reads its saved bundle.
        resolveRaceId(savedInstanceState == null ? getActivity().getIntent().getExtras() : savedInstanceState);
        loadRanks();
    }

    private void resolveRaceId(Bundle savedInstanceState) {
        if (raceId == 0) {
            FinishRace finishRace = (FinishRace) savedInstanceState.getSerializable("finish_race");
            Race race = (Race) savedInstanceState.getSerializable("race");
            // A finish_race entry takes precedence over race.
            if (finishRace != null) {
                raceId = finishRace.getRaceId();
            } else {
                raceId = race.getRaceId();
            }
        }
    }

    @Override
    protected void loadRanks() {
        loadingIndicator.show();
        postAction(new GetRaceRankAction(raceId, pageSize),
                new RequestCallback<ArrayList<Rank>>() {

                    @Override
                    public void onSuccess(ArrayList<Rank> response) {
                        // A null or empty page hides the spinner and shows the no-rank view inside
                        // the rank list container.
                        if (response == null || response.size() <= 0) {
                            loadingIndicator.hide();
                            showState(stateLoading);
                            noRankLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Rank's own ordering sets the list order, and findMyRank takes the user's
                        // place from that order, so sorting comes first.
                        Collections.sort(response);
                        showState(stateLoading);
                        findMyRank(response);
                        if (myRankItem != null) {
                            showMyRank();
                        } else {
                            myRankLayout.setVisibility(View.GONE);
                        }
                        rankItems.clear();
                        rankItems.addAll(response);
                        // The adapter and list header are created on the first non-empty load;
                        // later loads reuse the adapter and notify it.
                        if (rankAdapter == null) {
                            listHeaderLayout.setVisibility(View.VISIBLE);
                            rankAdapter = new RankAdapter(getActivity());
                            rankList.setAdapter(rankAdapter);
                            rankAdapter.setRanks(rankItems);
                        } else {
                            rankAdapter.setRanks(rankItems);
                            rankAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError e) {
                        // The load-fail layout is clickable, and RankFragment.onClick retries from
                        // it.
                        showMessage(e.getMessage());
                        showState(stateNetworkFail);
                    }
                }
        );
    }

    private void showMyRank() {
        myRankLayout.setVisibility(View.VISIBLE);
        usernameText.setText(myRankItem.getNickName());
        rankingNumberText.setText(myRank + "");
        ImageLoader.getInstance().displayImage(myRankItem.getLargeAvatar(),
                faceImage, ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());
        rightCountText.setText(myRankItem.getSubCorrectCount() + "");
        userTimeText.setText(AppUtils.formatDuration(
                (long) myRankItem.getCostSeconds()));
        // A non-formal result gets the supplementary-race label.
        if (myRankItem.isFormal()) {
            supplyRaceText.setVisibility(View.GONE);
        } else {
            supplyRaceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 找出我的排名；若不是正式成绩或名次超出一页，则从列表中移除并使用其名次
     * @param response 排名列表
     */
    private void findMyRank(ArrayList<Rank> response) {
        // Each entry with the current user's id replaces any earlier match, and myRank becomes its
        // 1-based place in the sorted list: index 4 gives 5.
        for (Rank rank : response) {
            if (rank.getUserId() == AssistModule.INSTANCE.getUserState().getUserId()) {
                myRankItem = rank;
                myRank = response.indexOf(rank) + 1;
            }
        }
        // Example: a formal entry at position 35 with pageSize 20 is removed from the page, and 35
        // is shown instead of its place in the list.
        if (myRankItem != null && (!myRankItem.isFormal() || myRankItem.getPositionNumber() > pageSize)) {
            response.remove(myRankItem);
            myRank = myRankItem.getPositionNumber();
        }
    }

}
