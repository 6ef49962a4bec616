/*
 * Shows a paged list of books inside a SubFragment, using a BookListPresenter, a BookListAdapter
 * over a list owned here, and an empty-state view. initViews creates the presenter, which
 * registers itself through setPresenter, before the adapter is installed. loadData asks the
 * presenter for 20 items of the current course type. The presenter then calls back through
 * loadCourseType, checkAllCourse, setTotalCount, and either showBooks or showError followed by
 * bindViews. The books list is changed in place so the adapter always sees the same instance.
 */
package com.nd.android.lesson.course.book.all;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.SubFragment;
import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.model.CourseRecommended;

import java.util.ArrayList;
import java.util.List;

public class BookListFragment extends SubFragment implements BookListContract.BookListView, OnBookClickListener {

  private BookListAdapter adapter;
  private BookListPresenter presenter;
  private List<CourseRecommended> books = new ArrayList<>();
  private ImageView emptyIcon; // 无教材 填充提示图标
  private TextView emptyText; // 无教材文字提示

  @Override
  protected void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    this.titleView.setText("教材列表");
    initEmptyView();
    // loadNextPage only builds the presenter, whose constructor calls setPresenter; presenter must
    // be set before any loadData call.
    loadNextPage();
    setupRecyclerView(adapter);
  }

    private void initEmptyView() {
        emptyIcon = (ImageView) findView(R.id.iv_no_paper);
        emptyText = (TextView) findView(R.id.tv_paper_select_no_result);
        emptyIcon.setImageResource(R.drawable.ic_no_book_data);
        emptyText.setText("暂无教材");
    }

    @Override
    public void loadCourseType() {
        // Runs at the start of each request; checkAllCourse hides both indicators again when the
        // request ends either way.
        showLoading();
        showRefreshing();
    }

    @Override
    public void checkAllCourse() {
        hideLoading();
        hideRefreshing();
    }

    @Override
  public void setPresenter(BookListPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void showError(String msg) {
    showMessage(msg);
  }

  @Override
  public void bindViews() {
    // Clearing loadingMore makes the next successful showBooks replace the list instead of
    // appending to it.
    loadingMore = false;
    // 请求出错并且page为0[首次请求或者重试]
    if (getNextPage() == 0) {
      showNetworkError();
    }
  }


  @Override
  protected int getMaxPage() {
    // Reports the number of books currently held as the maximum page value.
    return books.size();
  }

  @Override
  protected void loadData() {
    int selectedType = courseType.getAppType();
    // A type of -1 is sent when all courses are selected; otherwise the selected course type's app
    // type is sent.
    int type = isAllCourse ? -1 : selectedType;
    presenter.loadBooks(page , 20, type);
  }

  @Override
  protected int getNextPage() {
      // Derives the page from the adapter's item count at 20 per page: 0 items gives page 1, 40
      // items gives page 3.
      return adapter.getItemCount() / 20 + 1;
  }

  @Override
  protected void setupAdapter() {
    adapter = new BookListAdapter(getActivity(), books);
      adapter.setOnBookClickListener(this);
  }



    /**
     * setListeners only switches to the empty view.
     */
    public void setListeners(){
        showEmptyView();
    }


    public void loadNextPage() {
        new BookListPresenter(this);
    }

    @Override
    public void onBookClick(CourseRecommended courseRec) {
        openBookDetail(courseRec);
    }

    @Override
    public void showBooks(List<CourseRecommended> books) {
        // Only an empty result with nothing loaded shows the empty view; with items already
        // loaded, an empty result still reaches the branches below, so a refresh clears the list
        // without showing it.
        if (adapter.getItemCount() == 0 && books.size() == 0) {
            setListeners();
            return;
        }
        if (loadingMore) {
            loadingMore = false;
            // start is read before addAll so the inserted range begins at the old size; 20
            // existing plus 20 new notifies positions 20 to 39.
            int start = adapter.getItemCount();
            this.books.addAll(books);
            adapter.notifyItemRangeInserted(start, books.size());
        } else {
            showContent();
            // On each full refresh the header's visibility follows the ad view.
            headerView.setVisibility(adView.getVisibility());
            this.books.clear();
            this.books.addAll(books);
            adapter.notifyDataSetChanged();
        }
    }

    public void openBookDetail(CourseRecommended courseRec) {
        BookDetailActivity.start(getActivity(), courseRec.getId(), courseRec.getTitle());
    }

    @Override
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
