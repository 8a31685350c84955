/*
 * Keeps the current user's live-channel favorites in the favoriteLive SQLite table, and mirrors
 * the ones not deleted in a map keyed by channel id plus a list rebuilt from that map. Local
 * inserts and deletes stamp each row with status "0" or "-1", a server time of "0", and a local
 * time taken from the clock plus DataManager's offset. They then send a {"Live":[{channelId,
 * localModifyTime}]} payload through DataManager.setData unless the user is "freeuser". Server
 * replies come back through parse, which picks a handler from the inherited mMethod, and syncData
 * resends rows that still carry server time 0. Several methods reuse the singleton's whereArgs
 * field.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanLiveFavorite;
import com.torsazo.ivideo.datacore.database.IParserTable;
import com.torsazo.ivideo.datacore.database.ISQLite;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;
import com.torsazo.ivideo.portal.IPortal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as table definition, reply parser and portal, and getInstance returns the
 * single instance that holds all the state below.
 */
public class DTableLiveFavorite extends BaseDataStructure implements IParserTable,ISQLite,IPortal {
    public static final String TABLE_NAME = "favoriteLive";
    public static final String _ID = "_id";	
    public static final String FIELD_USER_ID = "uid";
    public static final String FIELD_CHANNEL_ID = "channelId";
    public static final String FIELD_CHANNEL_NAME = "channelName";
    public static final String FIELD_IMAGE_URL = "imageUrl";
    public static final String FIELD_LOCAL_MODIFY_TIME = "localModifyTime";
    public static final String FIELD_SERVER_MODIFY_TIME = "serverModifyTime";
    public static final String FIELD_STATUS = "status";

    /**
     * _id is the primary key with on conflict replace, so a write carrying an existing _id
     * replaces that row; getContentValues never puts _id, and insertOrUpdate receives _ID as a
     * separate argument.
     */
    public static final String CREATE_TABLE = 
            "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (" 
                +_ID+" text primary key on conflict replace, "
                +FIELD_USER_ID+" text, "
                +FIELD_CHANNEL_ID+" text not null, "
                +FIELD_CHANNEL_NAME+" text not null, "
                +FIELD_IMAGE_URL+" text, "
                +FIELD_LOCAL_MODIFY_TIME+" text, "
                +FIELD_SERVER_MODIFY_TIME+" text, "
                +FIELD_STATUS+" text"
                +")"
                ;
    /**
     * Column list passed to insertOrUpdate on every full-row write.
     */
    public static final String[] COLUMNS = {_ID,FIELD_USER_ID,FIELD_CHANNEL_ID,FIELD_CHANNEL_NAME,FIELD_IMAGE_URL,
                                            FIELD_LOCAL_MODIFY_TIME,FIELD_SERVER_MODIFY_TIME,FIELD_STATUS};
    
    /**
     * Key of the JSON array in outgoing payloads and in the server replies read by the parser
     * methods, e.g. {"Live":[...]}.
     */
    public static final String DATA_FLAG="Live";
    /**
     * parse compares these values with mMethod to choose a reply handler; METHOD_DELETE and
     * METHOD_UPDATE are also the method names given to DataManager.setData for outgoing changes.
     */
    public static final String METHOD_QUERY="queryLiveFavorite";
    public static final String METHOD_DELETE="deleteLiveFavorite";    
    public static final String METHOD_UPDATE="updateLiveFavorite";    
    public  static final String FULL_QUERY ="isFullQuery";
    public static final String COUNT ="count";
    /**
     * Single instance, created on the first getInstance call.
     */
    private static DTableLiveFavorite thiz;
    
    private String count;

    /**
     * Query parts kept as public fields; the constructor and clearData point selection at the
     * current user id.
     */
    public String selection = null;
    public String[] selectionArgs = null;
    public String groupBy = null;
    public String having = null;
    public String orderBy = FIELD_LOCAL_MODIFY_TIME+" desc";
    /**
     * delete, insert and saveData each overwrite this before their write.
     */
    public String[] whereArgs  =null;
    public ContentValues contentValues=null;
    /**
     * Highest server modify time seen by saveData, kept as a decimal string and compared as a
     * long; it starts at "0".
     */
    public String localLastQueryTime="0";
    private boolean syncFlag=false;
    /**
     * Favorites that are not deleted, keyed by channel id; LinkedHashMap keeps insertion order,
     * and putting an existing key again keeps its original position.
     */
    private Map<String,BeanLiveFavorite> bean =new LinkedHashMap<String, BeanLiveFavorite>();
    /**
     * List view of the map, rebuilt by sort() after each change.
     */
    private List<BeanLiveFavorite> listBean =new  ArrayList<BeanLiveFavorite>();
    
    public void setSyncFlag(boolean bool){
        syncFlag=bool;
    }
    public boolean getSyncFlag(){
        return syncFlag;
    }
    public String getCount(){
    	return this.count;
    }
    public static DTableLiveFavorite getInstance(){
        if(thiz==null){
            thiz = new DTableLiveFavorite();  
        }
        return thiz;
    }
    /**
     * The user id is read once here, so selectionArgs does not follow a later user change until
     * clearData runs.
     */
    private DTableLiveFavorite(){
        selection = FIELD_USER_ID+" = ?";
        selectionArgs = new String[1];
        selectionArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
    }
    /**
     * Empties both in-memory collections and reads the current user id into the selection again;
     * the table itself is not touched.
     */
    public void clearData(){
        listBean.clear();
        bean.clear();
        // 查询语句
        selection = FIELD_USER_ID+" = ?";
        selectionArgs = new String[1];
        selectionArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
    }
    // Moves the rows saved for the anonymous user over to the current user
	public void updateFreeToUser(){
		// The selection fields are left pointing at "freeuser"; the update uses its own literal
		// where arguments, and a failure is only printed.
		selection = FIELD_USER_ID+" = ?";
		selectionArgs = new String[1];
		selectionArgs[0] = "freeuser";
		try{
			ContentValues values = new ContentValues();
			// Only the uid column is rewritten; the in-memory map is not reloaded here.
			values.put(FIELD_USER_ID, DataManager.getInstance().getUniversalVars().getUser());
			SQLiteManager.getInstance().update(
					TABLE_NAME,
					values,
					FIELD_USER_ID+" = ?",
					new String[] {"freeuser"});
		}catch(SQLiteException e){
			e.printStackTrace();
		}
	}
    /**
     * Returns the field itself, so a caller's reference sees every later rebuild by sort().
     */
    public List<BeanLiveFavorite> getBean(){
        return listBean;
    }
    public Map<String,BeanLiveFavorite> getHashBean(){
        return bean;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {
        // mMethod comes from the base class and must be set before parse is called; any value
        // other than the three method names does nothing.
        if(mMethod.equals(METHOD_QUERY)){
            parserQueue(json);
        }else if(mMethod.equals(METHOD_DELETE)){
            parserDelete(json);
        }else if(mMethod.equals(METHOD_UPDATE)){
            parserUpdate(json);
        }
    }

    @Override
    public <T> ContentValues getContentValues(T ob) {
        // Unchecked cast, so any other type throws ClassCastException. uid always comes from the
        // current user rather than the bean, so a row is stored under whoever is logged in at
        // write time, and getImageUrl() must not be null.
        BeanLiveFavorite obj = (BeanLiveFavorite)ob;
        ContentValues values = new ContentValues();
        values.put(FIELD_USER_ID, DataManager.getInstance().getUniversalVars().getUser());
        values.put(FIELD_CHANNEL_ID, obj.getChannelId());
        values.put(FIELD_CHANNEL_NAME, obj.getChannelName());
        values.put(FIELD_IMAGE_URL, obj.getImageUrl().getStrUrl());
        values.put(FIELD_LOCAL_MODIFY_TIME, obj.getLocalModifyTime());
        values.put(FIELD_SERVER_MODIFY_TIME, obj.getServerModifyTime());
        values.put(FIELD_STATUS, obj.getStatus());
        return values;
    }

    @Override
    public <T> void delete(T op) {
        
        if(op!=null){
            BeanLiveFavorite operator=(BeanLiveFavorite)op;
           // Only a favorite already in the map is deleted; an unknown channel id makes the call a
           // no-op with no database write.
           BeanLiveFavorite beanTmp=bean.get(operator.getChannelId());
           if(beanTmp!=null){
               // Soft delete: the row stays with status -1 and server time 0, which is exactly
               // what syncData selects as a pending delete.
               beanTmp.setStatus("-1");
               beanTmp.setServerModifyTime("0");
               // Example: an offset of 2000 and a clock of 500000 give the local time "502000".
               beanTmp.setLocalModifyTime(String.valueOf(DataManager.getInstance().getTimeOffset()+System.currentTimeMillis()));
               try { 
                   whereArgs = new String[2];
                   whereArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
                   whereArgs[1] = beanTmp.getChannelId();
                   long result = SQLiteManager.getInstance().update(
                                            TABLE_NAME, 
                                            getContentValues(beanTmp), 
                                            FIELD_USER_ID+" = ? and "+FIELD_CHANNEL_ID+" = ?", 
                                            whereArgs);
                   // A result of -1 counts as failure; the map, list and server are then left
                   // unchanged, though the bean object already carries the new status and times.
                   if (result != -1) {
                	 
                       if(bean.containsKey(beanTmp.getChannelId())){
                           bean.remove(beanTmp.getChannelId());
                       }
                        sort();
                        JSONObject vars = new JSONObject();
                        JSONArray varsTmp = new JSONArray();
                        JSONObject varsItem=new JSONObject(); 
                        varsItem.put(FIELD_CHANNEL_ID , beanTmp.getChannelId());
                        varsItem.put(FIELD_LOCAL_MODIFY_TIME , beanTmp.getLocalModifyTime());
                        varsTmp.put(varsItem);
                        vars.put(this.DATA_FLAG ,varsTmp);
                // Changes made as "freeuser" stay local, and syncData also sends nothing while the
                // user is "freeuser".
                if(!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")){
	                        DataManager.getInstance().setData(METHOD_DELETE, getClass(), vars);
                        }
	                   
                   }    
                   
               } catch (SQLiteException e) {
                   e.printStackTrace();
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
        }
    }
    @Override
    public <T> void delete(List<T> op) {
        
         if(op!=null){
           List<BeanLiveFavorite> operator=(List<BeanLiveFavorite>)op;      
         
        
        // One timestamp is shared by the whole batch.
        String localTime= String.valueOf(DataManager.getInstance().getTimeOffset()+System.currentTimeMillis());
        JSONObject vars = new JSONObject();
        JSONArray varsTmp = new JSONArray();
         try { 
             // A JSONException ends the loop early, so later items are neither written nor removed
             // from the map, earlier items stay changed, and no payload is sent.
             for(int i=0;i<operator.size();i++){
                        BeanLiveFavorite beanTmp=bean.get(operator.get(i).getChannelId());
                        if(beanTmp!=null){
                        beanTmp.setStatus("-1");
                        beanTmp.setServerModifyTime("0");
                        beanTmp.setLocalModifyTime(localTime);
                                   whereArgs = new String[2];
                                   whereArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
                                   whereArgs[1] = beanTmp.getChannelId();
                                   long result = SQLiteManager.getInstance().update(
                                                            TABLE_NAME, 
                                                            getContentValues(beanTmp), 
                                                            FIELD_USER_ID+" = ? and "+FIELD_CHANNEL_ID+" = ?", 
                                                            whereArgs);
                                   if (result != -1) {
                                       if(bean.containsKey(beanTmp.getChannelId())){
                                           bean.remove(beanTmp.getChannelId());
                                       }                             
                                        JSONObject varsItem=new JSONObject(); 
                                        varsItem.put(FIELD_CHANNEL_ID , beanTmp.getChannelId());
                                        varsItem.put(FIELD_LOCAL_MODIFY_TIME , beanTmp.getLocalModifyTime());
                                        varsTmp.put(varsItem);
                                   }                    
                        }
             }	   
             sort();
	             // The payload is built and sent even when no item succeeded, as an empty array.
	             vars.put(this.DATA_FLAG ,varsTmp);
	     if (!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")){
	             DataManager.getInstance().setData(METHOD_DELETE, getClass(), vars);
	     }
         } catch (SQLiteException e) {
                   e.printStackTrace();
             } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
    }

    @Override
    public <T> void insert(T op) {
        if(op!=null){
            BeanLiveFavorite operator=(BeanLiveFavorite)op;
            // New favorites start with status 0 and server time 0, which syncData selects as a
            // pending update.
            operator.setStatus("0");
            operator.setServerModifyTime("0");
            String localTime= String.valueOf(DataManager.getInstance().getTimeOffset()+System.currentTimeMillis());
            operator.setLocalModifyTime(localTime);
             try { 
                       whereArgs = new String[2];
                       whereArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
                       whereArgs[1] = operator.getChannelId();
                       long result =SQLiteManager.getInstance().insertOrUpdate(
                                TABLE_NAME,  
                                COLUMNS, 
                                _ID,
                                getContentValues(operator),                                
                                FIELD_USER_ID+" = ? and "+FIELD_CHANNEL_ID+" = ?", 
                              whereArgs);
                       if (result != -1) {               
                           // Putting a channel that is already present replaces its bean but keeps
                           // its place in the list order.
                           bean.put(operator.getChannelId(), operator);
                            sort();
                            JSONObject vars = new JSONObject();
                            JSONArray varsTmp = new JSONArray();
                            JSONObject varsItem=new JSONObject(); 
                            varsItem.put(FIELD_CHANNEL_ID , operator.getChannelId());
                            varsItem.put(FIELD_LOCAL_MODIFY_TIME , operator.getLocalModifyTime());
                            varsTmp.put(varsItem);
                            vars.put(this.DATA_FLAG ,varsTmp);
            if (!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")){
                            DataManager.getInstance().setData(METHOD_UPDATE, getClass(), vars);
                            }
                       } 
             } catch (SQLiteException e) {
                        e.printStackTrace();
                 } catch (JSONException e) {
                         e.printStackTrace();
               } 

        }
    }
    @Override
    public <T> void insert(List<T> op) {
        if(op!=null){
            List<BeanLiveFavorite> operator=(List<BeanLiveFavorite>)op;      
         
            String localTime= String.valueOf(DataManager.getInstance().getTimeOffset()+System.currentTimeMillis());
            JSONObject vars = new JSONObject();
            JSONArray varsTmp = new JSONArray();
                try {
                        // whereArgs[0] is set once for the batch, and only index 1 changes per
                        // item.
                        whereArgs = new String[2];
                        whereArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
                        for(int i=0;i<operator.size();i++){
                        BeanLiveFavorite beanTmp=operator.get(i);
                        // Null entries are skipped; unlike delete(List), items need not already be
                        // in the map.
                        if(beanTmp!=null){ 
                            whereArgs[1] = beanTmp.getChannelId();
                            beanTmp.setStatus("0");
                            beanTmp.setServerModifyTime("0");
                            beanTmp.setLocalModifyTime(localTime);                      
                        
                        
                        long result =SQLiteManager.getInstance().insertOrUpdate(
                                 TABLE_NAME,  
                                 COLUMNS, 
                                 _ID,
                                 getContentValues(beanTmp),                                
                                 FIELD_USER_ID+" = ? and "+FIELD_CHANNEL_ID+" = ?", 
                                 whereArgs);
                            if (result != -1) {
                                    bean.put(beanTmp.getChannelId(), beanTmp);
                                    JSONObject varsItem=new JSONObject(); 
                                    varsItem.put(FIELD_CHANNEL_ID , beanTmp.getChannelId());
                                    varsItem.put(FIELD_LOCAL_MODIFY_TIME , beanTmp.getLocalModifyTime());
                                    varsTmp.put(varsItem);  
                            }
                        }                        
                        }	   
                        sort();
            vars.put(this.DATA_FLAG ,varsTmp);
            if ( !DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")){
                            DataManager.getInstance().setData(METHOD_UPDATE, getClass(), vars);
             }
       } catch (SQLiteException e) {
                  e.printStackTrace();
              } catch (JSONException e) {
                  e.printStackTrace();
              } 

        }
    }
    public void setLastQueryTime(String lastquerytime) {
        localLastQueryTime = lastquerytime;
    }
    public String getLastQueryTime(){
        return localLastQueryTime;
    }
    /**
     * Handles the query reply by writing every element to the table and folding it into the map.
     * On a JSON or SQLite failure it returns before sort, so entries already put into the map are
     * missing from listBean until the next rebuild.
     */
    @Override
    public void parserQueue(JSONObject json){
    	try {
        	JSONArray data = json.getJSONArray(DATA_FLAG);
             saveData(data);
        } catch (JSONException e) {
             e.printStackTrace();
             return;
        } catch (SQLiteException e) {
        	e.printStackTrace();
        	return;
		}
        sort();
    }

    /**
     * Handles the delete reply; only server modify times are written, and the map is left alone
     * because delete already removed the entry.
     */
    @Override
    public void parserDelete(JSONObject json){
         try {
             JSONArray data = json.getJSONArray(DATA_FLAG);
            deleteData(data);                
         } catch (JSONException e) {
             e.printStackTrace();
             return;
        }catch (SQLiteException e) {
        	e.printStackTrace();
        	return;
		}
         sort();
    }

    /**
     * Handles the update reply in the same way, recording the server time on each matching row.
     */
    @Override
    public void parserUpdate(JSONObject json){
         try {
            JSONArray data = json.getJSONArray(DATA_FLAG);
            insertData(data);
         } catch (JSONException e) {
             e.printStackTrace();
             return;
        } catch (SQLiteException e) {
        	e.printStackTrace();
        	return;
		}
         sort();
    }
    // Rebuilds the list view of the favorites from the map
    private void sort(){
        // The order follows the map's insertion order, with no reordering by time.
        listBean.clear();
        Iterator<Map.Entry<String, BeanLiveFavorite>> iterator = bean.entrySet().iterator();
        Map.Entry<String, BeanLiveFavorite> entry;
        BeanLiveFavorite item;

        while (iterator.hasNext()) {                    
          entry = iterator.next();
          item=entry.getValue();
          String modifytime=item.getServerModifyTime();
          listBean.add(item);
        }
    }
    
    /**
     * Each element needs channelId, channelName, imageUrl (a JSON array serialized as a string),
     * localModifyTime, serverModifyTime and status; a missing key makes getString throw, and the
     * remaining elements are skipped.
     */
    private void saveData(JSONArray data) throws JSONException, SQLiteException{
        String select = FIELD_USER_ID+" = ? and "+FIELD_CHANNEL_ID+" = ?";        
        whereArgs = new String[2];
        whereArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
        for(int i = 0;i<data.length();i++){
        	JSONObject tmp= data.getJSONObject(i);             
              BeanLiveFavorite item = new BeanLiveFavorite();
                item.setChannelId(tmp.getString(FIELD_CHANNEL_ID));
             item.setChannelName(tmp.getString(FIELD_CHANNEL_NAME));          
             DPrivateUrl imageUrl = new DPrivateUrl(this,new JSONArray(tmp.getString(FIELD_IMAGE_URL)),1);
             item.setImageUrl(imageUrl);
             item.setLocalModifyTime(tmp.getString(FIELD_LOCAL_MODIFY_TIME));
             item.setServerModifyTime(tmp.getString(FIELD_SERVER_MODIFY_TIME));
             item.setStatus(tmp.getString(FIELD_STATUS));
        	 // Every element is written to the table, including those with status -1, so deleted
        	 // favorites keep a row there.
        	 whereArgs[1]=item.getChannelId();
			SQLiteManager.getInstance().insertOrUpdate(
					TABLE_NAME, 
				            COLUMNS,
			                _ID, 
			                getContentValues(item), 
			                select, 
			                whereArgs
			                );
			// Entries with status -1 were deleted and leave the in-memory map
			if (!tmp.getString(FIELD_STATUS)
					.equals("-1")) {
            		bean.put(item.getChannelId(), item);
            	}else{
            		if (bean.containsKey(item.getChannelId())) {
    					bean.remove(item.getChannelId());
    				}
            	}
			 // Keeps the maximum: starting from "0", server times "120" then "90" leave
			 // localLastQueryTime at "120". Both strings must parse as a long, otherwise
			 // NumberFormatException propagates, since parserQueue catches only JSON and SQLite
			 // errors.
			 if (Long.valueOf(localLastQueryTime) < Long.valueOf(item
						.getServerModifyTime())) {
		          localLastQueryTime = item.getServerModifyTime();
		      }
        }  
    }
    /**
     * For each returned channel, writes only serverModifyTime on this user's row; as long as the
     * server value is not 0, syncData stops selecting that row.
     */
    private void deleteData(JSONArray data) throws JSONException, SQLiteException{
        String select = FIELD_USER_ID+" = ? and "+FIELD_CHANNEL_ID+" = ?";        
        String[] whereArg = new String[2];
        whereArg[0] = DataManager.getInstance().getUniversalVars().getUser();
        String[] columns={FIELD_SERVER_MODIFY_TIME};
        for(int i = 0;i<data.length();i++){
        	JSONObject tmp = data.getJSONObject(i);
        	whereArg[1] = tmp.getString(FIELD_CHANNEL_ID); 
        	ContentValues values = new ContentValues();
    		values.put(FIELD_SERVER_MODIFY_TIME,tmp.getString(FIELD_SERVER_MODIFY_TIME));
    	   SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, 
					columns, 
					_ID, 
					values, 
					select, 
					whereArg);
        }
    }
    /**
     * Performs the same writes as deleteData; the two differ only in which reply they handle.
     */
    private void insertData(JSONArray data) throws JSONException, SQLiteException{
    	String select = FIELD_USER_ID+" = ? and "+FIELD_CHANNEL_ID+" = ?";        
        String[] whereArg = new String[2];
        whereArg[0] = DataManager.getInstance().getUniversalVars().getUser();
        String[] columns={FIELD_SERVER_MODIFY_TIME};
            for(int i = 0;i<data.length();i++){
            	JSONObject tmp = data.getJSONObject(i);
            	whereArg[1] = tmp.getString(FIELD_CHANNEL_ID); 
      		    ContentValues values = new ContentValues();
      		    values.put(FIELD_SERVER_MODIFY_TIME,tmp.getString(FIELD_SERVER_MODIFY_TIME));
      		    SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, 
					columns, 
					_ID, 
					values, 
					select, 
					whereArg);
            }
    }
    /**
     * Collects pending rows (server time 0) in two passes, status 0 for updates and -1 for
     * deletes, each returning channelId and localModifyTime, and sends each set under its own
     * method.
     */
    @Override
    public void syncData() {
	    JSONObject varsUpdate=new JSONObject();
        JSONObject varsDelete=new JSONObject();       
        String[] columns={FIELD_CHANNEL_ID,FIELD_LOCAL_MODIFY_TIME};
        // The 0 is written into the SQL text while user and status are bound, so only the current
        // user's pending rows are picked up.
        String select=FIELD_USER_ID +" = ? and "+FIELD_SERVER_MODIFY_TIME +" = 0 and "+FIELD_STATUS+" = ?";
        String[] selectionArg=new String[2];
        selectionArg[0] = DataManager.getInstance().getUniversalVars().getUser();
        try {
            selectionArg[1]="0";
            //同步
            JSONArray arr=SQLiteManager.getInstance().query(TABLE_NAME, columns, select, selectionArg, null, null, null);
            // The query result array is sent as it is, even when empty.
            varsUpdate.put(this.DATA_FLAG ,arr);

            if (!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")){
        	    DataManager.getInstance().setData(this.METHOD_UPDATE, getClass(), varsUpdate);
            }
            //删除
            selectionArg[1]="-1";
            arr=SQLiteManager.getInstance().query(TABLE_NAME, columns, select, selectionArg, null, null, null);
            varsDelete.put(this.DATA_FLAG ,arr);
            if (!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")){
            	DataManager.getInstance().setData(this.METHOD_DELETE, getClass(), varsDelete);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
