/*
 * Lets the user pick chapters or the whole course to buy, then opens the payment dialog. initViews
 * first builds payInfo from the intent in loadPayInfo and closes the screen if that fails.
 * findViews reads payInfo, so it must run after that. ChapterBuyListFragment shows the chapters
 * and reports selection changes through a ChapterSelectListener, which rebuilds selectedChapters
 * and updates the price texts and the confirm button. Confirming sets the support chat's page info
 * and hands the chosen chapters to PayDialogFragment.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.coreapi.TrailActionBody;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.view.listener.ChapterSelectListener;
import com.nd.android.lesson.view.fragment.ChapterBuyListFragment;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.util.SupportChatHelper;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.widget.CustomRectImageView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程购买界面
 * Course purchase interface
 */
public class CourseBuyActivity extends AssistActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView priceView;
	private TextView checkedChaptersView;
	private CustomRectImageView courseIconView;
	private TextView courseNameView;
	private TextView needToPayView;
	private Button ensureButton;
	private ProgressBarCircularIndeterminate loadingView;
	private CoursePayInfo payInfo;
	/**
	 * Price shown when the screen opens: the whole-course entry's price, or the price of the
	 * chapter matching the current buy id if one matches. It stays 0 otherwise.
	 */
	private int totalPrice;
	/** 选中的章节 **/
	private List<Chapter> selectedChapters;
	/** 是否开启课程试听 **/
	public boolean isAuditionOpen;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_course_buy;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		if (!loadPayInfo()) {
			this.finish();
			return;
		}

		findViews();

		ChapterBuyListFragment fragment = new ChapterBuyListFragment();
		fragment.setPayInfo(payInfo);
		fragment.setBuyCallback(new ChapterSelectListener() {
			@Override
			public void onChaptersSelected(List<Chapter> chapters) {
				// Created on the first callback and refilled with only the checked chapters each
				// time, so it mirrors the fragment's current checks.
				if (selectedChapters == null) {
					selectedChapters = new ArrayList<>();
				}
				selectedChapters.clear();
				for (Chapter chapter : chapters) {
					if (chapter.isChecked()) {
						selectedChapters.add(chapter);
					}
				}

				// Example: checked chapters priced 30 and 50 give 80 in both price texts and a
				// count of 2 in the label. A single checked whole-course entry shows the
				// all-chapters label instead.
				ensureButton.setEnabled(selectedChapters.size() > 0);
				if (selectedChapters.size() > 0) {
					int total = 0;
					for (Chapter delt : selectedChapters) {
						total += delt.getPrice();
					}
					priceView.setText(AppUtils.formatPrice(total));
					needToPayView.setText(AppUtils.formatPrice(total));
					if(selectedChapters.size() == 0 || (selectedChapters.size() == 1 && selectedChapters.get(0).isAll())){
						checkedChaptersView.setText(R.string.has_check_all_chapter);
					}else {

						checkedChaptersView.setText(String.format(getString(R.string.has_checked_chapter),
								selectedChapters.size()));
					}
				} else {
					checkedChaptersView.setText(R.string.no_checked_chapter);
					// With nothing checked, the price line falls back to the strategy's min-max
					// range, or to one price when min and max are equal, and the amount due is 0.
					if (payInfo.getPriceStrategy().getMinPrice() == payInfo
							.getPriceStrategy().getMaxPrice()) {
						priceView.setText(AppUtils.formatPrice(payInfo
								.getPriceStrategy().getMaxPrice()));
					} else {
						priceView.setText(AppUtils.formatPrice(payInfo
								.getPriceStrategy().getMinPrice())
								+ "-"
								+ AppUtils.formatPrice(payInfo
										.getPriceStrategy().getMaxPrice()));
					}
					needToPayView.setText(AppUtils.formatPrice(0));
				}
			}
		});
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.rl_chapter_list_container, fragment, "");
		// commitAllowingStateLoss lets the add go through even if the activity state has already
		// been saved.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void findViews() {
		priceView = (TextView) findViewById(R.id.lesson_price);
		checkedChaptersView = (TextView) findViewById(R.id.tv_has_checked);
		ensureButton = (Button) findViewById(R.id.btn_ensure);
		backButton = (ImageView) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		courseIconView = (CustomRectImageView) findViewById(R.id.iv_course_icon);
		courseNameView = (TextView) findViewById(R.id.tv_course_name);
		needToPayView = (TextView) findViewById(R.id.tv_need_to_pay_price);
		loadingView = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);

		priceView.setText(AppUtils.formatPrice(totalPrice));
		courseNameView.setText(payInfo.getCourseTitle());
		ImageLoader.getInstance().displayImage(payInfo.getCourseUrl(),
				courseIconView, ImageLoaderHelper.USER_FACE.getOptions());

		titleView.setText(getResources().getString(R.string.open_course));

		backButton.setOnClickListener(this);
		ensureButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (R.id.btn_back == view.getId()) {
			finish();
		} else if (R.id.btn_ensure == view.getId()) {
			// The support chat's page info is set before the payment dialog opens.
			openOrderWebPage();
			submitPayment();
		}
	}

	/**
	 * 设置客服会话的当前页面信息（订单页）
	 */
	private void openOrderWebPage(){
		TrailActionBody info = new TrailActionBody();
		info.ttwindowname = getString(R.string.bug_cut_page);
		info.url = AssistConfig.SITE_URL + "/course/" + payInfo.getCourseId() + "order";
		SupportChatHelper.setUserInfo(info);
	}

	private void submitPayment() {
		// The audition flag is rechecked against the selection only when the screen was opened
		// with it set.
		if (isAuditionOpen) {
			validateAuditionChapters();
		}
		payInfo.setChapters(selectedChapters);
		payInfo.setAuditionCourse(true);
		PayDialogFragment.show(this, payInfo);
	}

	/**
	 * 测试当前选中的章节是否包含了试听章节
	 * 如果包含了则保持不变，否则试听为false
	 */
	private void validateAuditionChapters(){
		// The flag stays set if any selected chapter's catalog id equals the current buy id;
		// otherwise it is cleared. selectedChapters is filled by the fragment callback.
		for (Chapter chapter : selectedChapters) {
			if(chapter.getCatalogId() == payInfo.getCurrentBuyId()){
				return;
			}
		}
		isAuditionOpen = false;
	}

	private boolean loadPayInfo() {
		Intent intent = this.getIntent();
		Bundle mBundle = intent.getExtras();
		// Missing extras, pay info or chapter list make this return false, and initViews then
		// closes the screen.
		if (mBundle != null) {
			payInfo = (CoursePayInfo) mBundle.getSerializable("COURSE_PAY_INFO");
			isAuditionOpen = mBundle.getBoolean("IS_OPEN_AUDITION_COURSE");
			if (payInfo == null || payInfo.getChapters() == null) {
				return false;
			}
			PriceStrategy priceStrategy = payInfo.getPriceStrategy();
			// A missing price strategy is replaced with a default one, so the later reads of it do
			// not hit null.
			if (null == priceStrategy) {
				priceStrategy = new PriceStrategy();
				payInfo.setPriceStrategy(priceStrategy);
			}

			// Sale type 2 keeps the chapter list and only marks its first chapter. Any other type
			// gets a checked whole-course entry at index 0, and type 1 first removes all chapters,
			// so that entry is the only option.
			if (priceStrategy.getSaleType() == 2) {
				if (!payInfo.getChapters().isEmpty()) {
					payInfo.getChapters().get(0).setFirstChapter(true);
				}
			} else {
				if(1 == priceStrategy.getSaleType()){
					payInfo.getChapters().clear();
				} else {
					List<Chapter> temps = payInfo.getChapters();
					if(temps != null && !temps.isEmpty()){
						temps.get(0).setFirstChapter(true);
					}
				}

				// 课程总价格作为一个章节显示，默认是选中的
				Chapter defaultChapter = new Chapter();
				defaultChapter.setIsAll(true);
				defaultChapter.setTitle(getString(R.string.all_course));
				int salePrice = priceStrategy.getSalePrice();
				defaultChapter.setPrice(salePrice);
				defaultChapter.setIsChecked(true);//默认是选中
				int originalPrice = priceStrategy.getOriginalPrice();
				// The entry is marked favorable against the original price when the sale price is
				// lower, otherwise against the sum of chapter prices. Example: sale 80, original
				// 80 and chapters totaling 100 give favorable with original price 100.
				if (salePrice < originalPrice) {
					defaultChapter.setFavorable(true);
					defaultChapter.setOriginalPrice(originalPrice);
				} else {
					int totalPrice = payInfo.getTotalChapterPrice();
					if (salePrice < totalPrice) {
						defaultChapter.setFavorable(true);
						defaultChapter.setOriginalPrice(totalPrice);
					}
				}

				payInfo.getChapters().add(0, defaultChapter);
				totalPrice = defaultChapter.getPrice();
			}

			List<Chapter> chapters = payInfo.getChapters();
                // The first chapter matching the current buy id is checked, the whole-course entry
                // at index 0 is unchecked, and totalPrice takes that chapter's price.
                for (Chapter chapter : chapters) {
                    if (payInfo.getCurrentBuyId() == chapter.getCatalogId()) {
						totalPrice = chapter.getPrice();
						if (chapters.get(0).isAll()) {
							chapters.get(0).setIsChecked(false);
						}
						chapter.setIsChecked(true);
						break;
					}
				}
			return true;
		} 
			return false;

	}

	/**
	 * 关闭界面时，发送更新课程进度的通知
	 */
	@Override
	public void finish() {
		// Every close posts the progress update event, including the early close when the pay info
		// is missing.
		super.finish();
		EventBus.post("UPDATE_COURSE_PROGRESS");
	}
}
