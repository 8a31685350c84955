/*
 * Shows the viewing history in a grid backed by MyHistoryAdapter, with an edit toggle that deletes
 * the checked entries from the history table. Tapping an entry sends two portal requests for the
 * same program, one for program info and one for its item list. Both replies arrive in
 * onDataSaveCompletion in either order. Each reply sets its own flag, and the VOD player starts
 * only once both flags are true; a tap clears both flags.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.Hex;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfo;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.MyHistoryAdapter;

import java.util.List;

public class VodHistoryActivity extends Activity implements View.OnClickListener,OnDataManagerListener {

	private GridView mGridview;
	private ImageButton mbtnBack;
	private Context mContext;
	private MyHistoryAdapter mAdapter;
	private ImageButton mEdit;
	private boolean isEdit = false;
	private TextView mTvCount;
	/**
	 * Each flag records that one of the two replies for the current tap has arrived usable; the
	 * player starts only when both are true.
	 */
	private boolean isGetProgramInfo=false;
	private boolean isGetProgramInfoItem=false;
	/**
	 * The 1-based episode number taken from the tapped history entry, used to pick from a
	 * multi-item list.
	 */
	private int episodeId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		setContentView(R.layout.vodhistory);
		mTvCount = (TextView)findViewById(R.id.textView1);
		mbtnBack = (ImageButton)findViewById(R.id.imgbtnVHisBack);
		mbtnBack.setOnClickListener(this);
		mEdit = (ImageButton)findViewById(R.id.ibtnEdit);
		mEdit.setOnClickListener(this);
		mContext = this;
		mGridview = (GridView) findViewById(R.id.gvVodHistory);
		mGridview.setOnItemClickListener(new GridView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
				if (!isEdit) {
					// Flags from an earlier tap are cleared so that a stale reply cannot combine
					// with the new one to start playback.
					isGetProgramInfo = false;
					isGetProgramInfoItem=false;
					BeanHistory bean = (BeanHistory) parent.getAdapter().getItem(pos);
					// Integer.parseInt throws NumberFormatException if the stored episode ID is
					// not a decimal number.
					episodeId = Integer.parseInt(bean.getEpisodeId());
					PortalManager.getInstance().getProgramInfo(mContext,bean.getProgramId(),	"", "");
					PortalManager.getInstance().getProgramInfoItem(mContext, bean.getProgramId(), "", "", "");
				}
			}
		});
		mAdapter = new MyHistoryAdapter(mContext);
		mGridview.setAdapter(mAdapter);
		DataManager.getInstance().query(this, DTableHistory.class);
		setSkin();
		// The adapter may still be empty here; the count is refreshed again when the history query
		// result reaches the last branch of onDataSaveCompletion.
		setTvCount(mAdapter.getCount());
	}
	private void setTvCount(int count) {
		StringBuffer buf = new StringBuffer();
		buf.append("<font color=\"").append("#").
		append(
				Hex.int2Hex(
						getResources().getColor(R.color.textcolor_1),4).substring(2)
				).append("\">").append(getString(R.string.all_have)).append("</font>").append("<font color=\"").append("#").append(
								Hex.int2Hex(getResources().getColor(R.color.textcolor_8),
										4).substring(2)).append("\">")
				.append(count).append("</font>")
				.append("<font color=\"").append("#").append(
								Hex.int2Hex(getResources().getColor(R.color.textcolor_1),4).substring(2))
				.append("\">").append(getString(R.string.history_result))
				.append("</font>");
		mTvCount.setText(Html.fromHtml(buf.toString()));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mbtnBack) {
			finish();
		}else if(view == mEdit){
			String caption=mEdit.getTag().toString();
			String strEdit = getResources().getString(R.string.vfEdit);
			String strDone = getResources().getString(R.string.vfDel); 
			if(caption.equals(strEdit)){
				mEdit.setTag(strDone);
				mEdit.setImageResource(R.drawable.commen_button_trash_2);
				isEdit =true;
				if(null!=mAdapter){
					mAdapter.clearCheckFlag();
					mAdapter.setEdit(true);
					mAdapter.notifyDataSetChanged();
				}
			}else{
				// Leaving edit mode deletes the checked entries from the history table, then
				// redraws the grid and updates the count.
				mEdit.setImageResource(R.drawable.commen_button_trash_1);
				mEdit.setTag(strEdit);
				isEdit=false;
				if(null!=mAdapter){
					DTableHistory.getInstance().delete(mAdapter.getDelList());
					mAdapter.setEdit(false);
					mAdapter.clearCheckFlag();
					mAdapter.notifyDataSetChanged();
					setTvCount(mAdapter.getCount());
				}
			}
		}
	}
	@Override
	public void onDataSaveCompletion(Class<?> beanClass, Object data) {
		// Results are told apart by simple class name; anything other than the two program replies
		// is taken as the history table result.
		if (beanClass.getSimpleName().equals(DProgramInfoItem.class.getSimpleName())) {
			List<BeanProgramInfoItem> list =((DProgramInfoItem)data).getBean();
			if (list != null && list.size() == 1) {
				 isGetProgramInfoItem=true;
				 PlayDTO.getInstance().initVODPlay(list.get(0));
				 DataManager.getInstance().setCacheData(list.get(0));
				 DataManager.getInstance().setCacheData("programInfoItems",list);
			}else if(list != null && list.size() >1){
				 isGetProgramInfoItem=true;
				 PlayDTO.getInstance().initVODPlay(list.get(episodeId - 1));
				 DataManager.getInstance().setCacheData(list.get(episodeId - 1));
				 DataManager.getInstance().setCacheData("programInfoItems",list);
			}else{
				// With no items the flag stays false, so playback never starts even if the program
				// info reply succeeds.
				SanpingToast.show(getString(R.string.msg_no_program));
				isGetProgramInfoItem=false;
			}
		}else if(beanClass.getSimpleName().equals(DProgramInfo.class.getSimpleName())){
			isGetProgramInfo=true;
			List<BeanProgramInfo> programInfos = ((DProgramInfo) data).getBean();
			// The program info counts as usable only when exactly one entry comes back; otherwise
			// the flag is reset.
			if(programInfos != null && programInfos.size() == 1){
				DataManager.getInstance().setCacheData(programInfos.get(0));
			}else{
				SanpingToast.show(getString(R.string.msg_no_program));
				isGetProgramInfo=false;
			}
		}else {
			if(null!=mAdapter){
				mAdapter.notifyDataSetChanged();
				setTvCount(mAdapter.getCount());
			}
		}
		
		// Both flags are cleared before starting the player, so a later duplicate reply cannot
		// launch it twice.
		if(isGetProgramInfo&&isGetProgramInfoItem){
			AndroidSystem.getAndroidSDKVersion();
			isGetProgramInfo=false;isGetProgramInfoItem=false;
			Intent intent = new Intent("com.torsazo.sanping.phone.VODPLAYER");
			startActivity(intent);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> beanClass, String method, Integer what, String code, String msg) {
		// Only errors from the history table query are shown to the user; failed portal requests
		// leave the flags unset, so nothing plays.
		if (beanClass.getSimpleName().equals(DTableHistory.class.getSimpleName())){
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> beanClass, String method) {}
	private void setSkin(){
		((LinearLayout)findViewById(R.id.ll)).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		((LinearLayout)findViewById(R.id.llTitle)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg));
		((ImageButton)findViewById(R.id.imgbtnVHisBack)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_back));
		((TextView)findViewById(R.id.tvVHisTitle)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
		((ImageView)findViewById(R.id.imgVHisIcon)).setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_seen_1));
		mGridview.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
	}
}
