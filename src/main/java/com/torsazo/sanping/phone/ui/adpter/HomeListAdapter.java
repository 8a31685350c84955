/*
 * Builds the home page list. The first rows are live-channel categories from mListHotChannels and
 * the remaining rows are on-demand sections from mBeanWelcomeListByHots; each row has a title, a
 * "more" button and a GridView with one column per item. Taps on live rows open activities with a
 * URL built from the item's jumpUrl. Taps on on-demand rows put the chosen column or program into
 * DataManager's cache and start the target activity through ActivityTaskManager. The setters only
 * swap the lists, so the caller must call notifyDataSetChanged afterwards.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanColumnInfoList;
import com.torsazo.ivideo.datacore.beans.BeanHotChannel;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListByHot;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListPrograms;
import com.torsazo.ivideo.datacore.datastructure.DCategoryInfoList;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.activity.HotLiveActivity;
import com.torsazo.sanping.phone.ui.activity.HotLiveDetailActivity;
import com.torsazo.sanping.phone.ui.activity.VodDetailActivity;
import com.torsazo.sanping.phone.ui.activity.VodSubActivity;

import java.util.List;

/**
 * 首页适配器
 */
public class HomeListAdapter extends BaseAdapter {

	/** 数据列表 */
	private List<BeanWelcomeListByHot> mBeanWelcomeListByHots;

	/** 直播频道列表 */
	private List<BeanHotChannel> mListHotChannels;

	/** 上下文 */
	private Context mContext;

	/**
	 * 构造方法
	 * @param con 上下文
	 * @param beanWelcomeListByHots 页面配置数据
	 * @param listHotChannels 频道列表
	 */
	public HomeListAdapter(Context con,
			List<BeanWelcomeListByHot> beanWelcomeListByHots,
			List<BeanHotChannel> listHotChannels) {
		mContext = con;
		mBeanWelcomeListByHots = beanWelcomeListByHots;
		mListHotChannels = listHotChannels;
	}

	/**
	 * 设置频道列表信息
	 * @param listHotChannels 频道列表信息
	 */
	public void setListHotChannels(List<BeanHotChannel> listHotChannels) {
		this.mListHotChannels = listHotChannels;
	}

	/**
	 * 设置页面配置信息
	 * @param beanWelcomeListByHots 页面配置信息
	 */
	public void setWelcomeListByHots(List<BeanWelcomeListByHot> beanWelcomeListByHots) {
		this.mBeanWelcomeListByHots = beanWelcomeListByHots;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. With 2 live categories and 3 sections the count is 5:
		// positions 0 and 1 are live rows, and positions 2 to 4 are sections 0 to 2.
		int count1 = mBeanWelcomeListByHots == null ? 0 : mBeanWelcomeListByHots.size();
		int count2 = mListHotChannels == null ? 0 : mListHotChannels.size();

		return count1 + count2;
	}

	@Override
	public Object getItem(int i) {
		// The item is just the boxed position; rows read their data straight from the two lists.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if (null == view) {
			// 视图复用处理
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(R.layout.list_item_home, null);

			holder = new ViewHolder();
			holder.gridView = (GridView) view.findViewById(R.id.gridView1); // 节目列表
			holder.name = (TextView) view.findViewById(R.id.textView1); // 节目类型名称
			holder.other = (TextView) view.findViewById(R.id.textView2);
			holder.image = (ImageView) view.findViewById(R.id.ivMore); // 查看更多图标
			holder.layout = (RelativeLayout)view.findViewById(R.id.RelativeLayout1);

			// Skin colors and backgrounds are applied only when a row is inflated. Recycled rows
			// keep them, and only the text, listeners and grid contents are rebound below.
			view.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
			view.setTag(holder);

			// 设置查看更多按钮样式
			holder.image.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.home_subtitle_bg_3));

			// 节目类型名称
			holder.name.setTextColor(SkinManager.getManager().getContext().getResources()
					.getColor(R.color.textcolor_1));
			holder.name
					.setBackgroundDrawable(SkinManager.getManager().getContext().getResources().getDrawable(R.drawable.home_subtitle_bg_1));
			holder.other
					.setBackgroundDrawable(SkinManager.getManager().getContext()
							.getResources()
							.getDrawable(R.drawable.home_subtitle_bg_2));
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (mListHotChannels != null && position < mListHotChannels.size()) {
			// 填充免费直播频道
			BeanHotChannel beanHotChannel = mListHotChannels.get(position);
			
			holder.name.setText(beanHotChannel.categoryName);
			// A final copy is needed by the listeners. Listeners are replaced on each bind, so a
			// recycled row acts on its current position. They read mListHotChannels when clicked,
			// so a list swapped in by setListHotChannels is the one they index.
			final int p = position;
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 免费直播更多按钮处理
					Intent it = new Intent(mContext, HotLiveActivity.class);
					it.putExtra("URL",
							"http://portal.example:9090/liveRecommend/"
									+ mListHotChannels.get(p).jumpUrl);
					mContext.startActivity(it);
				}
			});

			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// 免费直播频道点击处理
					Intent it = new Intent(mContext, HotLiveDetailActivity.class);
					// arg2 is the tapped grid cell. It indexes this category's listChannels in the
					// same order that list was handed to HomeListChannelGridAdapter.
					String jumpUrl = mListHotChannels.get(p).listChannels.get(arg2).jumpUrl;
					it.putExtra("URL",
							"http://portal.example:9090/liveRecommend/"
									+ jumpUrl);
					mContext.startActivity(it);
				}
			});

			// 设置直播频道
			holder.gridView.setNumColumns(mListHotChannels.get(position).listChannels.size());
			holder.gridView.setAdapter(new HomeListChannelGridAdapter(mContext,
					mListHotChannels.get(position).listChannels));
			// The cast assumes the grid's parent is a LinearLayout. The grid is made as wide as
			// its items at 110dp each, so 4 channels give 4 × dip2px(110) pixels and all items sit
			// on one line.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.gridView
					.getLayoutParams();
			layoutParams.width = mListHotChannels
					.get(position).listChannels.size()
					* UITool.dip2px(mContext, 110);
			holder.gridView.setLayoutParams(layoutParams);
		} else {
			// 填充点播频道
			int p;
			// Section rows come after all live rows, so the live count is subtracted: with 2 live
			// rows, position 3 reads section 1.
			if (mListHotChannels != null) {
				p = position - mListHotChannels.size();
			} else {
				p = position;
			}

			holder.name.setText(mBeanWelcomeListByHots.get(p).getName());// 节目类型名称
			final int pp = p;
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点播查看更多按钮处理
					BeanColumnInfoList columnBean = new BeanColumnInfoList();
					columnBean
							.setColumnId(mBeanWelcomeListByHots.get(pp).getId());
					columnBean.setColumnName(mBeanWelcomeListByHots.get(pp)
							.getName());
					// The column id and name reach VodSubActivity through DataManager's cache
					// rather than the intent. The intent carries only its action and a backUrl
					// extra naming the home action, and the bundle added to it is empty. Cached
					// program and category lists are dropped before the launch.
					DataManager.getInstance().setCacheData(columnBean);
					Intent intent = new Intent("com.torsazo.sanping.phone.VODSUB");
					Bundle bundle = new Bundle();
					intent.putExtra("backUrl", "com.torsazo.sanping.phone.HOME");
					DataManager.getInstance().removeData(DProgramInfoList.class);
					intent.putExtras(bundle);
					DataManager.getInstance().removeData(DCategoryInfoList.class);
					DataManager.getInstance().removeData(DProgramInfoList.class);
					ActivityTaskManager.getInstance().startActivity(mContext,
							intent, VodSubActivity.class.getName());
				}
			});

			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// 点播频道点击处理
					Intent intent = new Intent("com.torsazo.sanping.phone.VODDETAIL");
					// Here backUrl is stored in DataManager's cache under that key instead of as
					// an intent extra. Only the program id, read from the tapped cell of this
					// section's programs, is cached for VodDetailActivity.
					DataManager.getInstance().setCacheData("backUrl",
							"com.torsazo.sanping.phone.HOME");
					BeanProgramInfo beanProgramInfo = new BeanProgramInfo();
					beanProgramInfo.setProgramID(mBeanWelcomeListByHots.get(pp).getPrograms()
							.getBean().get(arg2).getProgramId());
					DataManager.getInstance().setCacheData(beanProgramInfo);
					ActivityTaskManager.getInstance().startActivity(mContext,
							intent, VodDetailActivity.class.getName());
				}
			});
			// 设置点播频道列表
			holder.gridView.setNumColumns(mBeanWelcomeListByHots.get(p)
					.getPrograms().getBean().size());
			// The grid adapter gets the section's program wrapper itself, while the column count
			// and width use the size of that wrapper's bean list.
			holder.gridView.setAdapter(new HotChannelGridAdapter(mContext,
					mBeanWelcomeListByHots.get(p).getPrograms()));
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.gridView
					.getLayoutParams();
			layoutParams.width = mBeanWelcomeListByHots.get(p).getPrograms()
					.getBean().size() * UITool.dip2px(mContext, 110);
			holder.gridView.setLayoutParams(layoutParams);
		}

		return view;
	}

	/**
	 * XML 视图资源
	 */
	static class ViewHolder {
		/** 频道列表 */
		GridView gridView;

		/** 频道分类名称 */
		TextView name;
		
		/** 标题栏辅助背景 */
		TextView other;
		
		/** 点查看更多 */
		ImageView image;

		/** no use */
		RelativeLayout layout;
	}
}
