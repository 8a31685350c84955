/*
 * Lists recorded live programmes and serves two modes that setEdit switches between. In normal
 * mode, tapping a row launches the local player on that recording. In edit mode, tapping a row
 * flips a per-position check flag, redraws the list and sends a message to the handler passed in.
 * getView creates the check flags lazily with false, in a map keyed by list position. The clear,
 * select-all and delete-list methods read or rewrite that map.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.liverecord2.LiveRecord2Manager;
import com.torsazo.sanping.phone.liverecord2.RecordItemForAdp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LiveRecordAdpNew extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * This is the caller's own list object, so changes the caller makes to it show after the next
	 * redraw.
	 */
	private ArrayList<RecordItemForAdp> mList;
	private ImageLoader loader;

	private boolean mEditFlag = false;
    /**
     * Maps each position to its checked flag. Flags follow positions rather than items, so after
     * the list is reordered or shrinks, a flag stays at its index. Positions that were never bound
     * have no entry.
     */
    private Map<Integer, Boolean> mCheckedMap;
    private Handler mHandler;
	
    private static class ViewHolder {
		ImageView imgPoster;
		TextView tvProgramName;
		TextView tvName;
		TextView tvTime;
		ImageView imgDel;
		/**
		 * The row position this view currently shows. It is rewritten on every bind so that the
		 * click listener, attached once per inflated view, acts on the recycled view's current
		 * row.
		 */
		int pos;
	}
	
	public LiveRecordAdpNew(Context ctx, ArrayList<RecordItemForAdp> lst, Handler handler) {
		mInflater = LayoutInflater.from(ctx);
		mList = lst;
		loader = ImageLoader.getInstance(ctx);
		mCheckedMap = new HashMap<Integer, Boolean>();
		mHandler = handler;
	}
	
	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public RecordItemForAdp getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
	    String strDate;
	    ViewHolder holder;
	    
	    // Creates the flag before any click can read it. The listener unboxes mCheckedMap.get(pos)
	    // directly, which would throw on a missing entry.
	    if (mCheckedMap.get(pos) == null) {
			mCheckedMap.put(pos, false);
		}

	    if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_live_record, null);
            holder = new ViewHolder();
            
            holder.imgPoster = (ImageView) convertView.findViewById(R.id.img_poster);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_channelname);
            holder.tvProgramName = (TextView) convertView.findViewById(R.id.tv_programName);
            holder.imgDel = (ImageView) convertView.findViewById(R.id.img_del);

            convertView.setTag(holder);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    if (holder != null) {
                        if (mEditFlag) {
                            boolean checked = mCheckedMap.get(holder.pos);
                            mCheckedMap.put(holder.pos, !checked);
                            // Redraws so the row's check icon swaps between the two edit
                            // drawables.
                            notifyDataSetChanged();
                            
                            //通知主界面
                            if (null != mHandler) {
                            	// The handler receives only the message code 8738, with no
                            	// position or data attached.
                            	mHandler.sendEmptyMessage(8738);
							}
                        } else {
                        	
                        	PlayDTO.getInstance().reset();
                        	PlayDTO.getInstance().setType(PlayDTO.TYPE_LOCAL);
                        	
                        	Intent intent = new Intent("com.torsazo.sanping.phone.LOCALPLAYER");
                        	// The activity is started from the application context rather than an
                        	// Activity, and that requires FLAG_ACTIVITY_NEW_TASK.
                        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        	intent.putExtra("programName", mList.get(holder.pos).programName);
                        	intent.putExtra("path", mList.get(holder.pos).playUri);
                        	
                        	intent.putExtra("liverecord", true);
                        	intent.putExtra("rootpath", LiveRecord2Manager.LIVE_RECORD_PATH);
                        	
                        	AppApplication.getInstance().startActivity(intent);
                        }
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
	    
	    holder.pos = pos;
	    // recordTime is parsed from the compact 14-digit form yyyyMMddHHmmss and shown as
	    // yyyy-MM-dd HH:mm:ss.
	    strDate = DateUtil.getFormatTime(DateUtil.getDate(mList.get(pos).recordTime, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss");

		holder.tvProgramName.setText(mList.get(pos).programName);
		holder.tvTime.setText(strDate);
		holder.tvName.setText(mList.get(pos).channelName);
		loader.displayImage(mList.get(pos).bmpUrl, holder.imgPoster, R.drawable.common_default_channel_logo);
		holder.imgDel.setVisibility(View.GONE);
		if (mEditFlag) {
			holder.imgDel.setVisibility(View.VISIBLE);
			// Checked rows get live_record_edit_1 and unchecked rows get live_record_edit_2.
			// Outside edit mode the icon is hidden whatever the flag.
			if (mCheckedMap.get(pos)) {
				holder.imgDel.setImageResource(R.drawable.live_record_edit_1);
			} else {
				holder.imgDel.setImageResource(R.drawable.live_record_edit_2);
			}
		} else {
			holder.imgDel.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Only stores the mode. Existing rows keep their look until the caller calls
	 * notifyDataSetChanged.
	 */
	public void setEdit(boolean flag) {
		mEditFlag = flag;
	}
	
    public void clearCheckFlag() {
    	String key;
		// Resets only positions already bound. Putting a value under an existing key is not a
		// structural change to the HashMap, so the iterator stays valid.
		Iterator<Map.Entry<Integer, Boolean>> iter = mCheckedMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iter.next();
			key = "" + entry.getKey();
			mCheckedMap.put(Integer.parseInt(key), false);
		}
		
    }

    /**
     * 返回要删除的项目对象
     */
    public List<RecordItemForAdp> getDelList() {
        List<RecordItemForAdp> lstReturn = new ArrayList<RecordItemForAdp>();

        for (int i = 0; i < mList.size(); i++) {
            // The null check skips positions that were never bound and so have no flag.
            if (null != mCheckedMap.get(i) && mCheckedMap.get(i)) {
                lstReturn.add(mList.get(i));
            }
        }
        
        return lstReturn;
    }
    
	public void selectCheckFlag() {
	    // Adds a true flag for every current position, including rows not yet bound, so getDelList
	    // then returns the whole list.
	    for (int i = 0, size = mList.size(); i < size; i++) {
            mCheckedMap.put(i, true);
        }
	}

}
