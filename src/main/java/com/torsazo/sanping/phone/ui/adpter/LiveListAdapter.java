/*
 * Backs a channel list that shows channels in pages of ten. count is the number of rows exposed,
 * and the scroll listener returned by getOnScrollListener raises it by ten whenever the last row
 * comes into view, up to the filtered channel total. initChannels filters the incoming channels,
 * keeping only those with play URLs and, when a category id is given, only those whose type string
 * lists that id. getView binds the logo, poster, names and current programme, which setEpgInfo
 * looks up in the EPG list passed through setmBeanCurrentEPGInfos. That setter also resets the
 * per-position map that decides whether posters may come from the cache.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanCurrentEPGInfo;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveListAdapter extends BaseAdapter {

	private Context mContext;

	private List<BeanChannelInfoList> mBeanChannelInfoLists;

	private List<BeanCurrentEPGInfo> mBeanCurrentEPGInfos;

	/**
	 * True shows the left container and hides the plain name (INVISIBLE, so its space is kept);
	 * false does the opposite.
	 */
	private boolean mDisplayType;

	/**
	 * 当前显示的分类的id
	 */
	private String mCategoryID;

	/**
	 * Rows currently exposed to the list; starts at 10 and is capped at the channel total.
	 */
	private int count = 10;

	/**
	 * Positions already drawn since the last reset; a present entry lets that position's poster
	 * load use the cache.
	 */
	private HashMap<Integer, Boolean> mGetBmpMap;

	private ImageLoader loader;

	/**
	 * Stays false until the first EPG update, so that first update does not clear the poster map.
	 */
	private boolean mNeedRefreshImg = false;

	public LiveListAdapter(Context context,
			List<BeanChannelInfoList> beanChannelInfoLists, String categoryID) {
		mContext = context;
		initChannels(categoryID, beanChannelInfoLists);

		// initChannels leaves the list null when given null, so count drops to 0 here; otherwise
		// it is capped, e.g. 6 channels give 6 rows instead of 10.
		if (mBeanChannelInfoLists == null)
			count = 0;
		else if (count > mBeanChannelInfoLists.size()) {
			count = mBeanChannelInfoLists.size();
		}
		loader = ImageLoader.getInstance(mContext);
		mGetBmpMap = new HashMap<Integer, Boolean>();
	}

	public String getmCategoryID() {
		return mCategoryID;
	}

	public void setDisplayType(boolean flag) {
		mDisplayType = flag;
	}

	public void setmBeanCurrentEPGInfos(
			List<BeanCurrentEPGInfo> mBeanCurrentEPGInfos) {
		this.mBeanCurrentEPGInfos = mBeanCurrentEPGInfos;

		// Every EPG update after the first forgets which positions were drawn, so the next bind of
		// each row reloads its poster with useCache false.
		if (mNeedRefreshImg) {
			mGetBmpMap.clear();
		} else {
			mNeedRefreshImg = true;
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public BeanChannelInfoList getItem(int position) {
		return mBeanChannelInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.list_item_live, null);
			holder = new ViewHolder();
			holder.flPoster = (FrameLayout) convertView
					.findViewById(R.id.fl_poster);
			holder.imgPoster = (ImageView) convertView
					.findViewById(R.id.img_poster);
			holder.imgLogo = (ImageView) convertView
					.findViewById(R.id.img_logo);
			holder.playNow = (TextView) convertView
					.findViewById(R.id.tv_epgname);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_channelname);
			holder.cname = (TextView) convertView.findViewById(R.id.tv_cname);
			holder.playTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.llContainer = (LinearLayout) convertView
					.findViewById(R.id.ll_left);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mDisplayType) {
			holder.llContainer.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.INVISIBLE);
		} else {
			holder.llContainer.setVisibility(View.GONE);
			holder.name.setVisibility(View.VISIBLE);
		}
		if (position > mBeanChannelInfoLists.size() - 1) {
			holder.imgLogo.setVisibility(View.GONE);
		} else {
			holder.imgLogo.setVisibility(View.VISIBLE);
		}
		BeanChannelInfoList bean = mBeanChannelInfoLists.get(position);
		loader.displayImage(bean.getImageUrl().getDefaultUrl(true, 0),
				holder.imgLogo, R.drawable.common_default_channel_logo);
		// The first bind of a position passes false and records the position; later binds pass
		// true until the map is cleared.
		boolean useCache = mGetBmpMap.get(position) == null ? false : true;
		mGetBmpMap.put(position, true);
		loader.displayImageNoCache(bean.getRealImg(), holder.imgPoster,
				R.drawable.common_default_channel_logo, useCache);

		holder.name.setText(bean.getChannelName());
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		holder.cname.setText(bean.getChannelName());
		holder.cname.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		holder.playNow.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		holder.playTime.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		convertView.setBackgroundDrawable(SkinManager.getManager().getContext().getResources().getDrawable(R.drawable.list_selector));
		// The EPG text is written last and overwrites any programme text left in a recycled row.
		setEpgInfo(bean.getChannelID(), holder.playNow, holder.playTime);
		return convertView;
	}

	static class ViewHolder {
		FrameLayout flPoster;
		ImageView imgPoster;
		ImageView imgLogo;
		TextView name;
		LinearLayout llLeft;
		TextView cname;
		TextView playNow;
		TextView playTime;
		LinearLayout llContainer;
	}

	/**
	 * 设置EPG信息
	 * 
	 * @param channelId
	 * @param tvPlayNow
	 * @param tvPlayTime
	 */
	private void setEpgInfo(String channelId, TextView tvPlayNow,
			TextView tvPlayTime) {
		// Defaults are written first, so a recycled row never keeps another channel's programme
		// when no EPG entry matches.
		String strDefault = "暂无相关节目信息";
		tvPlayNow.setText(strDefault);
		tvPlayTime.setText("");
		if (null != mBeanCurrentEPGInfos) {
			for (BeanCurrentEPGInfo bean : mBeanCurrentEPGInfos) {
				// Linear search; the first entry with the same channel id wins and ends the loop.
				if (bean.getChannelID().equals(channelId)) {
					// An empty programme name keeps the default text and an empty time view.
					if ("".equals(bean.getCurrentProgramName())) {
						tvPlayNow.setText(strDefault);
						break;
					}
					tvPlayNow.setText(bean.getCurrentProgramName());
					// Start and end times are formatted with the same pattern and joined by a
					// hyphen, giving a start-end range.
					String str = DateUtil.parseTime(
							bean.getCurrentStartTime(), "HH：mm")
							+ "-"
							+ DateUtil.parseTime(bean.getCurrentEndTime(),
									"HH：mm");
					tvPlayTime.setText(str);
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds the list in place. A null input leaves the previous channels and category
	 * unchanged. Channels without any play URL are dropped, and an empty categoryID keeps all the
	 * others. The paging count is capped at the new channel count, and a count of 0 starts a
	 * new page of 10.
	 */
	public void initChannels(String categoryID,
			List<BeanChannelInfoList> beanChannelInfoLists) {
		if (beanChannelInfoLists != null) {
			if (mBeanChannelInfoLists == null)
				mBeanChannelInfoLists = new ArrayList<BeanChannelInfoList>();
			else
				mBeanChannelInfoLists.removeAll(mBeanChannelInfoLists);
			mCategoryID = categoryID;
			for (BeanChannelInfoList bean : beanChannelInfoLists) {
				if (bean.getChannelUrl().getAllUrl() == null
						|| bean.getChannelUrl().getAllUrl().size() == 0) {
					continue;
				}
				if (!StringUtil.isEmpty(categoryID)) {
					if (categoryFilter(bean.getChannelType())) {
						mBeanChannelInfoLists.add(bean);
					}
				} else {
					mBeanChannelInfoLists.add(bean);
				}
			}
			// Worked example: count 20 refreshed with 15 kept channels gives 15, while count 0
			// with 40 channels gives 10.
			count = Math.min(count == 0 ? 10 : count, mBeanChannelInfoLists.size());
		}
	}

	/**
	 * Treats the type string as a bracketed comma list: the first and last characters are dropped
	 * and each piece is compared exactly with mCategoryID, so "[3,7]" matches id "7". Pieces are
	 * not trimmed, so "[3, 7]" yields " 7", which does not match "7". The method relies on
	 * initChannels setting mCategoryID before the filter runs.
	 */
	private boolean categoryFilter(String categorys) {
		if (StringUtil.isEmpty(categorys) || categorys.length() < 2) {
			return false;
		}
		categorys = categorys.substring(1, categorys.length() - 1);
		String[] strs = categorys.split(",");
		for (int i = 0; i < strs.length; i++) {
			if (mCategoryID.equals(strs[i])) {
				return true;
			}
		}
		return false;
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Fires only when the last exposed row is visible; the count and total checks stop an
			// empty list, where 0+0 equals 0, from triggering it.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				if (count > 0 && totalItemCount > 0) {// 判断开头和结尾的正确性
					if (count < mBeanChannelInfoLists.size()) {// 判断界限的正确性
						// Grows by ten but never past the channel total: with 25 channels, count
						// goes 10, then 20, then 25.
						if (count + 10 > mBeanChannelInfoLists.size()) {
							count = mBeanChannelInfoLists.size();
						} else {
							count += 10;
						}
						notifyDataSetChanged();
					}
				}
			}
		}
	};

	public android.widget.AbsListView.OnScrollListener getOnScrollListener() {
		return onScrollListener;
	}
}
