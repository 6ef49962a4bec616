/*
 * Builds a course home screen with an auto-rotating ad banner above a RecyclerView of sections for
 * live schedules, a main course list and other course groups. loadData fires three independent
 * requests for special courses, ads and live schedules. Each success fills lists that the adapter
 * reads through sectionMap, so those lists are changed in place. The fail layout appears only
 * after all three requests have failed and nothing is loaded. Later pages of the main list arrive
 * through onMoreClick, list scrolling moves the header at half speed, and course taps check status
 * before opening a study or detail screen.
 */
package com.nd.android.lesson.view.fragment;

import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.request.AdvertisementRequest;
import com.nd.android.lesson.request.CourseRecommendedRequest;
import com.nd.android.lesson.request.CourseStatusRequest;
import com.nd.android.lesson.request.LiveCourseScheduleRequest;
import com.nd.android.lesson.request.SpecialCoursesRequest;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.SpecialCourses;
import com.nd.android.lesson.view.adapter.BannerPagerAdapter;
import com.nd.android.lesson.view.adapter.CourseListAdapter;
import com.nd.android.lesson.view.adapter.LiveScheduleAdapter;
import com.nd.android.lesson.view.adapter.OfficialCourseAdapter;
import com.nd.android.lesson.view.adapter.OtherCourseAdapter;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.listener.DismissListener;
import com.nd.hy.android.hermes.assist.listener.ResourceListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.up91.module.exercise.utils.ClickDebounce;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 全部课程
 */
public class AllLessonFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        CourseListAdapter.OnMoreClickListener, LiveScheduleAdapter.OnScheduleClickListener,
        OfficialCourseAdapter.OnCourseClickListener, OtherCourseAdapter.OnOtherCourseClickListener,
        ResourceListener {

    /**
     * 广告适配器
     */
    private BannerPagerAdapter bannerAdapter;

    /**
     * 自动播放Handler
     */
    private AutoScrollHandler autoScrollHandler;

    /**
     * 广告 View
     */
    private FrameLayout adFrame;

    /**
     * 广告轮播 ViewPager
     */
    private ViewPager bannerPager;

    /**
     * 广告默认显示图
     */
    private ImageView defaultAdImage;

    /**
     * 广告区域
     */
    private FrameLayout bannerFrame;

    /**
     * 轮播指示点布局
     */
    private LinearLayout dotsLayout;

    /**
     * 轮播指示点
     */
    private List<View> dotViews = new ArrayList<>();

    /**
     * 课程列表
     */
    private RecyclerView recyclerView;

    /**
     * 刷新控件
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * 广告轮播图 View 集合
     */
    private List<ImageView> bannerImages = new ArrayList<>();

    /**
     * 自定义分类课程适配器
     */
    private CourseListAdapter courseListAdapter;

    /**
     * 横向滑动布局中的指示点
     */
    private List<View> dotViewList = new ArrayList<>();
    /**
     * HeaderView 中低于广告的内容
     */
    private RelativeLayout belowHeaderLayout;

    /**
     * 广告区域随列表滚动的距离比例
     */
    private float scrollRatio = 0.5f;

    /**
     * y 轴滑动距离
     */
    private int scrollY = 0;
    /**
     * HeaderView 中 belowHeaderLayout 的显示内容
     */
    private View belowHeaderView;
    /**
     * 广告图上的遮罩
     */
    private View shadeView;

    /**
     * loading view
     */
    private ProgressBarCircularIndeterminate loadingView;
    /**
     * 专题课集合
     */
    private List<SpecialCourses> specialCourses = new ArrayList<>();
    /**
     * 精品课集合
     */
    private List<SpecialCourses> otherCourses = new ArrayList<>();
    /**
     * 直播课集合
     */
    private List<LiveCourseSchedules> liveSchedules = new ArrayList<>();
    /**
     * 推荐课集合
     */
    private List<CourseRecommended> mainCourses = new ArrayList<>();
    /**
     * 广告集合
     */
    private List<Advertisement.AdvertisementItem> adItems = new ArrayList<>();

    /**
     * 网络无连接显示界面
     */
    private RelativeLayout networkFailLayout;
    /**
     * 访问 API 失败显示界面
     */
    private RelativeLayout loadFailLayout;

    /* 离线课程的点击事件 */
    private TextView offlineCourseView;
    /**
     * 加载失败的提示文字
     */
    private TextView loadFailTextView;
    /**
     * 重试的提示文字
     */
    private TextView retryTextView;

    /**
     * section 集合
     */
    private LinkedHashMap<String, Object> sectionMap;

    /**
     * 广告请求参数
     */
    private int adCategory = 6;
    /**
     * 广告请求参数
     */
    private int adOffset = 0;
    /**
     * 广告请求参数
     */
    private int adLimit = 10;
    /**
     * 广告请求参数
     */
    private boolean adFlag = true;
    /**
     * 广告请求参数
     */
    private int adCode = 8;
    /**
     * 专题课程的类型
     */
    private int appType;

    /**
     * 无限轮播的标志
     */
    private boolean infiniteLoop = false;

    /**
     * 每页条数
     */
    private int pageSize = 20;
    /**
     * 页码
     */
    private int pageIndex = 2;

    /**
     * 推荐课程的总页数、总条数
     */
    private int totalPages, totalCount;

    /**
     * 访问广告API是否成功的标志
     */
    private boolean adLoadFailed = false;
    /**
     * 访问专题课API是否成功的标志
     */
    private boolean specialLoadFailed = false;
    /**
     * 访问直播课API是否成功的标志
     */
    private boolean liveLoadFailed = false;

    /**
     * Kept as a field so the scroll listener can ask which item is first visible when deciding
     * whether pull-to-refresh is allowed.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Advances the banner one page per message and reposts itself, so a single message starts an
     * endless chain until messages with what 0 are removed. The pager is held weakly so a queued
     * message does not keep the view alive.
     */
    private static class AutoScrollHandler extends Handler {
        private final WeakReference<ViewPager> mPager;

        public AutoScrollHandler(ViewPager pager) {
            mPager = new WeakReference<ViewPager>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            ViewPager pager = mPager.get();
            // Once the pager has been collected the handler returns without reposting, which ends
            // the rotation chain.
            if (pager == null) {
                return;
            }

            PagerAdapter adapter = pager.getAdapter();
            // With an empty adapter the page is not moved, but the handler still reschedules
            // below. The page index only grows here; BannerPageChangeListener maps it back to a
            // dot with a modulo.
            if (adapter != null && adapter.getCount() > 0) {
                int currentItem = pager.getCurrentItem();
                pager.setCurrentItem(currentItem + 1);
            }
            // Reposting here keeps the rotation going every 3000 ms; refreshBannerIndicators
            // removes pending messages before starting a new chain so two chains do not run at
            // once.
            sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Moves the highlighted indicator dot to match the selected banner page, remembering the
     * previously highlighted dot in currentDot.
     */
    private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
        private int currentDot = 0; // 当前选中的指示点

        @Override
        public void onPageSelected(int position) {
            // dotViews stays empty when there is a single ad, because dots are only built for more
            // than one item, so nothing is highlighted then.
            if (dotViews.size() == 0) {
                return;
            }

            int newDot;
            // In infinite-loop mode adItems holds two ads twice (size 4), so the modulo is 2: page
            // 5 gives dot 1. Otherwise with 3 ads, page 7 gives 7 % 3 = 1.
            if (infiniteLoop) {
                newDot = position % (adItems.size() - 2);
            } else {
                newDot = position % adItems.size();
            }

            // currentDot may be left over from a longer dot list built before a refresh, so it is
            // only reset while it is still a valid index into dotViews.
            if (currentDot < dotViews.size()) {
                dotViews.get(currentDot).setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.ic_ad__lesson_point_normal));
            }
            dotViews.get(newDot).setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.ic_ad__lesson_point_selected));
            currentDot = newDot;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_lesson;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Views must be found first because initListeners and the adapter setup use them, and
        // initSections must run before the adapter is built since the adapter receives sectionMap.
        initViews();
        initListeners();
        initSections();

        // 自定义 RecyclerView 分类展示列表的适配器
        courseListAdapter = new CourseListAdapter(getActivity(), sectionMap,
                this, this, this, this);
        courseListAdapter.setTouchTarget(bannerPager);
        // This fragment is passed four times because it implements all four click listener
        // interfaces the adapter takes.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(courseListAdapter);
    }

    private void loadData() {
        // When offline only the spinner is stopped; when online the three requests are sent
        // together and their callbacks may arrive in any order.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            setRefreshing(false);
        } else {
            if (networkFailLayout != null) {
                networkFailLayout.setVisibility(View.GONE);
            }
            loadSpecialCourses();
            loadAdvertisements(adCategory, adOffset, adLimit, adFlag, adCode);
            loadLiveSchedules();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline with all three lists empty shows the network-fail layout in place of the banner
        // and list.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            if (specialCourses.size() == 0 && adItems.size() == 0 && liveSchedules.size() == 0) {
                if (networkFailLayout != null) {
                    networkFailLayout.setVisibility(View.VISIBLE);
                    adFrame.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

        } else {
            // Online, data is fetched only when no special courses are held yet, so returning to a
            // loaded screen does not refetch.
            if (specialCourses.size() <= 0) {
                loadData();
            }
        }
    }

    /**
     * 加载专题课程
     */
    private void loadSpecialCourses() {
        if (AppUtils.isNetworkConnected(getActivity())) {
            setRefreshing(true);
            // Asks for special course groups with a size of 20 and the current session status;
            // setRefreshing(true) shows the spinner until a callback clears it.
            postAction(new SpecialCoursesRequest(20, AssistSession.getInstance().getStatus()), new RequestCallback<ArrayList<SpecialCourses>>() {
                @Override
                public void onSuccess(ArrayList<SpecialCourses> freeCourseRecommendedLists) {
                    setRefreshing(false);
                    // 将当前服务器时间存入缓存
                    long accessTokenTime = AssistSession.getInstance().getServerTime();
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                            "NEW_COURSE_CREATE_TIME_CACHE", Context.MODE_PRIVATE);
                    String key = "NEW_COURSE_CREATE_TIME_CACHE"
                            + AssistModule.INSTANCE.getUserState().getUserId()
                            + AssistSession.getInstance().getStatus();
                    sharedPreferences.edit().putLong(key, accessTokenTime).commit();

                    showContent();
                    // mainCourses and otherCourses are cleared rather than replaced because
                    // sectionMap holds these same list objects; new lists would detach them from
                    // the adapter.
                    otherCourses.clear();
                    mainCourses.clear();
                    specialCourses.clear();
                    if (freeCourseRecommendedLists != null && freeCourseRecommendedLists.size() > 0) {
                        if (courseListAdapter == null) {
                            return;
                        }
                        // The show-more control is enabled only when at least two groups came
                        // back.
                        if (freeCourseRecommendedLists.size() < 2) {
                            courseListAdapter.setShowMore(false);
                        } else {
                            courseListAdapter.setShowMore(true);
                        }
                        // specialCourses may be reassigned since it is not in sectionMap. The
                        // first group is the main one: its appType is reused for paging requests,
                        // its totalCount drives load-more and its items fill mainCourses. The rest
                        // become otherCourses, e.g. 3 groups give subList(1, 3), two other groups.
                        specialCourses = freeCourseRecommendedLists;
                        appType = specialCourses.get(0).getAppType();
                        totalCount = specialCourses.get(0).getTotalCount();
                        mainCourses.addAll(specialCourses.get(0).getItems());
                        otherCourses.addAll(specialCourses.subList(1, specialCourses.size()));
                    }
                    // 如果总条数大于 列表大小（页面大小） 则可以上拉加载
                    if (totalCount > pageSize) {
                        courseListAdapter.setLoadingMore(true);
                    }

                    if (courseListAdapter != null) {
                        courseListAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError e) {
                    setRefreshing(false);
                    showMessage(e.getMessage());
                    // The failure flag alone shows nothing; showFailView acts only when the ad and
                    // live requests have also failed.
                    specialLoadFailed = true;
                    showFailView();
                }
            });
        }
    }

    /**
     * 加载直播课记录信息
     */
    private void loadLiveSchedules() {
        if (AppUtils.isNetworkConnected(getActivity())) {
            // Labels each schedule with a day and time, then picks which schedules the live
            // section shows.
            postAction(new LiveCourseScheduleRequest(), new RequestCallback<ArrayList<LiveCourseSchedules>>() {
                @Override
                public void onSuccess(ArrayList<LiveCourseSchedules> freeCourseScheduleLists) {
                    showContent();
                    liveSchedules.clear();
                    if (freeCourseScheduleLists != null && freeCourseScheduleLists.size() > 0) {
                        // The indicator dots are lifted to 28 dp when live schedules exist and set
                        // to 10 dp when none come back.
                        setDotsBottomMargin(28);
                        try {
                            // 当前服务器时间的日期
                            String serverTime = DateTimeUtils.formatWithPattern(DateTimeUtils.normalizeDate(AssistSession.getInstance().getServerTime(), "yyyy-MM-dd HH:mm"), "MM-dd");
                            // 明天的日期
                            String nextDay = DateTimeUtils.formatMillis((AssistSession.getInstance().getServerTime() + 24 * 60 * 60 * 1000), "MM-dd");

                            int liveCount = 0;
                            List<LiveCourseSchedules> todayLive = new ArrayList<>();
                            // Each begin time is parsed and labelled as today, tomorrow or its
                            // MM-dd date, and given an HH:mm time; today's entries are also
                            // collected and counted.
                            for (LiveCourseSchedules scheduleList : freeCourseScheduleLists) {
                                // 等于当前服务器时间（说明就是今天）
                                if (serverTime.equals(DateTimeUtils.formatWithPattern(IsoDateUtils.parseDate(scheduleList.getBeginTime()), "MM-dd"))) {
                                    scheduleList.setLiveDate(getString(R.string.today));
                                    todayLive.add(scheduleList);
                                    // 累计今天直播课的数量
                                    liveCount++;
                                } else if (nextDay.equals(DateTimeUtils.formatWithPattern(IsoDateUtils.parseDate(scheduleList.getBeginTime()), "MM-dd"))) {
                                    scheduleList.setLiveDate(getString(R.string.tomorrow));
                                } else {
                                    scheduleList.setLiveDate(DateTimeUtils.formatWithPattern(IsoDateUtils.parseDate(scheduleList.getBeginTime()), "MM-dd"));
                                }
                                scheduleList.setLiveTime(DateTimeUtils.formatWithPattern(IsoDateUtils.parseDate(scheduleList.getBeginTime()), "HH:mm"));
                            }
                            // 判断今天直播课的数量
                            if (liveCount >= 4) {
                                liveSchedules.addAll(todayLive);
                            } else {
                                liveSchedules.addAll(freeCourseScheduleLists);
                            }

                            if (courseListAdapter != null) {
                                courseListAdapter.setMaxCount(liveCount);
                                courseListAdapter.notifyDataSetChanged();
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    } else {
                        setDotsBottomMargin(10);
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError e) {
                    showMessage(e.getMessage());
                    liveLoadFailed = true;
                    showFailView();
                }
            });
        }
    }

    /**
     * 重新设置指示点距底部的距离
     *
     * @param p 距离（dp）
     */
    private void setDotsBottomMargin(float p) {
        // Assumes dotsLayout's parent gives it MarginLayoutParams; the dp value is converted to
        // pixels before being applied.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dotsLayout.getLayoutParams();
        params.bottomMargin = DensityUtils.dpToPx(AppContext.getContext(), p);
        dotsLayout.setLayoutParams(params);
    }

    /**
     * 初始化分页信息
     */
    private void initSections() {
        // A LinkedHashMap keeps insertion order when iterated. The values are the same list
        // objects the load callbacks fill later, and the tag entry carries a null value.
        sectionMap = new LinkedHashMap<>();
        sectionMap.put("RECENT_LIVE_COURSE", liveSchedules);
        sectionMap.put("MAIN_COURSE_LIST", mainCourses);
        sectionMap.put("OHTER_COURSE_TAG", null);
        sectionMap.put("OHTER_COURSE_LIST", otherCourses);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        // Every scroll delta is passed to scrollHeader. Pull-to-refresh is enabled only while the
        // first item is visible, so a downward swipe mid-list scrolls instead of refreshing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollHeader(dy);

                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        // All three views route to onClick, which tells the offline-course text apart by id.
        networkFailLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        offlineCourseView.setOnClickListener(this);
    }

    private void initViews() {
        // 广告高度为屏幕宽度的 7/16
        int[] screenWH = DeviceUtil.getScreenSize(AppContext.getContext());
        belowHeaderView = findView(R.id.v_below_header);
        // 宽和高都设置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin equal to the banner height makes the content below the header start under
        // the banner.
        params.setMargins(0, (int) (1f * 7 / 16 * screenWH[0]), 0, 0); // topMargin 为广告高度
        belowHeaderView.setLayoutParams(params);

        bannerFrame = (FrameLayout) findView(R.id.fl_banner);
        defaultAdImage = (ImageView) findView(R.id.iv_ad_default);
        bannerPager = (ViewPager) findView(R.id.vp);
        autoScrollHandler = new AutoScrollHandler(bannerPager);

        shadeView = findView(R.id.v_shade);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.sr_all_course);
        recyclerView = (RecyclerView) findView(R.id.orv_all_course);
        adFrame = (FrameLayout) findView(R.id.frameLayout);
        belowHeaderLayout = (RelativeLayout) findView(R.id.rl_below_header);

        refreshLayout.setColorSchemeResources(ThemeUtil.getThemeAttrResId(R.attr.color_progress_bar_arrow));  //进度圈颜色
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getThemeAttrResId(R.attr.color_common_bg)); //背景颜色

        loadingView = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);

        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);

        offlineCourseView = (TextView) findView(R.id.tv_check_off_line_course);
        // Both text views are looked up inside networkFailLayout, not the fragment root.
        loadFailTextView = (TextView) networkFailLayout.findViewById(R.id.tv_load_fail);
        retryTextView = (TextView) networkFailLayout.findViewById(R.id.tv_load_fail_retry);
        offlineCourseView.setVisibility(View.VISIBLE);
        loadFailTextView.setText(getString(R.string.off_line_status));

        // 设置广告控件的高度
        setViewSizeByRatio(1f * 7 / 16, screenWH[0], bannerFrame);
        setViewSizeByRatio(1f * 7 / 16, screenWH[0], shadeView);
        // The listener reads dotViews, adItems and infiniteLoop from this fragment, so it sees
        // whatever the latest ad load set.
        bannerPager.setOnPageChangeListener(new BannerPageChangeListener());
        dotsLayout = (LinearLayout) findView(R.id.ll_banner_dot);
    }

    /**
     * Sets only the height, to width times scale truncated to int, leaving the width as is;
     * non-positive inputs leave the view untouched. The view must already have layout params.
     */
    public void setViewSizeByRatio(float scale, int width, View view) {
        if (scale <= 0 || width <= 0) {
            return;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = (int) (width * scale);

        view.setLayoutParams(lp);
    }

    @Override
    public void onRefresh() {
        // Paging restarts at 2 because the first page of main courses comes from the first group
        // in the special-course response.
        pageIndex = 2;
        loadData();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onMoreClick() {
        loadRecommendedCourses();
    }

    /**
     * 查询推荐课程列表
     */
    private void loadRecommendedCourses() {
        // Ceiling division: totalCount 45 with pageSize 20 gives 3 pages, 40 gives 2.
        if (totalCount % pageSize > 0) {
            totalPages = totalCount / pageSize + 1;
        } else {
            totalPages = totalCount / pageSize;
        }
        //如果总页数等于当前滚动加载到的页数（所有数据加载完成）
        if (pageIndex >= totalPages) {
            courseListAdapter.setLoadingMore(false);
        }

        loadingView.show();
        postAction(new CourseRecommendedRequest(pageSize, pageIndex, appType), new RequestCallback<CourseRecommendedList>() {
            @Override
            public void onSuccess(CourseRecommendedList courseRecommendedLists) {
                // pageIndex advances only on success, so a failed page is asked for again on the
                // next click.
                ++pageIndex;
                loadingView.hide();
                if (courseRecommendedLists != null) {
                    if (courseRecommendedLists.getItems() != null && courseRecommendedLists.getItems().size() > 0) {
                        mainCourses.addAll(courseRecommendedLists.getItems());
                        if (courseListAdapter != null) {
                            courseListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                loadingView.hide();
                showMessage(e.getMessage());
            }
        });
    }

    /**
     * 课程跳转学习或详情页面
     *
     * @param courseId    课程的ID
     * @param title       课程的标题
     * @param imgurl      课程的封面地址
     * @param breadcrumbs 导航信息
     */
    private void openCourse(final long courseId, final String title, final String imgurl, final DismissListener breadcrumbs) {
        // Shows the loading view, asks whether the course can be studied, then opens the study
        // screen for true or the detail screen for false; a null answer opens nothing.
        loadingView.show();
        // 请求接口响应之后跳转学习页面
        postAction(new CourseStatusRequest(courseId), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                loadingView.hide();
                if (aBoolean != null) {
                    if (aBoolean) {
                        // The long id is cast to int for the study launch.
                        CourseStudyActivity.launch(getContext(), (int) courseId, false);
                    } else {
                        CourseDetailActivityV2.start(getActivity(), courseId, title);
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                loadingView.hide();
                showMessage(e.getMessage());
            }
        });
    }

    /**
     * 推荐课程条目点击事件
     *
     * @param bean 课程详情
     */
    @Override
    public void onOfficialCourseClick(CourseRecommended bean) {
        // The debounce stops quick repeated taps from sending several status requests; the
        // analytics event is sent only for taps that pass it. The first cover entry's url is read.
        if (!ClickDebounce.isFastClick()) {
            openCourse(bean.getId(), bean.getTitle(), bean.getCoverList().get(0).getUrl(), null);
            // 友盟统计
            MobclickAgent.onEvent(getActivity(), "COURSE_MAIN_TYPE_CLICK");
        }
    }

    /**
     * 精品课程条目点击
     *
     * @param bean 课程详情
     */
    @Override
    public void onCourseClick(CourseRecommended bean) {
        if (!ClickDebounce.isFastClick()) {
            openCourse(bean.getId(), bean.getTitle(), bean.getCoverList().get(0).getUrl(), null);
            // 友盟统计
            MobclickAgent.onEvent(getActivity(), "COURSE_LESS_TYPE_CLICK");
        }
    }

    /**
     * 直播课程条目的点击事件
     *
     * @param bean 课程详情
     */
    @Override
    public void onScheduleClick(LiveCourseSchedules bean) {
        if (!ClickDebounce.isFastClick()) {
            openCourse(bean.getCourseId(), bean.getTitle(), null, null);
            // 友盟统计
            MobclickAgent.onEvent(getActivity(), "COURSE_LIVE_CLICK");
        }
    }

    @Override
    public void onClick(View v) {
        // The offline-course text posts a CHANGE_TAB event with 1. Any other click comes from a
        // fail layout and retries when online, hiding both fail layouts and showing the list again
        // first.
        if (R.id.tv_check_off_line_course == v.getId()) {
            EventBus.post("CHANGE_TAB", 1);
        } else {
            if (!AppUtils.isNetworkConnected(getActivity())) {
                showMessage(getText(R.string.network_connet_fail));
            } else {
                networkFailLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                loadData();
            }
        }
    }

    /**
     * 点击后跳转课程页面
     *
     * @param courseId, title, url, breadcrumbs
     */
    @Override
    public void onResourceReady(long courseId, String title, String url, DismissListener breadcrumbs) {
        openCourse(courseId, title, url, breadcrumbs);
    }

    /**
     * 加载广告列表
     */
    private void loadAdvertisements(int category, int offset, int limit, boolean order, int source) {
        // Request values come from the ad fields set at construction; setRefreshing(true) shows
        // the spinner until a callback clears it.
        if (AppUtils.isNetworkConnected(getActivity())) {
            setRefreshing(true);
            postAction(new AdvertisementRequest(category, offset, limit, order, source), new RequestCallback<Advertisement>() {
                @Override
                public void onSuccess(Advertisement advertisement) {
                    setRefreshing(false);
                    showContent();
                    // A non-empty result shows the banner and the adapter's first-item margin and
                    // hides the default image; an empty or null result hides the banner frame and
                    // drops the margin.
                    if (advertisement != null && advertisement.getItems() != null && advertisement.getItems().size() > 0) {
                        adFrame.setVisibility(View.VISIBLE);
                        if (courseListAdapter != null) {
                            courseListAdapter.setShowFirstMargin(true);
                        }
                        defaultAdImage.setVisibility(View.GONE);
                        adItems.clear();
                        adItems.addAll(advertisement.getItems());
                        // Exactly two ads are duplicated, so A, B becomes A, B, A, B, and
                        // infiniteLoop is set; the extra dots are hidden in
                        // refreshBannerIndicators so two dots show.
                        if (adItems.size() == 2) {
                            adItems.addAll(advertisement.getItems());
                            infiniteLoop = true;
                        } else {
                            infiniteLoop = false;
                        }
                        // 刷新底部指示器
                        refreshBannerIndicators();

                        // The adapter is built once and later only notified, because it holds the
                        // same bannerImages and adItems lists that are refilled in place.
                        if (bannerAdapter == null) {
                            bannerAdapter = new BannerPagerAdapter(getActivity(), bannerImages, adItems, AllLessonFragment.this);
                            bannerPager.setAdapter(bannerAdapter);
                        } else {
                            bannerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        adFrame.setVisibility(View.GONE);
                        if (courseListAdapter != null) {
                            courseListAdapter.setShowFirstMargin(false);
                        }
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError e) {
                    setRefreshing(false);
                    adLoadFailed = true;
                    showFailView();
                }
            });
        }
    }

    /**
     * If loadFailLayout has not been found yet the views are looked up again before use. Hides the
     * load-fail layout and shows the list if they were in the other state.
     */
    private void showContent() {
        if (loadFailLayout == null) {
            initViews();
        }

        if (loadFailLayout.getVisibility() == View.VISIBLE) {
            loadFailLayout.setVisibility(View.GONE);
        }
        if (refreshLayout.getVisibility() == View.GONE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The load-fail layout replaces the banner and list only when all three requests have failed
     * and all three lists are empty.
     */
    private void showFailView() {
        if (adLoadFailed && liveLoadFailed && specialLoadFailed) {
            if (specialCourses.size() == 0 && liveSchedules.size() == 0 && adItems.size() == 0) {
                loadFailLayout.setVisibility(View.VISIBLE);
                adFrame.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
            }
        }
    }

    // 刷新轮播指示器
    private void refreshBannerIndicators() {
        // One ImageView per ad is created and loaded by Glide with full disk caching and a
        // cross-fade. Dots are built only when there are at least two ads, each 6 dp square with 4
        // dp side margins.
        bannerImages.clear();
        dotViews.clear();
        dotViewList.clear();
        dotsLayout.removeAllViews();
        int dotCount = adItems.size();
        for (int i = 0; i < dotCount; i++) {
            ImageView banner = new ImageView(AppContext.getContext());
            banner.setScaleType(ImageView.ScaleType.FIT_XY);

            Glide.with(AppContext.getContext())
                    .load(adItems.get(i).getPicUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(banner);

            bannerImages.add(banner);

            if (dotCount > 1) {
                View dotView = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getActivity(), 6f), DensityUtils.dpToPx(getActivity(), 6f));
                params.setMargins(DensityUtils.dpToPx(getActivity(), 4f), 0, DensityUtils.dpToPx(getActivity(), 4f), 0);
                dotView.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.ic_ad__lesson_point_normal));
                dotView.setLayoutParams(params);

                // In infinite-loop mode dots at index 2 and above belong to the duplicated ads, so
                // they are hidden.
                if (infiniteLoop && i >= 2) {
                    dotView.setVisibility(View.GONE);
                }

                dotViews.add(dotView);
                dotViewList.add(dotView);
                dotsLayout.addView(dotView);
            }
        }

        // Pending rotation messages are removed before a new one is queued so only one chain runs;
        // the first dot starts highlighted. With a single ad no rotation is started.
        if (autoScrollHandler != null) {
            if (dotCount > 1) {
                autoScrollHandler.removeMessages(0);
                dotViews.get(0).setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.ic_ad__lesson_point_selected));
                autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    private void scrollHeader(int dy) {
        // scrollY accumulates the list's scroll deltas and is clamped at zero.
        scrollY += dy;

        if (scrollY <= 0) {
            scrollY = 0;
        }

        if (scrollY < 0) {
            scrollY = 0;
        }

        // The banner moves by scrollRatio of the distance for a parallax effect, e.g. scrollY 300
        // moves it 150 while the content below moves 300.
        int adScrollY = (int) (scrollY * scrollRatio);

        adFrame.scrollTo(0, adScrollY);   // 广告区域只滚动一半的距离
        belowHeaderLayout.scrollTo(0, scrollY);
        belowHeaderView.scrollTo(0, scrollY);
    }

    public void setRefreshing(final boolean refreshing) {
        if (refreshLayout != null) {
            // The state change is posted 50 ms later and the layout is checked again when it runs;
            // calls made in order keep their order since they use the same delay.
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

    /**
     * 监听消息推送 跳转课程详情
     */
    @ReceiveEvents(name = "MESSAGE_PUSH_LIVE_ID")
    private void enterCourseDetailActivity(int courseId) {
        openCourse(courseId, "", null, null);
    }

}
