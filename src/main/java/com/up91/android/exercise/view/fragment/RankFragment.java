/*
 * Holds the shared views and load-state switching for a rank screen, while subclasses supply
 * loadRanks. initViews binds the views and the list's layout manager and sets the digit typeface;
 * a subclass then starts a load. showState switches between the rank list and two failure layouts.
 * Tapping the load-fail layout retries when a connection is available, and onResume reloads by
 * itself when the network-fail layout is showing and the network is back.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.adapter.RankAdapter;

import java.util.ArrayList;

public abstract class RankFragment extends BaseFragment implements View.OnClickListener {

    protected final int stateLoading = 0;
    protected final int stateSuccess = 1;
    protected final int stateNetworkFail = 2;
    /**
     * Used as the request page size and, in RaceRankFragment, as the highest position kept on the
     * page.
     */
    protected final int pageSize = 20;
    /**
     * Handed to the adapter through setRanks; RaceRankFragment fills it with Rank entries.
     */
    protected ArrayList<Object> rankItems = new ArrayList<>();

    protected RankAdapter rankAdapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected LinearLayout rankLayout;
    protected RelativeLayout networkFailLayout;
    protected RelativeLayout loadFailLayout;
    protected RelativeLayout noRankLayout;
    /**
     * The 1-based rank shown in the my-rank row.
     */
    protected int myRank;
    public ProgressBarCircularIndeterminate loadingIndicator;
    public LinearLayout myRankLayout;
    public TextView supplyRaceText;
    public TextView rankingNumberText;
    public ImageView faceImage;
    public TextView listHeaderCountText;
    public TextView listHeaderTitleText;
    public TextView myRankRightText;
    public TextView usernameText;
    public TextView userTimeText;
    public TextView rightCountText;
    public RecyclerView rankList;
    public RelativeLayout listHeaderLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_race_rank;
    }

    /**
     * Subclasses call this first so that the views exist before they load.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindViews();
        setupTypeface();
    }

    protected abstract void loadRanks();

    @Override
    public void onResume() {
        // Reloads only when the network-fail layout is showing and the device is connected again.
        super.onResume();
        if (networkFailLayout != null
                && networkFailLayout.getVisibility() == View.VISIBLE
                && AppUtils.isNetworkConnected(getActivity())) {
            loadRanks();
        }
    }

    protected void bindViews() {
        myRankLayout = (LinearLayout) findView(R.id.rl_my_rank_result);
        supplyRaceText = (TextView) findView(R.id.tv_supply_race);
        rankingNumberText = (TextView) findView(R.id.tv_ranking_number);
        listHeaderCountText = (TextView) findView(R.id.tv_list_header_rigth_count);
        myRankRightText = (TextView) findView(R.id.tv_myrank_right);
        listHeaderTitleText = (TextView) findView(R.id.tv_rank_list_header_title);
        faceImage = (ImageView) findView(R.id.iv_face);
        usernameText = (TextView) findView(R.id.tv_username);
        userTimeText = (TextView) findView(R.id.tv_user_time_number);
        rightCountText = (TextView) findView(R.id.tv_right_count);
        rankList = (RecyclerView) findView(R.id.rv_rank);
        listHeaderLayout = (RelativeLayout) findView(R.id.rb_list_header);
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        noRankLayout = (RelativeLayout) findView(R.id.rl_no_rank);
        rankLayout = (LinearLayout) findView(R.id.ll_rank);
        loadingIndicator = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);

        layoutManager = new LinearLayoutManager(getActivity());
        // setHasFixedSize tells the RecyclerView that its size does not change with the adapter
        // contents.
        rankList.setHasFixedSize(true);
        rankList.setLayoutManager(layoutManager);

        // Only the load-fail layout is wired to onClick, so tapping it is the manual retry.
        loadFailLayout.setOnClickListener(this);
    }

    protected void setupTypeface() {
        Typeface localTypeface = Typeface.createFromAsset(getActivity().getAssets(), "time.otf");
        rankingNumberText.setTypeface(localTypeface);
    }

    /**
     * Every call hides the spinner first. stateLoading shows the rank list and hides both failure
     * layouts; stateSuccess hides the list and shows the network-fail layout; stateNetworkFail
     * hides the list and shows the load-fail layout. Any other value only hides the spinner.
     */
    protected void showState(int state) {
        loadingIndicator.hide();
        if (state == stateLoading) {
            rankLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.GONE);
            return;
        }
        if (state == stateSuccess) {
            rankLayout.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            return;
        }
        if (state == stateNetworkFail) {
            rankLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            networkFailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // With a connection the tap reloads. Without one it shows the network-fail layout, which
        // onResume later clears by reloading.
        if (AppUtils.isNetworkConnected(getActivity())) {
            loadRanks();
        } else {
            showState(stateSuccess);
        }
    }
}
