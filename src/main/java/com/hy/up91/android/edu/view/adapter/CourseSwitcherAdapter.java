/*
 * Drives the course-switcher list, whose rows are package rows (Special) and course rows (Course)
 * kept together in one flat list. When AppConstants.SHOW_SPECIALS is on, clicking a package row
 * opens or closes it, which inserts its child courses right after it or removes them. Clicking a
 * course row reports the course together with the package whose id it carries. When the flag is
 * off, every row is a Course drawn in the package layout and reports no package. The listener's
 * onSpecialClick fires for a package that has course ids but no loaded child nodes, and
 * expandSpecial inserts courses for a package.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.Special;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程切换对话框的适配器
 */
public class CourseSwitcherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater inflater;
	/**
	 * Rows in display order, with the children of an open package directly after it. The
	 * constructor and setItems copy into this list, so the caller's list is never modified.
	 */
	private List<Object> items = new ArrayList<>();
	/**
	 * The click handlers use this without a null check, so setListener must run before the first
	 * row is clicked.
	 */
	private SwitcherListener listener;
	private String tag = "SwitcherCourseAdapter";
	private Context context;

	public CourseSwitcherAdapter(List<? extends Object> items, Context context) {
		this.items.clear();
		this.items.addAll(items);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setListener(SwitcherListener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		// View type 0 gets the package layout and type 1 gets the course layout; getItemViewType
		// decides which rows get which.
		return type == 0 ? new SpecialViewHolder(inflater.inflate(R.layout.item_special_switcher_course, parent, false))
				: new CourseViewHolder(inflater.inflate(R.layout.item_course_switcher_course, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// getItemViewType reads the same flag, and the holder casts below depend on both reads
		// agreeing.
		if (AppConstants.SHOW_SPECIALS) {
			if (holder instanceof SpecialViewHolder) {
				final SpecialViewHolder specialHolder = (SpecialViewHolder) holder;
				final Special special = (Special) items.get(position);
				specialHolder.titleView.setText(special.getTitle());
				specialHolder.statusView.setVisibility(View.GONE);
				// The arrow is reset from the stored expand state on every bind, because a
				// recycled holder still shows the image of its previous row.
				if (special.isExpand()) {
					specialHolder.arrowView.setImageResource(ThemeUtil.getThemeAttrResId(com.nd.android.lesson.R.attr.ic_errow_bottom));
				} else {
					specialHolder.arrowView.setImageResource(ThemeUtil.getThemeAttrResId(com.nd.android.lesson.R.attr.ic_errow_right));
				}
				specialHolder.specialRootLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<Integer> courses = special.getCourses();
						// A package with no course ids gets no arrow and does not open.
						if (courses == null || courses.size() == 0) {
							specialHolder.arrowView.setVisibility(View.INVISIBLE);
						} else {
							specialHolder.arrowView.setVisibility(View.VISIBLE);
							List<Course> childCourses = special.getChildNodes();
							if (special.isExpand()) {
								specialHolder.arrowView.setImageResource(ThemeUtil.getThemeAttrResId(com.nd.android.lesson.R.attr.ic_errow_right));
								// The package's own index is unchanged by removing its children,
								// which sit after it. For example, a package at position 2 with 3
								// children reports positions 3 to 5 as removed.
								items.removeAll(childCourses);
								notifyItemRangeRemoved(items.indexOf(special) + 1, childCourses.size());
								special.setExpand(false);
							} else {
								specialHolder.arrowView.setImageResource(ThemeUtil.getThemeAttrResId(com.nd.android.lesson.R.attr.ic_errow_bottom));
								// Children are not loaded yet, so the listener is asked for them
								// instead of opening the package here.
								if (childCourses == null || childCourses.isEmpty()) {
									listener.onSpecialClick(special);
								} else {
									expandSpecial(special, childCourses);
								}
							}
						}
					}
				});

			} else {
				final CourseViewHolder courseHolder = (CourseViewHolder) holder;
				final Course course = (Course) items.get(position);
				bindPriceStatus(courseHolder.statusView, course);
				courseHolder.titleView.setText(course.getTitle());
				// The row is highlighted only when both the course id and the package id match the
				// current course, so the same course under another package stays plain.
				if (course.getCourseId() == UserStudyRecord.getCurrentCourseId() && course.getPackageId() == UserStudyRecord.getCurrentCourse().getPackageId()) {
					courseHolder.titleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_primary_color_dark_blue));
					courseHolder.backgroundView.setVisibility(View.VISIBLE);
				} else {
					courseHolder.titleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_black87_text));
					courseHolder.backgroundView.setVisibility(View.GONE);
				}
				courseHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//查找CourseItem所在套餐的信息
						for (Object object : items) {
							// Finds the first package row whose id equals the one expandSpecial
							// stamped on the course; if no such row is in the list, no click is
							// reported.
							if (object instanceof Special) {
								Special special = (Special) object;
								if (special.getPackageId() == course.getPackageId()) {
									listener.onCourseClick(course, special);
									break;
								}
							}
						}
					}
				});
			}
		} else {
			// With specials hidden, every row is type 0 and holds a Course, bound into the package
			// layout with the arrow hidden.
			final SpecialViewHolder specialHolder = (SpecialViewHolder) holder;
			final Course course = (Course) items.get(position);
			specialHolder.arrowView.setVisibility(View.GONE);
			specialHolder.titleView.setText(course.getTitle());
			if (course.getCourseId() == UserStudyRecord.getCurrentCourseId() && course.getPackageId() == UserStudyRecord.getCurrentCourse().getPackageId()) {
				specialHolder.titleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_primary_color_dark_blue));
				specialHolder.contentRootLayout.setBackgroundResource(R.color.primary_color_15);
			} else {
				specialHolder.titleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_black87_text));
				specialHolder.contentRootLayout.setBackgroundResource(R.color.tran);
			}
			bindPriceStatus(specialHolder.statusView, course);
			specialHolder.specialRootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCourseClick(course, null);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 only for Course rows while specials are shown; every other row, including all
		// rows when specials are hidden, is type 0.
		return AppConstants.SHOW_SPECIALS && items.get(position) instanceof Course ? 1 : 0;
	}

	/**
	 * 课程（套餐课程）状态改变
	 * */
	private void bindPriceStatus(TextView statusView, Course course) {
		//有价格才显示
		if (course.getDisPrice() > 0) {
			// The status is shown only when the discount price is positive. Status 2 or 3 shows
			// the source price with its unit, trailing zeros trimmed, in the price colour; any
			// other status shows the opened label.
			int privateStatus = course.getStatu();
			statusView.setVisibility(View.VISIBLE);
			if (privateStatus != 2 && privateStatus != 3) {
				statusView.setText("已开通");
				statusView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_primary_color_dark_blue));
				statusView.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_coure_switcher_has_opened_selector));
			} else {
				statusView.setText(AppContext.getFormattedString(R.string.rmb_month, AppUtils.trimTrailingZeros(String.valueOf(course.getSourcePrice())),
						course.getPriceUnit()));
				statusView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.price_orange));
				statusView.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_coure_switcher_no_opened_selector));
			}
		} else {
			statusView.setVisibility(View.GONE);
		}
	}

	/**
	 * Locates the listed package by package id, so the argument may be a different instance. If
	 * that id is not in the list, target is null and this throws. Example: items [S1, S2] and
	 * courses [c1, c2] for S1 become [S1, c1, c2, S2].
	 */
	public void expandSpecial(Special special, List<? extends Object> courses) {
		Special target = findSpecial(special);
		List<Course> originCourse = target.getChildNodes();
		int position = items.indexOf(target);
		// When the package is already open, its old children are removed first, so a repeat call
		// replaces them instead of adding duplicates.
		if (target.isExpand() && originCourse != null) {
			items.removeAll(originCourse);
		}
		// Stamps the package id on each course so that a later course-row click can find its
		// package.
		for (Object object : courses) {
			if (object instanceof Course) {
				((Course) object).setPackageId(special.getPackageId());
			}
		}
		target.setExpand(true);
		// Child nodes are taken from the argument special, not from courses, and closing the
		// package later removes exactly this list.
		target.setChildNodes(special.getChildNodes());
		items.addAll(position + 1, courses);
		notifyDataSetChanged();
	}

	/**
	 * Matches on package id only and returns the first match, or null if none matches.
	 */
	private Special findSpecial(Special special) {
		for (Object object : items) {
			if (!(object instanceof Special)) {
				continue;
			}
			Special target = (Special) object;
			if (target.getPackageId() == special.getPackageId()) {
				return target;
			}
		}
		return null;
	}

	public void setItems(List<? extends Object> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public interface SwitcherListener {
		public void onSpecialClick(Special special);

		/*
		*
		* 可获取课程属于哪一个特训营
		* */
		public void onCourseClick(Course course, Special special);
	}

	private static class CourseViewHolder extends RecyclerView.ViewHolder {

		private View backgroundView;
		private TextView titleView;
		private TextView statusView;
		private RelativeLayout rootLayout;

		public CourseViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_course_title);
			statusView = (TextView) itemView.findViewById(R.id.tv_open_status);
			rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_course_root);
			backgroundView = itemView.findViewById(R.id.v_background);
		}
	}

	private static class SpecialViewHolder extends RecyclerView.ViewHolder {

		private LinearLayout specialRootLayout;
		private TextView titleView;
		private ImageView arrowView;
		private TextView statusView;
		private RelativeLayout contentRootLayout;

		public SpecialViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_special_title);
			statusView = (TextView) itemView.findViewById(R.id.tv_open_status);
			arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
			specialRootLayout = (LinearLayout) itemView.findViewById(R.id.ll_specil_root);
			contentRootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content_root);
		}
	}
}
