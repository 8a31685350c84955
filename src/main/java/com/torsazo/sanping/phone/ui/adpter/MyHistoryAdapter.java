/*
 * Shows the watch history as a grid of poster cards. The list is taken once from DTableHistory
 * when the adapter is built. Each card shows the title with its episode id, the local modification
 * time, and either a finished marker or the time watched up to. In edit mode a click on a card
 * toggles a check flag keyed by position. getDelList returns the checked BeanHistory items without
 * removing them from the list.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class MyHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<BeanHistory> mList;
	private boolean mEditFlag = false;
	private Map<Integer, Boolean> mCheckedMap;
	private ImageLoader loader;
	private LayoutInflater mInflater;
	private LinearLayout.LayoutParams layoutParams;

	public MyHistoryAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Read once here; getmList returns this same reference, and getCount is 0 while it is
		// null.
		mList = DTableHistory.getInstance().getBean();
		mCheckedMap = new HashMap<Integer, Boolean>();
		loader = ImageLoader.getInstance(mContext);

		// Three cards share the screen width minus 80 pixels, at a 2:3 width-to-height ratio: a
		// width of 1080 gives (1000) / 3 = 333 and 333 * 3 / 2 = 499.
		int width = (AppApplication.screenWidth - 80) / 3;
		int height = width * 3 / 2;
		layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
	}

	public List<BeanHistory> getmList() {
		return mList;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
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
		View view = null;
		ViewHolder holder = null;
		final int key = position;
		// Seeding false keeps the Boolean unboxing in the listener and at the background choice
		// from hitting null.
		if (mCheckedMap.get(position) == null) {
			mCheckedMap.put(position, false);
		}
		if (convertView == null) {
			view = mInflater.inflate(R.layout.grid_item_home_list, null);
			holder = new ViewHolder();
			holder.info = (TextView) view.findViewById(R.id.textView1);
			holder.name = (TextView) view.findViewById(R.id.textView2);
			holder.imageView = (ImageView) view.findViewById(R.id.imageView1);
			holder.ll = (LinearLayout) view.findViewById(R.id.ll);
			holder.container = (FrameLayout) view.findViewById(R.id.fl_container);
			// One params object is shared by all cards and is applied only at inflation, since
			// recycled views keep it.
			holder.container.setLayoutParams(layoutParams);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// A position past the end of the list leaves the card unbound and asks for a refresh
		// instead.
		if (position > mList.size() - 1) {
			notifyDataSetChanged();
		} else {
			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MyHistoryAdapter.this.mEditFlag) {
						if (MyHistoryAdapter.this.mCheckedMap.get(key)) {
							MyHistoryAdapter.this.mCheckedMap.put(key, false);
						} else {
							MyHistoryAdapter.this.mCheckedMap.put(key, true);
						}
					}
					MyHistoryAdapter.this.notifyDataSetChanged();
				}
			});
			holder.info.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
			holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
			String episodeId = mList.get(position).getEpisodeId();
			// An episode id of "0" or an empty one shows the bare title; otherwise the id is
			// appended, as in "Title (12)".
			if ("0".equals(episodeId) || StringUtil.isEmpty(episodeId)) {
				holder.name.setText(mList.get(position).getTitleName());
			} else {
				String title = mList.get(position).getTitleName() + " (" + episodeId + ")";
				holder.name.setText(title);
			}
			holder.info.setSingleLine(false);
			// A last position of "-1" marks the item as finished; any other value is parsed as an
			// int and formatted by UITool.getSeekBarTime. Both that value and the modification
			// time must be numeric, or parsing throws NumberFormatException.
			if (mList.get(position).getLastPosition().equals("-1")) {
				holder.info.setText(DateUtil.parseTime(Long.parseLong(mList.get(position).getLocalModifyTime()), "yyyy-MM-dd HH:mm") + "\n已看完 ");
			} else {
				holder.info.setText(DateUtil.parseTime(Long.parseLong(mList.get(position).getLocalModifyTime()), "yyyy-MM-dd HH:mm") + "\n观看到 "
						+ UITool.getSeekBarTime(Integer.parseInt(mList.get(position).getLastPosition())));
			}
			if (mList.get(position).getImageUrl() != null) {
				loader.displayImage(mList.get(position).getImageUrl().getDefaultUrl(true, 0), holder.imageView, R.drawable.common_default_vod_poster);
			} else {
				loader.displayImage(null, holder.imageView, R.drawable.common_default_vod_poster);
			}
			// A checked card gets a yellow frame behind its poster and the select_focus
			// background; an unchecked one gets white behind the poster.
			if (mCheckedMap.get(position)) {
				holder.imageView.setBackgroundColor(0xFFFFD306);
				view.setBackgroundColor(SkinManager.getManager().getColor(R.color.select_focus));
			} else {
				holder.imageView.setBackgroundColor(Color.WHITE);
				if (mEditFlag) {
					view.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_2));
				} else {
					view.setBackgroundColor(0x00000000);
				}
			}
			// Clickability and focus are set on every bind because recycled cards keep the earlier
			// state.
			if (mEditFlag) {
				holder.ll.setClickable(true);
			} else {
				holder.ll.setClickable(false);
				holder.ll.setFocusable(false);
				holder.ll.setFocusableInTouchMode(false);
			}
		}
		return view;
	}

	public void setEdit(boolean flag) {
		mEditFlag = flag;
	}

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
	 * Unlike getCount, this needs mList to be non-null; only positions with a true entry are
	 * returned, in list order.
	 */
	public List<BeanHistory> getDelList() {
		List<BeanHistory> lstReturn = new ArrayList<BeanHistory>();

		for (int i = 0; i < mList.size(); ++i) {
			if (mCheckedMap.get(i) != null && mCheckedMap.get(i)) {
				lstReturn.add(mList.get(i));
			}
		}

		return lstReturn;
	}

	static class ViewHolder {
		TextView name;
		TextView info;
		ImageView imageView;
		LinearLayout ll;
		FrameLayout container;
	}
}
