/*
 * Backs a list of favourite live channels in which each row shows the channel logo, a poster, the
 * channel name and the current programme name, looked up in a separately supplied EPG list.
 * Selection is kept in a checked map keyed by row position, and row clicks toggle it only while
 * edit mode is on. getDelList turns the checked rows into BeanLiveFavorite objects that carry the
 * channel id, and removes those channels from the adapter's list. Flags are keyed by position
 * rather than by channel, so after a deletion shifts rows, the old positions keep their flags
 * until clearCheckFlag resets them.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanCurrentEPGInfo;
import com.torsazo.ivideo.datacore.beans.BeanLiveFavorite;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyFavoriteLiveAdapter extends BaseAdapter {

	private Context mContext;
	private List<BeanChannelInfoList> mBeanChannelInfoLists;
	private List<BeanCurrentEPGInfo> mBeanCurrentEPGInfos;
	/**
	 * Maps a position to its checked flag; getView creates each entry as false the first time that
	 * position is drawn, so a position never shown has no entry.
	 */
	private Map<Integer, Boolean> mCheckedMap;
	/**
	 * Holds the positions whose poster has already been requested once; whether a position is
	 * present decides the cache flag passed to displayImageNoCache.
	 */
	private HashMap<Integer, Boolean> mGetBmpMap;
	private boolean mEditFlag = false;
	private ImageLoader loader;

	public MyFavoriteLiveAdapter(Context context) {
		mContext = context;
		mCheckedMap = new HashMap<Integer, Boolean>();
		loader = ImageLoader.getInstance(mContext);
		mGetBmpMap = new HashMap<Integer, Boolean>();
	}

	/**
	 * Held by reference; setEpgInfo scans it on every bind, and while it is null every row shows
	 * the default text.
	 */
	public void setmBeanCurrentEPGInfos(List<BeanCurrentEPGInfo> mBeanCurrentEPGInfos){
		this.mBeanCurrentEPGInfos = mBeanCurrentEPGInfos;
	}
	
	/**
	 * Only the poster memory is reset, so the next bind of each position fetches its poster
	 * without cache; check flags in mCheckedMap carry over to the same positions of the new list.
	 */
	public void setData(List<BeanChannelInfoList> beanChannelInfoLists) {
		mBeanChannelInfoLists = beanChannelInfoLists;
		mGetBmpMap.clear();
	}

	public void setEdit(boolean flag) {
		mEditFlag = flag;
	}

	/**
	 * Sets every existing entry to false instead of removing it; put on a key that already exists
	 * is not a structural change to a HashMap, so the iterator stays valid.
	 */
	public void clearCheckFlag() {
		Iterator<Map.Entry<Integer, Boolean>> it = mCheckedMap.entrySet().iterator();
		while (it.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) it.next();
			int key = (Integer) entry.getKey();
			mCheckedMap.put(key, false);
		}

	}

	/**
	 * With four channels and positions 1 and 3 checked, this returns favourites for channels 1 and
	 * 3 and leaves channels 0 and 2 in the list. Removal runs in a second loop so the indices read
	 * by the first loop still match; List.remove(Object) finds each item by equals.
	 */
	public List<BeanLiveFavorite> getDelList() {
		List<BeanLiveFavorite> lstReturn = new ArrayList<BeanLiveFavorite>();
		List<BeanChannelInfoList> lstChannel = new ArrayList<BeanChannelInfoList>();
		if (mBeanChannelInfoLists != null) {
			for (int i = 0; i < mBeanChannelInfoLists.size(); ++i) {
				if (mCheckedMap.get(i) != null && mCheckedMap.get(i)) {
					BeanLiveFavorite bean = new BeanLiveFavorite();
					bean.setChannelId(mBeanChannelInfoLists.get(i).getChannelID());
					lstReturn.add(bean);
					lstChannel.add(mBeanChannelInfoLists.get(i));
				}
			}
			for (BeanChannelInfoList bean : lstChannel) {
				mBeanChannelInfoLists.remove(bean);
			}
		}
		return lstReturn;
	}

	public int getCount() {
		
		return mBeanChannelInfoLists == null ? 0 : mBeanChannelInfoLists.size();
	}

	@Override
	public BeanChannelInfoList getItem(int position) {
		return mBeanChannelInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// Copy of the position captured by the click listener below.
		int key = position;
		// Seeding false keeps the Boolean unboxing in the listener and in the background choice
		// below from hitting null.
		if (mCheckedMap.get(position) == null) {
			mCheckedMap.put(position, false);
		}
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(R.layout.list_item_live_fav, null);
			holder = new ViewHolder();
			holder.mContainer = (LinearLayout) view.findViewById(R.id.ll_container);
			holder.flPoster = (FrameLayout) view.findViewById(R.id.fl_poster);
			holder.imgPoster = (ImageView) view.findViewById(R.id.img_poster);
			holder.imgLogo = (ImageView) view.findViewById(R.id.img_logo);
			holder.playNow = (TextView) view.findViewById(R.id.tv_epgname);
			holder.name = (TextView) view.findViewById(R.id.tv_channelname);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// The listener is replaced on every bind so a recycled view toggles the position it now
		// shows; notifyDataSetChanged runs even outside edit mode.
		holder.mContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyFavoriteLiveAdapter.this.mEditFlag) {
					if (MyFavoriteLiveAdapter.this.mCheckedMap.get(key)) {
						MyFavoriteLiveAdapter.this.mCheckedMap.put(key, false);
					} else {
						MyFavoriteLiveAdapter.this.mCheckedMap.put(key, true);
					}
				}
				MyFavoriteLiveAdapter.this.notifyDataSetChanged();
			}
		});

		if (position > mBeanChannelInfoLists.size() - 1) {
			holder.imgLogo.setVisibility(View.GONE);
		} else {
			holder.imgLogo.setVisibility(View.VISIBLE);
		}

		BeanChannelInfoList bean = mBeanChannelInfoLists.get(position);
		loader.displayImage(bean.getImageUrl().getDefaultUrl(true, 0), holder.imgLogo, R.drawable.common_default_channel_logo);
		// The poster is fetched fresh the first time a position is shown, cached afterwards
		boolean useCache = true;
		// The first bind of position 5 finds no entry and loads with useCache false, then records
		// 5, so every later bind of 5 passes true.
		if (mGetBmpMap.get(position) == null) {
			useCache = false;
		} else {
			useCache = true;
		}
		mGetBmpMap.put(position, true);
		loader.displayImageNoCache(bean.getRealImg(), holder.imgPoster, R.drawable.common_default_channel_logo,useCache);
		
		holder.name.setText(bean.getChannelName());
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		holder.playNow.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));

		// Both states are set on every bind because a recycled view keeps whatever the earlier
		// bind left.
		if (mEditFlag) {
			view.setClickable(true);
		} else {
			view.setClickable(false);
			view.setFocusable(false);
			view.setFocusableInTouchMode(false);
		}

		// A checked row uses select_focus in any mode; an unchecked row uses bgcolor_2 in edit
		// mode and is transparent otherwise.
		if (mCheckedMap.get(position)) {
			view.setBackgroundColor(SkinManager.getManager().getColor(R.color.select_focus));
		} else {
			if (mEditFlag) {
				view.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_2));
			} else {
				view.setBackgroundColor(0x00000000);
			}
		}

		if (mEditFlag) {
			holder.mContainer.setClickable(true);
		} else {
			holder.mContainer.setClickable(false);
			holder.mContainer.setFocusable(false);
			holder.mContainer.setFocusableInTouchMode(false);
		}
		setEpgInfo(bean.getChannelID(), holder.playNow);
		return view;
	}
	
	/**
	 * Linear search by channel id in which the first match wins; the default text stays when the
	 * list is null, when no channel matches, or when the matching programme name is empty.
	 */
	private void setEpgInfo(String channelID,TextView playNow){
		String defaultString  = "暂无相关节目信息";
		playNow.setText(defaultString);
		if( mBeanCurrentEPGInfos == null ){
			return;
		}
		for(BeanCurrentEPGInfo epg: mBeanCurrentEPGInfos){
			if( epg.getChannelID().equals(channelID) ){
				if( "".equals(epg.getCurrentProgramName()) ){
					playNow.setText(defaultString);
					return;
				}
				playNow.setText(epg.getCurrentProgramName());
				break;
			}
		}
	}

	/**
	 * Child views looked up once at inflation and stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		LinearLayout mContainer;
		ImageView imgLogo;
		TextView playNow;
		TextView name;
		FrameLayout flPoster;
		ImageView imgPoster;
	}
}
