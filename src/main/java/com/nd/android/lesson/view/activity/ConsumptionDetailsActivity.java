/*
 * Lists the user's spending records under a balance header that scrolls away with the list, paging
 * records in through ConsumptionDetailsRequest. The adapter's list mixes the marker strings
 * "HEADER" and "TAG" with record objects. A refresh rebuilds those markers, and load-more appends
 * records after them. Paging follows the same rules as the course list: a one-based pageIndex, a
 * pageCount taken from the server total, and an isLoading guard. A running scrollY, fed by the
 * scroll listener, moves the balance layer in step with the list.
 */
package com.nd.android.lesson.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.ConsumptionDetails;
import com.nd.android.lesson.request.ConsumptionDetailsRequest;
import com.nd.android.lesson.view.adapter.ConsumptionDetailsAdapter;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 我-我的财富 消费明细Activity
 */
public class ConsumptionDetailsActivity extends AssistActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
    private ImageButton backButton;
    private TextView titleView;
    private TextView balanceView;
    private FrameLayout balanceLayer;
    private LinearLayout balanceHeader;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ConsumptionDetailsAdapter adapter;
    /**
     * Index 0 is always "HEADER". "TAG" follows once records exist, then come the records
     * themselves. The adapter is given this same list object.
     */
    private List<Object> items;
    private TextView noDataView;
    /**
     * Measured in bindViews and handed to the adapter in setupAdapter.
     */
    private int headerHeight;
    private int totalCount;  //消费明细总条数
    private int pageCount;  //总页数
    @Restore
    private int scrollY = 0;

    private int pageSize = 10;
    private int pageIndex = 1;
    private boolean isLoading = false;

    /**
     * Overwritten in afterCreate by the BALANCE extra, which is null when the intent lacks it.
     */
    private String balance = "0";



    @Override protected int getLayoutId() {
        return R.layout.activity_consumption_details;
    }
    @Override protected void afterCreate(Bundle savedInstanceState) {

        // Order matters: bindViews finds the views and measures headerHeight before setupAdapter
        // uses them, and setupAdapter creates items before any load callback touches the list.
        balance = getIntent().getStringExtra("BALANCE");
        bindViews();
        bindListeners();
        applyTypeface();
        setupAdapter();
        addScrollListener();
        loadDetails(false);

    }

    private void loadDetails(final boolean isLoadMore){

        if(AppUtils.isNetworkConnected(this)) {
            // The ceiling of totalCount / pageSize. For example, 13 records give 13 / 10 + 1 = 2
            // pages.
            if(totalCount%pageSize > 0){
                pageCount = totalCount/pageSize + 1;
            }else{
                pageCount = totalCount/pageSize;
            }
            if(isLoadMore){
                // Load-more stops while a request is pending, when everything fits on one page or
                // when every page has been fetched; a refresh restarts from page 1.
                if(isLoading || pageCount<=1 || pageIndex>pageCount)return;
            }else{
                pageIndex = 1;
            }
            setRefreshing(true);
            isLoading = true;
            postAction(new ConsumptionDetailsRequest(pageSize, pageIndex), new RequestCallback<ConsumptionDetails>() {
                @Override
                public void onSuccess(ConsumptionDetails model) {
                    pageIndex++;
                    isLoading = false;
                    setRefreshing(false);
                    if (null == model || null == model.getItems() || model.getItems().size() <= 0) {
                        // Two or fewer entries means only the markers are present. On the first
                        // load that is just [HEADER], and the call removes "TAG" if present and
                        // shows the no-data text. When a later page comes back empty but records
                        // are already listed, the text stays hidden.
                        if(items.size()<=2){//没有消费明细
                            items.remove("TAG");
                            noDataView.setVisibility(View.VISIBLE);
                        }else{
                            noDataView.setVisibility(View.GONE);
                        }
                        return;
                    }else{
                        noDataView.setVisibility(View.GONE);
                        totalCount = model.getTotalCount();
                        // A refresh rebuilds the prefix as HEADER then TAG before appending page
                        // 1, so the marker positions stay fixed.
                        if(!isLoadMore){
                            items.clear();
                            items.add("HEADER");
                            items.add("TAG");
                        }
                        items.addAll(model.getItems());
                        adapter.notifyDataSetChanged();

                    }
                }
                @Override
                public void onFail(RequestError error) {
                    isLoading = false;
                    setRefreshing(false);
                    // Unlike the course list, a failure here only shows a toast. The list and the
                    // no-data view are left as they are.
                    showToast(error.getMessage());
                }
            });
        }
    }

    private void setupAdapter() {

        // Starts with only "HEADER", so the balance header row exists before any data arrives.
        items = new ArrayList<Object>();
        items.add("HEADER");
        refreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(this);
        adapter = new ConsumptionDetailsAdapter(this, items);
        adapter.setBalance(balance);
        adapter.setHeaderHeight(headerHeight);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    private void bindViews() {
        // 返回按钮绑定
        backButton = (ImageButton)findViewById(R.id.ib_left);
        // 标题绑定
        titleView = (TextView) findViewById(R.id.tv_header_title);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        balanceLayer = (FrameLayout) findViewById(R.id.fr_balance_layer);
        balanceHeader = (LinearLayout) findViewById(R.id.ll_balance_header_root);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_balance);
        recyclerView = (RecyclerView) findViewById(R.id.rv_consumption_details);
        noDataView=  (TextView) findViewById(R.id.tv_no_consumption_data);

        balanceHeader.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        refreshLayout.setColorSchemeResources(ThemeUtil.getThemeAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getThemeAttrResId(R.attr.color_common_bg));

        // The measured height is fixed into the header's layout params and passed to the adapter,
        // so both use one value.
        headerHeight = balanceHeader.getMeasuredHeight();

        ViewGroup.LayoutParams layoutParams = balanceHeader.getLayoutParams();
        layoutParams.height = headerHeight;
        balanceHeader.setLayoutParams(layoutParams);
        balanceHeader.measure(0, 0);


        titleView.setText(getString(R.string.wealth));
        // The balance string is inserted into the chapter_buy_price format.
        balanceView.setText(String.format(getString(R.string.chapter_buy_price), balance));
    }



    public void applyTypeface() {
        // The custom font comes from the time.otf asset and is applied only to the balance text.
        Typeface balanceTypeface = Typeface.createFromAsset(
                getAssets(), "time.otf");
        balanceView.setTypeface(balanceTypeface);
        balanceView.setTypeface(balanceTypeface);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The back button is the only view registered with this listener.
        if(id ==R.id.ib_left) {
            finish();
        }
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        updateScrollOffset(dy);

                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                                .findLastVisibleItemPosition();
                        // The same near-end rule as the course list: a downward scroll with the
                        // last visible position within 10 of the item count.
                        if (lastVisibleItemPosition >= layoutManager.getItemCount() -10
                                && dy > 0) {
                            loadDetails(true);
                        }
                    }
                });
    }

    private void updateScrollOffset(int offset) {
        // For example, a scroll of +30 followed by -50 gives -20, which is clamped to 0. The
        // header layer then scrolls by the same amount as the list.
        scrollY += offset;

        if (scrollY <= 0) {
            scrollY = 0;
        }
        if (scrollY <0) {
            scrollY = 0;
        }
        balanceLayer.scrollTo(0, scrollY);

    }

    @Override
    public void onRefresh() {
        loadDetails(false);
    }

    public void setRefreshing(final boolean refreshing) {
        // The view is null-checked both before posting and when the delayed task runs.
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout == null)
                        return;
                    refreshLayout.setRefreshing(refreshing);
                }
            }, 50);
        }
    }
}
