/*
 * Builds a row of clickable titles above a ViewPager whose pages are views the caller supplies,
 * and keeps the highlighted tab, the visible page and mCurrentIndex in step. Values from
 * prepareInit are read when init runs. The text colours from setTabTextColor are read each time
 * setSkin runs. init rebuilds the tab row, installs an inner adapter that hands out the caller's
 * page views directly, and then moves to the start page. Afterwards a tab click only asks the
 * pager to change page. onPageSelected then stores the index, restyles every tab through the skin
 * manager, centres the chosen tab in the scroll view and notifies the listener.
 */
package com.torsazo.ivideo.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.datacore.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签栏加分页：上方一排可点击的标题，下方为左右滑动的ViewPageItem页面。
 * 用法：[prepareInit] → setTabTextColor → init；切换页面时回调OnViewPagersChangeListener。
 */
public class ViewPagers extends LinearLayout implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	public interface OnViewPagersChangeListener {
		void onPageSelected(int position);
	}

	/**
	 * In average mode, fillViewport stretches the tab row to this view's width so the weighted
	 * tabs can split it. Otherwise the row can be wider than the view and scroll.
	 */
	private HorizontalScrollView mHsvTab;
	private LinearLayout mLlTab;
	private ViewPager mPager;

	/**
	 * Replaced by the list passed to init. The adapter reads it on every call, so it must stay
	 * index-aligned with mTabs.
	 */
	private List<ViewPageItem> mPages = new ArrayList<ViewPageItem>();
	private List<TextView> mTabs = new ArrayList<TextView>();

	/** 初始显示的页面 */
	private int mCurrentIndex = 0;
	/** true时标签平分宽度，false时标签按内容宽度排列并可横向滚动 */
	private boolean mIsAverage = false;
	/** 选中/未选中标签的背景资源，0表示不设置 */
	private int mTabBgSelected = 0;
	private int mTabBgNormal = 0;
	/** 选中/未选中标签的文字颜色资源 */
	private int mTextColorSelected;
	/**
	 * Both colour values are looked up through SkinManager on each setSkin, so a skin change
	 * followed by setSkin recolours the tabs.
	 */
	private int mTextColorNormal;

	private OnViewPagersChangeListener mListener;

	public ViewPagers(Context context) {
		super(context);
		initialize(context);
	}

	public ViewPagers(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_pagers, this, true);
		mHsvTab = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		mLlTab = (LinearLayout) findViewById(R.id.llTab);
		mPager = (ViewPager) findViewById(R.id.vPager);
	}

	/**
	 * Must come before init to take effect: currentIndex is the page shown first, isAverage makes
	 * the tabs share the width, and the two resources are the selected and normal tab
	 * backgrounds.
	 */
	public void prepareInit(Context context, int currentIndex, boolean isAverage,
			int tabBgSelected, int tabBgNormal) {
		mCurrentIndex = currentIndex;
		mIsAverage = isAverage;
		mTabBgSelected = tabBgSelected;
		mTabBgNormal = tabBgNormal;
	}

	public void setTabTextColor(int selectedColor, int normalColor) {
		mTextColorSelected = selectedColor;
		mTextColorNormal = normalColor;
	}

	public void setOnViewPagersChangeListener(OnViewPagersChangeListener listener) {
		mListener = listener;
	}

	/**
	 * titles and pages are index-aligned. A context that implements OnViewPagersChangeListener
	 * becomes the listener unless one was set before. The start page is shown without a callback.
	 */
	public void init(Context context, List<String> titles, List<ViewPageItem> pages) {
		if (mListener == null && context instanceof OnViewPagersChangeListener) {
			mListener = (OnViewPagersChangeListener) context;
		}
		mPages = pages;
		// Clearing both the list and the row lets init run again without stacking a second set of
		// tabs.
		mTabs.clear();
		mLlTab.removeAllViews();
		mHsvTab.setFillViewport(mIsAverage);
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = new TextView(context);
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(20, 10, 20, 10);
			// The tag carries the tab's index, which onClick(View) unboxes to pick the page.
			tab.setTag(i);
			tab.setOnClickListener(this);
			LinearLayout.LayoutParams params = mIsAverage
					? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
			mLlTab.addView(tab, params);
			mTabs.add(tab);
		}
		// The listener is detached while the adapter and start page are set, and is re-attached
		// only after the index has been corrected.
		mPager.setOnPageChangeListener(null);
		mPager.setAdapter(new PagesAdapter());
		// Passing false jumps straight to the page without a scroll animation.
		mPager.setCurrentItem(mCurrentIndex, false);
		// The pager clamps an index past the last page, so the tabs follow what it shows.
		mCurrentIndex = mPager.getCurrentItem();
		mPager.setOnPageChangeListener(this);
		// Runs after mCurrentIndex is taken back from the pager, so the highlighted tab is the
		// page actually shown.
		setSkin();
		scrollToTab(mCurrentIndex);
	}

	/**
	 * 选中第index个标签，与点击该标签相同
	 */
	public void onClick(int index) {
		// Tab state is not touched here; it changes when the pager reports the new page through
		// onPageSelected.
		mPager.setCurrentItem(index);
	}

	@Override
	public void onClick(View v) {
		// The tag is always the Integer set in init.
		onClick(((Integer) v.getTag()).intValue());
	}

	/**
	 * 按当前皮肤重设标签的文字颜色和背景
	 */
	public void setSkin() {
		for (int i = 0; i < mTabs.size(); i++) {
			// Exactly one tab, the one at mCurrentIndex, gets the selected colour and background.
			boolean selected = i == mCurrentIndex;
			TextView tab = mTabs.get(i);
			tab.setTextColor(SkinManager.getManager().getColor(
					selected ? mTextColorSelected : mTextColorNormal));
			int bg = selected ? mTabBgSelected : mTabBgNormal;
			// A resource of 0 leaves the tab's current background as it is.
			if (bg != 0) {
				tab.setBackgroundResource(bg);
			}
		}
	}

	private void scrollToTab(final int index) {
		// Out-of-range indexes are ignored, for example when there are no tabs.
		if (index < 0 || index >= mTabs.size()) {
			return;
		}
		final TextView tab = mTabs.get(index);
		// Posted, because the tab positions are known only after layout.
		mHsvTab.post(new Runnable() {
			@Override
			public void run() {
				// Centres the tab. With a view width of 400 and a tab at left 500 with width 100,
				// the target is 500 - (400 - 100) / 2 = 350, so the tab's centre at 550 sits
				// mid-view. smoothScrollTo keeps the target within the scrollable range.
				mHsvTab.smoothScrollTo(tab.getLeft() - (mHsvTab.getWidth() - tab.getWidth()) / 2, 0);
			}
		});
	}

	@Override
	public void onPageSelected(int position) {
		// Must be set before setSkin, which reads it to decide which tab is selected.
		mCurrentIndex = position;
		setSkin();
		scrollToTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Returns the caller's page views themselves, so each page is in the container at most once,
	 * between instantiateItem and destroyItem.
	 */
	private class PagesAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// If init was given null pages, the pager has no pages instead of failing.
			return mPages == null ? 0 : mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the page view returned by instantiateItem, so removing it detaches
			// exactly that page.
			container.removeView((View) object);
		}
	}
}
