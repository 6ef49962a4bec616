/*
 * Shows a course's detail screen, or a book variant when the host is BookDetailActivity. It loads
 * the course detail on an io thread, builds the tab pages into a ViewPager, and sets the bottom
 * bar's buy and trial buttons and the price from the course's sale state. Button clicks lead to a
 * login prompt, a buy dialog, the share screen, or a zero-amount order that opens the course and
 * launches the study screen. updateCourseButton sets buyState, which handleOpenCourse later reads.
 * Bus events refresh course info, switch tabs or react to a successful opening, and onDestroy
 * releases the stored subscriptions.
 */
package com.nd.android.lesson.course.detail;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.model.SaleStatus;
import com.nd.android.lesson.course.preference.PriceFormatter;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.android.lesson.service.api.facade.CourseOrderApi;
import com.nd.android.lesson.view.activity.ShareLessonActivity;
import com.nd.android.lesson.view.fragment.BookBuyDialogFragment;
import com.nd.android.lesson.view.fragment.CourseBuyDialogFragment;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.util.SupportChatHelper;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class CourseDetailFragment extends AssistFragment {

	/**
	 * Read from the "COURSE_ID" extra, 0 when absent; every API call, the consult URL and the
	 * evaluations screen use it.
	 */
	private long courseId;
	private String courseTitle;
	/**
	 * Set only in the detail-load success callback and replaced on each reload; the click handlers
	 * and updateBottomBar read through it.
	 */
	private CourseDetail courseDetail;
	/**
	 * Both subscriptions are kept so onDestroy can unsubscribe them.
	 */
	private Subscription subscription;
	private Subscription orderSubscription;

	/**
	 * Pages behind the adapter, cleared and rebuilt on every detail load in the order detail,
	 * catalog (course mode only), teacher.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Loaded once by the first adapter and indexed by page position, so it needs at least as many
	 * entries as there are pages.
	 */
	private String[] tabTitles;
	private TabPagerAdapter pagerAdapter;

	// 页卡切换
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Updated by the page change listener; goBack reads it.
	 */
	private int currentPage;// 变量，记录当前viewPager所在的页卡

	/**
	 * Fixed page indexes used by the tab-switch event handlers, matching the course-mode page
	 * order.
	 */
	private final int TAB_DETAIL = 0;
	private final int TAB_CATALOG = 1;
	private final int TAB_TEACHER = 2;
	private final int TAB_EVALUATION = 3;
	private final int TAB_COUNT = 4;
	/** 价格栏的UI */
	private RelativeLayout priceLayout;
	private TextView priceText;
	private TextView originalPriceText; // 原价

	/** 底部栏的UI */
	private TextView buyButton;// 购买、立即开课、试听、续费
	private LinearLayout bottomLayout;

	private ImageView backButton;
	private ProgressBarCircularIndeterminate loadingBar;
	private RelativeLayout networkErrorLayout; // 网络异常布局
	private TextView auditionButton;// 试听
	private TextView serviceButton;// 咨询

	/**
	 * onActivityResult opens the course by share only when this request code comes back with
	 * RESULT_SHARE_OK.
	 */
	private final int REQUEST_CODE_SHARE = 102;
	private final int RESULT_SHARE_OK = 1000;
	/**
	 * Assigned only in updateCourseButton, to 0 or 1; once set, handleOpenCourse goes straight to
	 * the buy dialog.
	 */
	private int buyState = -1; // -1-初始化，0-续费，1-购买更多章节

	/**
	 * Decided in initViews from the host activity type; it switches tab titles, page count,
	 * bottom-bar logic and the buy dialog.
	 */
	private boolean isBookMode = false;
	/**
	 * Bound only in book mode, so updateBookButton, which changes its weight, suits book mode
	 * only.
	 */
	private LinearLayout entryButtonLayout;

	public static CourseDetailFragment newInstance() {
		return new CourseDetailFragment();
	}

	public CourseDetailFragment() {
		super();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_course_detail_v2;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		//是否为教材版本
		isBookMode = getActivity() instanceof BookDetailActivity;
		readIntentExtras();
		bindViews();
		showLoading();
		setListeners();
		loadCourseDetail();
		trackPageEnter();

		// Only the exact value "off" hides the consult button; null or any other value leaves it
		// shown.
		String counselStatus = OnlineParamUtils.getParamValue("CourseDetailsCounsel");
		if ("off".equals(counselStatus)) {
			serviceButton.setVisibility(View.GONE);
		}
	}

	private void readIntentExtras() {
		courseId = getActivity().getIntent().getLongExtra("COURSE_ID", 0L);
		courseTitle = getActivity().getIntent().getStringExtra("course_title");
	}

	private void bindViews() {
		tabLayout = findView(R.id.tl_course_detail);
		viewPager = findView(R.id.viewPager);
		backButton = findView(R.id.btn_back);
		loadingBar = findView(R.id.pb_loading);
		networkErrorLayout = findView(R.id.rl_network_connet_fail);
		auditionButton = findView(R.id.tv_audition);
		buyButton = findView(R.id.tv_buy_course);
		priceText = findView(R.id.tv_price);
		priceLayout = findView(R.id.rl_price);
		serviceButton = findView(R.id.tv_service);
		bottomLayout = findView(R.id.ll_bottom);

		// Outside book mode originalPriceText stays null, so updatePrice touches it only when
		// isBookMode is true.
		if (isBookMode) {
			buyButton.setText("立即购买");
			entryButtonLayout = findView(R.id.ll_entry_btn);
			originalPriceText = findView(R.id.tv_org_price);
		}
	}

	/** 显示教材购买成功提示 */
	private void showBookSuccessDialog(){
		// Shown through the child fragment manager with an empty tag.
		DialogUtils.show(getChildFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
			@Override
			public DialogFragment create() {
				return CommenNotifyDialog.newInstance(R.attr.ic_pay_success, AppContext.getString(R.string.book_buy_success), getString(R.string.book_will_send_off), "");
			}
		}, "");
	}

	private void showLoading(){
		loadingBar.show();
	}
	private void hideLoading(){
		loadingBar.hide();
	}

	private void setListeners() {
		// 设置TabLayout监听
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Tab taps move the pager; setupWithViewPager in the load callback links the other
				// direction.
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		// 设置ViewPager的监听
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Tracks the visible page so the back button can step back to page 0 first.
				currentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		networkErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry shows the loading bar and hides the error layout; loadCourseDetail's
				// callbacks then hide the bar and show either the content or the error again.
				showLoading();
				networkErrorLayout.setVisibility(View.GONE);
				loadCourseDetail();
			}
		});

		serviceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds visitor info from the study-page label plus the title and a course URL,
				// stores it with courseId in the session, opens the support chat, and logs a click
				// event tagged from=courseInfoPage. onDestroy clears the chat client again.
				cn.xiaoneng.coreapi.TrailActionBody visitorInfo = new cn.xiaoneng.coreapi.TrailActionBody();
				visitorInfo.ttwindowname = getContext().getString(R.string.course_study_page) + courseTitle;
				visitorInfo.url = AssistConfig.SITE_URL + "/course/" + courseId;
				SupportChatHelper.setUserInfo(visitorInfo);
				AssistSession.getInstance().setChatClient(visitorInfo);
				AssistSession.getInstance().setChatTime(courseId);
				SupportChatHelper.launchSupport(getActivity());
				HashMap<String, String> categoryParams = new HashMap<String, String>();
				categoryParams.put("from", "courseInfoPage");
				MobclickAgent.onEvent(getActivity(), "COUNCEL_CLICK", categoryParams);
				CloudAtlasAgent.onEvent("COUNCEL_CLICK", categoryParams);

			}
		});

		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users get only the login dialog; the click event is recorded only for
				// logged-in users.
				if (AssistModule.INSTANCE.isNoneRegisterState()) {//点击按钮时未登录则提示登录
					AppUtils.showLoginDialog(getChildFragmentManager());
				} else {
					if (isBookMode) {// 显示精选课程购买Dialog
						showBookBuyDialog();
					} else { // 免费开课或分享开课或购买
						handleOpenCourse();
					}
					MobclickAgent.onEvent(getActivity(), "OPEN_COURSE_CLICK");
					CloudAtlasAgent.onEvent("OPEN_COURSE_CLICK");
				}
			}
		});

		auditionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (AssistModule.INSTANCE.isNoneRegisterState()) {
					AppUtils.showLoginDialog(getChildFragmentManager());
				} else {
					// Sale type 1 goes straight to study. Other types first create a zero-amount
					// order for the free chapters when any exist; its success path calls
					// openCourseSuccess(0), which launches study without chapter playback and
					// finishes. jumpToStudy(4) finishes the activity itself.
					if (courseDetail.getLessonseInfo().getPriceStrategy().getSaleType() != 1) {// 销售类型为1时直接进入学习，否则有免费章节时先创建免费订单
						List<Chapter> freeChpters = getFreeChapters();
						if (!freeChpters.isEmpty()) {
							// 创建免费订单
							createOrder(freeChpters, 0);
						} else {
							jumpToStudy(4);
						}

					} else {
						jumpToStudy(4);
					}
				}
			}
		});
	}

	private List<Chapter> getFreeChapters() {
		return courseDetail.getCourseChapter().getFreeChapterList();
	}

	/**
	 * 处理开课情况
	 */
	private void handleOpenCourse() {
		// Branch order: renew or buy-more first, then already opened, then by price strategy.
		// Example: not opened with sale type 3 opens the share screen; with maxPrice 0 it creates
		// a free order with openType 1; any other price shows the buy dialog.
		if (buyState == 0 || buyState == 1) {// 判断是续费还是购买
			showCourseBuyDialog();
		} else {
			if (courseDetail.getLessonseInfo().isOpen()) {
				// No order is created here. The success path still shows the open message,
				// launches study without chapter playback and finishes.
				openCourseSuccess(1);
			} else {
				PriceStrategy priceStrategy = courseDetail.getLessonseInfo().getPriceStrategy();
				if (priceStrategy == null) {
					showMessage("课程信息配置有误");
				} else {
					if (priceStrategy.getSaleType() == 3) {
						Intent intent = new Intent(getActivity(), ShareLessonActivity.class);
						intent.putExtra("COURSE_SHARE_CONFIG", priceStrategy.getShareConfig());
						startActivityForResult(intent, REQUEST_CODE_SHARE);
					} else if (priceStrategy.getMaxPrice() == 0) {// 免费
						createOrder(null, 1);
					} else {
						showCourseBuyDialog();
					}

				}
			}
		}
	}

	/***
	 * 显示精选课程购买Dialog
	 */
	private void showBookBuyDialog() {
		// Strategy and stock count are copied only when a strategy exists. The cover URL comes
		// from the first cover entry. The dialog uses the activity's fragment manager and the same
		// tag as the course dialog.
		final CourseInfo lessonseInfo = courseDetail.getLessonseInfo();
		final CoursePayInfo payInfo = new CoursePayInfo();

		final PriceStrategy priceStrategy = lessonseInfo.getPriceStrategy();
		if (priceStrategy != null) {
			payInfo.setPriceStrategy(priceStrategy);
			payInfo.setCanSaleCount(lessonseInfo.getCanSaleBookCount());
		}

		payInfo.setType(lessonseInfo.getType());
		payInfo.setCourseId(lessonseInfo.getCourseId());
		payInfo.setCourseTitle(lessonseInfo.getTitle());
		payInfo.setProductType(lessonseInfo.getProductType());//商品类型

		Cover cover = lessonseInfo.getCovers().get(0);//获取封面
		if (cover != null) {
			payInfo.setCourseUrl(cover.getUrl());
		}
		DialogUtils.show(getActivity().getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
			@Override
			public DialogFragment create() {
				return BookBuyDialogFragment.newInstance(payInfo);
			}
		}, "CourseBuyDialogFragment");
	}

	/**
	 * 显示课程购买Dialog
	 */
	private void showCourseBuyDialog() {
		// Chapters offered for purchase come from the simplified list for sale type 1 and from the
		// fee chapter list otherwise; with no strategy, the package flag and chapters stay unset.
		final CourseInfo lessonseInfo = courseDetail.getLessonseInfo();
		final Chapter courseChapter = courseDetail.getCourseChapter();

		final CoursePayInfo payInfo = new CoursePayInfo();
		PriceStrategy priceStrategy = lessonseInfo.getPriceStrategy();
		payInfo.setPriceStrategy(priceStrategy);
		payInfo.setType(lessonseInfo.getType());
		payInfo.setBuyChapterIds(lessonseInfo.getBuyChapterIds());
		payInfo.setCourseId(lessonseInfo.getCourseId());
		payInfo.setFreeChpters(courseChapter.getFreeChapterList());//免费章节
		payInfo.setCourseTitle(lessonseInfo.getTitle());
        payInfo.setProductType(lessonseInfo.getProductType());//商品类型
		payInfo.setCourseUrl(lessonseInfo.getCovers().get(0).getUrl());
		if (priceStrategy != null) {
			payInfo.setHasPackage(priceStrategy.isHasPackage());//是否有套餐
			if (priceStrategy.getSaleType() == 1) {
				payInfo.setChapters(courseChapter.getSimplizeChapterList());
			} else {
				payInfo.setChapters(courseChapter.getFeeCollectChapterList());
			}
		}
		DialogUtils.show(getActivity().getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
			@Override
			public DialogFragment create() {
				return CourseBuyDialogFragment.newInstance(payInfo);
			}
		}, "CourseBuyDialogFragment");
	}

	/**
	 * 创建订单
	 *
	 * @param chapters
	 *            章节
	 * @param openType
	 *            0-免费试听，1-免费开课，2-分享开课
	 */
	private void createOrder(List<Chapter> chapters, final int openType) {
		// Returns without showing the loading bar when the detail or its chapter or info part is
		// missing. A null chapter list gives an empty sub-id list, so the request names only the
		// course. The amount is always 0.
		OrderInfoRequest request = new OrderInfoRequest();
		if (courseDetail == null || courseDetail.getCourseChapter() == null
				|| courseDetail.getLessonseInfo() == null) {
			return;
		}
		List<Long> freeSubRes = new ArrayList<>();
		if (chapters != null) {
			for (Chapter c : chapters) {
				freeSubRes.add(c.getCatalogId());
			}
		}
		request.setResSubIds(freeSubRes);
		request.setResId(courseDetail.getLessonseInfo().getCourseId());
		request.setResType(courseDetail.getLessonseInfo().getType());
		request.setAmount(0);

		loadingBar.show();
		// Runs the request on an io thread and delivers on the main thread. Success hides the bar
		// and continues with the caller's openType.
		orderSubscription = CourseOrderApi.createOrder(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<OrderInfoResponse>() {
					@Override
					public void call(OrderInfoResponse orderInfoResponse) {
						loadingBar.hide();
						openCourseSuccess(openType);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						loadingBar.hide();
						// Errors whose message contains the app's network string are shown as they
						// are. Any other error shows a generic course-info message and reloads the
						// detail, so the bottom bar reflects the server state.
						if (throwable.getMessage() != null
								&& throwable.getMessage().contains(AppContext.getString(R.string.net))) {
							showMessage(throwable.getMessage());
						} else {
							showMessage(AppContext.getString(R.string.course_info_error));
							loadCourseDetail();
						}
					}
				});

	}

	/**
	 * 开课成功
	 *
	 * @param openType
	 *            1-免费开课，2-分享开课
	 */
	private void openCourseSuccess(int openType) {
		// Shows the success message, launches study, then finishes the detail activity.
		showMessage(AppContext.getString(R.string.open_success));
		jumpToStudy(openType);
		getActivity().finish();
	}

	private void jumpToStudy(int openType) {
		// Only openType 2 or 3 ask study to play chapter resources, so a share open (2) gives true
		// and a free open (1) gives false. The course id is narrowed to int. Only type 4 finishes
		// here; openCourseSuccess finishes on its own.
		boolean isPlayChapterResource = openType == 3 || openType == 2;
		CourseStudyActivity.launch(getContext(), (int) courseDetail.getLessonseInfo().getCourseId(),
				isPlayChapterResource);
		if (openType == 4) {
			getActivity().finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_SHARE_OK && requestCode == REQUEST_CODE_SHARE) {
			createOrder(null, 2);
		}
	}

	/**
	 * 请求课程详细信息
	 */
	private void loadCourseDetail() {
		// defer makes the API call run on the io thread at subscribe time. BizException is wrapped
		// in a RuntimeException so it reaches the error action instead of escaping the Func0.
		subscription = Observable.defer(new Func0<Observable<CourseDetail>>() {
			@Override
			public Observable<CourseDetail> call() {
				try {
					return Observable.just(CourseApi.getCourseDetailWithEvaluate(courseId));
				} catch (BizException e) {
					throw new RuntimeException(e);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CourseDetail>() {
			@Override
			public void call(CourseDetail courseDetail) {
				// Stores the detail first, because updateBottomBar and the click handlers read the
				// field.
				CourseDetailFragment.this.courseDetail = courseDetail;
				fragments.clear();
				fragments.add(CourseDetailSubDetailFragment.newInstance(courseDetail));

				if(!isBookMode){//非教材模式增加目录Fragment
					// getSaleType passes 0 when the price strategy chain has a null link.
					fragments.add(CourseDetailSubCatalogFragment.newInstance(getSaleType(courseDetail),
							courseDetail.getCourseChapter()));
				}

				fragments.add(CourseDetailSubTeacherFragment.newInstance(courseDetail.getLessonseInfo()
						.getTeachers()));

				// A fresh adapter is built on every load, over the rebuilt fragments list.
				pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
				viewPager.setAdapter(pagerAdapter);
				// Book mode has 2 pages and course mode 3, so these limits keep every page alive
				// while swiping.
				int limit = isBookMode ? 2 : 3;
				viewPager.setOffscreenPageLimit(limit);
				// setupWithViewPager creates one tab per adapter page from getPageTitle. The loop
				// then swaps each tab for the custom view carrying the same title.
				tabLayout.setupWithViewPager(viewPager);
				for (int i = 0; i < tabLayout.getTabCount(); i++) {
					TabLayout.Tab tab = tabLayout.getTabAt(i);
					if (tab != null) {
						tab.setCustomView(pagerAdapter.getTabView(i));
					}
				}
				tabLayout.setVisibility(View.VISIBLE);
				// Updates the bottom bar only after courseDetail is set, then hides the loading
				// bar and shows the pager and bottom bar.
				updateBottomBar();
				hideLoading();
				showNetworkError(false);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// Load failure shows the tappable retry layout and hides the pager and bottom bar.
				hideLoading();
				showNetworkError(true);
			}
		});
	}

	/**
	 * 根据信息调整底部栏
	 */
	private void updateBottomBar() {
		CourseInfo c = courseDetail.getLessonseInfo();
		if (isBookMode) {
			updateBookButton(c);//更新立即购买按钮
		} else {
			updateCourseButton(c);//更新课程的相关按钮
		}
	}

	/**
	 * 自动更新课程数据
	 */
	@ReceiveEvents(name = "UPDATE_LATEST_COURSE_INFO")
	private void autoRefreshData() {
		// Clears the sticky event so it is not delivered again to later receivers, then reloads
		// only the course info.
		EventBus.clearStickyEvents("UPDATE_LATEST_COURSE_INFO");
		refreshCourseInfo();
	}


	/**
	 * 刷新教材相关信息
	 */
	private void refreshCourseInfo() {

		// Fetches only CourseInfo, passes it to the first detail page found and, in book mode,
		// rebuilds the buy button. The course-mode bottom bar is not recomputed here, and a
		// failure only logs.
		loadingBar.show();
		Observable.defer(new Func0<Observable<CourseInfo>>() {
			@Override
			public Observable<CourseInfo> call() {
                Observable<CourseInfo> courseInfoObservable = null;
				try {
					courseInfoObservable = Observable.just(CourseApi.getCourseInfo(courseId));
				} catch (BizException e) {
					e.printStackTrace();
				}
                return courseInfoObservable;
            }
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CourseInfo>() {
			@Override
			public void call(CourseInfo courseInfo) {
				loadingBar.hide();
				if (courseInfo != null) {
					if (fragments != null && fragments.size() > 0) {
						for (Fragment fragment : fragments) {
							if (fragment instanceof CourseDetailSubDetailFragment) {
								((CourseDetailSubDetailFragment) fragment).updateCourseInfo(courseInfo);
								break;
							}
						}
					}
					if (isBookMode) {
						updateBookButton(courseInfo);
					}
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				loadingBar.hide();
				Log.d(CourseDetailFragment.class.getSimpleName(), "教材信息刷新失败");
			}
		});
	}

	/**
	 * 更新立即购买按钮
	 */
	private void updateBookButton(CourseInfo c) {
		// Gives the entry layout weight 1 and hides the trial button. Off-shelf (status 2)
		// disables the button and skips the price update. Otherwise a sale status of 0 means not
		// yet on sale. With stock left, sale status 1 means stopped and any other status enables
		// buying. Zero stock means sold out.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) entryButtonLayout.getLayoutParams();
		params.weight = 1.0f;
		entryButtonLayout.setLayoutParams(params);
		auditionButton.setVisibility(View.GONE);
		String text = null;
		boolean enable = false;
		if (c.getStatus() == 2) {
			text = AppContext.getString(R.string.has_stop_sale);//精选商品下架
		} else {
			PriceStrategy strategy = c.getPriceStrategy();
			SaleStatus status = PriceFormatter.getSaleStatus(strategy);
			if (status.getStatus() == 0) {//售卖未开始
				text = AppContext.getString(R.string.sale_is_about_to_begin);//即将开售
				enable = false;
			} else {//已开售
				if (c.getCanSaleBookCount() > 0) {
					if (status.getStatus() == 1) {//已售卖结束，已停售
						text = AppContext.getString(R.string.has_stop_sale);//已停售
						enable = false;
					} else {
						text = "立即购买";
						enable = true;
					}
				} else {//无售卖数量，一售而空
					text = AppContext.getString(R.string.has_sold_out);//已售罄
					enable = false;
				}
			}
			updatePrice(false, strategy);//根据传入的PriceStrategy更新价格
		}
		// Fallback for an empty text; it also covers a resource string that resolves empty.
		if (TextUtils.isEmpty(text)) {
			text = "立即购买";
		}
		buyButton.setText(text);
		buyButton.setEnabled(enable);
	}

	/**
	 * 更新课程相关按钮
	 */
	private void updateCourseButton(CourseInfo c) {

		// The first matching branch wins, so order matters. Example: opened, valid, and one
		// chapter with hasBuy 0 shows "open more", sets buyState 1, hides price and the trial
		// button. Opened but expired with validType 2 shows out-of-date, disabled.
		PriceStrategy strategy = c.getPriceStrategy();
		String text = null;
		boolean hidePrice = false;
		boolean showPreviewButton = true;
		boolean enabled = true;
		if (c.getStatus() == 2) {// 商品已下架
			text = AppContext.getString(R.string.has_stop_sale);
			hidePrice = false;
			enabled = false;
		} else if (c.isOpen() && c.isValid()) {// 已经开课且在有效期内
			// A null chapter tree counts as fully bought.
			boolean hasBuyAll = true;
			Chapter chapter = courseDetail.getCourseChapter();
			if (chapter != null) {
				for (Chapter subChapter : chapter.getChapters()) {
					if (subChapter.getHasBuy() == 0) {
						hasBuyAll = false;
						break;
					}
				}
			}
			if (hasBuyAll) {
				text = getString(R.string.has_buy);
				hidePrice = true;
				enabled = false;
			} else {
				text = getString(R.string.open_more_course);
				showPreviewButton = false;
				hidePrice = true;
				buyState = 1;
			}

		} else if (c.isOpen() && !c.isValid() && 2 == c.getValidType()) {// 开课成功但过期
			hidePrice = false;
			text = getString(R.string.out_of_date);
			enabled = false;
		} else if (strategy != null
				&& strategy.getSaleEndDate() != null
				&& IsoDateUtils.parseMillis(strategy.getSaleEndDate())
						- AssistSession.getInstance().getServerTime() < 0) {// 判断售卖是否结束
			text = AppContext.getString(R.string.has_stop_sale);
			hidePrice = false;
			enabled = false;
		} else if (c.isOpen() && !c.isValid() && 3 == c.getValidType()) {// 失效后续费
			text = getString(R.string.renew);
			buyState = 0;
			showPreviewButton = false;
			hidePrice = true;
		} else if (!c.isOpen() && 2 == c.getValidType()
				&& IsoDateUtils.parseMillis(c.getValidDate()) - AssistSession.getInstance().getServerTime() < 0) {// 未开课已过期
			text = getString(R.string.out_of_date);
			enabled = false;
			hidePrice = false;
		} else if (c.getEnrolmentCount() >= c.getEnrolmentCountLimit()) {// 是否已售完
			text = AppContext.getString(R.string.has_sold_out);
			enabled = false;
			hidePrice = false;
		} else if (strategy != null && strategy.getSaleBeginDate() != null
				&& IsoDateUtils.parseMillis(strategy.getSaleBeginDate()) - AssistSession.getInstance().getServerTime() > 0) {
			// 即将开售
			text = AppContext.getString(R.string.sale_is_about_to_begin);
			enabled = false;
			hidePrice = false;
		} else if (strategy != null && strategy.getSaleType() == 3) {

			text = AppContext.getString(R.string.share_open_course);
			hidePrice = false;
		} else {
			// For a priced course the text stays null here and later falls back to the generic
			// open-course string.
			if (strategy == null || strategy.getMaxPrice() == 0) {
				text = AppContext.getString(R.string.free_open_course);
				hidePrice = false;
			} else {
				hidePrice = false;
			}
		}

		updatePrice(hidePrice, strategy);
		// The trial button is considered only for priced courses. A chapter whose resources
		// contain neither type 101 nor 103 gets allowPreview set false on the model. For example,
		// types [102, 104] reach the last index and clear it, while [102, 101] break and keep it.
		// The first chapter that allows preview, or minPrice 0, shows the button, but only while
		// buy is enabled.
		if (strategy != null && strategy.getMaxPrice() != 0) {// 是否试听的处理
			List<Chapter> chapters;
			Chapter chapter = courseDetail.getCourseChapter();
			if (chapter != null && showPreviewButton) {
				chapters = chapter.getChapters();
				if (chapters != null && chapters.size() > 0) {
					for (Chapter subChapter : chapters) {
						List<LessonResource> lessonResources = subChapter.getLessonResources();
						if (lessonResources != null && !lessonResources.isEmpty()
								&& subChapter.isAllowPreview()) {
							for (int i = 0; i < lessonResources.size(); i++) {
								LessonResource res = lessonResources.get(i);
								if (res.getResourceType() == 101 || res.getResourceType() == 103) {// 没有101或103类型资源的章节不允许试听
									break;
								} else if (i == lessonResources.size() - 1) {
									subChapter.setAllowPreview(false);
								}
							}
						}
						if ((subChapter.isAllowPreview() || strategy.getMinPrice() == 0) && enabled) {
							showPreviewButton = true;
							break;
						} else {
							showPreviewButton = false;
						}
					}
				} else {
					showPreviewButton = false;
				}
			} else {
				showPreviewButton = false;
			}
		} else {
			showPreviewButton = false;
		}
		if (TextUtils.isEmpty(text)) {
			text = getString(R.string.open_course);
		}
		buyButton.setText(text);
		buyButton.setEnabled(enabled);
		if (showPreviewButton) {
			auditionButton.setVisibility(View.VISIBLE);
		} else {
			auditionButton.setVisibility(View.GONE);
		}

	}

	/**
	 * 根据传入的PriceStrategy更新价格
	 *
	 * @param hide 是否隐藏
	 * @param strategy 价格
	 */
	private void updatePrice(boolean hide, PriceStrategy strategy) {
		// Prices are in hundredths and divided by 100 with trailing zeros trimmed, so 1990 shows
		// as 19.9. The struck-through original price appears only in book mode when the discounted
		// price is lower.
		if (hide) {
			priceLayout.setVisibility(View.GONE);
		} else {
			priceLayout.setVisibility(View.VISIBLE);
			if (strategy != null && strategy.getMaxPrice() != 0) {
				int max = strategy.getMaxPrice();//折后价
				int org = strategy.getOriginalPrice();//原价
				if (isBookMode && max < org) {//如果是教材模式且有优惠
					//显示原价
					originalPriceText.setVisibility(View.VISIBLE);
					originalPriceText.setText(AppContext.formatString(R.string.original_price_format, AppUtils.trimTrailingZeros(org / 100.0f + "")));
					originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				}
				// Differing min and max show the min price with a " 起" suffix; the span sets the
				// final character of the formatted string to 14sp.
				if (strategy.getMinPrice() != max) { // 有多个价格的，则显示起价格
					String minPriceText = AppContext.formatString(R.string.rmb_, AppUtils.trimTrailingZeros(strategy.getMinPrice() / 100.0f + "") + " 起");
					SpannableString str = new SpannableString(minPriceText);
					str.setSpan(new AbsoluteSizeSpan(AppUtils.spToPx(AppContext.getContext(), 14)), minPriceText.length() - 1, minPriceText.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					priceText.setText(str);
				} else {
					priceText.setText(AppContext.formatString(R.string.rmb_, AppUtils.trimTrailingZeros(max / 100.0f + "")));
				}
			} else {// 免费
				priceText.setText(AppContext.getString(R.string.free));
			}
		}
	}

    /**
     * 获取销售类型，价格策略缺失时返回0
     * @param detail 课程详情
     * @return 销售类型
     */
	private int getSaleType(CourseDetail detail) {
		// Any null link in the detail to sale type chain raises the caught NullPointerException
		// and yields 0.
		int type = 0;
        try {
            type = detail.getLessonseInfo().getPriceStrategy().getSaleType();
        } catch (NullPointerException e) {

        }
        return type;
		
	}

	/**
	 * 根据网络情况隐藏显示课程
	 * 
	 * @param show
	 *            true 网络异常，隐藏课程信息
	 */
	private void showNetworkError(boolean show) {

		// Error mode swaps the content for the retry layout; normal mode shows the pager and
		// bottom bar.
		if (show) {
			networkErrorLayout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			networkErrorLayout.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the chat client that the consult click stored, then unsubscribes any live detail
		// or order request.
		AssistSession.getInstance().setChatClient(null);
        if (subscription != null && !subscription.isUnsubscribed()) {// 释放订阅
            subscription.unsubscribe();
            subscription = null;
        }
        if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
            orderSubscription.unsubscribe();
            orderSubscription = null;
        }
    }

	/**
	 * 跳转到老师所在的tab
	 */
	@ReceiveEvents(name = "CHANGE_TAB_TO_TEACHER")
	private void changeTabToTeacher(String event) {
		// The null check covers events delivered before bindViews has run.
		if (viewPager != null) {
			viewPager.setCurrentItem(TAB_TEACHER);
		}
	}

	/**
	 * 跳转到目录所在的tab
	 */
	@ReceiveEvents(name = "CHANGE_TAB_TO_CATALOG")
	private void changeTabToCatalog(String event) {
		if (viewPager != null) {
			viewPager.setCurrentItem(TAB_CATALOG);
		}
	}

	/**
	 * 跳转到课程评价界面
	 */
	@ReceiveEvents(name = "JUMP_TO_EVALUATIONS")
	private void jumpToEvaluations(String event) {
		EvaluationsActivity.start(getActivity(), courseId);
	}

	public void goBack() {
		// On the first page back finishes the activity; on any other page it returns to page 0.
		if (currentPage == 0) {
			getActivity().finish();
		} else {
			viewPager.setCurrentItem(0);
		}
	}

	/**
	 * 开课成功后刷新界面
	 */
	@ReceiveEvents(name = "COURSE_OPEN_SUCCESS")
	private void afterOpenCourse() {
		// Clears the sticky event first. Book mode shows the purchase dialog and refreshes the
		// stock and button. In course mode an already-opened course just closes; otherwise study
		// launches with chapter playback and the activity finishes.
		EventBus.clearStickyEvents("COURSE_OPEN_SUCCESS");
		if(isBookMode){//如果是教材，则显示教材购买成功提示
			showBookSuccessDialog();
			refreshCourseInfo();//教材购买后需要刷新教材信息
		}else {
			if (courseDetail.getLessonseInfo().isOpen()) {// 已开课则直接关闭详情页
				getActivity().finish();
			} else {// 开课成功
				CourseStudyActivity.launch(getActivity(), (int) courseId, true);
				getActivity().finish();
			}
		}
	}

	/**
	 * 记录进入课程详情页的统计和咨询访客信息
	 */
	private void trackPageEnter() {
		// Sets support visitor info with the detail-page label and logs entry. Unlike the consult
		// click, it does not store a chat client in the session.
		cn.xiaoneng.coreapi.TrailActionBody visitorInfo = new cn.xiaoneng.coreapi.TrailActionBody();
		visitorInfo.ttwindowname = getContext().getString(R.string.course_detile_page) + courseTitle;
		visitorInfo.url = AssistConfig.SITE_URL + "/course/" + courseId;
		SupportChatHelper.setUserInfo(visitorInfo);
		MobclickAgent.onEvent(getActivity(), "INTO_COURSE_DETAIL_EVENT");
		CloudAtlasAgent.onEvent("INTO_COURSE_DETAIL_EVENT");
	}

	/**
	 * Pages come straight from the fragments list and titles from tabTitles by the same position.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			// Only the first adapter loads titles; later reloads reuse the array chosen by the
			// mode at that time.
			if (tabTitles == null) {
				tabTitles = getContext().getResources().getStringArray(isBookMode ? R.array.book_detail_tab : R.array.course_detail_tab);
			}
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		public View getTabView(int position) {
			// Inflates the custom tab layout without a parent and sets its name to the page title.
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.tab_item_course_detail_custom, null);
			TextView textView = (TextView) v.findViewById(R.id.tv_name);
			textView.setText(tabTitles[position]);
			return v;
		}

	}

}
