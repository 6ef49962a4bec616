/*
 * Shows a course's detail page and starts the enrolment flows for it. initViews binds the views
 * and then getRemoteData fetches the course detail. On success, bindCourseInfo fills the header,
 * price and bottom buttons, and bindCourseDetail flattens the intro, teachers, catalog tree and
 * first page of evaluates into itemList, which the RecyclerView adapter renders. Scrolling drives
 * the header parallax and fade effects and, near the end of the list, pages further evaluates into
 * itemList. Clicks on the open or audition buttons choose among an order request, a share screen,
 * a buy dialog or a direct jump to the study screen, and every one of them reads courseDetail, so
 * the detail must have loaded first.
 */
package com.nd.android.lesson.view.fragment;

import com.nd.hy.android.hermes.assist.util.DensityUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.coreapi.TrailActionBody;

import com.nd.android.lesson.R;
import com.nd.android.lesson.request.CourseDetailRequest;
import com.nd.android.lesson.request.CourseEvaluatesRequest;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.service.api.facade.CourseOrderApi;
import com.nd.android.lesson.view.activity.ShareLessonActivity;
import com.nd.android.lesson.view.adapter.CourseInfoAdapter2;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.android.lesson.view.widget.ImageBlur;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.util.SupportChatHelper;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nineoldandroids.animation.AnimatorSet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 课程详情页面,提供最新查的课程详情并提供开课功能
 */
public class CourseInfoFragment extends AssistFragment implements View.OnClickListener, CourseInfoAdapter2.CourseInfoAdapterListener {
    /**
     * 课程ID
     */
    @Restore
    private long courseId;
    /**
     * 课程标题
     */
    @Restore
    private String courseTitle;
    /**
     * 默认显示几个目录,如果超过该数量则提供[查看全部目录]
     */
    private static int PREVIEW_CHAPTER_COUNT = 8;

    /**
     * 是否已经显示全部目录
     */
    private boolean allCatalogShown = false;

    /**
     * recylerview的适配对象
     */
    private List<Object> itemList = new ArrayList<>();
    /**
     * 存储收集的目录信息
     */
    private List<Object> catalogList = new ArrayList<>();
    /**
     * 适配器
     */
    private CourseInfoAdapter2 adapter;
    /**
     * 是否正在加载更多评价
     */
    private boolean loadingMore = false;
    /**
     * 评论列表当前页
     */
    private int currentPage = 1;
    /**
     * 标题出现时的动画效果
     */
    private AnimatorSet animatorSet;
    /**
     * 课程详情对象
     */
    private CourseDetail courseDetail;

    /**
     * Total evaluate count reported with the course detail; loadMoreEvaluates derives the page
     * count from it at 10 evaluates per page.
     */
    private int evaluateCount;
    /**
     * Accumulated vertical scroll in pixels used by onScrolledBy, clamped to the range 0 to 180dp;
     * it changes only while scrolling down or while the first item is visible.
     */
    private int scrollOffset;
    /**
     * Request code for the share screen; onActivityResult places the order only when this code
     * comes back together with RESULT_SHARE_OK.
     */
    private final int REQUEST_SHARE_LESSON = 102;

    /**
     * Custom result code expected from the share screen, distinct from Activity.RESULT_OK, which
     * is -1.
     */
    private final int RESULT_SHARE_OK = 1000;//分享成功
    /**
     * 开课成功后跳转学习的方式：<br>
     *  不跳学习页面<br>
     * <br>
     *  免费公开课的跳转<br>
     * <br>
     *  已购课程的跳转<br>
     * <br>
     *  购买课程后的跳转<br>
     * <br>
     * <br>
     * 直接跳转学习页面<br>
     */
    private final int FLOW_NONE = 0;
    private final int FLOW_FREE_OPEN = 1;
    /**
     * FLOW_BUY_CHAPTERS and FLOW_PAY_SUCCESS are the only values for which jumpToStudy launches
     * the study screen as bought; FLOW_SKIP_TO_STUDY is the only one for which jumpToStudy itself
     * finishes the activity.
     */
    private final int FLOW_BUY_CHAPTERS = 2;
    private final int FLOW_PAY_SUCCESS = 3;
    private final int FLOW_SKIP_TO_STUDY = 4;

    /**
     * These view references are looked up in initViews() from the activity's hierarchy, not from a
     * fragment root, so they stay null until that runs.
     */
    ImageView backButton;
    Button counselButton;
    TextView headerTitleText;
    RelativeLayout headerLayout;

    ImageView courseIconView;
    TextView signNumberText;
    TextView courseNameText;
    TextView courseTimeText;
    TextView priceText;
    /**
     * Kept so that onScrolledBy can check whether the first list item is visible.
     */
    private LinearLayoutManager layoutManager;
    TextView originalPriceText;
    TextView originalPriceLabel;
    RelativeLayout courseNameLayout;
    /**
     * 有效时长布局
     */
    LinearLayout effectLayout;
    TextView effectiveDayText;
    TextView effectTypeText;
    TextView effectiveText;
    /**
     * Container of the blurred cover background; it is hidden once the scroll offset reaches the
     * blur image height.
     */
    FrameLayout infoBackLayer;
    ImageView blurImage;

    ImageView maskImage;
    RecyclerView recyclerView;
    /**
     * 学习时长布局，滚动的时候需要改变透明度
     */
    RelativeLayout hourLayout;
    /**
     * 正在加载...
     */
    ProgressBarCircularIndeterminate loadingView;
    /**
     * Shown when the detail request fails; tapping it retries the load.
     */
    RelativeLayout networkErrorLayout;
    Button bottomOpenButton;
    /**
     * The double layout holds the open button next to the free audition button, and the single
     * layout holds the open button alone; updateBottomButton makes one of them visible on each
     * bind.
     */
    RelativeLayout doubleButtonLayout;
    RelativeLayout singleButtonLayout;
    Button singleOpenButton;
    Button freeAuditionButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_info;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Views must be bound before the listeners and the animator are set up, since both
        // reference them; initAnimator targets headerTitleText.
        initViews();
        bindClickListeners();
        initAnimator();
        // The course ID and title come from the hosting activity's intent extras. A missing ID
        // defaults to 0, and any ID not above 0 skips the network load, which leaves the list
        // empty.
        courseId = getActivity().getIntent().getLongExtra("COURSE_ID", 0);
        courseTitle = getActivity().getIntent().getStringExtra("COURSE_TITLE");
        if (courseId > 0) {
            getRemoteData();
        }
        // Describes this page to the support chat helper: a window name built from a page label
        // plus the course title, and a URL of the form SITE_URL/course/{id}.
        TrailActionBody visitorInfo = new TrailActionBody();
        visitorInfo.ttwindowname=getContext().getString(R.string.course_detile_page) + courseTitle;
       
        visitorInfo.url=AssistConfig.SITE_URL +"/course/"+ courseId;
        SupportChatHelper.setUserInfo(visitorInfo);

        // Analytics event for entering the detail page.
        MobclickAgent.onEvent(getActivity(), "INTO_COURSE_DETAIL_EVENT");

        // The counsel button is made visible for any online parameter value other than "off",
        // including a null value.
        if (!"off".equals(OnlineParamUtils.getParamValue("CourseDetailsCounsel"))) {
            counselButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取课程信息接口最新数据
     */
    @ReceiveEvents(name = "UPDATE_LATEST_COURSE_INFO")
    private void getRemoteData() {
        // This method also runs on the UPDATE_LATEST_COURSE_INFO event; clearing the sticky copy
        // keeps that same event from being delivered again and triggering another reload.
        EventBus.clearStickyEvents("UPDATE_LATEST_COURSE_INFO");
        loadingView.show();
        // The rebind replaces the list with the first page of evaluates, so paging restarts from
        // page 1.
        currentPage = 1;
        postAction(new CourseDetailRequest(courseId), new RequestCallback<CourseDetail>() {
            @Override
            public void onSuccess(CourseDetail courseDetail) {
                // Only a non-null detail is stored and bound. The field is assigned before binding
                // because bindCourseInfo reads the chapter tree through it, and the click handlers
                // read it later as well.
                if (courseDetail != null) {
                    loadingView.hide();
                    CourseInfoFragment.this.courseDetail = courseDetail;
                    toggleErrorView(false);
                    bindCourseInfo(courseDetail.getLessonseInfo());
                    bindCourseDetail(courseDetail);
                }
            }

            @Override
            public void onFail(RequestError error) {

                // On failure the list is replaced by the error layout, and a click on that layout
                // retries the load.
                loadingView.hide();
                showMessage(error.getMessage());
                toggleErrorView(true);
            }
        });
    }

    /**
     * 切换网络错误view
     *
     * @param showError 是否显示网络错误的view
     */
    private void toggleErrorView(boolean showError) {
        if (showError) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every click is routed to onClick, which dispatches on the view ID.
     */
    private void bindClickListeners() {
        //给recylerView添加滚动监听
        addScrollListener();

        backButton.setOnClickListener(this);
        bottomOpenButton.setOnClickListener(this);
        singleOpenButton.setOnClickListener(this);
        freeAuditionButton.setOnClickListener(this);
        networkErrorLayout.setOnClickListener(this);
        counselButton.setOnClickListener(this);
    }


    /**
     * 给recylerView添加滚动监听
     */
    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The header effects run for every scroll event, before the paging check.
                onScrolledBy(dy);
                // loadingMore blocks a second page request while one is still in flight.
                if (!loadingMore) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    //当距离底部10项的时候开始加载下一页数据
                    if (((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 10 && dy > 0) {
                        // Only downward scrolls trigger paging; e.g. with 40 items, reaching
                        // position 30 or beyond while moving down requests the next page.
                        loadMoreEvaluates();
                    }
                }
            }
        });
    }

    /**
     * 加载更多评价
     */
    private void loadMoreEvaluates() {
        //计算课程评价的页数
        int pages = (evaluateCount - 1) / 10 + 1;
        // Pages hold 10 evaluates each. 25 evaluates give 24/10+1 = 3 pages and 10 give 1. 0 also
        // gives 1, because integer division truncates -1/10 to 0, and since currentPage is already
        // 1 nothing is requested.
        if (pages > 0 && currentPage < pages) {
            // The page counter is advanced before the request and rolled back in onFail, so a
            // failed page is requested again on the next qualifying scroll.
            currentPage++;
            loadingMore = true;
            loadingView.show();
            postAction(new CourseEvaluatesRequest(courseId, 10, currentPage, true), new RequestCallback<CourseEvaluates>() {
                @Override
                public void onSuccess(CourseEvaluates evaluates) {
                    if (evaluates.getItems().size() > 0) {
                        // New evaluates are inserted at size()-1, just before the trailing 2
                        // marker that bindCourseDetail always appends last.
                        itemList.addAll(itemList.size() - 1, evaluates.getItems());
                        adapter.setItems(itemList);
                        adapter.notifyDataSetChanged();
                    }
                    // The flags are reset even when the page comes back empty; currentPage stays
                    // advanced, so that page counts as consumed.
                    loadingMore = false;
                    loadingView.hide();
                }

                @Override
                public void onFail(RequestError error) {
                    loadingMore = false;
                    currentPage--;
                    showMessage(error.getMessage());
                    loadingView.hide();

                }
            });
        }
    }

    /**
     * 列表滚动回调
     *
     * @param dy 滚动距离
     */
    private void onScrolledBy(int dy) {
        int maxHeight;
        //向下滚动或在第一个Item的时候才滚动背景、头部显示课程名称、 “课程名称“背景透明度的变化
        if (dy > 0 || layoutManager.findFirstVisibleItemPosition() == 0) {
            // Upward scrolls are applied only while the first item is visible, so the header
            // effects unwind only near the top of the list.
            scrollOffset += dy;
            //获取背景的高度
            maxHeight = blurImage.getHeight();
            // The offset is clamped to 0..180dp; e.g. at a density of 2, 180dp is 360px, so any
            // further downward scroll leaves it at 360.
            if (scrollOffset <= 0) {
                scrollOffset = 0;
            }
            if (scrollOffset > DensityUtils.dpToPx(getActivity(), 180)) {
                scrollOffset = DensityUtils.dpToPx(getActivity(), 180);
            }
            // The background images move at half the list's scroll speed to give a parallax
            // effect: an offset of 200px moves them by 100px.
            int offSet = (int) (0.5f * scrollOffset);
            // Once the offset reaches the blur image height, the background layer is hidden
            // instead of being scrolled further.
            if (scrollOffset < maxHeight) {
                blurImage.scrollTo(0, offSet);
                maskImage.scrollTo(0, offSet);
                infoBackLayer.setVisibility(View.VISIBLE);
            } else {
                infoBackLayer.setVisibility(View.GONE);
            }

            // The title appears with the fade-in animation when the offset passes half the
            // background height and hides again below it. The visibility checks keep the animation
            // from restarting on every scroll event.
            if (scrollOffset > (maxHeight / 2) && View.GONE == headerTitleText.getVisibility()) {
                headerTitleText.setVisibility(View.VISIBLE);
                animatorSet.start();
            }
            if (scrollOffset < (maxHeight / 2) && headerTitleText.getVisibility() == View.VISIBLE) {
                headerTitleText.setVisibility(View.GONE);
            }

            // The hours row fades four times faster than the offset grows relative to the
            // background: with a 400px background it is fully visible at 0, half transparent at
            // 50px and fully transparent from 100px on.
            float alpha = 1 - 4.0f * scrollOffset / maxHeight;
            if (alpha < 0) alpha = 0;
            com.nineoldandroids.view.ViewHelper.setAlpha(hourLayout, alpha);

            // The course name row keeps full opacity up to 55dp and then fades at twice the rate.
            // At density 2 (110px) with a 400px background, an offset of 200px gives 1 - 90*2/400
            // = 0.55.
            if (scrollOffset > DensityUtils.dpToPx(getActivity(), 55)) {
                alpha = 1 - (scrollOffset - DensityUtils.dpToPx(getActivity(), 55)) * 2.0f / maxHeight;
                com.nineoldandroids.view.ViewHelper.setAlpha(courseNameLayout, alpha < 0 ? 0.0f : alpha);
            } else {
                com.nineoldandroids.view.ViewHelper.setAlpha(courseNameLayout, 1.0f);
            }
        }
    }

    /**
     * 标题出现的时候添加的动画
     */
    private void initAnimator() {
        // Half-second animation that fades the header title in while sliding it up from 10dp below
        // its place; onScrolledBy starts it.
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(com.nineoldandroids.animation.ObjectAnimator.ofFloat(headerTitleText, "alpha", 0, 1),
                com.nineoldandroids.animation.ObjectAnimator.ofFloat(headerTitleText, "translationY", DensityUtils.dpToPx(getActivity(), 10), 0));
    }

    private void initViews() {
        // These lookups search the activity's view hierarchy, so the fragment layout must already
        // be attached when initViews runs.
        backButton = (ImageView) getActivity().findViewById(R.id.btn_back);
        blurImage = (ImageView) getActivity().findViewById(R.id.iv_blur);
        maskImage = (ImageView)getActivity().findViewById(R.id.iv_mask);
        signNumberText = (TextView) getActivity().findViewById(R.id.tv_sign_number);
        courseTimeText = (TextView) getActivity().findViewById(R.id.tv_course_time);
        courseNameLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_course_name);
        originalPriceText = (TextView) getActivity().findViewById(R.id.tv_course_original_price);
        originalPriceLabel = (TextView) getActivity().findViewById(R.id.tv_original_price);
        priceText = (TextView) getActivity().findViewById(R.id.tv_course_price);
        courseNameText = (TextView) getActivity().findViewById(R.id.tv_course_name);
        courseIconView = (ImageView) getActivity().findViewById(R.id.iv_course_icon);
        headerLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_course_header);
        headerTitleText = (TextView) getActivity().findViewById(R.id.tv_header_title);
        effectiveDayText = (TextView) getActivity().findViewById(R.id.tv_effective_day);
        effectTypeText = (TextView) getActivity().findViewById(R.id.tv_effect_type);
        effectiveText = (TextView) getActivity().findViewById(R.id.tv_effective);
        infoBackLayer = (FrameLayout) getActivity().findViewById(R.id.fl_course_info_back);
        freeAuditionButton = (Button) getActivity().findViewById(R.id.btn_free_audition);
        bottomOpenButton = (Button) getActivity().findViewById(R.id.btn_bottom_open_course);
        doubleButtonLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_bottom_open_course_double_btn);
        singleButtonLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_bottom_open_course_single_btn);
        singleOpenButton = (Button) getActivity().findViewById(R.id.btn_bottom_open_course_single);
        effectLayout = (LinearLayout) getActivity().findViewById(R.id.ll_effect);
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.rv_course_info);
        loadingView = (ProgressBarCircularIndeterminate) getActivity().findViewById(R.id.pb_loading);
        networkErrorLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_network_connet_fail);
        hourLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_course_hour);
        counselButton = (Button) getActivity().findViewById(R.id.btn_counsel);

        //给价格加中划线
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        initRecyclerView();
    }

    /**
     * 设置recyclerview的布局管理器
     */
    private void initRecyclerView() {
        // Declares that the RecyclerView's own size does not depend on adapter content, so content
        // changes need not relayout it.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 毛玻璃效果
     *
     * @param url 图片地址
     */
    private void loadBlurBackground(String url) {
        // Loads the cover bitmap without a target view. When it arrives, it is passed to
        // ImageBlur.applyBlur with the argument 30 and drawn into blurImage.
        ImageLoader.getInstance().loadImage(url, ImageLoaderHelper.USER_FACE.getOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // A null bitmap is handed back to the base listener, and the background is left
                // unchanged.
                if (loadedImage == null) {
                    super.onLoadingComplete(imageUri, view, null);
                    return;
                }
                ImageBlur.applyBlur(blurImage, loadedImage, 30);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            getActivity().finish();
        } else if (id == R.id.btn_bottom_open_course || id == R.id.btn_bottom_open_course_single) {
            // Unregistered users get the login dialog instead of any enrolment flow.
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                AppUtils.showLoginDialog(getChildFragmentManager());
            } else {
                openCourse();
                MobclickAgent.onEvent(getActivity(), "OPEN_COURSE_CLICK");
            }
        } else if (id == R.id.rl_network_connet_fail) {
            // The error layout is hidden before reloading; a new failure shows it again.
            networkErrorLayout.setVisibility(View.GONE);
            getRemoteData();
        } else if (id == R.id.btn_counsel) {
        } else if (id == R.id.btn_free_audition) {
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                AppUtils.showLoginDialog(getChildFragmentManager());
            } else {
                // For sale type 1, the audition goes straight to the study screen. For other
                // types, any free chapters are first opened through a zero-amount order with
                // FLOW_NONE, after which onOpenCourseSuccess jumps to study and finishes the
                // activity.
                if (courseDetail.getLessonseInfo().getPriceStrategy().getSaleType() != 1) {
                    List<Chapter> freeChapters = getFreeChapters();
                    if (!freeChapters.isEmpty()) {//有免费章节
                        requestOpenCourse(freeChapters, FLOW_NONE);
                    } else {//没有免费章节，跳转到学习界面
                        jumpToStudy(FLOW_SKIP_TO_STUDY);
                    }
                } else {
                    jumpToStudy(FLOW_SKIP_TO_STUDY);
                }
            }
        }
    }

    /**
     * 获取免费章节列表
     */
    private List<Chapter> getFreeChapters() {
        // Reads the free chapters from the root of the chapter tree, so courseDetail must already
        // be loaded.
        return courseDetail.getCourseChapter().getFreeChapterList();
    }

    @ReceiveEvents(name = "COURSE_OPEN_SUCCESS")
    private void afterOpenCourse() {
        // Handles the COURSE_OPEN_SUCCESS event: clears its sticky copy so the event is handled
        // once, opens the study screen as bought and closes this screen.
        EventBus.clearStickyEvents("COURSE_OPEN_SUCCESS");
        jumpToStudy(FLOW_PAY_SUCCESS);
        getActivity().finish();
    }

    /**
     * Shared success path for completed orders and already-open courses: show a toast, jump to
     * study with the given flow, then finish the activity.
     */
    private void onOpenCourseSuccess(int which) {
        showMessage(AppContext.getString(R.string.open_success));
        jumpToStudy(which);
        getActivity().finish();
    }

    private void openCourse() {

        // Decision order: an already-open course goes straight to study. Otherwise, sale type 3
        // goes through the share screen, a maximum price of 0 places a free order, and anything
        // else, including a null price strategy, opens the buy dialog.
        if (courseDetail.getLessonseInfo().isOpen()) {
            onOpenCourseSuccess(FLOW_FREE_OPEN);
        } else {
            PriceStrategy priceStrategy = courseDetail.getLessonseInfo().getPriceStrategy();
            if (priceStrategy != null && priceStrategy.getSaleType() == 3) {
                //跳转分享
                Intent intent = new Intent(getActivity(), ShareLessonActivity.class);
                intent.putExtra("COURSE_SHARE_CONFIG",
                        priceStrategy.getShareConfig());
                // The result arrives in onActivityResult, which places the order only on
                // RESULT_SHARE_OK.
                startActivityForResult(intent, REQUEST_SHARE_LESSON);
            } else if (priceStrategy != null && priceStrategy.getMaxPrice() == 0) {
                requestOpenCourse(null, FLOW_FREE_OPEN);
            } else {
                showBuyDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_SHARE_OK && requestCode == REQUEST_SHARE_LESSON) {
            // The order after a share carries no chapter IDs and uses FLOW_BUY_CHAPTERS, so the
            // study screen opens as bought.
            requestOpenCourse(null,FLOW_BUY_CHAPTERS);
        }
    }

    /**
     * 开课成功后的操作：跳转至学习界面
     *
     * @param which 区分开课渠道
     */
    private void jumpToStudy(int which) {
        // FLOW_PAY_SUCCESS and FLOW_BUY_CHAPTERS launch study as bought; FLOW_NONE, FLOW_FREE_OPEN
        // and FLOW_SKIP_TO_STUDY launch it as not bought.
        boolean isBought = false;
        if (which == FLOW_PAY_SUCCESS || which == FLOW_BUY_CHAPTERS) {
            isBought = true;
        }
        // The long course ID is narrowed to int for the launch call.
        CourseStudyActivity.launch(getContext(), (int) courseDetail.getLessonseInfo().getCourseId(), isBought);
        // Only FLOW_SKIP_TO_STUDY closes the activity here; the other callers finish it themselves
        // after this returns.
        if (which==FLOW_SKIP_TO_STUDY){
            getActivity().finish();
        }
    }

    private void showBuyDialog() {
        // Gathers everything the buy dialog needs from the loaded detail. The first cover must
        // exist, because its URL is read unconditionally.
        CourseInfo courseInfo = courseDetail.getLessonseInfo();
        Chapter chapter = courseDetail.getCourseChapter();
        final CoursePayInfo payInfo = new CoursePayInfo();

        PriceStrategy priceStrategy = courseInfo.getPriceStrategy();
        payInfo.setPriceStrategy(priceStrategy);
        payInfo.setType(courseInfo.getType());
        payInfo.setBuyChapterIds(courseInfo.getBuyChapterIds());
        payInfo.setCourseId(courseInfo.getCourseId());
        payInfo.setFreeChpters(chapter.getFreeChapterList());
        payInfo.setCourseTitle(courseInfo.getTitle());
        payInfo.setProductType(courseInfo.getProductType());
        payInfo.setCourseUrl(courseInfo.getCovers().get(0).getUrl());

        if (priceStrategy != null) {
            payInfo.setHasPackage(priceStrategy.isHasPackage());

            // Sale type 1 offers the simplified chapter list. Other types offer the fee chapters,
            // and type 2 also preselects the first of them by catalog ID.
            if (priceStrategy.getSaleType() == 1) {
                payInfo.setChapters(chapter.getSimplizeChapterList());
            } else {
                List<Chapter> chapters = chapter.getFeeCollectChapterList();
                payInfo.setChapters(chapters);
                //如果是付费章节，设定默认选中的章节
                if (payInfo.getPriceStrategy().getSaleType() == 2 && chapters!=null && !chapters.isEmpty()) {
                    payInfo.setCurrentBuyId(chapters.get(0).getCatalogId());
                }
            }
        }
        // Shown through the activity's fragment manager under a fixed tag.
        DialogUtils.show(getActivity().getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                return CourseBuyDialogFragment.newInstance(payInfo);
            }
        }, "CourseBuyDialogFragment");
    }

    /**
     * 绑定课程详情
     */
    public void bindCourseDetail(CourseDetail courseDetail) {
        CourseInfo courseInfo = courseDetail.getLessonseInfo();
        Chapter chapter = courseDetail.getCourseChapter();
        CourseTotalEvaluate totalEvaluate = courseDetail.getCourseTotalEvaluate();
        CourseEvaluates evaluates = courseDetail.getCourseEvaluate();

        // Rebuilds itemList from scratch in display order: the 1 marker, course details,
        // related-info heading and text, teacher heading and teachers, catalog heading and
        // entries, total evaluate and evaluates, then the 2 marker. Each section is skipped when
        // it is empty.
        itemList.clear();
        itemList.add(1);
        if (!TextUtils.isEmpty(courseInfo.getDetails())) {
            itemList.add(courseInfo);
        }
        if (!TextUtils.isEmpty(courseInfo.getInfo())) {
            itemList.add(AppContext.getString(R.string.relate_info));
            itemList.add(courseInfo.getInfo());
        }
        if (courseInfo.getTeachers() != null && courseInfo.getTeachers().size() > 0) {
            itemList.add(AppContext.getString(R.string.teacher_intro));
            itemList.addAll(courseInfo.getTeachers());
        }
        // catalogList is cleared only when a chapter tree is present.
        if (chapter != null) {
            catalogList.clear();
            //收集目录的信息
            collectCatalog(chapter);

            if (catalogList.size() > 0) {
                //如果目录数大于8，且不是点击了查看全部目录，只添加8个，否则全部都添加
                itemList.add(AppContext.getString(R.string.course_catalog));
                // Only the first PREVIEW_CHAPTER_COUNT catalog entries are shown, followed by the
                // see-all string. Once onSeeAllClick has run, a rebind adds the whole list.
                if ((catalogList.size() > PREVIEW_CHAPTER_COUNT) && !allCatalogShown) {
                    // E.g. with 12 entries, entries 0..7 are added plus the see-all string;
                    // onSeeAllClick later inserts entries 8..11 in its place.
                    List<Object> tempList = catalogList.subList(0, PREVIEW_CHAPTER_COUNT);
                    itemList.addAll(tempList);
                    itemList.add(AppContext.getString(R.string.see_all_catalog));
                } else {
                    itemList.addAll(catalogList);
                }
            }
        }

        // evaluateCount is the total the server reports, not the number of items on this first
        // page.
        evaluateCount = evaluates.getCount();
        if (evaluates.getItems() != null && evaluates.getItems().size() > 0) {
            itemList.add(totalEvaluate);
            itemList.addAll(evaluates.getItems());
        }
        itemList.add(2);
        refreshAdapter();
    }

    private void refreshAdapter() {
        // The first bind creates the adapter with the current sale type, or 0 when price data is
        // missing; later binds reuse that adapter and update its items and sale type.
        if (adapter == null) {
            int courseType = 0;
            if (courseDetail != null && courseDetail.getLessonseInfo() != null && courseDetail.getLessonseInfo().getPriceStrategy() != null) {
                courseType = courseDetail.getLessonseInfo().getPriceStrategy().getSaleType();
            }
            adapter = new CourseInfoAdapter2(getActivity(), itemList, this, courseType);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(itemList);
            if (courseDetail != null && courseDetail.getLessonseInfo() != null && courseDetail.getLessonseInfo().getPriceStrategy() != null) {
                adapter.setCourseType(courseDetail.getLessonseInfo().getPriceStrategy().getSaleType());
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 收集目录的信息
     */
    private void collectCatalog(Chapter chapter) {
        // Depth-first walk: each child gets its parent's level plus one and is followed by its own
        // resources, then by its sub-chapters; the root itself is not added. E.g. a level-0 root
        // with chapter A, which holds resources r1 and r2 and section A1, yields A (level 1), r1,
        // r2, A1 (level 2).
        if (chapter != null && chapter.getChapters() != null) {
            for (Chapter chap : chapter.getChapters()) {
                chap.setLevel(chapter.getLevel() + 1);
                catalogList.add(chap);
                // 在收集目录的时候把章内资源也添加到目录集合里
                List<LessonResource> resources = chap.getLessonResources();
                if (resources != null) {
                    for (LessonResource resource : resources) {
                        catalogList.add(resource);
                    }
                }
                collectCatalog(chap);
            }
        }
    }

    /**
     * 设置课程基本信息
     */
    private void bindCourseInfo(CourseInfo courseInfo) {

        boolean isDoubleButton = false;
        String bottomText = "";
        boolean isEnable = true;

        // Only the first cover is used, for both the icon and the blurred background; an empty URL
        // skips both loads.
        if (!TextUtils.isEmpty(courseInfo.getCovers().get(0).getUrl())) {
            ImageLoader.getInstance().displayImage(courseInfo.getCovers().get(0).getUrl(), courseIconView, ImageLoaderHelper.USER_FACE.getOptions());
            loadBlurBackground(courseInfo.getCovers().get(0).getUrl());
        }
        headerTitleText.setText(courseInfo.getTitle());
        courseNameText.setText(courseInfo.getTitle());
        courseTimeText.setText(AppContext.formatString(R.string.course_hour, courseInfo.getHours()));
        // With at least 100 seats left, the study count is shown; otherwise the remaining seats
        // are shown, floored at 0. E.g. a limit of 500 with 450 enrolled leaves 50, so the
        // remaining-seat text is used, computed from the shown enrolment count.
        if (courseInfo.getEnrolmentCountLimit() - courseInfo.getEnrolmentCount() >= 100) {
            signNumberText.setText(AppContext.formatString(R.string.course_study_num, courseInfo.getShowEnrolmentCount()));
        } else {
            signNumberText.setText(AppContext.formatString(R.string.plt_remain_seat, courseInfo.getEnrolmentCountLimit() - courseInfo.getShowEnrolmentCount() > 0 ? (courseInfo.getEnrolmentCountLimit() - courseInfo.getShowEnrolmentCount()) : 0));
        }
        courseTimeText.setText(AppContext.formatString(R.string.course_hour, courseInfo.getHours()));

        // Validity type 2 shows an end date in yyyy-MM-dd form, parsed from an ISO date, and hides
        // effectiveText. Type 3 shows a day count, and other types leave the layout untouched.
        if (courseInfo.getValidType() == 2) {//按时间段
            effectLayout.setVisibility(View.VISIBLE);
            effectiveDayText.setText(DateTimeUtils.formatDate(IsoDateUtils.parseDate(courseInfo.getValidDate()), "yyyy-MM-dd"));
            effectiveText.setVisibility(View.GONE);
            effectTypeText.setText(AppContext.getString(R.string.effect_to));
        } else if (courseInfo.getValidType() == 3) {//按天数
            effectLayout.setVisibility(View.VISIBLE);
            effectiveDayText.setText(courseInfo.getValidDays() + "");
        }
        PriceStrategy priceStrategy = courseInfo.getPriceStrategy();
        // The bottom text is chosen by the first matching state: unshelved, sale ended before the
        // server time, enrolment full, then share-to-open. Only the first three also disable the
        // button.
        if (courseInfo.getStatus() == 2) {//已下架
            bottomText = AppContext.getString(R.string.has_unshelve);
            isEnable = false;
        } else if (priceStrategy != null && priceStrategy.getSaleEndDate() != null && IsoDateUtils.parseMillis(priceStrategy.getSaleEndDate()) - AssistSession.getInstance().getServerTime() < 0) {//已停售
            bottomText = AppContext.getString(R.string.has_stop_sale);
            isEnable=false;
        } else if (courseInfo.getEnrolmentCount() >= courseInfo.getEnrolmentCountLimit()) {//已售完
            bottomText = AppContext.getString(R.string.has_sold_out);
            isEnable = false;
        }  else if (priceStrategy!=null && priceStrategy.getSaleType()==3) {//分享开课
            bottomText = AppContext.getString(R.string.share_open_course);
        }

        // Prices are stored in hundredths. A range shows as min-max, e.g. 990 and 1990 give
        // 9.9-19.9 after trailing zeros are trimmed; equal bounds show a single price.
        if (priceStrategy != null && priceStrategy.getMaxPrice() != 0) {//非免费课
            if (priceStrategy.getMinPrice() != priceStrategy.getMaxPrice()) {//自定义
                priceText.setText(AppContext.formatString(R.string.rmb_, AppUtils.trimTrailingZeros(priceStrategy.getMinPrice() / 100.0f + "") + "-" + AppUtils.trimTrailingZeros(priceStrategy.getMaxPrice() / 100.0f + "")));
            } else {//固定一口价
                priceText.setText(AppContext.formatString(R.string.rmb_, AppUtils.trimTrailingZeros(priceStrategy.getMaxPrice() / 100.0f + "")));
            }

            //判断是否有免费试听：有允许试看的章或最低价为0，且可开课时显示双按钮
            Chapter chapter = courseDetail.getCourseChapter();
            // The double button needs an enabled course and at least one chapter that still allows
            // preview, or else a minimum price of 0. With no chapters, it stays single.
            if (chapter != null && chapter.getChapters()!=null && chapter.getChapters().size() > 0) {
                for (Chapter tempChapter : chapter.getChapters()) {
                    //章内资源都不是101、103类型时，该章不允许试看
                    List<LessonResource> resourceList = tempChapter.getLessonResources();
                    if (!(null == resourceList || resourceList.isEmpty())) {
                        // A previewable chapter with resources is demoted when none of its
                        // resources has type 101 or 103. The flag is written back onto the chapter
                        // object held in courseDetail.
                        if (tempChapter.isAllowPreview()) {
                            for (int i = 0; i < resourceList.size(); i++) {
                                int resType = resourceList.get(i).getResourceType();
                                if (resType == 101 || resType == 103) {
                                    break;
                                }
                                if (i == (resourceList.size() - 1)) {
                                    tempChapter.setAllowPreview(false);
                                }
                            }
                        }
                    }

                    // The loop stops at the first qualifying chapter; if none qualifies,
                    // isDoubleButton ends up false.
                    if ((!tempChapter.isAllowPreview() && priceStrategy.getMinPrice() != 0) || !isEnable) {//不允许试看且最低价不为0，或不可开课
                        isDoubleButton = false;
                        continue;
                    }

                    isDoubleButton = true;
                    break;

                }
            } else {
                isDoubleButton = false;
            }
            // The original price row is shown only for a positive original price.
            if (priceStrategy.getOriginalPrice() > 0) {
                originalPriceLabel.setVisibility(View.VISIBLE);
                originalPriceText.setVisibility(View.VISIBLE);
                originalPriceText.setText(AppContext.formatString(R.string.rmb_, AppUtils.trimTrailingZeros(priceStrategy.getOriginalPrice() / 100.0f + "")));
            }

        } else {//免费课程直接显示【免费】
            priceText.setText(AppContext.getString(R.string.free));
            // Free courses get the free-open text unless they are disabled or share-to-open, so
            // the disabled texts and the share text set earlier are kept.
            if (isEnable && (priceStrategy==null || priceStrategy.getSaleType()!=3)) {
                bottomText = AppContext.getString(R.string.free_open_course);
            }

        }
        updateBottomButton(isDoubleButton, bottomText, isEnable);
    }

    /**
     * 更新课程底部的开课按钮，支持单按钮、双按钮
     *
     * @param isDoubleButton 是否显示双按钮
     * @param bottomText     底部按钮文字
     * @param isEnable       按钮是否可用
     */
    private void updateBottomButton(boolean isDoubleButton, String bottomText, boolean isEnable) {
        //没有文本时默认显示开课
        if (TextUtils.isEmpty(bottomText)) {
            bottomText = AppContext.getString(R.string.open_course);
        }
        // Only the single button's enabled state follows isEnable; the double layout's open button
        // just receives the text.
        if (isDoubleButton) {//双按钮
            doubleButtonLayout.setVisibility(View.VISIBLE);
            bottomOpenButton.setText(bottomText);

        } else {//单按钮
            singleButtonLayout.setVisibility(View.VISIBLE);
            singleOpenButton.setText(bottomText);
            singleOpenButton.setEnabled(isEnable);
        }
    }

    @Override
    public void onSeeAllClick() {
        allCatalogShown = true;
        // Replaces the see-all string with the catalog entries that were left out, at the same
        // position, then refreshes the adapter.
        int index = itemList.indexOf(AppContext.getString(R.string.see_all_catalog));
        itemList.remove(AppContext.getString(R.string.see_all_catalog));
        itemList.addAll(index, catalogList.subList(PREVIEW_CHAPTER_COUNT, catalogList.size()));
        refreshAdapter();
    }

    /**
     * 发送开课请求
     *
     * @param chapters 选中要开课的章节
     */
    private void requestOpenCourse(List<Chapter> chapters, final int which) {
        OrderInfoRequest orderInfoRequest = new OrderInfoRequest();
        // Nothing is sent unless the detail, its chapter tree and the course info have all loaded.
        if (courseDetail != null && courseDetail.getCourseChapter() != null && courseDetail.getLessonseInfo() != null) {
            List<Long> ids = new ArrayList<>();
            // A null chapter list sends an empty ID list, as the whole-course orders from
            // openCourse and onActivityResult do.
            if (chapters != null) {
                for (Chapter chapter : chapters) {
                    ids.add(chapter.getCatalogId());
                }
            }
            orderInfoRequest.setResSubIds(ids);
            orderInfoRequest.setResId(courseDetail.getLessonseInfo().getCourseId());
            orderInfoRequest.setResType(courseDetail.getLessonseInfo().getType());
            // Orders placed here always carry an amount of 0.
            orderInfoRequest.setAmount(0);
            loadingView.show();
            // The order call runs on an IO thread, and its result or error is delivered on the
            // main thread, where the views are updated.
            CourseOrderApi.createOrder(orderInfoRequest).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onOrderSuccess((OrderInfoResponse) o);
                }

                public void onOrderSuccess(OrderInfoResponse orderInfoResponse) {
                    loadingView.hide();
                    onOpenCourseSuccess(which);
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    onOrderError((Throwable) o);
                }

                      public void onOrderError(Throwable error) {
                        loadingView.hide();
                             // Errors whose message contains the network label are only shown. Any
                             // other error shows a generic failure message and reloads the detail.
                             if (error.getMessage() != null && error.getMessage().contains(AppContext.getString(R.string.net))) {//网络异常
                                 showMessage(error.getMessage());
                             } else {
                                 showMessage(AppContext.getString(R.string.course_info_error));//操作失败
                                 getRemoteData();
                            }
                     }
                });
        }

    }
}
