/*
 * Shows the signed-in user's enrolled courses or purchased books as a paged list, chosen by an
 * entry type (0 courses, anything else books) taken from saved state or arguments. Setup finds
 * views, reads the consultation and unread-message preferences, builds the RecyclerView, then
 * calls refreshData, which posts loadData. loadData fetches page mPageOffset of 10 items in the
 * background and, on the main thread, appends ListItem wrappers to mCourseList, the list the
 * adapter also holds. Course pages are also written to a local table filtered by user id, and
 * loadCoursesFromDb reads that table back as an offline fallback. Scrolling near the end loads the
 * next page, swipe-to-refresh reloads page 1, and the show* helpers switch between the list, empty
 * and network-failure layouts.
 */
package com.nd.android.lesson.course.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.classroom.LessonListActivity;
import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.course.detail.ListItem;
import com.nd.android.lesson.util.LocalDownloadHelper;
import com.nd.android.lesson.model.BookOrderWapper;
import com.nd.android.lesson.model.MyBook;
import com.nd.android.lesson.model.MyCourseItem;
import com.nd.android.lesson.model.MyCoursesWithLiveInfo;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.util.SupportChatHelper;
import com.nd.hy.android.hermes.assist.base.ModelRepository;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;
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

/**
 * 我的课程
 */


public class MyCoursesFragment extends AssistFragment{
    /**
     * Creates the fragment without arguments, so unless state was saved, initViews finds no bundle
     * and falls back to entry type 0 (courses).
     */
    public static MyCoursesFragment newInstance(){
        return new MyCoursesFragment();
    }

    /** 按钮:返回 */
    private ImageView                 mBackBtn;
    /** 文本:标题 */
    private TextView                  mHeaderTitleTv;
    /** 按钮:在线咨询 */
    private ImageView                 mCounselBtn;
    /** 列表:我的课程 */
    private RecyclerView              mCourseRv;
    /** 布局:未报名课程 */
    private RelativeLayout            mNoHasCourseLayout;
    /** 布局:添加课程 */
    private RelativeLayout            mAddCourseContainer;
    /** 文本:添加课程 */
    private TextView                  mAddCourseTv;
    /** 按钮:获取离线课程 */
    private TextView                  mOfflineCourseTv;
    /** 红点图片 */
    private ImageView mRedDotImage;
    /** 是否有新的咨询通知 */
    private boolean mCounselIsNew;
    /** 存咨询新功能标记的键 */
    private String mCounselPrefsKey;
    /** 获取键值的对象*/
    private SharedPreferences mCounselPrefs;
    /** 存未读消息的键 */
    private String mUnReadMsgPrefsKey;
    /** 获取键值的对象*/
    private SharedPreferences mUnReadMsgPrefs;
    /** 未读消息 */
    private TextView mUnReadMsgTv;
    /** 未读消息数 */
    private int mUnReadMsgCount;
    /** 网络失败整体布局 */
    private RelativeLayout mNetworkFailLayout;

    /**
     * These three empty-state views are only restyled in showEmptyView for entry type 1; in course
     * mode the layout's own content stays.
     */
    private ImageView mNoPaperImage;//没有数据图片
    private TextView mNoPaperSelectTv;//没有数据文字
    private TextView mNoPaperBuyTipTv;//没有数据购买tip


    /** 列表数据源 */
    private List<ListItem> mCourseList = new ArrayList<>();
    /** 列表适配器 */
    private MyCourseAdapter mAdapter;
    /** 列表数据总量 */
    private int mTotalCount;
    /** 列表刷新控件 */
    private SwipeRefreshLayout mSwipeRefreshRv;
    /** 列表布局管理 */
    private LinearLayoutManager mLayoutManager;
    /** 列表 当前页 */
    private int mPageOffset = 1;
    /** 列表载入状态 */
    private boolean mIsLoadingMore;
    /** Http异步捕获 */
    private Subscription      mSubscription;
    /** 进入课程列表模式0.我的课程 1.我的图书 */
    @Restore
    private int                       mEntryType;

    @Override
    protected int getLayoutId(){
        return R.layout.fragment_my_course;
    }

    /**
     * The call order matters: views must be found before the preferences are applied to them, and
     * initCourseRV must run before bindListeners, which calls mAdapter.setListener. refreshData
     * comes last so the first load sees a fully wired list.
     */
    @Override
    protected void initViews(Bundle savedInstanceState){
        // A recreated fragment reads the type from its saved bundle instead of the arguments;
        // Bundle.getInt returns 0 for a missing key, so both fallbacks mean course mode.
        Bundle entrySource = savedInstanceState == null ? getArguments() : savedInstanceState;
        mEntryType = entrySource == null ? 0 : entrySource.getInt("entry_type");
        // 初始化视图组件
        initViews();
        // 初始化咨询项
        initCounselPrefs();
        // 初始化未读消息
        initUnReadMsgPrefs();
        // 更新咨询
        updateCounselBtn();
        // 初始化列表
        initCourseRV();
        // 绑定事件
        bindListeners();
        // 加载数据
        refreshData();

    }

    /**
     * 初始化视图组件
     */
    private void initViews(){
        mBackBtn = findView(R.id.btn_back);
        mHeaderTitleTv = findView(R.id.tv_header_title);
        mUnReadMsgTv = findView(R.id.tv_unreadmsg_count);
        mRedDotImage = findView(R.id.iv_red_dot);
        mCounselBtn = findView(R.id.iv_counsel);
        mCourseRv = findView(R.id.rv_my_course);
        mSwipeRefreshRv = findView(R.id.srl_my_course);
        mNoHasCourseLayout = findView(R.id.rl_no_has_sign_up_lesson);
        mAddCourseContainer = findView(R.id.rl_add_course);
        mOfflineCourseTv = findView(R.id.tv_check_off_line_course);
        mNoPaperImage = findView(R.id.iv_no_paper);
        mNoPaperSelectTv = findView(R.id.tv_paper_select_no_result);
        mNoPaperBuyTipTv = findView(R.id.tv_buy_tip);
        mNetworkFailLayout = findView(R.id.rl_network_connet_fail);

        // Book mode retitles the header and the add button; mAddCourseTv is only looked up here,
        // so it stays null in course mode.
        if (mEntryType==1){
            mHeaderTitleTv.setText(R.string.my_books);
            mAddCourseTv = findView(R.id.tv_add_course);
            mAddCourseTv.setText(R.string.buy_books);
        }
    }

    /**
     * 绑定事件
     */
    private void bindListeners(){
        mBackBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                getActivity().finish();
            }
        });

        // Clears the one-time new-feature flag and the stored unread count before opening support
        // chat, so the badge stays hidden the next time the fragment is created.
        mCounselBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (mCounselIsNew){
                    // commit() writes synchronously on the main thread, so the flag is on disk
                    // before the chat screen starts.
                    mCounselPrefs.edit().putBoolean(mCounselPrefsKey, false).commit();
                    mRedDotImage.setVisibility(View.GONE);
                    mCounselIsNew = false;
                }
                if (mUnReadMsgTv.getVisibility() == View.VISIBLE){
                    mUnReadMsgTv.setVisibility(View.GONE);
                }
                mUnReadMsgCount = 0;
                mUnReadMsgPrefs.edit().putInt(mUnReadMsgPrefsKey, mUnReadMsgCount).commit();

                // Broadcasts that the unread count changed so other screens showing the same count
                // can refresh it.
                EventBus.post("UNREAD_MSG_COUNT_HAS_CHANGED");
                //初始化小能参数传入对象
                cn.xiaoneng.coreapi.TrailActionBody visitorInfo = new cn.xiaoneng.coreapi.TrailActionBody();
                visitorInfo.ttwindowname = getString(R.string.lesson_home_page);
                visitorInfo.url = getString(R.string.my_courses);
                AssistSession.getInstance().setChatClient(visitorInfo);
                SupportChatHelper.launchSupport(getActivity());
                HashMap<String, String> data = new HashMap<>();
                data.put("from", "mycourse");
                // The same click event, tagged with source "mycourse", is sent to two analytics
                // services.
                MobclickAgent.onEvent(getContext(), "COUNCEL_CLICK", data);
                com.nd.cloudatlas.CloudAtlasAgent.onEvent("COUNCEL_CLICK", data);
            }
        });

        // Pull-to-refresh always restarts from page 1 so the success callback clears the list
        // instead of appending duplicates.
        mSwipeRefreshRv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                reloadFirstPage();
            }
        });

        mCourseRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Prefetch rule: with 20 rows in the adapter, loading starts once row 15 is
                // visible (15 >= 20 - 5). It needs a downward scroll, no load in flight, and a
                // server total above what is loaded. mIsLoadingMore is set before the request and
                // cleared in both callbacks, so repeated scroll events cannot start a second
                // request.
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mAdapter.getItemCount();
                // 判断是否滚动到底部，是否需要加载新数据
                if (dy > 0) {
                    if (lastVisibleItem >= totalItemCount - 5 && !mIsLoadingMore && mTotalCount > mCourseList.size()) { // 向上预加载5个，在快滚动到底部时就加载新数据
                        mIsLoadingMore = true;
                        loadNextPage();
                    }
                }
            }
        });

        mAdapter.setListener(new OnCourseClickListener()
        {

            @Override
            public void onItemClick(View view, int position)
            {
                // Opening an item requires a network connection, so rows shown from the offline
                // cache cannot be opened while offline.
                if (!AppUtils.isNetworkConnected(getContext()))
                {
                    showMessage(getString(R.string.no_net_and_no_course));
                } else
                {
                    // Type 2 rows open the study screen and type 3 rows open book details; the
                    // footer row (type 4) and any other type fall through and do nothing.
                    ListItem item = mCourseList.get(position);
                    // 类型 2:课程 3:图书
                    if (item.getType() == 2) {
                        MyCourseItem myCourseItem = (MyCourseItem) item.getData();
                        CourseStudyActivity.launch(getContext(), (int)myCourseItem.getCourseId(), false);
                    } else if (item.getType() == 3) {
                        MyBook myBookItem = (MyBook) item.getData();
                        BookDetailActivity.start(getActivity(), myBookItem.getCoursId(), myBookItem.getCourseTitle());
                    }
                }
            }
        });

        mAddCourseContainer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Passes the current entry type so the list screen opens in the matching course or
                // book mode.
                LessonListActivity.start(getActivity(),mEntryType);
            }
        });

        // Tapping the failure layout hides it and retries the current page through the normal
        // refresh path.
        mNetworkFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetworkFailLayout.setVisibility(View.GONE);
                refreshData();
            }
        });

        mOfflineCourseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the locally cached courses instead of retrying the network.
                mNetworkFailLayout.setVisibility(View.GONE);
                loadCoursesFromDb();
            }
        });
    }

    /**
     * 从本地获得Course
     */
    private void loadCoursesFromDb() {
        // The query is filtered by the current user id, the same column loadCourses stamps on each
        // item, so only this user's cached courses come back.
        final WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId());
        // defer postpones the database select until subscription, so it runs on the io scheduler
        // rather than the calling thread.
        Observable.defer(new Func0<Observable<List<MyCourseItem>>>()
        {
            @Override
            public Observable<List<MyCourseItem>> call()
            {
                return Observable.just(new Select().from(MyCourseItem.class)
                        .where(condition.getClause(),condition.getArgs()).<MyCourseItem>execute());
            }
        }).doOnNext(new Action1<List<MyCourseItem>>(){
            @Override
            public void call(List<MyCourseItem> datas){
                List<Long> downCourseId = LocalDownloadHelper.getDownloadedCourseIds();
                // Items whose course id appears among the downloaded ids are flagged so the
                // adapter can show the downloaded badge; a null or empty id list leaves every flag
                // untouched.
                if (null != downCourseId && downCourseId.size() > 0){
                    // 若在数据库有下载的记录,则显示"已下载"的角标
                    for (MyCourseItem course : datas){
                        if (downCourseId.contains(course.getCourseId())){
                            course.setHasDownResource(true);
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MyCourseItem>>()
        {
            @Override
            public void call(List<MyCourseItem> items)
            {

                // Rows are appended to mCourseList without clearing it first, which matters
                // because this path is reached after a network failure left the list empty.
                if (items != null && !items.isEmpty()) {
                    for(MyCourseItem item : items) {
                        mCourseList.add(new ListItem(2, item));
                    }
                    mAdapter.setItems(mCourseList);
                    mAdapter.notifyDataSetChanged();
                    showCourseContent();
                } else {
                   showEmptyView();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed local read only shows the exception message; the visible layouts are
                // left as they were.
                showMessage(throwable.getMessage());
            }
        });

    }

    /**
     * 加载下一页的数据
     */
    private void loadNextPage(){
        // The page number comes from the adapter's row count with 10 rows per page: 20 rows give
        // page 3, and 25 rows also give page 3 because of integer division.
        mPageOffset = (mAdapter.getItemCount() / 10) + 1;
        if (mPageOffset < 0){
            mPageOffset = 0;
        }
        loadData();
    }

    /**
     * 初始化咨询项
     */
    private void initCounselPrefs(){
        mCounselPrefs = getActivity().getSharedPreferences("IS_COUNSEL_IS_NEW_FEATURES", Context.MODE_PRIVATE);
        // The key joins the prefix, user id and session status, so the new-feature flag is kept
        // separately per user and per status, defaulting to false.
        mCounselPrefsKey = String.format("%s%s%s", "IS_COUNSEL_IS_NEW_FEATURES", AssistModule.INSTANCE.getUserState().getUserId(), AssistSession.getInstance().getStatus());
        mCounselIsNew = mCounselPrefs.getBoolean(mCounselPrefsKey, false);
    }

    /**
     * 初始化未读消息面板
     */
    private void initUnReadMsgPrefs(){
        mUnReadMsgPrefs = getActivity().getSharedPreferences("CACHE_XN_UNREAD_MSG", Context.MODE_PRIVATE);
        // The unread count is stored per user id and defaults to 0 when nothing was saved.
        mUnReadMsgPrefsKey = String.format("%s%s", "CACHE_XN_UNREAD_MSG", AssistModule.INSTANCE.getUserState().getUserId());
        mUnReadMsgCount = mUnReadMsgPrefs.getInt(mUnReadMsgPrefsKey, 0);
    }

    /**
     * 更新咨询栏
     */
    private void updateCounselBtn(){
        // The red dot is first set from the stored flag. The online parameter "CourseMainCounsel"
        // then decides: "off" hides the button and dot, "on" shows the button, and any other value
        // leaves the button as the layout declares it.
        if (mCounselIsNew){
            mRedDotImage.setVisibility(View.VISIBLE);
        } else {
            mRedDotImage.setVisibility(View.GONE);
        }
        if ("off".equals(OnlineParamUtils.getParamValue("CourseMainCounsel"))){
            mCounselBtn.setVisibility(View.GONE);
            mRedDotImage.setVisibility(View.GONE);
        } else if ("on".equals(OnlineParamUtils.getParamValue("CourseMainCounsel"))) {
            if (mCounselIsNew){
                mRedDotImage.setVisibility(View.VISIBLE);
            }
            mCounselBtn.setVisibility(View.VISIBLE);
            // A positive unread count takes priority over the red dot; the number replaces the dot
            // instead of appearing beside it.
            if (mUnReadMsgCount > 0){
                mRedDotImage.setVisibility(View.GONE);
                mUnReadMsgTv.setVisibility(View.VISIBLE);
                mUnReadMsgTv.setText(String.valueOf(mUnReadMsgCount));
            } else {
                mUnReadMsgTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化列表视图
     */
    private void initCourseRV(){
        // Spinner colours are resolved from theme attributes so they follow the active theme.
        mSwipeRefreshRv.setColorSchemeResources(ThemeUtil.getThemeAttrResId(R.attr.color_progress_bar_arrow));
        mSwipeRefreshRv.setProgressBackgroundColorSchemeResource(ThemeUtil.getThemeAttrResId(R.attr.color_common_bg));

        mLayoutManager = new LinearLayoutManager(getContext());
        mCourseRv.setLayoutManager(mLayoutManager);

        // The adapter is built on mCourseList itself, so later appends and clears only need
        // setItems and notifyDataSetChanged to show.
        mAdapter = new MyCourseAdapter(getActivity(), mCourseList);
        mCourseRv.setAdapter(mAdapter);

    }

    /**
     * 刷新课程数据
     */
    private void refreshData()
    {
        // Skips the load while a refresh is already showing; the post defers it to the view's
        // message queue so it runs after initViews returns.
        if(!mSwipeRefreshRv.isRefreshing()){
            mSwipeRefreshRv.post(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            });
        }
    }

    /**
     * 加载数据
     */
    private void loadData(){

        // Any entry type other than 0 loads books.
        showRefreshing();
        if(mEntryType==0){
            loadCourses();
        }else{
            loadBooks();
        }

    }

    /**
     * 加载图书
     */
    private void loadBooks(){
        // Book pages are fetched 10 at a time and are not cached locally, unlike courses.
        mSubscription = CourseApi.getBookOrders(mPageOffset, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BookOrderWapper>() {
                    @Override
                    public void call(BookOrderWapper booksWapper) {

                        mIsLoadingMore = false;
                        hideRefreshing();
                        // Page 1 replaces the list, so a refresh does not duplicate rows; later
                        // pages append.
                        if (mPageOffset == 1) {
                            mCourseList.clear();
                        }

                        mTotalCount = booksWapper.getCount();
                        if (mTotalCount == 0) {
                            showEmptyView();
                        } else {
                            for(MyBook book : booksWapper.getItems()) {
                                mCourseList.add(new ListItem(3, book));
                            }
                            showCourseList();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mIsLoadingMore = false;
                        hideRefreshing();
                        // A failed request only shows the failure layout when nothing is loaded;
                        // with rows already shown, a failed next page is dropped and the existing
                        // list stays.
                        if (mCourseList.isEmpty()) {
                            showNetworkError();
                        }
                    }
                });
    }

    /**
     * 加载课程
     *
     */
    private void loadCourses(){

        // doOnNext sits before observeOn, so the cache write runs on the io thread before the UI
        // callback. Page 1 replaces the user's cached set; later pages pass 10 and (page - 1) *
        // 10, so page 3 passes 10 and 20.
        mSubscription = CourseApi.getMyCoursesWithLive(mPageOffset, 10).doOnNext(new Action1<MyCoursesWithLiveInfo>() {
            @Override
            public void call(MyCoursesWithLiveInfo myCoursesWithLiveInfo) {
                List<MyCourseItem> courseItems = myCoursesWithLiveInfo.getItems();
                for (MyCourseItem item : courseItems) {
                    // Each item is stamped with the current user id so loadCoursesFromDb can find
                    // it again by the same uid condition.
                    item.setUid(AssistModule.INSTANCE.getUserState().getUserId());
                }
                WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId());
                ModelRepository<MyCourseItem> cache = new ModelRepository<>(MyCourseItem.class, condition.getClause(), condition.getArgs());
                if (1 == mPageOffset) {
                    cache.replaceAll(courseItems);
                } else {
                    cache.replaceAll(courseItems, 10, (mPageOffset - 1) * 10);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MyCoursesWithLiveInfo>() {
                    @Override
                    public void call(MyCoursesWithLiveInfo myCoursesWithLiveInfo) {

                        mIsLoadingMore = false;
                        hideRefreshing();
                        if (mPageOffset == 1) {
                            mCourseList.clear();
                        }
                        // The server total drives both the scroll prefetch check and the footer
                        // decision in showCourseList.
                        mTotalCount = myCoursesWithLiveInfo.getTotalCount();
                        if (mTotalCount == 0) {
                            showEmptyView();
                        } else {
                            for(MyCourseItem course : myCoursesWithLiveInfo.getItems()) {
                                mCourseList.add(new ListItem(2, course));
                            }
                            showCourseList();
                        }
                    }


                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mIsLoadingMore = false;
                        hideRefreshing();
                        if (mCourseList.isEmpty()) {
                            // With nothing loaded, the failure screen also shows the offline link,
                            // and that link is only made visible in course mode.
                            showNetworkError();
                            mOfflineCourseTv.setVisibility(View.VISIBLE);

                        }
                    }
                });
    }

    /**
     * 展示章节列表
     */
    protected void showCourseList()
    {
        // 全部加载完且数量超过3时添加底部项(类型4)
        if(mCourseList.size() >= mTotalCount && mTotalCount > 3){
            // Example: a total of 12 with 12 rows after the second page appends the footer. A
            // reload of page 1 clears the list first, so footers do not pile up, and no further
            // page loads because the loaded count is no longer below the total.
            mCourseList.add(new ListItem(4, 1));
        }
        mAdapter.setItems(mCourseList);
        mAdapter.notifyDataSetChanged();
        showCourseContent();
    }

    /**
     * 展示刷新动画
     */
    private void showRefreshing(){
        mSwipeRefreshRv.post(new Runnable() {
            @Override
            public void run() {
                // setRefreshing is posted so it runs on the main thread after the current frame,
                // the same way hideRefreshing is applied.
                mSwipeRefreshRv.setRefreshing(true);
            }
        });
    }

    /**
     * 停止刷新动画
     */
    private void hideRefreshing()
    {
        mSwipeRefreshRv.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshRv.setRefreshing(false);
            }
        });
    }

    /**
     * 重新加载第一页的数据
     */
    private void reloadFirstPage(){
        // Resetting to page 1 makes the success callback clear the list and makes loadCourses
        // replace the whole cached set.
        mPageOffset = 1;
        loadData();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // 终止异步加载
        if (mSubscription != null && !mSubscription.isUnsubscribed()){
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * 展示课程页面
     */
    private void showCourseContent(){
        // Each show* helper sets all three areas, so exactly one of the list, empty layout or
        // failure layout is visible after any of them.
        mNoHasCourseLayout.setVisibility(View.GONE);
        mCourseRv.setVisibility(View.VISIBLE);
        mNetworkFailLayout.setVisibility(View.GONE);

    }

    /**
     * 展示空视图
     */
    private void showEmptyView(){
        // Book mode swaps the empty-state image and texts; course mode keeps the layout's
        // defaults.
        if (mEntryType==1) {
            mNoPaperImage.setImageResource(R.drawable.ic_no_book_data);
            mNoPaperSelectTv.setText(R.string.has_no_buy_book);
            mNoPaperBuyTipTv.setText(R.string.can_choise_book_in_book_list);
        }
        mNoHasCourseLayout.setVisibility(View.VISIBLE);
        mCourseRv.setVisibility(View.GONE);
        mNetworkFailLayout.setVisibility(View.GONE);
    }

    /**
     * 展示网络错误
     */
    private void showNetworkError() {
        // The offline-course link is not touched here; only the course error callback makes it
        // visible.
        mNoHasCourseLayout.setVisibility(View.GONE);
        mCourseRv.setVisibility(View.GONE);
        mNetworkFailLayout.setVisibility(View.VISIBLE);

    }


}
