/*
 * Shows a document's chapter list and switches between the list and several placeholder views.
 * Chapter data, the highlighted row and error codes all arrive as bus events, in any order. A
 * tapped row posts that chapter's id under "UPDATE_PLAYER_PROGRESS", logs the tap to two analytics
 * services and highlights the row. Tapping the failure layout posts "GET_RECORD_VIDEO_PARAM" with
 * no payload. A shadow view is shown only while the list is scrolling.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.ChapterItem;
import com.nd.android.lesson.view.adapter.DocChapterAdapter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DocChapterListFragment extends AssistFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Row last tapped in this list, -1 until the first tap; setSelectionPosition compares against
     * it to decide whether to scroll.
     */
    private int selectedPosition = -1;
    private ListView listView;
    private DocChapterAdapter adapter;
    /**
     * The same list instance handed to the adapter, so a tapped row position indexes it directly.
     */
    private List<ChapterItem> chapters;
    private TextView noDataText;
    private ImageView noDataImage;
    private RelativeLayout networkFailLayout;
    private TextView loadFailText;
    private TextView loadFailRetryText;
    private ImageView networkFailImage;
    private View shadowView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doc_chapter_list;
    }

    /**
     * Views are looked up through getView(), so this must run after the layout is inflated; the
     * list starts with the no-chapter text showing until data arrives.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        listView = (ListView) getView().findViewById(R.id.lv_doc_chapter);
        noDataImage = (ImageView) getView().findViewById(R.id.iv_no_data);
        noDataText = (TextView) getView().findViewById(R.id.tv_video_connect_fail);
        networkFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_network_connet_fail);
        loadFailText = (TextView) getView().findViewById(R.id.tv_load_fail);
        loadFailRetryText = (TextView) getView().findViewById(R.id.tv_load_fail_retry);
        networkFailImage = (ImageView) getView().findViewById(R.id.iv_network_connet_fail);
        shadowView = getView().findViewById(R.id.view_shadow);

        loadFailText.setTextColor(getResources().getColor(R.color.gray_38));
        loadFailRetryText.setTextColor(getResources().getColor(R.color.gray_16));
        noDataImage.setImageResource(R.drawable.ic_no_doc_chapter_data);
        // The whole failure layout is the tap target for retrying, handled in onClick.
        networkFailLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(getString(R.string.no_chapter_data));
    }

    /**
     * A null or empty list is ignored, so the earlier list and any placeholders stay as they are.
     * Titles are trimmed in place on the caller's items; a second pass leaves them unchanged
     * because the dash is then at index 0 (e.g. "-Intro" stays "-Intro").
     */
    @ReceiveEvents(name = "UPDATE_DOC_CHAPTER")
    private void updateDocChapter(List<ChapterItem> chapters) {
        if (null != chapters && chapters.size() > 0) {
            this.chapters = chapters;
            for (ChapterItem item : chapters) {
                // Keeps the title from the first "-" onward, dash included. A title with no "-"
                // is kept whole.
                item.setTitle(item.getTitle().substring(Math.max(0, item.getTitle().indexOf("-"))));
            }
            // A fresh adapter replaces any earlier one on every non-empty update.
            adapter = new DocChapterAdapter(getActivity(), chapters);
            listView.setAdapter(adapter);
            noDataText.setVisibility(View.GONE);
            noDataImage.setVisibility(View.GONE);
        }
    }

    /**
     * Needs an adapter, so an update from updateDocChapter must have arrived first. The highlight
     * is always refreshed; scrolling is skipped when the row is the one just tapped here.
     */
    @ReceiveEvents(name = "UPDATE_SELECTION_CHAPTER")
    private void setSelectionPosition(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        if (selectedPosition != position) {
            // Scrolls to two rows above the target so it appears lower in the view, e.g. position
            // 5 puts row 3 at the top.
            listView.setSelection(position - 2);
        }
    }

    /**
     * Row position is used unchanged as the index into chapters, which assumes the list has no
     * header rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        EventBus.post("UPDATE_PLAYER_PROGRESS", chapters.get(position).getId());
        MobclickAgent.onEvent(getActivity(), "DOC_CHAPTER_CLICK");
        com.nd.cloudatlas.CloudAtlasAgent.onEvent("DOC_CHAPTER_CLICK");

        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Codes 0 and 1 share the failure layout with a different image and text. Code 2 changes only
     * the no-data views and leaves the failure layout as it was. Any other code hides the failure
     * layout and restores the no-chapter placeholder.
     */
    @ReceiveEvents(name = "DEAL_RECORD_ERROR")
    private void dealRecordError(int typeCode) {
        switch (typeCode) {
            case 0:
                //网络 连接失败
                noDataImage.setVisibility(View.GONE);
                noDataText.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
                networkFailImage.setImageResource(R.drawable.icon_network_connet_fail);
                loadFailText.setText(getString(R.string.no_network));
                loadFailRetryText.setText(getString(R.string.click_screen_agin));
                break;
            case 1:
                //加载失败
                noDataImage.setVisibility(View.GONE);
                noDataText.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
                networkFailImage.setImageResource(R.drawable.icon_load_fail);
                loadFailText.setText(getString(R.string.data_load_fail));
                loadFailRetryText.setText(getString(R.string.click_screen_agin));
                break;
            case 2:
                //没有资源
                noDataText.setVisibility(View.VISIBLE);
                noDataImage.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.is_not_exit_record_resource));
                noDataImage.setImageResource(R.drawable.ic_no_video_resource);
                break;
            default:
                //文稿没有目录的情况 或者 其他 情况
                networkFailLayout.setVisibility(View.GONE);
                noDataImage.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.VISIBLE);
                noDataImage.setImageResource(R.drawable.ic_no_doc_chapter_data);
                noDataText.setText(getString(R.string.no_chapter_data));
                break;
        }
    }

    /**
     * Only the failure layout is handled; other views that share this listener do nothing.
     */
    @Override
    public void onClick(View v) {
        //失败 重新加载
        if (R.id.rl_network_connet_fail == v.getId()) {
            EventBus.post("GET_RECORD_VIDEO_PARAM");
        }
    }

    /**
     * The shadow shows during both touch scrolling and flinging and hides once the list is idle.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (SCROLL_STATE_IDLE != scrollState) {
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty; only the scroll state matters here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
