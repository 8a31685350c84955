/*
 * Keeps a persisted map from programme id to a remembered episode count, stored in preferences as
 * one string of id&count entries joined by |, with addFav writing newest first. A lazily created
 * single instance loads that string once. addFav, removeFav and updateFav change the map and
 * rewrite the string. setNewMap supplies fresher counts that updateFav copies in, and
 * putRemindList collects ids to remind about, broadcasting once per new id.
 */
package com.torsazo.ivideo.teleplayremind;

import android.content.Intent;
import android.text.TextUtils;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.commom.PreferencesService;

import java.util.ArrayList;
import java.util.HashMap;

public class TeleplayDBManager {
	
	/**
	 * Upper bound on stored entries; addFav drops the last entry once it is reached.
	 */
	public static final int MAX_COUNT= 24;
	
	private static final String KEY = "teleplaylist";
	private static TeleplayDBManager instance = null;

	/**
	 * Current counts. mOldMap starts as a copy of the loaded counts and is changed only by
	 * removeFav and updateOldFav.
	 */
	private HashMap<String, Integer> mHashMap = new HashMap<String, Integer>();
	
	private String mRecord;
	
	private HashMap<String, Integer> mOldMap = new HashMap<String, Integer>();
	
	private HashMap<String, Integer> mNewMap;
	
	private ArrayList<String> mRemindList = new ArrayList<String>();
	
	private TeleplayDBManager(){
		mRecord = PreferencesService.getString(KEY);
		if(!TextUtils.isEmpty(mRecord)){
			// Example: "a&3|b&7" gives a→3 and b→7; an entry with no & or starting with & is
			// skipped.
			String[] temp = mRecord.split("\\|");
			for(int i=0; i<temp.length; i++){
				int index = temp[i].indexOf("&");
				if(index > 0){
					String id = temp[i].substring(0, index);
					String name = temp[i].substring(index + 1);
					mHashMap.put(id, Integer.valueOf(name));
					mOldMap.put(id, Integer.valueOf(name));
				}
			}
		}
	}
	
	public static TeleplayDBManager getInstance(){
		if(instance == null){
			instance = new TeleplayDBManager();
		}
		return instance;
	}
	
	/**
	 * Re-adding an existing id first cuts its old entry out of the record, so the prepend below
	 * moves it to the front instead of duplicating it.
	 */
	public void addFav(String id, int name){
		if(mHashMap.containsKey(id)){
			mHashMap.remove(id);
			String rebuilt = null;
			for(String entry : mRecord.split("\\|")){
				if(!entry.startsWith(id + "&")){
					rebuilt = rebuilt == null ? entry : rebuilt + "|" + entry;
				}
			}
			mRecord = rebuilt;
		}
		// The size is checked before the new id is put. With 24 entries already stored, the new
		// entry is prepended and the last one is removed from both the string and the map, leaving
		// 24.
		if(mHashMap.size() == 0){
			mRecord = id + "&" + name + "";
		}else if(mHashMap.size() < MAX_COUNT){
			mRecord = id + "&" + name+  "|" + mRecord;
		}else{
			mRecord = id + "&" + name + "|" + mRecord;
			int index = mRecord.lastIndexOf("|");
			String temp = mRecord.substring(index + 1);
			temp = temp.substring(0, temp.indexOf("&"));
			mHashMap.remove(temp);
			mRecord = mRecord.substring(0, index);
		}
		
		mHashMap.put(id, name);
		PreferencesService.putString(KEY, mRecord);
	}
	
	public void removeFav(String programId){
		if(mHashMap.containsKey(programId)){
			mHashMap.remove(programId);
			mOldMap.remove(programId);
			String str = null;
			// The string is rebuilt in HashMap iteration order, so entries are no longer newest
			// first after this.
			for(String key : mHashMap.keySet()){
				if(TextUtils.isEmpty(str))
					str = key + "&" + mHashMap.get(key);
				else
					str = str + "|" + key + "&" + mHashMap.get(key);
			}
			
			mRecord = str;
			PreferencesService.putString(KEY, mRecord);
		}
	}
	
	/**
	 * name is used as a programme id key. Only ids present in the map from setNewMap are updated:
	 * they take their new count and leave the remind list.
	 */
	public void updateFav(String name){
		if(mNewMap != null && mNewMap.containsKey(name)){
			int newTe = mNewMap.get(name).intValue();
			mHashMap.put(name, newTe);
			mRemindList.remove(name);
			String str = null;
			for(String key : mHashMap.keySet()){
				if(TextUtils.isEmpty(str))
					str = key + "&" + mHashMap.get(key);
				else
					str = str + "|" + key + "&" + mHashMap.get(key);
			}
			
			mRecord = str;
			
			PreferencesService.putString(KEY, mRecord);
		}
	}
	
	public void updateOldFav(String name, int count){
		if(mOldMap.containsKey(name)){
			mOldMap.put(name, count);
			updateFav(name);
		}
	}
	
	public HashMap<String, Integer> getOldFavList(){
		return mOldMap;
	}
	
	public void setNewMap(HashMap<String, Integer> map){
		this.mNewMap = map;
	}
	
	/**
	 * Reading the list also empties the remind list, and the live map is returned rather than a
	 * copy.
	 */
	public HashMap<String, Integer> getFavList(){
		mRemindList.clear();
		return mHashMap;
	}
	
	/**
	 * Each id is added once, and the "teleplayremind" broadcast is sent only when an id is newly
	 * added.
	 */
	public void putRemindList(String programId){
		if(!mRemindList.contains(programId)){
			mRemindList.add(programId);
			
			Intent it = new Intent("teleplayremind");
			LibAppApplication.getInstance().sendBroadcast(it);
		}
	}
	
	public ArrayList<String> getRemindList(){
		return mRemindList;
	}
}
