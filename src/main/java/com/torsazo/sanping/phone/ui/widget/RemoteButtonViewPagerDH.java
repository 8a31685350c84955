/*
 * Builds the same three-page remote-control button panel as RemoteButtonViewPager. Here the first
 * page uses the _dh layout, and the pages go to RemoteButtonPagerAdapterDH. Callers construct it
 * with a context and a LinearLayout container, then call startViewPager once. That call inflates
 * the pages, adds one dot indicator per page with the first one marked, appends the frame to the
 * container and sets the adapter and the listener. The listener keeps the marked dot on the
 * selected page. On the last page it logs a drag that ends idle without settling.
 */
package com.torsazo.sanping.phone.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsazo.sanping.phone.remote.R;
import com.torsazo.sanping.phone.ui.adpter.RemoteButtonPagerAdapterDH;

import java.util.ArrayList;

/**
 *  提供Viewpager功能 
 */
public class RemoteButtonViewPagerDH {
	
	private FrameLayout viewLayout;
	/**
	 * These are the pages in order, and only the first differs from the non-DH set. The array
	 * length drives the dot count and the last-page index.
	 */
	private int[] views = {R.layout.remote_button_v1_dh,R.layout.remote_button_v2,R.layout.remote_button_v3};
	private ArrayList<View> pageViews;
	private ImageView imagePoints[];
	/**
	 * Index 0 is the selected-dot image and index 1 the unselected one.
	 */
	private int icons[] = {R.drawable.home_white_point,R.drawable.home_gray_point};
	private ViewPager viewPager;
	private LinearLayout viewGroupPoints;
	
	private Context mContext;
	private LinearLayout containerView;
	
	/**
	 * @param context		Context
	 * @param containerView 盛取ViewPager装视图的容器
	 */
	public RemoteButtonViewPagerDH(Context context,LinearLayout containerView) {
		this.mContext = context;
		this.containerView = containerView;
	}
	
	/**
	 * Repeated calls append another frame to the container and rebuild all pages.
	 */
	public void startViewPager(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		pageViews = new ArrayList<View>();
		
		for(int i=0;i<views.length;i++){
			pageViews.add(inflater.inflate(views[i], null));
		}
		
		viewLayout = (FrameLayout) inflater.inflate(R.layout.remote_view_page, null);
		viewPager = (ViewPager) viewLayout.findViewById(R.id.remoteButtonViewPager);
			
		imagePoints = new ImageView[pageViews.size()];
		viewGroupPoints = (LinearLayout) viewLayout.findViewById(R.id.viewGroupPoints);
		for(int i=0;i<pageViews.size();i++){
			ImageView imageView = new ImageView(mContext);
			// The numbers are pixels: 26x26 dots spaced by 32 px margins on each side.
			LinearLayout.LayoutParams	params = new LinearLayout.LayoutParams(26, 26);
			params.setMargins(32, 0, 32, 0);
			imageView.setLayoutParams(params);
			imagePoints[i] = imageView;
			if(i==0){
				imagePoints[i].setBackgroundResource(icons[0]);
			}else{
				imagePoints[i].setBackgroundResource(icons[1]);
			}
			viewGroupPoints.addView(imagePoints[i]);
		}
		
		containerView.addView(viewLayout);
		viewPager.setAdapter(new RemoteButtonPagerAdapterDH(mContext, pageViews));
		viewPager.setOnPageChangeListener(new OnRemotePageChangeListener());
	}
	
	class OnRemotePageChangeListener implements ViewPager.OnPageChangeListener{
		/**
		 * Stays -1 until the first onPageSelected, so last-page tracking is inactive before that.
		 */
		int index = -1;
		/**
		 * 0 means idle, 1 means a drag started on the last page, and 2 means that drag went
		 * straight to IDLE with no SETTLING.
		 */
		int proress = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
			String s = "";
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				s = "DRAGGING";
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				s = "IDLE";
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				s = "SETTLING";
				break;
			}
			Log.i("rob","onPageScrollStateChanged:"+s);
			// With three pages the last index is 2. There DRAGGING then IDLE yields 2, and any
			// SETTLING in between resets to 0.
			if (index == views.length-1) {
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					proress = 1;
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					if (proress == 1) {
						proress = 2;
					}
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					proress = 0;
					break;
				}
			}
			
			// The detected case is logged once and cleared right away.
			if (proress == 2) {
				proress = 0;
				Log.i("rob","此时页面跳转");
			} 
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			index = position;
			// For example, position 2 gives dot 2 the selected image and dots 0 and 1 the gray
			// one.
			for(int i=0;i<imagePoints.length;i++){
				if(position!=i){
					imagePoints[i].setBackgroundResource(icons[1]);
				}else{
					imagePoints[position].setBackgroundResource(icons[0]);
				}
			}
		}
		
	}
}
