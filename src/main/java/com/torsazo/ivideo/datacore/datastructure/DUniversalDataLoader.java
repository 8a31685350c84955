/*
 * Handles replies for a set of account and device request names, and acts only on the logout
 * reply. On logout, parse switches the shared session to the device ID as token and "freeuser" as
 * user. syncCloud then queries four local tables (history, reminders, VOD favorites, live
 * favorites) for that user, passing this object as the listener. Each query's filter is written
 * onto the table's singleton right before the query call.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DUniversalDataLoader extends BaseDataStructure implements OnDataManagerListener {

    /**
     * Request method names compared against the reply's method; of all these, parse acts only when
     * the method equals LOG_OUT.
     */
    public static final String REGISTER = "register";
    public static final String LOG_OUT = "logout";
    public static final String UPDATEPHONE = "updatePhoneNumber";
    public static final String UPDATEUSERINFO = "updateUserInfo";
    public static final String UPDATEUSERLOGO="uploadPhoto";
    public static final String CHANGE_PSWD = "changePassword";
    public static final String FETCHPSW = "setPassword";
    
    public static final String SET_DEVICE_INFO = "setDeviceInfo";
    public static final String DEVICE_INFO = "DeviceInfo";
    public static final String FEEDBACK = "feedback";
    public static final String RELATECA = "relateCA";
    public static final String DELRELATECA = "cancelRelateCA";
    public static final String REMOVE_USER = "removeUser";
    public static final String DefaultCustomerAndCA = "setupDefaultCustomerAndCA";
    

    @Override
    public void parse(JSONObject json) throws JSONException {
        if (mResMethod.equals(LOG_OUT)) {
        	// Order matters: the user is switched before syncCloud because every sync reads
        	// getUser() for its first selection argument, so the queries select rows for
        	// "freeuser" rather than the account that just logged out.
        	DataManager.getInstance().getUniversalVars().setToken(AndroidSystem.getDeviceID());
        	DataManager.getInstance().getUniversalVars().setUser("freeuser");
        	syncCloud();
        }
    }
    
    /**
     * Runs the four reloads in turn; each clears its table's data and sets its filter before
     * querying.
     */
    private void syncCloud(){
    	syncHistory();
    	syncRemind();
    	syncVodFav();
    	syncLiveFav();
    }
    
    private void syncHistory(){
    	DTableHistory.getInstance().clearData();
    	// Placeholders are bound in order from selectionArgs, so the array size must match the two
    	// "?" marks: user first, then status "0".
    	DTableHistory.getInstance().selection = "uid = ? and status = ?";
		DTableHistory.getInstance().selectionArgs = new String[2];
		DTableHistory.getInstance().selectionArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
		DTableHistory.getInstance().selectionArgs[1] = "0";
    	
    	// Passing this makes this object the listener for the query's callbacks.
    	DataManager.getInstance().query(this, DTableHistory.class);
    }
    
    private void syncRemind(){
    	DTableRemind.getInstance().clearData();
    	// The third placeholder takes the time in milliseconds read once while the args are built,
    	// so only reminders whose remindTime is later than the moment syncRemind runs match.
    	DTableRemind.getInstance().selection = "uid = ? and status = ? and remindTime > ?";
		DTableRemind.getInstance().selectionArgs = new String[3];
		DTableRemind.getInstance().selectionArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
		DTableRemind.getInstance().selectionArgs[1] = "0";
		DTableRemind.getInstance().selectionArgs[2] = String.valueOf(System.currentTimeMillis());
    	
    	DataManager.getInstance().query(this, DTableRemind.class);
    }
    
    private void syncVodFav(){
    	DTableVodFavorite.getInstance().clearData();
    	DTableVodFavorite.getInstance().selection = "uid = ? and status = ?";
		DTableVodFavorite.getInstance().selectionArgs = new String[2];
		DTableVodFavorite.getInstance().selectionArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
		DTableVodFavorite.getInstance().selectionArgs[1] = "0";
    	
    	DataManager.getInstance().query(this, DTableVodFavorite.class);
    }
    
    private void syncLiveFav(){
    	DTableLiveFavorite.getInstance().clearData();
    	DTableLiveFavorite.getInstance().selection = "uid = ? and status = ?";
		DTableLiveFavorite.getInstance().selectionArgs = new String[2];
		DTableLiveFavorite.getInstance().selectionArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
		DTableLiveFavorite.getInstance().selectionArgs[1] = "0";
    	
    	DataManager.getInstance().query(this, DTableLiveFavorite.class);
    }

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what,
			String status, String msg) {
		
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
		
	}

}
