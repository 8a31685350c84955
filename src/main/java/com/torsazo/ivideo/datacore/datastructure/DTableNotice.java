/*
 * Stores notices in the notice SQLite table and mirrors them in a map keyed by notice id, plus a
 * list in the order they were loaded. queryBeanList reads every row, highest levelID first, wraps
 * the rows as {"noticelist": rows} and passes them to parse, which clears and rebuilds both
 * collections. insert writes a notice with a fresh local time only when its id is not yet in the
 * map, and deleteBean removes a notice from the table and the map. The list-based insert and both
 * delete overrides do nothing.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanNoticeInfo;
import com.torsazo.ivideo.datacore.database.ISQLite;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTableNotice extends BaseDataStructure implements ISQLite{

	public static final String TABLE_NAME = "notice";
	public static final String _ID = "_id";
	public static final String FIELD_ID = "id";
	public static final String FIELD_NOTICE_TITLE = "noticeTitle";
	public static final String FIELD_NOTICE_CONTENT = "noticeContent";
	public static final String FIELD_LEVEL_ID = "levelID";
	public static final String FIELD_LEVEL_NAME = "levelName";
	public static final String FIELD_SHOW_NUM = "showNum";
	public static final String FIELD_START_TIME = "startTime";
	public static final String FIELD_END_TIME = "endTime";
	public static final String FIELD_LOCAL_MODIFY_TIME = "localModifyTime";	

	public static final String CREATE_TABLE = 
	        "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (" 
	            +_ID+" text primary key on conflict replace, "
	            +FIELD_ID+" text not null, "
	            +FIELD_NOTICE_TITLE+" text, "
	            +FIELD_NOTICE_CONTENT+" text not null, "
	            +FIELD_LEVEL_ID+" text not null, "
	            +FIELD_LEVEL_NAME+" text not null, "      
	            +FIELD_SHOW_NUM+" text, "
	            +FIELD_START_TIME+" text, "
	            +FIELD_END_TIME+" text, "
	            +FIELD_LOCAL_MODIFY_TIME+" text"
	            +")"
	            ;
	public static final String[] COLUMNS = {_ID,FIELD_ID,FIELD_NOTICE_TITLE,
	                                        FIELD_NOTICE_CONTENT,FIELD_LEVEL_ID,FIELD_LEVEL_NAME,
	                       		            FIELD_SHOW_NUM,FIELD_START_TIME,FIELD_END_TIME,
	                                        FIELD_LOCAL_MODIFY_TIME};

	private static DTableNotice thiz = null;
	/**
	 * deleteFromDatabase and insert overwrite the selection and whereArgs fields before each use.
	 */
	public String selection = FIELD_ID+" = ? ";
	public String[] selectionArgs = {""};
	public String groupBy = null;
	public String having = null;
	/**
	 * levelID is a text column, so this descending order compares text: "9" comes before "10".
	 */
	public String orderBy = FIELD_LEVEL_ID+" desc";
	public String[] whereArgs ={"",""};
	/**
	 * A HashMap, so getAllBean returns notices in no fixed order, while noticeList keeps the order
	 * in which parse read them.
	 */
	private Map<String,BeanNoticeInfo> bean = new HashMap<String, BeanNoticeInfo>();
	private List<BeanNoticeInfo> noticeList = new ArrayList<BeanNoticeInfo>();

	private DTableNotice(){

	}

    public static DTableNotice getInstance(){
        if(thiz==null)
            thiz = new DTableNotice();
        return thiz;
    }
    public Map<String, BeanNoticeInfo> getHashBean(){
        return bean;
    }
    /**
     * Does nothing for an id that is not in the map, and returns true either way, including when
     * the database delete fails.
     */
    public boolean deleteBean(BeanNoticeInfo item)
	{
    	if (bean.containsKey(item.id))
    	{
    		deleteFromDatabase(item);
    		bean.remove(item.id);
    	}
        return true;
	}
    public List<BeanNoticeInfo> getAllBean(){
        List<BeanNoticeInfo> result = new ArrayList<BeanNoticeInfo>();
        Iterator<Map.Entry<String, BeanNoticeInfo>> iterator = bean.entrySet().iterator();
        Map.Entry<String, BeanNoticeInfo> entry;
        BeanNoticeInfo item;
        while (iterator.hasNext()) {                    
          entry = iterator.next(); 
          item=entry.getValue();
          result.add(item);
        }
        return result;
    }
    public List<BeanNoticeInfo> getNoticeList(){
        return noticeList;
    }

	@Override
	public <T> ContentValues getContentValues(T ob) {
		ContentValues values = new ContentValues();
	    // Any other type yields empty ContentValues, and _id is never set here.
	    if(ob instanceof BeanNoticeInfo)
	    {
	      BeanNoticeInfo obj = (BeanNoticeInfo)ob;
	      values.put(FIELD_ID, obj.id);
	      values.put(FIELD_LEVEL_ID, obj.levelID);
	      values.put(FIELD_LEVEL_NAME, obj.levelName);
	      values.put(FIELD_LOCAL_MODIFY_TIME,obj.getLocalModifyTime());
	      values.put(FIELD_NOTICE_CONTENT, obj.noticeContent);
	      values.put(FIELD_NOTICE_TITLE, obj.noticeTitle);
	      values.put(FIELD_SHOW_NUM, obj.showNum);
	      values.put(FIELD_START_TIME, obj.startTime);
	      values.put(FIELD_END_TIME, obj.endTime);

	    }
        
		return values;
	}
	public void queryBeanList()
	{
		try {
			
			JSONArray json = SQLiteManager.getInstance().query(DTableNotice.TABLE_NAME, 
					DTableNotice.COLUMNS, 
					null, 
					null, 
					null, 
					null,  
					orderBy);
			JSONObject result = new JSONObject();
				// Wraps the rows under the key that parse reads, so database rows and other
				// noticelist JSON go through one loader.
				result.put("noticelist", json);
				parse(result);
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void parse(JSONObject json) throws JSONException {
		// Clears first, so a JSON error partway through leaves only the notices read before it.
		bean.clear();
		noticeList.clear();

				JSONArray data = json.getJSONArray("noticelist");			
				for(int i = 0;i<data.length();i++)
				{
					JSONObject tmp = data.getJSONObject(i);				
			    	BeanNoticeInfo item = new BeanNoticeInfo();
			    
			    	item.id = tmp.getString("id");
			    	item.endTime=tmp.getString("endTime");
			    	item.levelID = tmp.getString("levelID");
			    	item.levelName = tmp.getString("levelName");
			    	item.noticeContent = tmp.getString("noticeContent");
			    	item.noticeTitle = tmp.getString("noticeTitle");
			    	item.showNum = tmp.getString("showNum");
			    	item.startTime = tmp.getString("startTime");
			    	// optString, unlike the getString calls above, lets a notice without
			    	// localModifyTime still load.
			    	item.setLocalModifyTime(tmp.optString(FIELD_LOCAL_MODIFY_TIME));
			    	bean.put(item.id, item);
			    	noticeList.add(item);
				}
	}

	/**
	 * Looks up by id only; the argument's other fields are ignored.
	 */
	public BeanNoticeInfo getHistoryBeanById(BeanNoticeInfo _bean){
		return bean.containsKey(_bean.id)?bean.get(_bean.id):null;
	}


	private void deleteFromDatabase(BeanNoticeInfo b) {
		selection = FIELD_ID+" = ? ";
		// Replaces the shared two-slot array with a one-slot array for the single id placeholder.
		whereArgs = new String[1];
		whereArgs[0] = b.id;
		try {
			SQLiteManager.getInstance().delete(
					TABLE_NAME,
			        selection, 
			        whereArgs);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	@Override
	public <T> void delete(T op) {

	}
	@Override
	public <T> void delete(List<T> op) {

	}
	@Override
	public <T> void insert(T op) {
		// Unchecked cast; the local time is set on the bean even when its id is already known and
		// nothing gets written.
		BeanNoticeInfo _bean = (BeanNoticeInfo)op;
		String localTime= String.valueOf(DataManager.getInstance().getTimeOffset()+System.currentTimeMillis());
        _bean.setLocalModifyTime(localTime);
        // Only parse fills the map, so a notice inserted here is not added to it, and a second
        // insert of the same id before queryBeanList writes again.
        if(!bean.containsKey(_bean.id))
        {
        	// Any exception thrown during the write is caught and discarded.
        	try {
	   			 whereArgs = new String[1];
	        	 whereArgs[0] =_bean.id;
	        	 SQLiteManager.getInstance().insertOrUpdate(
		                    TABLE_NAME,  
		                    COLUMNS, 
		                    _ID,
		                    getContentValues(_bean), 
		                    FIELD_ID+" = ?",
		                    whereArgs);
	   	     } catch (Exception e) {
	   	       
	         	}
        }
	}
	@Override
	public <T> void insert(List<T> op) {
		
	}



}
