/*
 * Drives an expandable list of live search results, where each group is a channel and its children
 * are that channel's matched programs. For each child, getChildView compares the program's start
 * and end times, parsed with TIME_FORMAT, against DateUtil.getServerTime to choose a button: book
 * or unbook a future program, play a running one live, or play a finished one from its history.
 * The booked state comes from the single channel last passed to initReminds. A booking click
 * writes DTableRemind and reloads that state, while play hands the channel to PlayDTO before
 * starting the live player.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.config.ConfigBuilder;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanLiveChannel;
import com.torsazo.ivideo.datacore.beans.BeanLiveChannelDetial;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.sanping.phone.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 直播搜索结果：分组为频道（台标、频道名、正在播出的节目），子项为该频道中匹配的节目。
 * 子项列表在频道展开后才加载（BeanLiveChannel.setDetaillist），未加载时getChild返回null。
 * 未开始的节目可预约/取消预约，已预约状态由initReminds读入；已开始的节目在直播播放器里看直播或回看。
 */
public class SearchLiveGridAdapter extends BaseExpandableListAdapter {

	/**
	 * Start and end time strings use this pattern: fourteen digits from year down to second, with
	 * no separators.
	 */
	private static final String TIME_FORMAT = "yyyyMMddHHmmss";

	private Context mContext;
	/** 调用方持有的列表，子项由调用方写入 */
	private List<BeanLiveChannel> mChannels;
	private ImageLoader loader;

	/** initReminds读入的频道及其已预约节目 */
	private String mRemindChannelId;
	/**
	 * Holds the program ids booked on mRemindChannelId. Each initReminds call clears and refills
	 * it, so only one channel's bookings are known at a time.
	 */
	private Set<String> mRemindProgramIds = new HashSet<String>();

	public SearchLiveGridAdapter(Context context, List<BeanLiveChannel> channels) {
		mContext = context;
		mChannels = channels;
		loader = ImageLoader.getInstance(context);
	}

	/**
	 * Reads the booked programs of one channel from DTableRemind, replacing those of the channel
	 * read before.
	 */
	public void initReminds(String channelId) {
		mRemindChannelId = channelId;
		// Clearing first keeps ids from the previously read channel from marking this channel's
		// programs.
		mRemindProgramIds.clear();
		for (BeanReminds remind : DTableRemind.getInstance().getBean()) {
			// channelId must not be null, since equals is called on it. A reminder with a null
			// channel id simply does not match.
			if (channelId.equals(remind.getChannelId())) {
				mRemindProgramIds.add(remind.getProgramId());
			}
		}
	}

	@Override
	public int getGroupCount() {
		// A null list gives no groups.
		return mChannels == null ? 0 : mChannels.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The children are the channel's detail list, which stays null until loaded and then
		// counts as zero children.
		List<BeanLiveChannelDetial> details = mChannels.get(groupPosition).getDetaillist();
		return details == null ? 0 : details.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mChannels.get(groupPosition);
	}

	/**
	 * Null when the channel's programs are not loaded yet or childPosition is past them.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<BeanLiveChannelDetial> details = mChannels.get(groupPosition).getDetaillist();
		return details == null || childPosition >= details.size() ? null : details.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not follow an item when the list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_live, null);
			holder = new GroupHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.img_logo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_channelname);
			holder.program = (TextView) convertView.findViewById(R.id.tv_epgname);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		BeanLiveChannel channel = mChannels.get(groupPosition);
		// Reset before loading so a recycled group row does not show the previous channel's logo.
		holder.logo.setImageResource(R.drawable.common_default_channel_logo);
		loader.displayImage(channel.getImageUrl().getDefaultUrl(true, 0), holder.logo,
				R.drawable.common_default_channel_logo);
		holder.name.setText(channel.getChannelName());
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		// The channel's current program name is shown in the secondary colour textcolor_3.
		holder.program.setText(channel.getProgramName());
		holder.program.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			// Child rows use list_item_epg, which has one info text and one action button.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_epg, null);
			holder = new ChildHolder();
			holder.info = (TextView) convertView.findViewById(R.id.tvPlayInfo);
			holder.button = (Button) convertView.findViewById(R.id.btnOption);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		final BeanLiveChannelDetial detail = (BeanLiveChannelDetial) getChild(groupPosition, childPosition);
		// Shows the start time as month-day hour:minute, then five spaces, then the program name.
		holder.info.setText(DateUtil.parseTime(detail.getStartTime(), "MM-dd HH:mm") + "     "
				+ detail.getProgramName());
		holder.info.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));

		// Only programs that have not started yet can be booked.
		if (DateUtil.getDate(detail.getStartTime(), TIME_FORMAT).getTime() > DateUtil.getServerTime()) {
			// A program counts as booked only if it belongs to the channel last read by
			// initReminds, so programs of any other channel show as unbooked.
			final boolean booked = detail.getChannelID().equals(mRemindChannelId)
					&& mRemindProgramIds.contains(detail.getProgramID());
			holder.button.setVisibility(View.VISIBLE);
			// The text is cleared so the skin drawable is the button's only content.
			holder.button.setText("");
			holder.button.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
					booked ? R.drawable.commen_button_scheduled : R.drawable.commen_button_schedul));
			// booked is captured at bind time. The click acts on that value, and the rebind that
			// follows refreshes it.
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (booked) {
						// Looks up the stored reminder by channel and program id, then deletes it.
						DTableRemind.getInstance().delete(DTableRemind.getInstance().getBeanById(
								detail.getChannelID(), detail.getProgramID()));
						Toast.makeText(mContext, mContext.getString(R.string.playdto_unremind_success),
								Toast.LENGTH_SHORT).show();
					} else {
						// The group's channel logo is stored with the reminder.
						book(detail, mChannels.get(groupPosition).getImageUrl());
						Toast.makeText(mContext, mContext.getString(R.string.playdto_remind_success),
								Toast.LENGTH_SHORT).show();
					}
					// Reloading from DTableRemind for this program's channel makes the next bind
					// show the new state. It also switches the tracked channel to this one if
					// another was read before.
					initReminds(detail.getChannelID());
					notifyDataSetChanged();
				}
			});
		} else if (DateUtil.getDate(detail.getEndTime(), TIME_FORMAT).getTime() > DateUtil.getServerTime()
				|| detail.getHistoryUrl() != null) {
			// 正在播出的节目看直播，已结束且有回看地址的节目看回看
			final boolean live = DateUtil.getDate(detail.getEndTime(), TIME_FORMAT).getTime() > DateUtil.getServerTime();
			// The program has started by this point. For example, a program that began 10 minutes
			// ago and ends in 20 gets the live button. One that ended an hour ago with a history
			// URL gets the look-back button, and one that ended without a history URL falls to the
			// hidden-button branch.
			holder.button.setVisibility(View.VISIBLE);
			holder.button.setText("");
			holder.button.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
					live ? R.drawable.commen_button_live : R.drawable.commen_button_backview));
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					play(detail, live);
				}
			});
		} else {
			// INVISIBLE keeps the button's space, so the row layout does not shift. The listener
			// is removed so a recycled row cannot act on its former program.
			holder.button.setVisibility(View.INVISIBLE);
			holder.button.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Plays the program's channel in the live player, live or looking back from the program's start, as the
	 * home page does for a reminder.
	 */
	private void play(BeanLiveChannelDetial detail, boolean live) {
		// Resolves the full channel bean by id from the DChannelInfoList map, and PlayDTO receives
		// whatever the map holds for that id.
		BeanChannelInfoList channel = DataManager.getInstance().getData(DChannelInfoList.class).getMapBean()
				.get(detail.getChannelID());
		// initLivePlay runs in both cases. For a finished program, the looking-back setup follows
		// it.
		PlayDTO.getInstance().initLivePlay(channel);
		if (!live) {
			// Copies the detail's ids, names, times and URLs into an EPG entry, which is also put
			// in DataManager's cache before the looking-back setup.
			BeanEPGInfoList epg = new BeanEPGInfoList();
			epg.setChannelId(detail.getChannelID());
			epg.setChannelName(detail.getChannelName());
			epg.setProgramID(detail.getProgramID());
			epg.setProgramName(detail.getProgramName());
			epg.setStartTime(detail.getStartTime());
			epg.setEndTime(detail.getEndTime());
			epg.setHistoryUrl(detail.getHistoryUrl());
			epg.setPlaybackUrl(detail.getPlaybackUrl());
			DataManager.getInstance().setCacheData(epg);
			// Playback starts from the program's start time, converted with TIME_FORMAT, at
			// PlayDTO's current bitrate.
			PlayDTO.getInstance().initLookingBackPlay(epg, PlayDTO.PLAYBACK_TYPE_QUE,
					DateUtil.getTimeFromDateString(detail.getStartTime(), TIME_FORMAT), PlayDTO.getInstance().getBitrate());
		}
		PlayDTO.getInstance().setDestorySurface(true);
		// The player is reached by an intent action taken from the config built for
		// AppConfig.VERSION, not by an explicit class.
		mContext.startActivity(new Intent(ConfigBuilder.builder(AppConfig.VERSION).getLivePlayIntentAction()));
	}

	/**
	 * Stores a reminder at the program's start time with the channel's logo, unsynced
	 * (serverModifyTime "0"), as the EPG list does.
	 */
	private void book(BeanLiveChannelDetial detail, DPrivateUrl logo) {
		BeanReminds remind = new BeanReminds();
		remind.setImageUrl(logo);
		remind.setProgramId(detail.getProgramID());
		remind.setChannelId(detail.getChannelID());
		remind.setChannelName(detail.getChannelName());
		remind.setProgramName(detail.getProgramName());
		// The modify time is the device clock in milliseconds plus DataManager's time offset.
		remind.setLocalModifyTime(String.valueOf(DataManager.getInstance().getTimeOffset()
				+ System.currentTimeMillis()));
		// The reminder is due at the program's start, stored as a millisecond string, the form
		// RemindListAdapter reads back with Long.valueOf.
		remind.setRemindTime(String.valueOf(DateUtil.getDate(detail.getStartTime(), TIME_FORMAT)
				.getTime()));
		remind.setServerModifyTime("0");
		remind.setStatus("0");
		// Written straight to DTableRemind. The click handler then calls initReminds so the new
		// booking shows on the next bind.
		DTableRemind.getInstance().insert(remind);
	}

	static class GroupHolder {
		ImageView logo;
		TextView name;
		TextView program;
	}

	static class ChildHolder {
		TextView info;
		Button button;
	}
}
