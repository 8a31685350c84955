/*
 * Handles a "login" response by storing the token and user in the DataManager's shared variables
 * and recording an ad security flag in preferences. It then starts four table queries that load
 * history, reminders and the two favorite lists for that user. Each query clears a singleton
 * table's data, sets that table's selection and arguments, and passes this object as the listener.
 * The listener callbacks here have empty bodies.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.text.TextUtils;

import com.torsazo.ivideo.CoreUtils;
import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DLogin extends BaseDataStructure implements OnDataManagerListener{
	public final static String METHOD = "login";
	private String token = "";
	private String userName = "";
	
	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject myJSONObject = MyJsonObject.getMyJSONObject(json);
		// getString throws JSONException when "token" is absent, so parse stops before any shared
		// state changes. optString gives "" for a missing userName.
		token = myJSONObject.getString("token");
		userName = myJSONObject.optString("userName");
		// With no userName in the response, the user falls back to the "user" entry of mVars.
		if(TextUtils.isEmpty(userName)) {
			DataManager.getInstance().getUniversalVars().setUser(mVars.getString("user"));
		} else {
			DataManager.getInstance().getUniversalVars().setUser(userName);
		}
		DataManager.getInstance().getUniversalVars().setToken(token);

		// userSecurity is optional; when it is present but has no adSecurity, "1" is stored.
		JSONObject userSecurity = myJSONObject.optJSONObject("userSecurity");
        if (userSecurity != null) {
            String adSecurity = userSecurity.optString("adSecurity", "1");
            PreferencesService.putString("logonAdsSecurity", adSecurity);
        }
        
        // Runs last because every sync query reads the user just set as its selection argument.
        syncCloud();
	}
	
	private void syncCloud() {
        // 历史
        syncHistory();
        // 提醒
        syncRemind();
        // 点播收藏
        syncVodFav();
        // 直播收藏
        syncLiveFav();
    }
	
	// 历史数据与帐户进行绑定，同步数据
    private void syncHistory() {
        // 清空之前的数据
        DTableHistory.getInstance().clearData();
        // selection and selectionArgs are public fields on the shared table instance, so they must
        // be assigned before query is called.
        DTableHistory.getInstance().selection = "uid = ?";
        DTableHistory.getInstance().selectionArgs = new String[]{
                DataManager.getInstance().getUniversalVars().getUser()};
        DataManager.getInstance().query(this, DTableHistory.class);
    }
    
 // 提醒数据与帐户进行绑定，同步数据
    private void syncRemind() {
        DTableRemind.getInstance().clearData();
        // Matches this user's reminders whose remindTime is after a cutoff. The cutoff is the
        // current time minus CoreUtils.dayToMillis of DConfig's getMaxDay when DConfig data is
        // loaded, and otherwise minus CoreUtils.dayToMillis(7). It is passed as a string.
        DTableRemind.getInstance().selection = "uid = ? and remindTime > ?";
        DTableRemind.getInstance().selectionArgs = new String[]{
                DataManager.getInstance().getUniversalVars().getUser(),
                (DataManager.getInstance().getData(DConfig.class) != null ? String.valueOf((System
                        .currentTimeMillis() - CoreUtils.dayToMillis(DataManager.getInstance()
                        .getData(DConfig.class).getMaxDay()))) : String.valueOf(System
                        .currentTimeMillis() - CoreUtils.dayToMillis(7)))};

        DataManager.getInstance().query(this, DTableRemind.class);
    }
    
  //点播收藏数据与帐户进行绑定，同步数据
    private void syncVodFav() {
        DTableVodFavorite.getInstance().clearData();
        DTableVodFavorite.getInstance().selection = "uid = ?";
        DTableVodFavorite.getInstance().selectionArgs = new String[]{
                DataManager.getInstance().getUniversalVars().getUser()};

        DataManager.getInstance().query(this, DTableVodFavorite.class);
    }
    
    //直播收藏数据与帐户进行绑定，同步数据
    private void syncLiveFav() {
        DTableLiveFavorite.getInstance().clearData();
        DTableLiveFavorite.getInstance().selection = "uid = ?";
        DTableLiveFavorite.getInstance().selectionArgs = new String[]{
                DataManager.getInstance().getUniversalVars().getUser()};

        DataManager.getInstance().query(this, DTableLiveFavorite.class);
    }
	
	public String getToken() {
		return token;
	}

	public DLogin getBean() {
		return this;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * This callback and the two below have empty bodies, so completion or failure of the sync
	 * queries leads to no further action here.
	 */
	@Override
	public void onDataSaveCompletion(Class<?> cls, Object result) {
		
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String error, Integer requestType,
			String errorType, String msg) {
		
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String error) {
		
	}

}
