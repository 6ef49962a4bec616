/*
 * Shows the user's collected catalogues as an expandable multi-level list, filtered by a type the
 * user picks from a popup under the title. Each load goes through loadCollection: with no parent
 * it replaces the top-level list, and with a parent catalogue it fetches that node's children and
 * expands it in the adapter. The selected filter position is kept in markResult, and every request
 * sends that position minus one. Empty, load-failure and network-error layouts are hidden before
 * each load and shown again from the request callback or from onResume.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.action.GetCollectCatalogueAction;
import com.hy.up91.android.edu.view.adapter.CatalogAdapter;
import com.hy.up91.android.edu.view.adapter.CollectTypeAdapter;
import com.hy.up91.android.edu.view.widget.CatalogWidget;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;
import com.up91.android.exercise.service.model.CollectCataloge;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCollectionActivity extends AssistActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = MyCollectionActivity.class.getSimpleName();

    RecyclerView collectionRecyclerView;

    RelativeLayout emptyCollectionLayout;

    TextView titleText;

    ImageView backButton;

    ProgressBarCircularIndeterminate loadingProgress;

    RelativeLayout networkErrorLayout;

    RelativeLayout loadFailLayout;

    private LinearLayoutManager layoutManager;

    private PopupWindow selectPopup;

    private ListView selectListView;

    private CatalogAdapter catalogAdapter;

    private List<String> typeNames;

    private CollectTypeAdapter typeAdapter;

    /**
     * Popup position of the current filter, from 0 to 4 as handled by updateTitle; requests send
     * this value minus one, so position 0 sends -1. It changes only when a load succeeds, so a
     * failed load keeps the old filter.
     */
    private int markResult = 0;

    /**
     * Handles row events from the adapter; it depends on catalogAdapter, so setupViews must have
     * run before any row exists.
     */
    CatalogWidget.CatalogClickListener catalogClickListener = new CatalogWidget.CatalogClickListener() {

        @Override
        public void onExpandToggle(CollectCataloge catalog) {
            if (catalog.isExpanded()) {
                catalogAdapter.collapse(catalog);
            } else {

                /**
                 * 首先判断有没有缓存数据 有则直接取，没有再请求网络
                 */
                List<CollectCataloge> children = catalog.getChildren();
                // Children stored from an earlier load are reused, so a catalogue is fetched only
                // once until the list is reloaded; an empty stored list counts as not cached and
                // is fetched again.
                if (children != null && children.size() > 0) {
                    catalogAdapter.expand(catalog, children);
                } else if (AppUtils.isNetworkConnected((Context) MyCollectionActivity.this)) {
                    loadCollection(catalog, markResult - 1);
                } else {
                    showMessage(getString(R.string.network_connet_fail));
                }
            }
        }

        @Override
        public void onCatalogClick(CollectCataloge catalog) {
            // Stamps the catalogue with the filter value sent to the server, e.g. popup position 2
            // becomes 1, so the exercise uses the same filter as the list.
            catalog.setMarkResult(markResult - 1);
            ExerciseLauncher.startCollectExercise(MyCollectionActivity.this, catalogAdapter.prepareExercise(catalog));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        collectionRecyclerView = (RecyclerView) findView(R.id.lv_collection_knowledge);
        emptyCollectionLayout = (RelativeLayout) findView(R.id.rl_no_collection);
        titleText = (TextView) findView(R.id.tv_header_title);
        backButton = (ImageView) findView(R.id.btn_back);
        loadingProgress = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        networkErrorLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing layout manager means setupViews has not run on this view, so the adapter and
        // listeners are built before loading.
        if (collectionRecyclerView.getLayoutManager() == null) {
            setupViews();
        }
        if (AppUtils.isNetworkConnected((Context) MyCollectionActivity.this)) {
            // Reloads the top level on every resume with the current filter, so the list reflects
            // changes made while the activity was hidden.
            loadCollection(null, markResult - 1);
        } else {
            // The network-error layout appears only when nothing is listed and the empty layout is
            // not showing; otherwise the stale list stays visible.
            if (!catalogAdapter.hasData() && emptyCollectionLayout.getVisibility() == View.GONE) {
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The markResult parameter hides the field of the same name, so inside the callback the field
     * has to be written through MyCollectionActivity.this.
     */
    private void loadCollection(final CollectCataloge collectCataloge, final int markResult) {
        loadFailLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        emptyCollectionLayout.setVisibility(View.GONE);
        // Parent id 0 asks for the top level; any other value asks for that catalogue's children.
        int parentId = collectCataloge != null ? collectCataloge.getCatalogId() : 0;
        loadingProgress.show();
        postAction(new GetCollectCatalogueAction(parentId, markResult), new RequestCallback<ArrayList<CollectCataloge>>() {
            @Override
            public void onSuccess(ArrayList<CollectCataloge> data) {
                // Turns the sent value back into a popup position, e.g. -1 becomes 0, and then the
                // title is refreshed from it.
                MyCollectionActivity.this.markResult = markResult + 1;
                updateTitle();
                if (collectCataloge == null) {
                    if (data == null || data.size() < 1) {
                        collectionRecyclerView.setVisibility(View.GONE);
                        emptyCollectionLayout.setVisibility(View.VISIBLE);
                        Log.i(TAG, "暂无收藏数据");
                    } else {
                        collectionRecyclerView.setVisibility(View.VISIBLE);
                        emptyCollectionLayout.setVisibility(View.GONE);
                        setCatalogLevels(collectCataloge, data);
                        catalogAdapter.setData(data);
                        catalogAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Stores the children even when the list is empty or null, then expands with
                    // whatever came back.
                    collectCataloge.setChildren(data);
                    if (data != null && data.size() > 0) {
                        setCatalogLevels(collectCataloge, data);
                    }
                    catalogAdapter.expand(collectCataloge, data);
                }
                if (loadingProgress.getVisibility() == View.VISIBLE) {
                    loadingProgress.hide();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                if (loadingProgress.getVisibility() == View.VISIBLE) {
                    loadingProgress.hide();
                }
                // The fail layout appears only when the list is hidden. When rows are visible, for
                // example after a failed child load, only the message is shown.
                if (View.GONE == collectionRecyclerView.getVisibility()) {
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * Sets level and ancestry on freshly loaded rows. Top-level rows get level 1. A child of
     * catalogue 7 at level 1 gets level 2, parent 7 and top parent 7; its own child gets level 3,
     * top parent 7, and is marked not expandable. Deeper nodes inherit the top parent from their
     * parent.
     */
    private void setCatalogLevels(CollectCataloge topCataloge, ArrayList<CollectCataloge> catalogList) {
        if (topCataloge == null) {
            for (CollectCataloge catalog : catalogList) {
                catalog.setLevel(1);
            }
        } else {
            for (CollectCataloge catalog : catalogList) {
                catalog.setLevel(topCataloge.getLevel() + 1);
                catalog.setParentId(topCataloge.getCatalogId());
                if (topCataloge.getLevel() == 1) {
                    catalog.setTopParentId(topCataloge.getCatalogId());
                } else {
                    catalog.setTopParentId(topCataloge.getTopParentId());
                }
                if (catalog.getLevel() == 3) {
                    catalog.setExpandAble(false);
                }
            }
        }
    }

    private void setupViews() {
        collectionRecyclerView.setHasFixedSize(true);
        //使用线性(LinearLayout)布局管理器
        layoutManager = new LinearLayoutManager(this);
        collectionRecyclerView.setLayoutManager(layoutManager);
        // 设置默认动画
        collectionRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A new adapter replaces any earlier one, so when this runs again from onResume the
        // previously loaded rows are dropped until the next load.
        catalogAdapter = new CatalogAdapter(this);
        catalogAdapter.setOnCatalogClickListener(catalogClickListener);
        collectionRecyclerView.setAdapter(catalogAdapter);
        titleText.setText(R.string.all_collection);
        titleText.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        networkErrorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_title:
                showSelectPopup(v);
                break;
            case R.id.btn_back:
                finish();
                break;
            // Both retry layouts behave the same: reload the top level with the current filter, or
            // show the network message when offline.
            case R.id.rl_load_fail:
                if (AppUtils.isNetworkConnected((Context) MyCollectionActivity.this)) {
                    loadCollection(null, markResult - 1);
                } else {
                    showMessage(getString(R.string.network_connet_fail));
                }
                break;
            case R.id.rl_network_connet_fail:
                if (AppUtils.isNetworkConnected((Context) MyCollectionActivity.this)) {
                    loadCollection(null, markResult - 1);
                } else {
                    showMessage(getString(R.string.network_connet_fail));
                }
                break;
        }
    }

    /**
     * 展示筛选用的popup
     */
    private void showSelectPopup(View anchor) {
        // A new popup is inflated on every title tap. Only the type list and its adapter are kept
        // between taps.
        View selectLayout = View.inflate(this, R.layout.popupwindow_collection_select, null);
        selectPopup = new PopupWindow(selectLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        selectPopup.setOutsideTouchable(true);
        selectPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        selectPopup.setAnimationStyle(R.style.CollectPopCenterAnim);

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Places the popup 46dp left of and 49dp below the title's position in the window.
        int px46 = DensityUtils.dpToPx(this, 46.0F);
        int px49 = DensityUtils.dpToPx(this, 49.0F);
        selectPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - px46, location[1] + px49);

        // Focusability is set after showing, and update() applies it to the popup already on
        // screen.
        selectPopup.setFocusable(true);
        selectPopup.update();
        selectListView = (ListView) selectLayout.findViewById(R.id.lv_collection);
        selectListView.setOnItemClickListener(this);
        // The type names are read from resources only once and then shared by the adapter for the
        // activity's lifetime.
        if (typeNames == null) {
            typeNames = new ArrayList<String>();
            typeNames.addAll(Arrays.asList(getResources().getStringArray(R.array.collect_type)));
        }
        if (typeAdapter == null) {
            typeAdapter = new CollectTypeAdapter(this, typeNames);
        }
        // Highlights the filter whose data is on screen now, not the last one tapped, because
        // markResult changes only after a successful load.
        typeAdapter.setSelectedPosition(markResult);
        selectListView.setAdapter(typeAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectPopup != null && selectPopup.isShowing()) {
            selectPopup.dismiss();
        }

        // Choosing the current filter just closes the popup. Any other position reloads the top
        // level with position minus one, e.g. position 3 sends 2.
        if (position != markResult) {
            if (AppUtils.isNetworkConnected((Context) MyCollectionActivity.this)) {
                loadCollection(null, position - 1);
            } else {
                showMessage(getString(R.string.network_connet_fail));
            }
        }
    }

    /**
     * Maps the popup position to its title text. Values outside 0 to 4 leave the title unchanged.
     */
    private void updateTitle() {
        switch (markResult) {
            case 0:
                titleText.setText(R.string.all_collection);
                break;
            case 1:
                titleText.setText(R.string.un_defined);
                break;
            case 2:
                titleText.setText(R.string.good_collection);
                break;
            case 3:
                titleText.setText(R.string.un_known);
                break;
            case 4:
                titleText.setText(R.string.need_to_remember);
                break;
        }
    }
}
