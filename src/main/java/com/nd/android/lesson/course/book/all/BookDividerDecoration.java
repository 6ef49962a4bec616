/*
 * Draws a thin horizontal divider along the bottom edge of each visible RecyclerView child after
 * the children are drawn, so it sits on top of item content. The divider's left inset depends on
 * the child's tag: book rows start 150dp in, course rows 15dp, and the last visible child spans
 * the full width. Paint colour and the half-dp height are resolved once, at construction.
 */
package com.nd.android.lesson.course.book.all;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * 绘制列表的分割线
 */
public class BookDividerDecoration extends RecyclerView.ItemDecoration {

  private Paint dividerPaint;
  private float dividerHeight;

  public BookDividerDecoration() {
    dividerPaint = new Paint();
    dividerPaint.setColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_divider)); // 分割线颜色
    // Converts 0.5dp to pixels for the current density; at density 2.0 the divider is 1px tall.
    dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            .5f, AppContext.getContext().getResources().getDisplayMetrics());
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);
    final int childCount = parent.getChildCount();
    // left carries over between iterations, so a child whose tag matches neither string reuses the
    // previous child's inset, or 0 for the first child.
    int left = 0;
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      if (AppContext.getString(R.string.tag_book_view).equals(child.getTag())) {
        left = AppUtils.dpToPx(AppContext.getContext(), 150);
      } else if (AppContext.getString(R.string.tag_course_view).equals(child.getTag())) {
        left = AppUtils.dpToPx(AppContext.getContext(), 15);
      }
      // The last visible child always gets a full-width divider, whatever its tag.
      if (i + 1 == childCount) {
        left = 0;
      }
      // The rectangle runs from left padding plus inset to the parent's width, and its bottom
      // dividerHeight pixels overlap the child.
      c.drawRect(parent.getPaddingLeft() + left, child.getBottom() - dividerHeight,
              parent.getWidth(), child.getBottom(), dividerPaint);
    }
  }
}
