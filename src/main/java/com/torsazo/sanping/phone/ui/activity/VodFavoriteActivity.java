/*
 * Shows the user's favorites as a grid with two tabs: VOD programs through MyFavoriteAdapter and
 * live channels through MyFavoriteLiveAdapter. It opens on the live tab. All data arrives
 * asynchronously through DataManager and PortalManager, and each result comes back to
 * onDataSaveCompletion, which dispatches on the result class. Live favorites are stored only as
 * channel IDs, so they can be shown only after the channel list is cached; onCreate and the
 * channel-list callback enforce that order. A shared edit toggle puts both adapters into check
 * mode, and pressing it again deletes the checked items of both tabs.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.Hex;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanCurrentEPGInfo;
import com.torsazo.ivideo.datacore.beans.BeanGetProgramStatus;
import com.torsazo.ivideo.datacore.beans.BeanLiveFavorite;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanVodFavorite;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DCurrentEPGInfo;
import com.torsazo.ivideo.datacore.datastructure.DGetProgramStatus;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.ivideo.teleplayremind.TeleplayDBManager;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.adpter.MyFavoriteAdapter;
import com.torsazo.sanping.phone.ui.adpter.MyFavoriteLiveAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VodFavoriteActivity extends Activity implements View.OnClickListener,OnDataManagerListener{
	private GridView mGridview;
	private ImageButton mbtnBack;
	private Context mContext;
	private MyFavoriteAdapter mAdapter;
	private MyFavoriteLiveAdapter mLiveFavAdp;
	private ImageButton mEdit;
	/**
	 * True while the edit button is in delete mode; item clicks are ignored then, so checking an
	 * item never starts playback.
	 */
	private boolean isEdit = false;
	private Button mIbtnVOD;
	private Button mIbtnLive;
	private TextView mTvCount;
	/**
	 * Chooses which adapter the grid shows, which adapter item clicks read from, and which count
	 * the label reports.
	 */
	private boolean isVOD =true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		setContentView(R.layout.vodfavorite);
		mContext = this;
		mTvCount = (TextView) findViewById(R.id.textView1);
		mGridview = (GridView) findViewById(R.id.gvVodFavorite);
		mbtnBack = (ImageButton) findViewById(R.id.imgbtnVFBack);
		mEdit = (ImageButton)findViewById(R.id.ibtnEdit);
		mbtnBack.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mGridview.setOnItemClickListener(new GridView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
				// In edit mode a tap only toggles the item's check state inside the adapter, so no
				// navigation happens here.
				if (!isEdit) {
					if(isVOD){
						BeanVodFavorite beanVodFavorite =(BeanVodFavorite) parent.getAdapter().getItem(pos);
						String programID = beanVodFavorite.getProgramID();
						// A favorite without a program ID cannot be looked up, so the user only
						// gets a toast.
						if(StringUtil.isEmpty(programID)){
							SanpingToast.show(AppApplication.getInstance().getString(R.string.msg_no_program));
						}else{
							try {
								JSONObject vars = new JSONObject();
								vars.put("programID", programID);
								// Playback is not started here: the status reply reaches
								// onDataSaveCompletion, which opens the detail page only when the
								// program is available.
								DataManager.getInstance().setData(VodFavoriteActivity.this, "getProgramStatus", DGetProgramStatus.class,vars);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}else{
						Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
						// The chosen channel is put in the shared cache and loaded into PlayDTO
						// before the player activity is started by its intent action.
						BeanChannelInfoList lPlayBean = mLiveFavAdp.getItem(pos);
						DataManager.getInstance().setCacheData(lPlayBean);
						PlayDTO.getInstance().initLivePlay(lPlayBean);
						mContext.startActivity(intent);
					}
				}
			}
		});
		mAdapter = new MyFavoriteAdapter(mContext);
		// The VOD favorite table result comes back through onDataSaveCompletion, which refreshes
		// mAdapter and the count.
		DataManager.getInstance().query(this, DTableVodFavorite.class);
		setSkin();
		mIbtnVOD = (Button)findViewById(R.id.ibtnvod);
		mIbtnLive = (Button)findViewById(R.id.ibtnlive);
		mLiveFavAdp = new MyFavoriteLiveAdapter(this);
		// Live favorites are joined against the cached channel list, so if no list is cached it is
		// fetched first and its callback then runs the live-favorite query; otherwise the query
		// can run at once.
		if(DataManager.getInstance().getData(DChannelInfoList.class)==null){
			PortalManager.getInstance().getChannelInfoListCoke(this,0, 1000,"","", "2", "0");
		}else{
			DataManager.getInstance().query(this, DTableLiveFavorite.class);
		}
		// The current EPG entries let the live adapter show what each favorite channel is airing
		// now.
		getCurrentEPGInfo();
		
		// The activity opens on the live tab with two columns; the VOD tab uses three.
		mGridview.setNumColumns(2);
		isVOD =false;
		mGridview.setAdapter(mLiveFavAdp);
		setTvCount(mLiveFavAdp.getCount());
	}
	private void getCurrentEPGInfo(){
		JSONObject var =new JSONObject();
		try {
			var.put("start", "0");
			var.put("end", "1000");
			var.put("sortType", "2");
			var.put("channelType", "0");
			DataManager.getInstance().setData(this,  "getCurrentEPGInfo" , DCurrentEPGInfo.class, var, 5, 10000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Stores the cache entries and a BeanProgramInfo holding only the program ID, then opens
	 * VodDetailActivity through ActivityTaskManager.
	 */
	private void startVodDetail(String programID){
		DataManager.getInstance().setCacheData("onFooterClick","onFooterClick");
		Intent intent = new Intent("com.torsazo.sanping.phone.VODDETAIL");
		//设置播放返回地址
		DataManager.getInstance().setCacheData("backUrl", "com.torsazo.sanping.phone.widget.VodFavoriteActivity");
		BeanProgramInfo beanProgramInfo = new BeanProgramInfo();
		beanProgramInfo.setProgramID(programID);
		DataManager.getInstance().setCacheData(beanProgramInfo);
		ActivityTaskManager.getInstance().startActivity(VodFavoriteActivity.this, intent,VodDetailActivity.class.getName());
		// The program is also marked in TeleplayDBManager's favorites before the VOD grid is
		// redrawn.
		TeleplayDBManager.getInstance().updateFav(programID);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			// The count is refreshed for whichever tab is visible, since favorites may have
			// changed on another screen.
			setTvCount(isVOD ? mAdapter.getCount() : mLiveFavAdp.getCount());
		}
	}
	public void onIbtnVODClick(View v){
		mGridview.setNumColumns(3);
		isVOD =true;
		mGridview.setAdapter(mAdapter);
		mIbtnVOD.setBackgroundResource(R.drawable.commen_classification_bg_androin);
		mIbtnLive.setBackgroundResource(R.color.transparent);
		setTvCount(mAdapter.getCount());
	}
	public void onIbtnLiveClick(View v){
		mGridview.setNumColumns(2);
		isVOD =false;
		mGridview.setAdapter(mLiveFavAdp);
		mIbtnLive.setBackgroundResource(R.drawable.commen_classification_bg_androin);
		mIbtnVOD.setBackgroundResource(R.color.transparent);
		setTvCount(mLiveFavAdp.getCount());
	}
	@Override
	public void onClick(View view) {
		if (view == mbtnBack) {
			finish();
		} else if(view == mEdit){
			// The button's tag holds its current caption string and acts as the toggle state: the
			// edit caption enters delete mode, and any other value commits the deletions.
			String caption=mEdit.getTag().toString();
			String strEdit = getResources().getString(R.string.vfEdit);
			String strDone = getResources().getString(R.string.vfDel); 
			if(caption.equals(strEdit)){
				mEdit.setTag(strDone);
				mEdit.setImageResource(R.drawable.commen_button_trash_2);
				isEdit =true;
				
				// Check flags are cleared on entry so that no selection left over from an earlier
				// round is deleted.
				if(null!=mAdapter){
					mAdapter.clearCheckFlag();
					mAdapter.setEdit(true);
					mAdapter.notifyDataSetChanged();
				}
				if(null!=mLiveFavAdp){
					mLiveFavAdp.clearCheckFlag();
					mLiveFavAdp.setEdit(true);
					mLiveFavAdp.notifyDataSetChanged();
				}
			}else{
				mEdit.setTag(strEdit);
				mEdit.setImageResource(R.drawable.commen_button_trash_1);
				isEdit =false;
				// Checked VOD favorites are removed from TeleplayDBManager's favorites and from
				// the VOD table; the live tab's checked items are deleted in the same press,
				// whichever tab is showing.
				for(BeanVodFavorite vodFavorite:mAdapter.getDelList()){
					TeleplayDBManager.getInstance().removeFav(vodFavorite.getProgramID());
				}
				DTableVodFavorite.getInstance().delete(mAdapter.getDelList());
				mAdapter.setEdit(false);
				mAdapter.clearCheckFlag();
				mAdapter.notifyDataSetChanged();
				
				DTableLiveFavorite.getInstance().delete(mLiveFavAdp.getDelList());
				mLiveFavAdp.clearCheckFlag();
				mLiveFavAdp.setEdit(false);
				mLiveFavAdp.notifyDataSetChanged();
				if(isVOD){
					setTvCount(mAdapter.getCount());
				}else{
					setTvCount(mLiveFavAdp.getCount());
				}
			}
		}
	}
	/**
	 * Builds an HTML label with three font runs: the total prefix, the count in a second color and
	 * the result suffix. Each color is the resource color passed through Hex.int2Hex with its
	 * first two characters dropped, then prefixed with #.
	 */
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
				.append("\">").append(getString(R.string.favorite_result))
				.append("</font>");
		mTvCount.setText(Html.fromHtml(buf.toString()));
	}
	private void setSkin(){
		((LinearLayout)findViewById(R.id.ll)).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		((LinearLayout)findViewById(R.id.llTitle)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg));
		((ImageButton)findViewById(R.id.imgbtnVFBack)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_back));
		((TextView)findViewById(R.id.tvVFTitle)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
		((ImageView)findViewById(R.id.imgVFIcon)).setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_collect_1));
		mGridview.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
	}
	@Override
	public void onDataSaveCompletion(Class<?> dtoClass, Object data) {
		// The status list is read only at index 0. A status of 0 opens the detail page. A status
		// of 1 shows a toast and returns, which skips the later class checks.
		if(dtoClass.getName().equals(DGetProgramStatus.class.getName())){
			BeanGetProgramStatus bean = ((DGetProgramStatus)data).getBeans().get(0);
			if("0".endsWith(bean.getStatus())){
				startVodDetail(bean.getProgramID());
			}else if("1".endsWith(bean.getStatus())){
				SanpingToast.show(getString(R.string.msg_no_program));
				return;
			}
		}
		// A finished VOD favorite query only redraws the grid; the label is updated only if the
		// VOD tab is showing.
		if(DTableVodFavorite.class.getName().equals(dtoClass.getName())){
			mAdapter.notifyDataSetChanged();
			if(isVOD){
				setTvCount(mAdapter.getCount());
			}
		}
		// The channel list is now cached, so the deferred live-favorite query from onCreate can
		// run.
		if(DChannelInfoList.class.getName().equals(dtoClass.getName())){
			DataManager.getInstance().query(this, DTableLiveFavorite.class);
		}
		
		if(DCurrentEPGInfo.class.getName().equals(dtoClass.getName())){
			List<BeanCurrentEPGInfo> mBeanCurrentEPGInfos = ((DCurrentEPGInfo) data).getBean();
			mLiveFavAdp.setmBeanCurrentEPGInfos(mBeanCurrentEPGInfos);
			mLiveFavAdp.notifyDataSetChanged();
		}
		if(DTableLiveFavorite.class.getName().equals(dtoClass.getName())){
			// Each stored favorite is matched to the first channel with the same ID, so the result
			// keeps the favorites' order and drops favorites whose channel is absent. For example,
			// favorites [C2, C9] against channels [C1, C2, C3] give [C2].
			List<BeanLiveFavorite> favLst=DTableLiveFavorite.getInstance().getBean();
			List<BeanChannelInfoList> favChannelLst =new ArrayList<BeanChannelInfoList>();
			List<BeanChannelInfoList> channelLst =DataManager.getInstance().getData(DChannelInfoList.class).getBean();
			for(BeanLiveFavorite beanFav:favLst){
				for(BeanChannelInfoList beanChannel:channelLst){
					if(beanChannel.getChannelID().equals(beanFav.getChannelId())){
						favChannelLst.add(beanChannel);
						break;
					}
				}
			}
			mLiveFavAdp.setData(favChannelLst);
			mLiveFavAdp.notifyDataSetChanged();
			// As with the VOD result, the label changes only when this tab is visible.
			if(!isVOD){
				setTvCount(mLiveFavAdp.getCount());
			}
			return;
		}
	}

	@Override
	public void onDataLoaderError(Class<?> dtoClass, String method,Integer what, String code, String msg) {}

	@Override
	public void onDataLoaderCannel(Class<?> dtoClass, String method) {}
}
