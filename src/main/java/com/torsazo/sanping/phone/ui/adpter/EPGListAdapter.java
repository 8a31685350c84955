/*
 * A list adapter for a channel's program guide. Each row shows a program's start time and name,
 * plus one option button whose label is chosen by comparing the program's start and end with the
 * server clock: live, time shift, looking back, booking or cancel booking. A shared click listener
 * acts on whichever label the button currently shows. It stores or deletes reminders in
 * DTableRemind, or prepares PlayDTO and then either posts a message to the set Handler or starts
 * the player activity. Exactly one of the two channel fields is set, depending on the constructor
 * used, and many branches test which one is present.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.baseframe.msg.CommonMsgCode;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.activity.LivePlayerActivityShanDong;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EPGListAdapter extends BaseAdapter {
	private Context mContext;
	private List<BeanEPGInfoList> mBeenEPGInfoList;
	private BeanChannelInfoList mBeanChannelInfo;
	private SBeanNetChannelInfo mBeanNetChannelInfo;
	/**
	 * Snapshot of stored reminders from DTableRemind; it is reloaded on construction, on every
	 * getView call and after each click. setBooking only tests it for null.
	 */
	private List<BeanReminds> mReminds;
	/**
	 * Stays 0 until getmCurrentIndex finds a program that is airing, and keeps its last value when
	 * none is.
	 */
	private int mCurrentIndex=0;
	/**
	 * Filled only by getmCurrentIndex; the live row's text in setBtnOption uses it, so that row
	 * shows an empty name until getmCurrentIndex has run.
	 */
	private String mCurrentProgram="";
	private String mCurrentInterval="";
	/**
	 * When set, click actions post MSG_PLAYER_SET_PROGRAM to it instead of starting the player
	 * activity.
	 */
	private Handler mHandler;
	
	public EPGListAdapter(Context context, List<BeanEPGInfoList> beenEPGInfoList,
			BeanChannelInfoList beanChannelInfo) {
		mContext = context;
		mBeenEPGInfoList = beenEPGInfoList;
		mBeanChannelInfo = beanChannelInfo;
        initReminds();
	}
	public EPGListAdapter(Context context, List<BeanEPGInfoList> beenEPGInfoList,
			SBeanNetChannelInfo beanNetChannelInfo) {
		mContext = context;
		mBeenEPGInfoList = beenEPGInfoList;
		mBeanNetChannelInfo = beanNetChannelInfo;
        initReminds();
	}
	public void setHandler(Handler handler){
		mHandler=handler;
	}
	public String getmCurrentProgram() {
		return mCurrentProgram;
	}
	public String getmCurrentInterval() {
		return mCurrentInterval;
	}
	/**
	 * Scans in list order for the first program with start < server time <= end. It records that
	 * program's name, its start as HH：mm and its position, so calling it also updates the current
	 * program and interval getters. For example, with server time 20:10 and entries 19:30–20:00
	 * and 20:00–20:45, the second entry is picked.
	 */
	public int getmCurrentIndex() {
		for (int i = 0; i < mBeenEPGInfoList.size(); i++) {
			BeanEPGInfoList beanEPGInfoList=mBeenEPGInfoList.get(i);
			if (DateUtil.getDate(beanEPGInfoList.getStartTime(),"yyyyMMddHHmmss").getTime() < DateUtil.getServerTime()) {
				if (DateUtil.getDate(beanEPGInfoList.getEndTime(),"yyyyMMddHHmmss").getTime() >= DateUtil.getServerTime()) {
					mCurrentProgram=beanEPGInfoList.getProgramName();
					mCurrentInterval=DateUtil.parseTime(beanEPGInfoList.getStartTime(), "HH：mm");
					mCurrentIndex=i;
					break;
				}
			}
		}
		return mCurrentIndex;
	}
	
	public void setmBeenEPGInfoList(List<BeanEPGInfoList> mBeenEPGInfoList) {
		this.mBeenEPGInfoList = mBeenEPGInfoList;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows before data is set.
		return mBeenEPGInfoList==null?0:mBeenEPGInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder{
		TextView info;
		Button button;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			LayoutInflater inflator=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflator.inflate(R.layout.list_item_epg, null);
			holder=new ViewHolder();
			holder.info=(TextView) convertView.findViewById(R.id.tvPlayInfo);
			holder.button=(Button) convertView.findViewById(R.id.btnOption);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Row text is start time plus program name, or the MSG_EPG_003 string when the name is
		// null or empty.
		BeanEPGInfoList beanEPGInfo=mBeenEPGInfoList.get(position);
		if ((mBeenEPGInfoList.get(position).getProgramName() != null) && (!"".equals(mBeenEPGInfoList.get(position).getProgramName()))) {
			holder.info.setText(DateUtil.parseTime(mBeenEPGInfoList.get(position).getStartTime(), "HH：mm")+"     "+mBeenEPGInfoList.get(position).getProgramName());
		} else {
			holder.info.setText(DateUtil.parseTime(mBeenEPGInfoList.get(position).getStartTime(), "HH：mm")+"     "+mContext.getString(R.string.MSG_EPG_003));
		}
        holder.info.setTextColor(SkinManager.getManager().getContext().getResources().getColor(R.color.textcolor_1));
		// Reloads reminders for every row so that setBooking's null test reflects the table after
		// earlier clicks.
		initReminds();
		setBtnOption(holder.button,mBeenEPGInfoList.get(position),holder.info);
		// For this build variant the button is hidden, but both listeners are still attached
		// below, so tapping the row text still acts on the button's hidden label.
		if (AppConfig.VERSION==AppConfig.VERSION_CIK) {
			holder.button.setVisibility(View.INVISIBLE);
		}
		// The same listener goes on the text and the button, so tapping either one runs the same
		// action for this row.
		MyOnClickListener epgClickListener=new MyOnClickListener(beanEPGInfo, holder);
		holder.button.setOnClickListener(epgClickListener);
		holder.info.setOnClickListener(epgClickListener);
		return convertView;
	}

	/**
	 * Sets the option button (live, time shift, looking back or booking)
	 * according to the program's time relative to the server time.
	 * 
	 * @param button
	 * @param beanEPGInfoList
	 */
	private void setBtnOption(Button button, BeanEPGInfoList beanEPGInfoList,TextView textView) {
		// Starts each row visible because a recycled view may have been hidden by an earlier row.
		button.setVisibility(View.VISIBLE);
		// Three cases by server time: already ended, airing now (start passed, end not), or not
		// yet started (booking).
		if (DateUtil.getDate(beanEPGInfoList.getStartTime(),"yyyyMMddHHmmss").getTime() < DateUtil.getServerTime()) {
			if (DateUtil.getDate(beanEPGInfoList.getEndTime(),"yyyyMMddHHmmss").getTime() < DateUtil.getServerTime()) {
				// Past programs of a net channel have no playback button
				if (mBeanNetChannelInfo != null) {
					button.setVisibility(View.INVISIBLE);
				} else {
					// Because && binds tighter than ||, the program is playable if it has a
					// non-empty history default URL, or a playback default URL array of length
					// above 0. The tag holds the program for the click listener's looking-back
					// branch.
					if (beanEPGInfoList.getHistoryUrl() != null
							&& (!StringUtil.isEmpty(beanEPGInfoList
									.getHistoryUrl()
									.getDefaultUrl(true, 0)))
							|| beanEPGInfoList.getPlaybackUrl() != null
							&& beanEPGInfoList.getPlaybackUrl()
									.getDefaultUrl(
											true, 0) != null
							&& beanEPGInfoList.getPlaybackUrl()
									.getDefaultUrl(
											true, 0).length>0) {
						button.setTag(beanEPGInfoList);
					} else {
						button.setTag(null);
						button.setVisibility(View.INVISIBLE);
					}
					// Time-shift length is in seconds and is scaled to milliseconds. For example,
					// with a 7200-second window and server time 20:00, a program that started at
					// 18:30 (after 18:00) gets time shift, while one that started at 17:00 gets
					// looking back.
					if (DateUtil.getDate(beanEPGInfoList
							.getStartTime(),"yyyyMMddHHmmss").getTime() > (DateUtil.getServerTime() - DateUtil.getTimeShiftLength() * 1000)) {
						button.setText(AppApplication.getInstance().getString(R.string.epg_shift));
						button.setTextColor(SkinManager.getManager().getContext().getResources().getColor(R.color.transparent));
						textView.setTextColor(SkinManager.getManager().getContext().getResources().getColor(R.color.textcolor_1));
						button.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_timeshift));
						// This branch makes the button visible even when the playback URL test
						// above hid it.
						button.setVisibility(View.VISIBLE);
					} else {
						button.setText(AppApplication.getInstance().getString(R.string.epg_looking_back));
						button.setTextColor(SkinManager.getManager().getContext().getResources().getColor(R.color.transparent));
						textView.setTextColor(SkinManager.getManager().getContext().getResources().getColor(R.color.textcolor_1));
						// The looking-back branch keeps whatever visibility the playback URL test
						// left.
						button.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_backview));
					}
				}
			} else {
				// Airing now: the label becomes live and the row text is highlighted with
				// textcolor_8.
				button.setText(AppApplication.getInstance().getString(R.string.epg_live_now));
				button.setTextColor(SkinManager.getManager().getContext().getResources().getColor(R.color.transparent));
				textView.setTextColor(SkinManager.getManager().getContext().getResources().getColor(R.color.textcolor_8));
				textView.setText(DateUtil.parseTime(beanEPGInfoList.getStartTime(), "HH：mm")+"     "+mCurrentProgram);
				button.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_live));
			}
		} else {
			setBooking(button,beanEPGInfoList.getProgramID());
		}
	}

	/**
	 * Dispatches on the button's current text, so the labels written by setBtnOption and
	 * setBooking must match these string resources exactly. A button tag is checked only when no
	 * label matches.
	 */
	@SuppressLint("SimpleDateFormat")
	private class MyOnClickListener implements View.OnClickListener {
		private ViewHolder mHolder;
		private BeanEPGInfoList mBeanEPGInfo;
		public MyOnClickListener(BeanEPGInfoList beanEPGInfo,ViewHolder holder) {
			mHolder=holder;
			mBeanEPGInfo=beanEPGInfo;
		}

		@Override
		public void onClick(View v) {
			// Booking: flips the button to cancel, then builds a reminder from the channel and
			// program and inserts it into DTableRemind.
			if (mHolder.button.getText().equals(AppApplication.getInstance().getString(R.string.epg_booking))) {
				mHolder.button.setText(AppApplication.getInstance().getString(R.string.epg_cancel_booking));
				mHolder.button.setTextColor(SkinManager.getManager().getContext().getResources().getColor(R.color.transparent));
				mHolder.button.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.live_button_nodestine));
				BeanReminds remind=new BeanReminds();
				DPrivateUrl url=null;
				String strChannelID;
				if (mBeanChannelInfo!=null) {
					strChannelID=mBeanChannelInfo.getChannelID();
					// Only a regular channel supplies an image URL; for a net channel the
					// reminder's image stays null.
					url=mBeanChannelInfo.getImageUrl();

				}else{
					strChannelID=mBeanNetChannelInfo.getChannelId();
				}
				// Local modify time is the current device time plus DataManager's offset, in
				// milliseconds.
				String localTime=String.valueOf(DataManager.getInstance().getTimeOffset()+System.currentTimeMillis());
				remind.setProgramId(mBeanEPGInfo.getProgramID());
				remind.setChannelId(strChannelID);
				remind.setChannelName(mBeanEPGInfo.getChannelName());
				remind.setImageUrl(url);
				remind.setLocalModifyTime(localTime);
				remind.setProgramName(mBeanEPGInfo.getProgramName());
				Date date=new Date();
				DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					// If the start time cannot be parsed, date keeps its initial value of the
					// current time, so the reminder time becomes now.
					date = sdf.parse(mBeanEPGInfo.getStartTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				remind.setRemindTime(String.valueOf(date.getTime()));
				remind.setServerModifyTime("0");
				remind.setStatus("0");
				DTableRemind.getInstance().insert(remind);
				mBeanEPGInfo.setRemindStatus("reminded");
				Toast.makeText(mContext, mContext.getString(R.string.playdto_remind_success), Toast.LENGTH_SHORT).show();
			} else if (mHolder.button.getText().equals(AppApplication.getInstance().getString(R.string.epg_cancel_booking))) {
                mHolder.button.setText(AppApplication.getInstance().getString(R.string.epg_booking));
                mHolder.button.setTextColor(SkinManager.getManager().getContext().getResources().getColor(R.color.transparent));
                mHolder.button.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.live_button_lookback));

                if(mBeanChannelInfo!=null)
                {
                    DTableRemind.getInstance().delete(DTableRemind.getInstance().getBeanById(mBeanChannelInfo.getChannelID(), mBeanEPGInfo.getProgramID()));
                }
                else
                {
                    DTableRemind.getInstance().delete(DTableRemind.getInstance().getBeanById(mBeanNetChannelInfo.getChannelId(), mBeanEPGInfo.getProgramID()));
                }
                mBeanEPGInfo.setRemindStatus("noRemind");
                Toast.makeText(mContext, mContext.getString(R.string.playdto_unremind_success), Toast.LENGTH_SHORT).show();
		    } else if (mHolder.button.getText().equals(AppApplication.getInstance().getString(R.string.epg_live_now))) {
				// Playback actions are refused while the live player is recording.
				if (LivePlayerActivityShanDong.mIsRecording) {
					SanpingToast.show("正在录制中，请先停止录制");
					return;
				}
			// Only a regular channel starts live play; for a net channel this branch does nothing
			// beyond the refresh at the end.
			if (mBeanChannelInfo!=null) {
				PlayDTO.getInstance().initLivePlay(mBeanChannelInfo);
					if(mHandler!=null) {
						mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_SET_PROGRAM);
						// Returning here skips the reminder reload and list refresh at the end of
						// onClick; branches that return after posting to the handler skip them
						// too.
						return;
					}
					else{
						Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
						intent.putExtra("from", "epg");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppApplication.getInstance().startActivity(intent);
					}
			}
			}else if(mHolder.button.getText().equals(AppApplication.getInstance().getString(R.string.epg_shift))){
				if (LivePlayerActivityShanDong.mIsRecording) {
					SanpingToast.show("正在录制中，请先停止录制");
					return;
				}
				// Time shift configures PlayDTO for the channel from the program's start time,
				// then computes how far back the start lies.
				if (mBeanChannelInfo!=null) { // set the time shift
					PlayDTO.getInstance().setAbsoluteTime(mBeanEPGInfo.getStartTime());
                    PlayDTO.getInstance().initLivePlay(mBeanChannelInfo);
					PlayDTO.getInstance().initTimeShift(mBeanChannelInfo);
					PlayDTO.getInstance().setDestorySurface(true);
					DataManager.getInstance().setCacheData(mBeanChannelInfo);
					PlayDTO.getInstance().setEnterWay(7);
					long starttime=DateUtil.getTimeFromDateString(mBeanEPGInfo.getStartTime(), "yyyyMMddHHmmss");
					long currenttime=DateUtil.getServerTime();
					// The cast applies to the millisecond difference before the division. For
					// example, a program that started 30 minutes ago gives 1,800,000 ms, which is
					// 1800 s. With a 7200-second window the offset passed below is (7200 − 1800) ×
					// 1000 = 5,400,000.
					int offsetSeconds=(int) (currenttime-starttime)/1000;
					PlayDTO.getInstance().calculateTimeshiftUrlForCDN(offsetSeconds);
					PlayDTO.getInstance().setOffset((DateUtil.getTimeShiftLength()-offsetSeconds) * 1000);
					PlayDTO.getInstance().setShift(true);
					if(mHandler!=null) {
						mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_SET_PROGRAM);
						return;
					}
					else{
						Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
						intent.putExtra("from", "epg");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppApplication.getInstance().startActivity(intent);
					}
				}
			} else if (mHolder.button.getTag() != null) {
				if (LivePlayerActivityShanDong.mIsRecording) {
					SanpingToast.show("正在录制中，请先停止录制");
					return;
				}
				// Looking back plays from the program's absolute start time at the current
				// bitrate, with the seek offset reset to 0.
				long absTime=DateUtil.getTimeFromDateString(mBeanEPGInfo.getStartTime(), "yyyyMMddHHmmss");
				PlayDTO.getInstance().initLookingBackPlay(mBeanEPGInfo, PlayDTO.PLAYBACK_TYPE_QUE, absTime, PlayDTO.getInstance().getBitrate());
				PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0);
				PlayDTO.getInstance().setDestorySurface(true);
				if(mHandler!=null) {
					mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_SET_PROGRAM);
					return;
				}
				else{
					Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("from", "epg");
					AppApplication.getInstance().startActivity(intent);
				}
			}
			// Rereads reminders and redraws every row, so booking labels follow the table after an
			// insert or delete.
			initReminds();
			notifyDataSetChanged();
		}
	}
	private void initReminds(){
		mReminds=DTableRemind.getInstance().getBean();
	}

    /**
     * A null reminder list shows booking. A stored reminder for this channel and program shows
     * cancel. Net channels hide the button (View.GONE). Otherwise booking is shown.
     */
    private void setBooking(Button textView,String programId){
        // Only the cancel case queries the table directly by channel and program; mReminds serves
        // only as the null guard.
        if(mReminds==null)
        {
            textView.setText(AppApplication.getInstance().getString(R.string.epg_booking));
            textView.setTextColor(SkinManager.getManager().getContext().getResources().getColor(R.color.transparent));
            textView.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_schedul));
        }
        else if(mBeanChannelInfo!=null && DTableRemind.getInstance().getBeanById(mBeanChannelInfo.getChannelID(), programId)!=null)
        {
            textView.setTextColor(SkinManager.getManager().getContext().getResources().getColor(R.color.transparent));
            textView.setText(AppApplication.getInstance().getString(R.string.epg_cancel_booking));
            textView.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_scheduled));
        }
        else if(mBeanNetChannelInfo!=null)
        {
            // Net channels use GONE here, whereas setBtnOption hides buttons with INVISIBLE.
            textView.setVisibility(View.GONE);
        }
        else
        {
            textView.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_schedul));
            textView.setText(AppApplication.getInstance().getString(R.string.epg_booking));
            textView.setTextColor(SkinManager.getManager().getContext().getResources().getColor(R.color.transparent));

        }
    }
}
