/*
 * Shows a swipeable first-run guide of full-screen images with a row of dots marking the current
 * page. The activity finishes when the user taps the last page or drags past it. Bitmaps are
 * decoded once in onCreate. initView builds every page view and dot up front, and the adapter
 * hands those same views to the ViewPager.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsazo.ivideo.commom.ImageLoader;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends Activity {

	private ViewPager myViewPager;
	private MyPagerAdapter myAdapter;
	private List<View> mListViews ;
	private LinearLayout mLlDot;
	private ImageView[] mDots;
	
	/**
	 * Decoded bitmaps, index-aligned with mListIds.
	 */
	private Bitmap[] mBtmList;
	
	/**
	 * Page order of the guide; its length sets the number of pages and dots.
	 */
	private int[] mListIds = {
			R.drawable.common_guide_2,
			R.drawable.common_guide_3,
			R.drawable.common_guide_4,
			R.drawable.common_guide_5
	};
	
	/**
	 * Current page, kept by setCurrentDot and read by the scroll-state logic.
	 */
	private int selectIndex = 0;
	
	/**
	 * Set when a drag starts on the last page, so that returning to idle there finishes.
	 */
	private boolean inFinish = false;
	
	private Activity mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		setContentView(R.layout.user_guide);
		mContext = this;
		// All images are decoded before any view exists, so initView can use them directly.
		mBtmList = new Bitmap[mListIds.length];
		for (int i = 0; i < mBtmList.length; i++) {
			mBtmList[i] = ImageLoader.readBitMap(this, mListIds[i]);
		}
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	private void initView(){
		mLlDot = (LinearLayout)findViewById(R.id.llDot);
		mListViews = new ArrayList<View>();
		mDots = new ImageView[mListIds.length];
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mListIds.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			iv.setImageBitmap(mBtmList[i]);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			mListViews.add(iv);
			
			ImageView imageView = new ImageView(this);
			// Every dot shares this one params object, with the same side margins of 15 pixels.
			mParams.setMargins(15, 0, 15, 0);
			imageView.setLayoutParams(mParams);
			imageView.setImageResource(R.drawable.dot);
			mDots[i] = imageView;
			// A dot is enabled when its page is not shown; setCurrentDot disables only the shown
			// one.
			mDots[i].setEnabled(true);
			mLlDot.addView((View) mDots[i]);
		}
		myAdapter = new MyPagerAdapter();
		myViewPager = (ViewPager) findViewById(R.id.vpGuide);
		myViewPager.setAdapter(myAdapter);
		setCurrentDot(0);
		// Tapping the final image closes the guide.
		mListViews.get(mListIds.length - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		myViewPager.setCurrentItem(0);
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentDot(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// States 0, 1 and 2 are idle, dragging and settling. On the last page a drag sets
				// inFinish; with no page further on, no settling follows, so idle arrives with the
				// flag still set and the activity finishes. A drag back settles, which clears it.
				switch (state) {
				case 0:
					if(inFinish && selectIndex == mListIds.length-1){
						mContext.finish();
					}else{
						inFinish = false;
					}
					break;
				case 1:
					if(selectIndex == mListIds.length-1){
						inFinish = true;
					}else{
						inFinish = false;
					}
					break;
				case 2:
					inFinish = false;
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * position must be a valid dot index; the chosen dot is disabled after all are enabled.
	 */
	private void setCurrentDot(int position) {
		selectIndex = position;
		for (ImageView view : mDots) {
			view.setEnabled(true);
		}
		mDots[position].setEnabled(false);
	}
	
	/**
	 * instantiateItem adds the pre-built view at child index 0 and returns the view itself, so
	 * isViewFromObject is an identity check.
	 */
	private class MyPagerAdapter extends PagerAdapter{
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mListViews.get(position));
		}
		@Override
		public void finishUpdate(View container) {
		
		}
		@Override
		public int getCount() {
			return mListViews.size();
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {
		
		}
	};
}
