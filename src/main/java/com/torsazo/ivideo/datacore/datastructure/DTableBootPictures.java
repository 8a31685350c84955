/*
 * Keeps the boot-picture table in SQLite and, in one lazily created instance, a map from adId to
 * BeanBootPicture. init queries every row, wraps the rows as {"bootpics": rows} and parses them
 * into the map and a list snapshot. insert writes only to the database and then downloads the
 * image on a background thread; the map sees new rows only at the next init. deleteBean and
 * deleteAllNotExist remove a picture's row, its map entry and its local image file.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.torsazo.ivideo.commom.ImageLoader;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanBootPicture;
import com.torsazo.ivideo.datacore.database.ISQLite;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 开机图片数据表
 */
public class DTableBootPictures extends BaseDataStructure implements ISQLite{
    // 表名
    public final static String TABLE_NAME = "boot_picture";
    public static final String _ID = "_id";
    public static final String FIELD_ADID = "adId";
    public static final String FIELD_VERSION = "version";
    public static final String FIELD_IMAGEURL = "imageUrl";
    public static final String FIELD_PICTYPE = "picType";
    public static final String FIELD_DURATION = "duration";
    public static final String FIELD_TARGETURL = "targetUrl";
    public static final String FIELD_START_DATE = "startDate";
    public static final String FIELD_END_DATE = "endDate";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_RESOLUTION = "resolution";//资源尺寸
    public static final String FIELD_LOCATIONID = "locationid";//位置id
  
    
    // 表中的字段
    public static final String[] COLUMNS = new String[] {
        _ID,
        FIELD_ADID,
        FIELD_VERSION,
        FIELD_IMAGEURL,
        FIELD_PICTYPE,
        FIELD_DURATION,
        FIELD_TARGETURL,
        FIELD_START_DATE,
        FIELD_END_DATE,
        FIELD_DESCRIPTION,
        FIELD_RESOLUTION,
        FIELD_LOCATIONID
    };
    
    // 创建表的SQL语句
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " (" + _ID + " text primary key on conflict replace, "
            + FIELD_ADID + " text not null, " + FIELD_VERSION + " text, "
            + FIELD_IMAGEURL + " text not null, "+FIELD_PICTYPE+" text not null, "
            +FIELD_DURATION+" text not null, "+FIELD_TARGETURL+" text, "+FIELD_START_DATE+" text, "
            +FIELD_END_DATE+" text, "+FIELD_DESCRIPTION+" text, " + FIELD_RESOLUTION + " text, " + FIELD_LOCATIONID + " text)";
    
    /**
     * Both deleteFromDatabase and insert read a selection on adId; deleteFromDatabase also sets it
     * again before it deletes.
     */
    public String selection = FIELD_ADID+" = ? ";
    public String[] selectionArgs = {""};
    public String groupBy = null;
    public String having = null;
    public String orderBy = null;
    
    /**
     * Replaced with a one-element array holding the adId before each delete or insertOrUpdate.
     */
    public String[] whereArgs = {"",""};
    
    private static DTableBootPictures thiz;

	/**
	 * Keyed by adId, so a later row with the same adId replaces the earlier one during parse.
	 */
	private Map<String, BeanBootPicture> bean = new HashMap<String, BeanBootPicture>();

	/**
	 * Rebuilt by createList after parse and replaced by deleteAllNotExist. deleteBean and insert
	 * leave it unchanged.
	 */
	private List<BeanBootPicture> listLocalBootPics = new ArrayList<BeanBootPicture>();

    public static DTableBootPictures getInstance() {
        if (thiz == null) {
            thiz = new DTableBootPictures();
        }
        
        return thiz;
    }
    
    private DTableBootPictures() {
    	
    }
    
    public List<BeanBootPicture> getLocalBootPicsList() {
    	return listLocalBootPics;
    }
    
    public Map<String, BeanBootPicture> getHashBean() {
    	return bean;
    }
    
    /**
     * Acts only when the adId is in the map: it deletes the database row, removes the map entry
     * and deletes the image file on a new thread. It returns true either way.
     */
    public boolean deleteBean(final BeanBootPicture item){
    	if(bean.containsKey(item.getAdId())){
    		deleteFromDatabase(item);
    		bean.remove(item.getAdId());    		
    		Thread thread = new Thread(){
    			public void run() {
    				removeFile(item);
    			}
    		};
    		thread.start();
    	}
    	return true;
    };
    
	/**
	 * Builds a new list of the map's values in HashMap iteration order, which has no set sequence.
	 */
	public List<BeanBootPicture> getAllBean() {
		List<BeanBootPicture> result = new ArrayList<BeanBootPicture>();
		Iterator<Map.Entry<String, BeanBootPicture>> iterator = bean.entrySet().iterator();
		BeanBootPicture item;
		while (iterator.hasNext()) {
			item = iterator.next().getValue();
			result.add(item);
		}
    	return result;
    }
    
	@Override
    public <T> ContentValues getContentValues(T ob) {
        ContentValues values = new ContentValues();
        if (ob instanceof BeanBootPicture) {            
        	BeanBootPicture obj = (BeanBootPicture) ob;
            values.put(FIELD_ADID, obj.getAdId());
            values.put(FIELD_VERSION, obj.getVersion());
            values.put(FIELD_IMAGEURL, obj.getImageUrl());
            values.put(FIELD_PICTYPE, obj.getPicType());
            values.put(FIELD_DURATION, obj.getDuration());
            values.put(FIELD_TARGETURL, obj.getTargetUrl());
            values.put(FIELD_START_DATE, obj.getStartDate());
            values.put(FIELD_END_DATE, obj.getEndDate());
            values.put(FIELD_DESCRIPTION, obj.getDescription());
            values.put(FIELD_RESOLUTION, obj.getResolution());
            values.put(FIELD_LOCATIONID, obj.getLocationid());
        }
        
        return values;
    }
    
    /**
     * A query failure is only printed and leaves the map as it was. A JSONException partway
     * through parse leaves the map cleared and partly filled, and the list is not rebuilt.
     */
    public void init() {
    	try {
			JSONArray json =   SQLiteManager.getInstance().query(TABLE_NAME, COLUMNS, null, null, null, null, null);
			JSONObject result = new JSONObject();
	    	result.put("bootpics", json);
			parse(result);
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	
    }
    
	@Override
	public void parse(JSONObject json) throws JSONException {
		bean.clear();
		BeanBootPicture item;
		// Every column except locationid is read with getString, so an absent key in any row
		// throws and ends the parse at that row.
		JSONArray data = json.getJSONArray("bootpics");
		JSONObject tmp;
		for (int i = 0; i < data.length(); i++) {
			tmp = data.getJSONObject(i);
			item = new BeanBootPicture();
			item.setAdId(tmp.getString(FIELD_ADID));
			item.setVersion(tmp.getString(FIELD_VERSION));
			item.setImageUrl(tmp.getString(FIELD_IMAGEURL));
			item.setPicType(tmp.getString(FIELD_PICTYPE));
			item.setDuration(tmp.getString(FIELD_DURATION));
			item.setTargetUrl(tmp.getString(FIELD_TARGETURL));
			item.setStartDate(tmp.getString(FIELD_START_DATE));
			item.setEndDate(tmp.getString(FIELD_END_DATE));
			item.setDescription(tmp.getString(FIELD_DESCRIPTION));
			item.setResolution(tmp.getString(FIELD_RESOLUTION));
			// A null or absent locationid leaves the bean's own default in place.
			if(!tmp.isNull(FIELD_LOCATIONID)){
				item.setLocationid(tmp.getString(FIELD_LOCATIONID));				
			}
			bean.put(item.getAdId(), item);
		}
		createList();
	}
    
    private void createList() {
    	listLocalBootPics.clear();
    	Iterator<Map.Entry<String, BeanBootPicture>> iterator = bean.entrySet().iterator();
    	BeanBootPicture item;
    	while (iterator.hasNext()) {
    		item = iterator.next().getValue();
    		listLocalBootPics.add(item);
    	}
    }
    
    /**
     * Returns the stored entry with the same adId, or null, so the caller's object and the stored
     * one can differ.
     */
    public BeanBootPicture getHistoryBeanById(final BeanBootPicture b) {
    	if(bean.containsKey(b.getAdId())){
			return bean.get(b.getAdId());
    	}
    	
		return null;
    }
    
	/**
	 * A SQLiteException is only printed. Callers still remove the map entry even when the row was
	 * not deleted.
	 */
	private void deleteFromDatabase(BeanBootPicture b){
        selection = FIELD_ADID+" = ? ";
        whereArgs = new String[1];
        whereArgs[0] = b.getAdId();
        try {
			SQLiteManager.getInstance().delete(DTableBootPictures.TABLE_NAME, selection, whereArgs);
			
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	//文件删除
	private void removeFile(BeanBootPicture b){
		if(b != null){
			// The path comes from the image URL through ImageLoader, the same mapping insert uses
			// when writing. That is how the file written there is found here.
			String filaName = ImageLoader.getLocalImagePath(b.getImageUrl());
			File file = new File(filaName);
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	
	
	
	/**
	 * 本地现存图片如果没有在线请求到，就从数据库和缓存文件夹里面删除
	 * @param beanList
	 */
	public void deleteAllNotExist(List<BeanBootPicture> beanList){
		// Ids are joined as "|a|b"; membership is matched on whole ids. With a null or empty list,
		// every stored picture whose id is non-empty is deleted.
		String keyNew = "";
		if(beanList != null && beanList.size() != 0 ){
			for(int j=0; j<beanList.size(); j++){
				keyNew += "|"+beanList.get(j).getAdId();
			}
		
		}
		// The loop walks this fresh snapshot, so removing entries from the map during the loop
		// does not disturb the iteration.
		listLocalBootPics = getAllBean();
		if(listLocalBootPics == null || listLocalBootPics.size()==0){
			return;
		}
		
		
		for(int i=0; i<listLocalBootPics.size(); i++){
			final BeanBootPicture item = listLocalBootPics.get(i);			
			// With ids "a" and "b", keyNew is "|a|b" and the string searched is "|a|b|". Stored
			// "a" matches "|a|" and is kept. Stored "c" has no "|c|" and is deleted. An empty
			// stored adId is never deleted.
			if(!item.getAdId().equals("") && !(keyNew+"|").contains("|"+item.getAdId()+"|")){
				deleteFromDatabase(item);
				bean.remove(item.getAdId());

	    		
	    		Thread thread = new Thread(){
	    			public void run() {
	    				removeFile(item);
	    			}
	    		};
	    		thread.start();
			}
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
		// Any argument that is not a BeanBootPicture fails this cast with ClassCastException.
		final BeanBootPicture _bean = (BeanBootPicture)op;
		if(bean.containsKey(_bean.getAdId())){
			BeanBootPicture bean2 = bean.get(_bean.getAdId());
			// Versions are compared as strings, ignoring case, not as numbers. If stored "v2"
			// meets incoming "v3", the result is negative and the insert goes ahead; an equal or
			// higher stored version returns at once.
			if(bean2.getVersion().compareToIgnoreCase(_bean.getVersion())>=0){
				return;
			}
		}
		// A picture whose date window does not include the present moment is never stored or
		// downloaded.
		if(!isAdvAvailable(_bean))
			return;
		try {
			whereArgs = new String[1];
			whereArgs[0] = _bean.getAdId();
			long flag = SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, COLUMNS, 
					_ID, getContentValues(_bean),
					FIELD_ADID+" = ?",
					whereArgs);
			// A return of -1 is taken as failure, and no image is fetched.
			if(flag != -1){
				// The download runs off the calling thread: it loads the bitmap, compresses it as
				// PNG and writes it to the URL's local path. Any exception is swallowed.
				new Thread(new Runnable() {
					public void run() {
						FileOutputStream out = null;
						try{
					    	String imgUrl = _bean.getImageUrl();
							Bitmap bmp = ImageLoader.loadWebBitmap(imgUrl,0,0);
							String fileName = ImageLoader.getLocalImagePath(imgUrl);
							out = new FileOutputStream(fileName);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();  
							bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);  
							out.write(baos.toByteArray());  
							out.flush();
							out.close();
						}catch(Exception e){
							
						}finally{
							// This close covers the path where an exception skipped the close
							// inside the try.
							if(out != null){
								try{
									out.close();
								}catch(Exception e){
								}
							}
						}
					}
				}).start();
	
			}		
		} catch (Exception ex) {
			
		}
	}

	@Override
	public <T> void insert(List<T> op) {
	}
	
	
	/**
	 * The current time is formatted as fixed-width yyyyMMddHHmmss digits. Strings of that form
	 * sort as plain text the same way as in time order, so startDate and endDate in the same form
	 * bound an inclusive window.
	 */
	private boolean isAdvAvailable(BeanBootPicture b){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");   
	    Date curDate    =   new    Date(System.currentTimeMillis());//获取当前时间   
	    String    str    =    formatter.format(curDate);   
	    if((str.compareToIgnoreCase(b.getStartDate())>=0 && str.compareToIgnoreCase(b.getEndDate())<=0)){
	    	return true;
	    }
		return false;
	}
	
}
