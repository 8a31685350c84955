/*
 * Feeds a three-column category grid. The constructor builds one list with two fixed entries
 * first, the caller's categories next and two fixed entries last, and getView draws each cell from
 * it. getCount pads that list up to a multiple of three, and getItem and getView treat positions
 * past the real entries as empty cells. Built-in entries are recognised by their id constants and
 * get bundled icons, while any other category loads its image URL through the shared ImageLoader.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanLiveCategoryList;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.List;

public class LiveCategoryGridAdapter extends BaseAdapter {

	/**
	 * The ids are public so other code can recognise the built-in entries; the paired display
	 * names stay private to this adapter.
	 */
	public static final String LiveMyFavId = "myFav";

	private static final String LiveMyFavName = "我喜欢的";

	public static final String LiveSDId = "liveSD";

	private static final String LiveSDName = "直播山东";

	public static final String HotCategoryId = "hotchannel";

	private static final String HotCategoryName = "最热";

	public static final String NetCategoryId = "netchannel";

	private static final String NetCategoryName = "其他频道";

	public static final String LiveLocalId = "local";

	private static final String LiveLocalName = "地方";

	public static final String AllCategoryId = "all";

	private static final String AllCategoryName = "全部";

	private Context mContext;

	private AbsListView.LayoutParams layoutParams;

	private BeanLiveCategoryList mAllCategory;

	private BeanLiveCategoryList mHotCategory;

	private BeanLiveCategoryList mNetCategory;

	private BeanLiveCategoryList mLiveSD;

	private BeanLiveCategoryList mMyFav;

	private BeanLiveCategoryList mLocal;

	/**
	 * Backing list in display order; each entry needs a non-null category id, because getView
	 * calls equals on it.
	 */
	private List<BeanLiveCategoryList> mBeanLiveCategoryLists;

	private ImageLoader loader;

	public LiveCategoryGridAdapter(Context context,
			List<BeanLiveCategoryList> beanLiveCategoryLists) {
		mContext = context;
		// Entries are copied into a fresh list, so the caller's list is left as it was; it must
		// not be null, since the for-each loop iterates it.
		mBeanLiveCategoryLists = new ArrayList<BeanLiveCategoryList>();
		mAllCategory = new BeanLiveCategoryList();
		mAllCategory.setCategoryID(AllCategoryId);
		mAllCategory.setCategoryName(AllCategoryName);
		mHotCategory = new BeanLiveCategoryList();
		mHotCategory.setCategoryID(HotCategoryId);
		mHotCategory.setCategoryName(HotCategoryName);
		mBeanLiveCategoryLists.add(mAllCategory);
		mBeanLiveCategoryLists.add(mHotCategory);
		for(BeanLiveCategoryList bean : beanLiveCategoryLists){
			mBeanLiveCategoryLists.add(bean);
		}
		mNetCategory = new BeanLiveCategoryList();
		mNetCategory.setCategoryID(NetCategoryId);
		mNetCategory.setCategoryName(NetCategoryName);
		mLiveSD = new BeanLiveCategoryList();
		mLiveSD.setCategoryID(LiveSDId);
		mLiveSD.setCategoryName(LiveSDName);
		mMyFav = new BeanLiveCategoryList();
		mMyFav.setCategoryID(LiveMyFavId);
		mMyFav.setCategoryName(LiveMyFavName);
		mBeanLiveCategoryLists.add(mLiveSD);
		mBeanLiveCategoryLists.add(mNetCategory);
		// Screen size is read from preferences into the application's static fields, and row
		// height becomes a third of the width: 1080 pixels wide gives 360-pixel cells. Every
		// inflated cell takes these params.
		AppApplication.screenWidth = PreferencesService.getInt("screenWidth");
		AppApplication.screenHeight = PreferencesService.getInt("screenHeiht");
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AppApplication.screenWidth / 3);
		loader = ImageLoader.getInstance(mContext);
	}

	@Override
	public int getCount() {
		// Rounds the entry count up to a full row of three: 7 entries give ((7-1)/3+1)*3 = 9
		// cells, so two blank cells fill the last row.
		return mBeanLiveCategoryLists == null ? 0 : ((mBeanLiveCategoryLists
				.size() - 1) / 3 + 1) * 3;
	}

	@Override
	public BeanLiveCategoryList getItem(int position) {
		// Padding positions past the last real entry return null, so callers must check the item
		// before using it.
		return position > mBeanLiveCategoryLists.size() - 1 ? null
				: mBeanLiveCategoryLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The two child views are inflated and cached only for a new cell; a recycled cell reuses
		// the holder stored in its tag.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.grid_item_vod, null);
			convertView.setLayoutParams(layoutParams);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Background and text colour come from the skin manager on every bind, so recycled cells
		// follow the current skin.
		convertView.setBackgroundDrawable(SkinManager.getManager().getContext().getResources().getDrawable(R.drawable.list_selector));
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		// Padding cells get a transparent image and empty text, which clears whatever a recycled
		// view was showing.
		if (position > mBeanLiveCategoryLists.size() - 1) {
			holder.imageView.setImageResource(R.color.transparent);
			holder.name.setText("");
		} else {
			if (mBeanLiveCategoryLists.get(position).getCategoryID().equals(AllCategoryId)) {
				holder.imageView.setImageResource(R.drawable.live_button_live);
			}else if (mBeanLiveCategoryLists.get(position).getCategoryID().equals(HotCategoryId)) {
				holder.imageView.setImageResource(R.drawable.live_button_ranking);
			}else if (mBeanLiveCategoryLists.get(position).getCategoryID().equals(NetCategoryId)) {
				holder.imageView.setImageResource(R.drawable.live_button_other);
			}else if (mBeanLiveCategoryLists.get(position).getCategoryID().equals(LiveSDId)) {
				holder.imageView
						.setImageResource(R.drawable.live_button_shandong);
			}else if (mBeanLiveCategoryLists.get(position).getCategoryID().equals(LiveMyFavId)) {
				holder.imageView.setImageResource(R.drawable.live_button_like);
			}else if (mBeanLiveCategoryLists.get(position).getCategoryID().equals(LiveLocalId)) {
				holder.imageView.setImageResource(R.drawable.live_button_place);
			}else{
				// Categories that are not built in load their own image URL and show the default
				// channel logo as a placeholder.
				loader.displayImage(mBeanLiveCategoryLists.get(position).getImageUrl(), holder.imageView, R.drawable.common_default_channel_logo);
			}
			holder.name.setText(mBeanLiveCategoryLists.get(position)
					.getCategoryName());
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView name;

	}

}
