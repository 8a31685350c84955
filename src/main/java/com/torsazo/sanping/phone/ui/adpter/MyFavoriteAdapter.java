/*
 * Backs a three-column grid of favorite videos from the favorites table. Each cell shows the
 * poster, program name and year, plus the tv_update label when the program's ID is in the teleplay
 * remind list. Cell size is fixed at construction from the screen width. Edit mode makes each
 * cell's container clickable, and a tap toggles a position-keyed checked map. getDelList returns
 * the checked favorites, and removing them or swapping in a new list through setmList is left to
 * the caller.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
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
import com.torsazo.ivideo.datacore.beans.BeanVodFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.ivideo.teleplayremind.TeleplayDBManager;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class MyFavoriteAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<BeanVodFavorite> mList;
	private ImageLoader loader;
	private Map<Integer, Boolean> mCheckedMap;
	private boolean mEditFlag = false;
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * Read once in the constructor, so the labels reflect the remind list as it was then.
	 */
	private ArrayList<String> mRemindList;
	
	public MyFavoriteAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = DTableVodFavorite.getInstance().getBean();
		mCheckedMap = new HashMap<Integer, Boolean>();
		loader = ImageLoader.getInstance(mContext);
		mRemindList = TeleplayDBManager.getInstance().getRemindList();
		// Each cell is a third of the screen width minus 80, with a 2:3 width-to-height ratio. For
		// a screen width of 1080, width is 1000/3 = 333 and height is 333*3/2 = 499.
		int width = (AppApplication.screenWidth - 80) / 3;
		int height = width * 3 / 2;
		// A single LayoutParams instance is shared by every cell's container.
		layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<BeanVodFavorite> getmList() {
		return mList;
	}
	
	
	/**
	 * Swaps the list reference without notifying and without clearing the checked map, so checks
	 * stay tied to positions. Call notifyDataSetChanged afterwards.
	 */
	public void setmList(List<BeanVodFavorite> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (mCheckedMap.get(position) == null) {
			mCheckedMap.put(position, false);
		}

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item_home_list, null);

			holder = new ViewHolder();
			holder.info = (TextView) convertView.findViewById(R.id.textView1);
			holder.name = (TextView) convertView.findViewById(R.id.textView2);
			holder.mUpdate = (TextView) convertView.findViewById(R.id.tv_update);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			holder.container = (FrameLayout) convertView.findViewById(R.id.fl_container);
			holder.container.setLayoutParams(layoutParams);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A position past the end of the current list is left unbound. It only requests a refresh,
		// so the grid reads the new count.
		if (position > mList.size() - 1) {
			notifyDataSetChanged();
		} else {
			final int key = position;
			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// mEditFlag is checked at click time, so outside edit mode a tap only triggers
					// a rebind.
					if (mEditFlag) {
						if (mCheckedMap.get(key)) {
							mCheckedMap.put(key, false);
						} else {
							mCheckedMap.put(key, true);
						}
					}
					notifyDataSetChanged();
				}
			});

			holder.info.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_1));
			holder.name.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_3));
			holder.name.setText(mList.get(position).getYear());
			holder.info.setText(mList.get(position).getProgramName());
			loader.displayImage(mList.get(position).getImageUrl().getDefaultUrl(true, 0),
					holder.imageView, R.drawable.common_default_vod_poster);

			// Checked cells get a yellow poster border and the focus background. Unchecked cells
			// get bgcolor_2 in edit mode and no background otherwise.
			if (mCheckedMap.get(position)) {
				holder.imageView.setBackgroundColor(0xFFFFD306);
				convertView.setBackgroundColor(SkinManager.getManager()
						.getColor(R.color.select_focus));
			} else {
				holder.imageView.setBackgroundColor(0xFFFFFFFF);
				if (mEditFlag) {
					convertView.setBackgroundColor(SkinManager.getManager()
							.getColor(R.color.bgcolor_2));
				} else {
					convertView.setBackgroundColor(0);
				}
			}
			// This must run after setOnClickListener, which makes ll clickable. Outside edit mode
			// clickability is turned back off, so the container stops taking taps.
			if (!mEditFlag) {
				holder.ll.setClickable(false);
				holder.ll.setFocusable(false);
				holder.ll.setFocusableInTouchMode(false);
			} else {
				holder.ll.setClickable(true);
			}
			// GONE frees the label's space when the program ID is not in the remind list.
			if(mRemindList.contains(mList.get(position).getProgramID())){
				holder.mUpdate.setVisibility(View.VISIBLE);
			}else{
				holder.mUpdate.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView info;
		TextView name;
		ImageView imageView;
		LinearLayout ll;
		FrameLayout container;
		TextView mUpdate;
	}

	public void setEdit(boolean flag) {
		mEditFlag = flag;
	}

	/**
	 * Sets every recorded position to false. Putting to an existing key does not structurally
	 * modify the map, so iterating its entries stays valid.
	 */
	public void clearCheckFlag() {
		Iterator<Map.Entry<Integer, Boolean>> iter = mCheckedMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Boolean> tmpentry = iter.next();
			Integer key = tmpentry.getKey();
			mCheckedMap.put(key, false);
		}
	}

	/**
	 * Returns the checked favorites in list order without removing anything. Positions never bound
	 * have no map entry and count as unchecked.
	 */
	public List<BeanVodFavorite> getDelList(){
		List<BeanVodFavorite> lstReturn = new ArrayList<BeanVodFavorite>();

		for (int i = 0; i < mList.size(); i++) {
			if (mCheckedMap.get(i) != null && mCheckedMap.get(i)) {
				lstReturn.add(mList.get(i));
			}
		}
		return lstReturn;
	}

}
