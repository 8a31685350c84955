/*
 * Shows recorded live programmes as a grid of poster cards and also works as a delete picker. In
 * normal mode, tapping a card starts the local player for that recording. After setEdit(true), a
 * tap toggles a per-position checked flag and redraws, and checked cards show the delete mark.
 * getDelList then returns the checked recordings, and clearCheckFlag resets every flag without
 * removing any entries.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.liverecord2.LiveRecord2Manager;
import com.torsazo.sanping.phone.liverecord2.RecordItemForAdp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LiveRecordAdp extends BaseAdapter {
	
    /**
     * The caller's list is held by reference; getView and the click handler both read it by
     * position.
     */
    private ArrayList<RecordItemForAdp> mList;
    private LayoutInflater mInflater;
    private LinearLayout.LayoutParams params;
    private ImageLoader loader;
    /**
     * Checked flag per position, set to false the first time getView draws that position;
     * positions never drawn have no entry.
     */
    private Map<Integer, Boolean> mCheckedMap;
    private boolean mEditFlag = false;
    
    public LiveRecordAdp(Context ctx, ArrayList<RecordItemForAdp> lst) {
        mInflater = LayoutInflater.from(ctx);
        mList = lst;
        // The poster frame is half of the screen width less 40 pixels, at a 3:2 ratio: a width of
        // 1080 gives 520 by 346.
        int width = (AppApplication.screenWidth - 40) / 2;
        int height = (width * 2)/ 3;
        params = new LinearLayout.LayoutParams(width, height);
        loader = ImageLoader.getInstance(ctx);
        mCheckedMap = new HashMap<Integer, Boolean>();
    }
 
	@Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
    	if(mCheckedMap.get(pos) == null){
    		mCheckedMap.put(pos, false);
    	}
    	
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_live_record, null);
            holder = new ViewHolder();
            holder.flPoster = (FrameLayout)convertView.findViewById(R.id.fl_poster);
            holder.imgPoster = (ImageView)convertView.findViewById(R.id.img_poster);
            holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_channelname);
            holder.imgDel = (ImageView)convertView.findViewById(R.id.img_del);
            convertView.setTag(holder);
            // The listener is attached once per inflated view and reads the holder from the view's
            // tag, so it acts on whatever position the view was last bound to.
            convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewHolder holder;
					holder = (ViewHolder)v.getTag();
					if(holder != null){
						if(mEditFlag){
							// Unboxing the flag relies on getView having stored a value for this
							// position before the view could be clicked.
							boolean bl = mCheckedMap.get(holder.pos);
							mCheckedMap.put(holder.pos, !bl);
							notifyDataSetChanged();
						}else{
							PlayDTO.getInstance().reset();
							PlayDTO.getInstance().setType(PlayDTO.TYPE_LOCAL);
							
							Intent intent = new Intent("com.torsazo.sanping.phone.LOCALPLAYER");
							// NEW_TASK is needed because the activity is started from the
							// application context, not from an activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("programName", mList.get(holder.pos).channelName);
							intent.putExtra("path", mList.get(holder.pos).playUri);
							intent.putExtra("liverecord", true);
							intent.putExtra("rootpath", LiveRecord2Manager.LIVE_RECORD_PATH);
							AppApplication.getInstance().startActivity(intent);
						}
					}
				}
			});
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Updated on every bind, so a recycled view's click handler targets its current position.
        holder.pos = pos;
        holder.flPoster.setLayoutParams(params);
        // recordTime is parsed as yyyyMMddHHmmss and shown as yyyy-MM-dd HH:mm:ss.
        String strDate = DateUtil.getFormatTime(
        		DateUtil.getDate(
        				mList.get(pos).recordTime, "yyyyMMddHHmmss"),
        				"yyyy-MM-dd HH:mm:ss");
        holder.tvTime.setText(strDate);
        holder.tvName.setText(mList.get(pos).channelName);
        loader.displayImage(mList.get(pos).bmpUrl, holder.imgPoster, R.drawable.common_default_channel_logo);
        // The delete mark is hidden by default and shown only for checked positions in edit mode,
        // so recycled views never keep it by mistake.
        holder.imgDel.setVisibility(View.GONE);
        if(mEditFlag){
        	convertView.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_2));
        	if(mCheckedMap.get(pos)){
        		holder.imgDel.setVisibility(View.VISIBLE);
        	}
        }else{
        	convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        
        return convertView;
    }
    
    private static class ViewHolder {
        FrameLayout flPoster;
        ImageView imgPoster;
        TextView tvName;
        TextView tvTime;
        ImageView imgDel;
        int pos;
    }
    
    public void setEdit(boolean flag){
    	mEditFlag = flag;
    }
    
    /**
     * 清除勾选状态
     */
    public void clearCheckFlag(){
    	Iterator<Map.Entry<Integer, Boolean>> it = mCheckedMap.entrySet().iterator();
    	while (it.hasNext()) {
    		Map.Entry<Integer, Boolean> entry = it.next();
    		Integer key = entry.getKey();
    		// Replacing the value for an existing key leaves the map's structure unchanged, so the
    		// iteration carries on.
    		mCheckedMap.put(key, false);
    	}
    }
    
    /**
     * 返回已勾选、待删除的列表
     */
    public List<RecordItemForAdp> getDelList(){
    	List<RecordItemForAdp> lstReturn = new ArrayList<RecordItemForAdp>();
    	for(int i = 0; i < mList.size(); i++){
    		// Positions that were never drawn have no flag and count as unchecked.
    		if(mCheckedMap.get(i) == null){
    			continue;
    		}
    		if(mCheckedMap.get(i)){
    			lstReturn.add(mList.get(i));
    		}
    	}
    	return lstReturn;
    }
}
