/*
 * Runs a background check for new episodes of favourited programmes. onStartCommand asks
 * DataManager for the favourites table and takes the stored counts. When the table arrives, up to
 * MAX_COUNT programme ids go out in one getTotalEpisodes request. When the totals arrive, every id
 * whose total exceeds its stored count goes on the remind list, the totals are handed to
 * TeleplayDBManager for later updates, and the service stops itself.
 */
package com.torsazo.ivideo.teleplayremind;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanVodFavorite;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTotalEpisodes;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeleplayRemind extends Service implements OnDataManagerListener{

	private List<BeanVodFavorite> mVodFavList;
	
	/**
	 * Same map object as TeleplayDBManager's current counts, taken at start.
	 */
	private HashMap<String, Integer> mVodFavLocalHis;
	
	/**
	 * Keeps the favourites table from being handled more than once per start.
	 */
	private boolean mIsQueried = false;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("TeleplayRemind", "onStartCommand");
		mIsQueried = false;
		DataManager.getInstance().query(this, DTableVodFavorite.class);
		// getFavList also clears the pending remind list, so each run rebuilds it.
		mVodFavLocalHis = TeleplayDBManager.getInstance().getFavList();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("TeleplayRemind", "onDestroy");
	}

	@Override
	public void onDataSaveCompletion(Class<?> dataCls, Object key) {
		// Callback classes are matched by simple name; after the first favourites callback, later
		// ones are ignored until the next start.
		if (dataCls.getSimpleName().equals(DTableVodFavorite.class.getSimpleName())) {
			if (mIsQueried) {
				return;
			}
			mIsQueried = true;
			mVodFavList = DTableVodFavorite.getInstance().getBean();
			if (mVodFavList != null) {
				int length;
				// Only the first MAX_COUNT favourites are checked; for example, 30 favourites send
				// 24 ids.
				if(mVodFavList.size() <= TeleplayDBManager.MAX_COUNT){
					length = mVodFavList.size();
				}else{
					length = TeleplayDBManager.MAX_COUNT;
				}
				JSONArray programIds = new JSONArray();
				for (int i = 0; i < length; i++) {
					JSONObject jobj = new JSONObject();
					try {
						jobj.put("programId", mVodFavList.get(i).getProgramID());
						programIds.put(jobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				getTotalEpisodes(programIds);
			} else {
				stopSelf();
			}
		}
		
		if(dataCls.getSimpleName().equals(DTotalEpisodes.class.getSimpleName())){
			// The key of this callback carries the loaded DTotalEpisodes holding the map from id
			// to total.
			DTotalEpisodes dTotalEpisode = (DTotalEpisodes)key;
			HashMap<String, Integer> newMap = dTotalEpisode.getBean();	
			Set<String> st = newMap.keySet();
			for (String id : st) {
				int newTe = newMap.get(id).intValue();
				// An id with no stored count counts as 0. Examples: stored 10 with total 12
				// reminds, unstored with total 1 reminds, and stored 12 with total 12 does not.
				int oldTe = mVodFavLocalHis.get(id) == null ? 0 : mVodFavLocalHis.get(id).intValue();
				if(newTe > oldTe){
					TeleplayDBManager.getInstance().putRemindList(id);
				}
			}
			TeleplayDBManager.getInstance().setNewMap(newMap);
			stopSelf();
		}
	}

	@Override
	public void onDataLoaderError(Class<?> dataCls, String method, Integer key,
			String errorCode, String message) {
		// Only a failed totals request stops the service here.
		if(dataCls.getSimpleName().equals(DTotalEpisodes.class.getSimpleName())){
			stopSelf();
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> dataCls, String urlHash) {
	}

	/**
	 * 请求收藏节目的总集数
	 */
	private void getTotalEpisodes(JSONArray json) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("programIds", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		DataManager.getInstance().setData(this, "getTotalEpisodes", DTotalEpisodes.class, vars);
	}
}
