/*
 * Shows six full-screen images in a ViewPager, one page per label in a row of six tab labels,
 * inside the frame set up by the base sliding-menu activity. onCreate finds the labels, builds the
 * image views, binds a PagerAdapter over the image list and keeps labels and pages in step in both
 * directions. A label click moves the pager to that label's page. Every later page selection, from
 * a click or a swipe, clears all labels and highlights the label at the same index, so page order
 * and label order must stay aligned.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;

import java.util.ArrayList;

/**
 * 直播圈一级页面
 */
public class LivingCircleActivityTest extends BaseSlidingMenuActivity implements View.OnClickListener {

	/**
	 * Footer selector read from the "footer" intent extra and passed to initView; it is 4 when the
	 * extra is absent.
	 */
	private int footerType;
	private TextView mTvProvince;
	private TextView mTvCity;
	private TextView mTvDistrict;
	private TextView mTvCommunity;
	private TextView mTvMyZone;
	private TextView mTvNearBy;
	/**
	 * Labels in page order: the label at index i is the tab for page i, and onPageSelected indexes
	 * this array directly with the page position.
	 */
	private TextView[] mTvList;
	ViewPager pager=null;
	/**
	 * Pages built once in onCreate; the adapter adds and removes these same instances instead of
	 * creating new views.
	 */
	ArrayList<View> viewContainter = new ArrayList<View>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		footerType = getIntent().getIntExtra("footer", 4);
		super.initView(footerType, R.layout.live_circle_test);
		// Registers this instance with ActivityTaskManager, keyed by its class name.
		ActivityTaskManager.getInstance().putActivity(this.getClass().getName(), this);
		hideProgressBar();
		
		mTvProvince = (TextView) findViewById(R.id.tv_province);
		mTvCity = (TextView) findViewById(R.id.tv_city);
		mTvDistrict = (TextView) findViewById(R.id.tv_district);
		mTvCommunity = (TextView) findViewById(R.id.tv_community);
		mTvMyZone = (TextView) findViewById(R.id.tv_myzone);
		mTvNearBy = (TextView) findViewById(R.id.tv_nearby);
		// Six slots, one per page, so mTvList[position] in onPageSelected is in range for every
		// page the adapter reports.
		mTvList = new TextView[6];
		mTvList[0] = mTvProvince;
		mTvList[1] = mTvCity;
		mTvList[2] = mTvDistrict;
		mTvList[3] = mTvCommunity;
		mTvList[4] = mTvMyZone;
		mTvList[5] = mTvNearBy;
		
		// Page 0 is current when the pager first appears, so its label gets the highlight here
		// directly instead of through a page change.
		mTvList[0].setTextColor(getResources().getColor(R.color.textcolor_3));
		mTvList[0].setBackgroundResource(R.drawable.btn_bg_yellow);
		
		mTvProvince.setOnClickListener(this);
		mTvCity.setOnClickListener(this);
		mTvDistrict.setOnClickListener(this);
		mTvCommunity.setOnClickListener(this);
		mTvMyZone.setOnClickListener(this);
		mTvNearBy.setOnClickListener(this);
		
		pager =(ViewPager)findViewById(R.id.viewpager);  
		//将要分页显示的View装入数组中  
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		ImageView  img1=new ImageView(this);
		img1.setLayoutParams(params);
		img1.setScaleType(ImageView.ScaleType.FIT_XY);
		img1.setImageResource(R.drawable.livecircle_1);
		
		ImageView  img2=new ImageView(this);
		img2.setLayoutParams(params);
		img2.setScaleType(ImageView.ScaleType.FIT_XY);
		img2.setImageResource(R.drawable.livecircle_2);
		
		ImageView  img3=new ImageView(this);
		img3.setLayoutParams(params);
		img3.setScaleType(ImageView.ScaleType.FIT_XY);
		img3.setImageResource(R.drawable.livecircle_3);
		
		ImageView  img4=new ImageView(this);
		img4.setLayoutParams(params);
		img4.setScaleType(ImageView.ScaleType.FIT_XY);
		img4.setImageResource(R.drawable.livecircle_4);
		
		ImageView  img5=new ImageView(this);
		img5.setLayoutParams(params);
		img5.setScaleType(ImageView.ScaleType.FIT_XY);
		img5.setImageResource(R.drawable.livecircle_5);
		
		ImageView  img6=new ImageView(this);
		img6.setLayoutParams(params);
		img6.setScaleType(ImageView.ScaleType.FIT_XY);
		img6.setImageResource(R.drawable.livecircle_6);
		
		// Insertion order sets page order and must match mTvList: img1 is page 0 under the first
		// label, and img6 is page 5 under the last.
		viewContainter.add(img1); 
		viewContainter.add(img2); 
		viewContainter.add(img3); 
		viewContainter.add(img4); 
		viewContainter.add(img5); 
		viewContainter.add(img6); 
		
		//绑定控制器  
		pager.setAdapter(new PagerAdapter() {  
		      
		    @Override public int getCount() 
		    {  
		        // The page count follows the list size, six here, which must not exceed the number
		        // of labels.
		        return viewContainter.size();  
		    }  
		  
		    @Override public void destroyItem(ViewGroup container, int position, Object object) 
		    {  
		        ((ViewPager)container).removeView(viewContainter.get(position));  
		    }  
		  
		    @Override public Object instantiateItem(ViewGroup container, int position) 
		    {  
		        ((ViewPager)container).addView(viewContainter.get(position));  
		        // The page key is the view itself, which lets isViewFromObject match pages by
		        // identity.
		        return viewContainter.get(position);  
		    }  
		      
		    @Override public boolean isViewFromObject(View view, Object object) 
		    {  
		        return view==object;  
		    }  
		      
			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}  
		});  
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// All labels are reset first so that only one is highlighted. For example, going
				// from page 2 to page 4 un-highlights the third label before the fifth is set.
				clearFocus();
				mTvList[position].setTextColor(getResources().getColor(R.color.textcolor_3));
				mTvList[position].setBackgroundResource(R.drawable.btn_bg_yellow);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Each check maps a label to its index in mTvList; the highlight itself is applied by
		// onPageSelected once the page changes.
		if (v.getId() == mTvProvince.getId()) {
			pager.setCurrentItem(0);
		}
		if (v.getId() == mTvCity.getId()) {
			pager.setCurrentItem(1);
		}
		if (v.getId() == mTvDistrict.getId()) {
			pager.setCurrentItem(2);
		}
		if (v.getId() == mTvCommunity.getId()) {
			pager.setCurrentItem(3);
		}
		if (v.getId() == mTvMyZone.getId()) {
			pager.setCurrentItem(4);
		}
		if (v.getId() == mTvNearBy.getId()) {
			pager.setCurrentItem(5);
		}
	}
	
	/**
	 * Returns every label to textcolor_1 with no background; it runs before the newly selected
	 * label is highlighted.
	 */
	private void clearFocus(){
		for(int i =0; i < mTvList.length; i ++){
			mTvList[i].setTextColor(getResources().getColor(R.color.textcolor_1));
			mTvList[i].setBackgroundResource(0);
		}
	}
}
