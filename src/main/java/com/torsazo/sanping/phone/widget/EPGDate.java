/*
 * Builds a horizontally scrolling strip of day cells, each a month.day label above a weekday name.
 * initView sizes the range from the weekday of the stored time, adds the cells to the view's first
 * child and highlights the one at currentIndex. The click listener then moves that highlight and
 * reports the tapped position to the registered OnItemClickListener. Cell i stands for currentTime
 * shifted by i - 7 days.
 */
package com.torsazo.sanping.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.sanping.phone.R;

import java.util.Date;

public class EPGDate extends HorizontalScrollView {

	/**
	 * Position of today's cell; it matches the fixed 7-day offset in getItem.
	 */
	public static final int currentIndex = 7;

	private Context mContext;

	private int mCount;

	/**
	 * Read once at construction, so every date in the strip is relative to that moment.
	 */
	private Long currentTime = DateUtil.getServerTime();

	private AdapterView.OnItemClickListener onItemClickListener;

	private LinearLayout lastSelectView;

	public EPGDate(Context context) {
		super(context);
		mContext = context;
	}

	public EPGDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public EPGDate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * The layout must supply a ViewGroup as the first child. Each call appends another full set of
	 * cells rather than replacing the existing ones.
	 */
	public void initView() {

		getCount();

		ViewGroup root = (ViewGroup) this.getChildAt(0);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < mCount; i++) {
			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 100));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			TextView tvDate = new TextView(mContext);
			tvDate.setGravity(Gravity.CENTER_VERTICAL);
			tvDate.setPadding(5, 0, 5, 0);
			// getMonth is zero-based, hence the +1: a date of March 15 gives the label "3.15".
			tvDate.setText((getItem(i).getMonth() + 1) + "." + getItem(i).getDate());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			linearLayout.addView(tvDate, params);

			TextView tvWeek = new TextView(mContext);
			tvWeek.setGravity(Gravity.CENTER_VERTICAL);
			tvWeek.setPadding(5, 0, 5, 0);
			tvWeek.setText(getWeek(getItem(i)));
			linearLayout.addView(tvWeek, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			linearLayout.setTag(i);
			linearLayout.setFocusable(true);
			linearLayout.setClickable(true);
			linearLayout.setOnClickListener(onClickListener);

			mParams.setMargins(30, 0, 0, 0);

			// mCount is never below 14, so index 7 always exists and lastSelectView is non-null
			// once this loop ends.
			if (i == currentIndex) {
				tvDate.setTextColor(Color.rgb(0xff, 0xd3, 0x06));
				tvWeek.setTextColor(Color.rgb(0xff, 0xd3, 0x06));
				lastSelectView = linearLayout;
			}

			root.addView(linearLayout, mParams);
		}

	}

	/**
	 * The strip runs from seven days before today to a Sunday. getDay is 0 for Sunday, so a
	 * Wednesday (3) gives 7 - 3 + 8 = 12 cells, offsets -7 to +4. Saturday gives 16, ending eight
	 * days ahead. Sunday gives 15, ending a week ahead.
	 */
	private void getCount() {
		Date date;
		date = new Date(currentTime);

		int week = date.getDay();

		if (week == 6) {
			mCount = 16;
		} else if (week == 0) {
			mCount = 15;
		} else {
			mCount = 7 - week + 8;
		}

	}

	private OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d("BBBBBBBBBBBBBBBBBB_click", v.getTag() + "");
			// Clicks on the highlighted cell, or any click while no listener is set, change
			// nothing. Otherwise the old cell returns to white and the tapped one takes the
			// highlight color.
			if (onItemClickListener != null && v != lastSelectView) {
				onItemClickListener.onItemClick(null, v, Integer.valueOf(v.getTag().toString()), 0);

				((TextView) lastSelectView.getChildAt(0)).setTextColor(Color.WHITE);
				((TextView) lastSelectView.getChildAt(1)).setTextColor(Color.WHITE);

				lastSelectView = (LinearLayout) v;

				((TextView) lastSelectView.getChildAt(0)).setTextColor(Color.rgb(0xff, 0xd3, 0x06));
				((TextView) lastSelectView.getChildAt(1)).setTextColor(Color.rgb(0xff, 0xd3, 0x06));

			}
		}
	};

	private String getWeek(Date date) {
		String[] week = mContext.getResources().getStringArray(R.array.weeks);
		int day = date.getDay();
		return week[day];
	}

	private Date getItem(int position) {
		Long currentTime = this.currentTime + (position - 7) * 24 * 60 * 60 * 1000;
		return new Date(currentTime);
	}

}
