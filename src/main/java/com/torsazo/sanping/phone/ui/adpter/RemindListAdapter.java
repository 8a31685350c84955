/*
 * Builds its rows once, in the constructor, from a pass over DTableRemind, and later table changes
 * reach it only through the deletions made here. On the booked list, each row's button toggles the
 * reminder in mDelList and relabels itself. On the expired list, a delete icon removes the
 * reminder from the table and the snapshot at once, then messages the handler if one is set. Every
 * click path ends in notifyDataSetChanged, so rows rebind from the new state.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.activity.RemindActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 预约提醒列表。expired为false时列出未到时间的预约，每行可标记取消（退出时由调用方统一删除，
 * 见getDelList）；为true时列出已过期的预约，编辑状态（isEditFlag）下每行可直接删除，
 * 删除后向handler发送RemindActivity.REFRESH_COUNT。
 */
public class RemindListAdapter extends BaseAdapter {

	private Context mContext;
	private boolean mExpired;
	private Handler mHandler;
	/**
	 * Snapshot filled by the constructor. Expired-list deletions remove entries from it directly.
	 */
	private List<BeanReminds> mList = new ArrayList<BeanReminds>();
	/** 已标记取消的预约 */
	private List<BeanReminds> mDelList = new ArrayList<BeanReminds>();

	/** 编辑状态，只对过期列表有效 */
	public boolean isEditFlag = false;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Takes a snapshot of DTableRemind at construction: reminders whose remindTime is before now
	 * are expired, the rest are booked.
	 */
	public RemindListAdapter(Context context, boolean expired) {
		mContext = context;
		mExpired = expired;
		// One 'now' is taken for the whole loop, so every reminder is judged against the same
		// instant.
		long now = System.currentTimeMillis();
		for (BeanReminds remind : DTableRemind.getInstance().getBean()) {
			// remindTime is a millisecond string, and Long.valueOf throws if it is not numeric. A
			// reminder due exactly at now counts as booked, because the test is strict.
			boolean isExpired = Long.valueOf(remind.getRemindTime()) < now;
			if (isExpired == expired) {
				mList.add(remind);
			}
		}
	}

	/**
	 * Optional. Without a handler, deletions still happen but no REFRESH_COUNT message is sent.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Returns the list itself, not a copy, so later toggles change what the caller holds.
	 */
	public List<BeanReminds> getDelList() {
		return mDelList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_remind, null);
			holder = new ViewHolder();
			holder.program = (TextView) convertView.findViewById(R.id.tvName);
			holder.channel = (TextView) convertView.findViewById(R.id.tv_channelname);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.option = (Button) convertView.findViewById(R.id.btnOption);
			holder.del = (ImageView) convertView.findViewById(R.id.img_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BeanReminds remind = mList.get(position);
		holder.program.setText(remind.getProgramName());
		holder.channel.setText(remind.getChannelName());
		holder.time.setText(mFormat.format(new Date(Long.valueOf(remind.getRemindTime()))));
		holder.program.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		holder.channel.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		holder.time.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));

		if (mExpired) {
			holder.option.setVisibility(View.GONE);
			holder.del.setVisibility(isEditFlag ? View.VISIBLE : View.GONE);
			// A new listener is set on each bind and captures this row's reminder, so a recycled
			// row never deletes the item it showed before.
			holder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the reminder from the table first, then from the snapshot, so the
					// row is gone after the refresh.
					DTableRemind.getInstance().delete(remind);
					mList.remove(remind);
					notifyDataSetChanged();
					if (mHandler != null) {
						mHandler.sendEmptyMessage(RemindActivity.REFRESH_COUNT);
					}
				}
			});
		} else {
			holder.del.setVisibility(View.GONE);
			holder.option.setVisibility(View.VISIBLE);
			// A marked reminder offers to book again; it is removed only through getDelList.
			holder.option.setText(mContext.getString(mDelList.contains(remind)
					? R.string.epg_booking : R.string.epg_cancel_booking));
			holder.option.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A second click unmarks the reminder. Nothing touches DTableRemind here.
					if (mDelList.contains(remind)) {
						mDelList.remove(remind);
					} else {
						mDelList.add(remind);
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		TextView program;
		TextView channel;
		TextView time;
		Button option;
		ImageView del;
	}
}
