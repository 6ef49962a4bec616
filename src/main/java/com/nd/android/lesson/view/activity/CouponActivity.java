/*
 * Shows a paged coupon list in one of two modes, chosen from the launching intent: picking a
 * coupon for a course payment when IS_FROM_PAY_PAGE is set, or browsing the user's own coupons.
 * initViews reads the extras before findViews, because findViews needs isFromPayPage to lay out
 * the screen. onResume starts the first load when the list is empty, and a scroll listener asks
 * for later pages. All loaders share mDataList with the adapter, and isLoading keeps the scroll
 * listener from sending a second request while one is pending. A selected coupon is either posted
 * on the EventBus to the payment screen or opened in CourseSelectActivity.
 */
package com.nd.android.lesson.view.activity;

import com.nd.hy.android.hermes.assist.util.DensityUtils;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.request.CouponListRequest;
import com.nd.android.lesson.view.adapter.CouponAdapter;
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 优惠券列表
 * 
 */
public class CouponActivity extends AssistActivity implements View.OnClickListener,
		CouponAdapter.OnCouponSelectListener {
	private ImageButton backButton;
	private TextView titleView;
	private TextView rulesButton;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private TextView noUseCouponView;
	private RelativeLayout loadFailLayout;
	private RelativeLayout networkFailLayout;
	private RelativeLayout noCouponLayout;
	private CouponAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * The same list instance is given to CouponAdapter, and the loaders change it in place before
	 * calling notifyDataSetChanged. setupRecyclerView recreates it only if it is null.
	 */
	@Restore
	private ArrayList<Object> mDataList = new ArrayList<Object>();
	/**
	 * page is the next page to request in the default and pay-page modes. It starts at 1 and goes
	 * up after each successful response. pageCount is recomputed from totalCount before every
	 * load.
	 */
	private int pageSize = 10;
	private int page = 1;
	private int pageCount;
	private int totalCount;

	/**
	 * Separate paging counters for the used-coupon mode, read and advanced only by
	 * loadUsedCoupons.
	 */
	private int usedPage = 1;
	private int usedTotalCount;
	private int usedPageCount;
	private long courseId;
	private int price;
	/**
	 * couponStatus is sent with the pay-page and used-mode requests. The plain list request
	 * carries only page size and page.
	 */
	private int couponStatus = 1;
	private boolean isUsedCouponMode = false;
	private boolean isFromPayPage = false;
	/**
	 * Set while a request is pending and cleared in both callbacks. The scroll listener checks it,
	 * so scrolling cannot stack up requests.
	 */
	private boolean isLoading = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_coupon;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Extras must be read before findViews, because findViews sets up the no-use view and the
		// list margin from isFromPayPage.
		Intent intent = getIntent();
		courseId = intent.getLongExtra("COURSE_ID", 0);
		price = intent.getIntExtra("PRICE", 0);
		isFromPayPage = intent.getBooleanExtra("IS_FROM_PAY_PAGE", false);
		findViews();
		setListeners();
		setupRecyclerView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When offline, only the network-failure layout is shown and nothing is requested.
		if (!AppUtils.isNetworkConnected(this)) {
			networkFailLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			return;
		}
		networkFailLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		// 此时是支付页面选择优惠券列表
		if (isFromPayPage && courseId != 0 && price != 0) {
			// Loading only when the list is empty keeps the entries already loaded when the
			// activity comes back to the foreground.
			if (mDataList.size() <= 0) {
				loadPayCoupons(false);
			}
		} else {
			if (mDataList.size() <= 0) {
				loadCoupons(false);
			}
		}
	}

	/**
	 * desc : 加载支付页面选择的优惠券列表
	 * 
	 * @param isLoadMore
	 *            是否是加载更多动作
	 */
	private void loadPayCoupons(final boolean isLoadMore) {
		if (!AppUtils.isNetworkConnected(this)) {
			return;
		}
		// Ceiling division of the last known total. With totalCount 23 and pageSize 10, 23 % 10 =
		// 3 > 0, so pageCount = 3; with 20 it is exactly 2. Before any response totalCount is 0,
		// which gives pageCount 0.
		if (totalCount % pageSize > 0) {
			pageCount = (totalCount / pageSize) + 1;
		} else {
			pageCount = totalCount / pageSize;
		}
		// A load-more stops when there is at most one page or when page is past the last page; a
		// fresh load restarts at page 1. Example: with pageCount 3, loading pages 1, 2 and 3
		// leaves page at 4, so the next load-more returns early.
		if (isLoadMore) {
			if (pageCount <= 1) {
				return;
			}
			if (page > pageCount) {
				return;
			}
		} else {
			page = 1;
		}
		showRefreshing(true);
		isLoading = true;
		postAction(new CouponListRequest(pageSize, page,
				couponStatus, courseId, price),
				new RequestCallback<Coupons>() {
					@Override
					public void onSuccess(Coupons coupons) {
						// page goes up before the response is checked, so an empty page is not
						// requested again.
						page++;
						isLoading = false;
						showRefreshing(false);
						// A null or empty response shows the no-coupon layout only when nothing is
						// listed yet. An empty later page leaves the existing entries in place.
						if (coupons == null || coupons.getItems().size() <= 0) {
							if (mDataList.size() <= 0) {
								noCouponLayout.setVisibility(View.VISIBLE);
							}
							return;
						}
						totalCount = coupons.getTotalCount();
						// A fresh load replaces the list; a load-more appends to it.
						if (!isLoadMore) {
							mDataList.clear();
						}
						if (noCouponLayout.getVisibility() == View.VISIBLE) {
							noCouponLayout.setVisibility(View.GONE);
						}
						mDataList.addAll(coupons.getItems());
						adapter.notifyDataSetChanged();
						// In pay-page mode the adapter's selection mode is switched on after each
						// successful page.
						adapter.setSelectMode(true);
					}

					@Override
					public void onFail(RequestCallback.RequestError error) {
						isLoading = false;
						showRefreshing(false);
						showMessage(error.getMessage());
						// The full-screen failure layout, which retries when clicked, replaces the
						// list only when nothing was loaded. Otherwise the message alone reports
						// the failure.
						if (mDataList == null || mDataList.size() <= 0) {
							refreshLayout.setVisibility(View.GONE);
							loadFailLayout.setVisibility(View.VISIBLE);
						}
					}

				});

	}

	/**
	 * desc : 加载我的优惠券列表
	 * 
	 * @param isLoadMore
	 *            是否是加载更多动作
	 */
	private void loadCoupons(final boolean isLoadMore) {
		if (!AppUtils.isNetworkConnected(this)) {
			return;
		}
		// Same page arithmetic as loadPayCoupons, through the shared page, pageCount and
		// totalCount fields.
		if (totalCount % pageSize > 0) {
			pageCount = (totalCount / pageSize) + 1;
		} else {
			pageCount = totalCount / pageSize;
		}
		if (isLoadMore) {
			if (pageCount <= 1) {
				return;
			}
			if (page > pageCount) {
				return;
			}
		} else {
			page = 1;
		}

		showRefreshing(true);
		isLoading = true;
		// This request has no course, price or status, unlike the pay-page and used-mode requests.
		postAction(new CouponListRequest(pageSize, page),
				new RequestCallback<Coupons>() {
					@Override
					public void onSuccess(Coupons coupons) {
						page++;
						isLoading = false;
						showRefreshing(false);
						// The total is read only after the null check below, so a null response
						// reaches the empty-list branch.
						if (coupons == null || coupons.getItems().size() <= 0) {
							if (mDataList.size() <= 0) {
								noCouponLayout.setVisibility(View.VISIBLE);
							}
							return;
						}
						totalCount = coupons.getTotalCount();

						if (!isLoadMore) {
							mDataList.clear();
						}
						mDataList.addAll(coupons.getItems());
						adapter.notifyDataSetChanged();
						noCouponLayout.setVisibility(View.GONE);
					}

					@Override
					public void onFail(RequestCallback.RequestError error) {
						isLoading = false;
						showRefreshing(false);
						showMessage(error.getMessage());
						if (mDataList == null || mDataList.size() == 0) {
							refreshLayout.setVisibility(View.GONE);
							loadFailLayout.setVisibility(View.VISIBLE);
						}
					}

				});

	}

	/**
	 * desc : 在已使用模式下分页加载更多优惠券
	 * 
	 * @param isLoadMore
	 *            是否是加载更多动作
	 */
	private void loadUsedCoupons(final boolean isLoadMore) {
		if (!AppUtils.isNetworkConnected(this)) {
			return;
		}
		// Uses the used-mode counters but builds the same request as the pay-page load, including
		// courseId, price and couponStatus.
		if (usedTotalCount % pageSize > 0) {
			usedPageCount = (usedTotalCount / pageSize) + 1;
		} else {
			usedPageCount = usedTotalCount / pageSize;
		}
		if (isLoadMore) {
			if (usedPageCount <= 1) {
				return;
			}
			if (usedPage > usedPageCount) {
				return;
			}
		} else {
			usedPage = 1;
		}
		showRefreshing(true);
		isLoading = true;
		postAction(new CouponListRequest(pageSize, usedPage,
				couponStatus, courseId, price),
				new RequestCallback<Coupons>() {
					@Override
					public void onSuccess(Coupons coupons) {
						usedPage++;
						isLoading = false;
						showRefreshing(false);
						// Unlike the other loaders, results are always appended, and an empty
						// response or a failure changes no layout.
						if (coupons == null || coupons.getItems().size() <= 0) {
							return;
						}
						usedTotalCount = coupons.getTotalCount();
						mDataList.addAll(coupons.getItems());
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(RequestCallback.RequestError error) {
						isLoading = false;
						showRefreshing(false);
						showMessage(error.getMessage());
					}

				});

	}

	private void setupRecyclerView() {
		if (mDataList == null) {
			mDataList = new ArrayList<Object>();
		}
		// The activity is both the context and the selection listener, so taps come back through
		// onCouponSelected.
		adapter = new CouponAdapter(this, mDataList, this);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		rulesButton.setOnClickListener(this);
		// Pull-to-refresh is switched off. The refresh spinner is driven only through
		// showRefreshing during loads.
		refreshLayout
				.setOnRefreshListener(null);
		refreshLayout.setEnabled(false);
		loadFailLayout.setOnClickListener(this);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				super.onScrolled(view, dx, dy);
				RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
				// Fires when the user scrolls down and the last visible position is within 10 of
				// the end: with 20 items, position 10 or later qualifies. Because each load sets
				// isLoading, repeated scroll events during a request are ignored.
				if (((LinearLayoutManager) manager)
						.findLastVisibleItemPosition() >= manager.getItemCount() - 10
						&& dy > 0 && !isLoading) {
					// 此时是支付页面选择优惠券列表
					if (isFromPayPage) {
						loadPayCoupons(true);
						// 此时是跳转到我的优惠券列表
					} else {
						if (isUsedCouponMode) {
							loadUsedCoupons(true);
						} else {
							loadCoupons(true);
						}
					}

				}

			}

		});
		noUseCouponView.setOnClickListener(this);
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.ib_left);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		rulesButton = (TextView) findViewById(R.id.btn_commit);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_coupon);
		recyclerView = (RecyclerView) findViewById(R.id.rv_coupon);
		loadFailLayout = (RelativeLayout) findViewById(R.id.rl_load_fail);
		networkFailLayout = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
		noCouponLayout = (RelativeLayout) findViewById(R.id.rl_no_coupon);
		noUseCouponView = (TextView) findViewById(R.id.tv_no_use_coupon);

		// The cast expects the refresh layout's parent in activity_coupon to be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout
				.getLayoutParams();
		// 支付页面显示“放弃使用优惠券按钮”，否则隐藏
		if (isFromPayPage) {
			noUseCouponView.setVisibility(View.VISIBLE);
			// In pay-page mode the list gets a 48.5dp bottom margin while the no-use view is
			// visible.
			layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(this, 48.5f));
		} else {
			noUseCouponView.setVisibility(View.GONE);
			layoutParams.setMargins(0, 0, 0, 0);
		}
		refreshLayout.setLayoutParams(layoutParams);

		refreshLayout.setColorSchemeResources(ThemeUtil.getThemeAttrResId(R.attr.color_progress_bar_arrow));
		refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getThemeAttrResId(R.attr.color_common_bg));

		titleView.setText(getString(R.string.coupon));
		rulesButton.setVisibility(View.VISIBLE);
		rulesButton.setText(getString(R.string.coupon_rules));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ib_left) {
			this.finish();
		} else if (id == R.id.btn_commit) {
			startActivity(new Intent(this, CouponRulesActivity.class));
		} else if (id == R.id.rl_load_fail) {
			// Retry shows the list again and hides the failure layout before reloading from page
			// 1. Unlike onResume, only isFromPayPage chooses the pay-page load here.
			refreshLayout.setVisibility(View.VISIBLE);
			loadFailLayout.setVisibility(View.GONE);
			// 此时是支付页面选择优惠券列表
			if (isFromPayPage) {
				loadPayCoupons(false);
			} else { // 此时是跳转到我的优惠券列表
				loadCoupons(false);
			}
		} else if (id == R.id.tv_no_use_coupon) {
			// Tells listeners that payment goes on without a coupon, then closes.
			EventBus.post("NO_USE_COUPON_PAY");
			finish();
		}
	}

	@Override
	public void onCouponSelected(Coupon coupon) {
		if (isFromPayPage) {
			// The chosen coupon goes to the payment screen as the event payload.
			EventBus.post("USE_COUPON_PAY", coupon);
			finish();
		} else {
			Intent intent = new Intent(this, CourseSelectActivity.class);
			intent.putExtra("COUPON_ID", coupon.getCouponId());
			startActivity(intent);

			// The same event name is recorded with both analytics agents.
			MobclickAgent.onEvent(this, "COUPON_GO_USE_CLICK");
			CloudAtlasAgent.onEvent("COUPON_GO_USE_CLICK");
		}

	}

	/**
	 * Applies the spinner state 50 ms later through the view's message queue, and checks
	 * refreshLayout for null again when the runnable runs.
	 */
	public void showRefreshing(final boolean refreshing) {
		if (refreshLayout == null) {
			return;
		}
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (refreshLayout != null) {
					refreshLayout.setRefreshing(refreshing);
				}
			}
		}, 50);
	}
}
