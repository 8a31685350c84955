/*
 * Keeps the current user's video-on-demand favorites in a local SQLite table, in an ordered map
 * keyed by program id, and in a list rebuilt from that map, and reports local changes to the
 * server. Local inserts and deletes stamp a local modify time (device clock plus the DataManager
 * offset), reset the server modify time to "0", write the row, update the map, and rebuild the
 * list through sort. They then send the changed ids with METHOD_UPDATE or METHOD_DELETE. Server
 * replies return through parse, which dispatches on mMethod. Deletes are soft: the row stays with
 * status "-1", and syncData resends every row whose server modify time is still 0.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanVodFavorite;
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

public class DTableVodFavorite extends BaseDataStructure implements IParserTable, ISQLite, IPortal {

	//表名及字段
	public static final String TABLE_NAME = "favoriteVod";
	/**
	 * Declared as a text primary key with "on conflict replace", so SQLite replaces any existing
	 * row that has the same _id.
	 */
	public static final String _ID = "_id";
	public static final String FIELD_USER_ID = "uid";
	public static final String FIELD_PROGRAM_ID = "programId";
	public static final String FIELD_PROGRAM_NAME = "programName";
	public static final String FIELD_ACTORS = "actors";
	public static final String FIELD_RANK = "rank";
	public static final String FIELD_DIRECTOR = "director";
	public static final String FIELD_YEAR = "year";
	public static final String FIELD_IMAGE_URL = "imageUrl";
	public static final String FIELD_LOCAL_MODIFY_TIME = "localModifyTime";
	/**
	 * Times are stored as text holding millisecond counts; "0" means the server has not yet
	 * confirmed the row, and syncData selects on exactly that.
	 */
	public static final String FIELD_SERVER_MODIFY_TIME = "serverModifyTime";
	public static final String FIELD_STATUS = "status";													//状态, 0:正常, -1:删除
	
	//返回字段
	public static final String DATA_FLAG = "vod";
	public static final String COUNT = "count";
	
	public static final String FULL_QUERY = "isFullQuery";							//本地数据库是否为全量数据
	
	//字段组
	public static final String[] COLUMNS =
			new String[]{
				_ID, FIELD_USER_ID, FIELD_PROGRAM_ID, FIELD_PROGRAM_NAME, FIELD_ACTORS, FIELD_RANK, FIELD_DIRECTOR, FIELD_YEAR, FIELD_IMAGE_URL, FIELD_LOCAL_MODIFY_TIME, FIELD_SERVER_MODIFY_TIME, FIELD_STATUS,
				};
	
	//创建表
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
											  TABLE_NAME + " (" +
											  _ID + " text primary key on conflict replace, " +
											  FIELD_USER_ID + " text, " +
											  FIELD_PROGRAM_ID + " text not null, " +
											  FIELD_PROGRAM_NAME + " text not null, " +
											  FIELD_ACTORS + " text, " +
											  FIELD_RANK + " text, " +
											  FIELD_DIRECTOR + " text, " +
											  FIELD_YEAR + " text, " +
											  FIELD_IMAGE_URL + " text, " +
											  FIELD_LOCAL_MODIFY_TIME + " text, " +
											  FIELD_SERVER_MODIFY_TIME + " text, " +
											  FIELD_STATUS + " text)";
	
	//方法
	public static final String METHOD_QUERY = "queryVodFavorite";
	/**
	 * These names serve both as the request method passed to DataManager.setData and as the
	 * mMethod values that parse dispatches on.
	 */
	public static final String METHOD_UPDATE = "updateVodFavorite";
	public static final String METHOD_DELETE = "deleteVodFavorite";
	
	//查询
	public String selection = null;
	public String[] selectionArgs = null;
	public String groupBy = null;
	public String having = null;
	/**
	 * Public query parameters; the constructor, clearData and updateFreeToUser point selection at
	 * a single user id.
	 */
	public String orderBy = FIELD_LOCAL_MODIFY_TIME + " desc";
	/**
	 * Scratch argument array shared by the write methods; each call replaces it, so it only
	 * reflects the most recent write.
	 */
	public String[] whereArgs = null;
	public ContentValues contentValues = null;
	
	//内部数据
	private String count;				//收藏个数
	
	/**
	 * Holds only favorites not marked deleted. Being a LinkedHashMap, re-putting an existing
	 * program id keeps that entry's original position.
	 */
	private Map<String, BeanVodFavorite> bean = new LinkedHashMap<String, BeanVodFavorite>();
	/**
	 * Snapshot of the map rebuilt by sort; getBean hands out this same list, so callers see it
	 * cleared and refilled on every change.
	 */
	private List<BeanVodFavorite> listBean = new ArrayList<BeanVodFavorite>();
	
	private static DTableVodFavorite thiz = null;
	
	/**
	 * Raised by saveData to the largest server modify time seen; it is parsed with Long.valueOf,
	 * so it must stay a numeric string.
	 */
	public String localLastQueryTime = "0";
	
	private boolean syncFlag = false;
	
	public void setSyncFlag(boolean flag) {
		syncFlag = flag;
	}
	
	public boolean getSyncFlag() {
		return syncFlag;
	}
	
	public String getCount() {
		return count;
	}
	
	//单例
	private DTableVodFavorite() {
		// Captures the user id at creation time; later user changes reach selectionArgs only
		// through clearData or updateFreeToUser.
		selection = FIELD_USER_ID + " = ?";
		selectionArgs = new String[] {
			DataManager.getInstance().getUniversalVars().getUser()
		};
	}
	
	public static DTableVodFavorite getInstance() {
		if (thiz == null) {
			thiz = new DTableVodFavorite();
		}
		
		return thiz;
	}
	
	/**
	 * 清空数据
	 */
	public void clearData() {
		// Empties only the in-memory copies; table rows are untouched.
		listBean.clear();
		bean.clear();
		selection = FIELD_USER_ID + " = ?";
		selectionArgs = new String[] {
			DataManager.getInstance().getUniversalVars().getUser()
		};
	}
	
	/**
	 * 游客转注册用户
	 */
	public void updateFreeToUser() {
		// Retargets the query at guest rows, then rewrites the uid of every "freeuser" row to the
		// current user. Rows a guest created keep server modify time 0, so a later syncData sends
		// them. A failure is only printed.
		selection = FIELD_USER_ID + " = ?";
		selectionArgs = new String[] {
			"freeuser"
		};
		
		try {
			ContentValues values = new ContentValues();
			values.put(FIELD_USER_ID, DataManager.getInstance().getUniversalVars().getUser());
			SQLiteManager.getInstance().update(TABLE_NAME, values, FIELD_USER_ID + " = ?", new String[] {
				"freeuser"
			});
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	//返回数据
	public List<BeanVodFavorite> getBean() {
		return listBean;
	}
	
	public Map<String, BeanVodFavorite> getHashBean() {
		return bean;
	}

	@Override
	public void parse(JSONObject json) throws JSONException {
		// count is read first; if the key is missing, getString throws and no dispatch happens. An
		// unknown mMethod only updates count.
		count = json.getString(COUNT);
		
		if (mMethod.equals(METHOD_QUERY)) {
			parserQueue(json);
		} else if (mMethod.equals(METHOD_DELETE)) {
			parserDelete(json);
		} else if (mMethod.equals(METHOD_UPDATE)) {
			parserUpdate(json);
		}
	}

	@Override
	public <T> ContentValues getContentValues(T ob) {
		// The uid is always the current user, not anything stored on the bean. _id is never put,
		// and getImageUrl() must be non-null.
		BeanVodFavorite obj = (BeanVodFavorite)ob;
		ContentValues values = new ContentValues();
		values.put(FIELD_USER_ID, DataManager.getInstance().getUniversalVars().getUser());
		values.put(FIELD_PROGRAM_ID, obj.getProgramID());
		values.put(FIELD_PROGRAM_NAME, obj.getProgramName());
		values.put(FIELD_ACTORS, obj.getActors());
		values.put(FIELD_RANK, obj.getRank());
		values.put(FIELD_DIRECTOR, obj.getDirector());
		values.put(FIELD_YEAR, obj.getYear());
		values.put(FIELD_IMAGE_URL, obj.getImageUrl().getStrUrl());
		values.put(FIELD_LOCAL_MODIFY_TIME, obj.getLocalModifyTime());
		values.put(FIELD_SERVER_MODIFY_TIME, obj.getServerModifyTime());
		values.put(FIELD_STATUS, obj.getStatus());

		return values;
	}

	@Override
	public <T> void delete(T op) {
		if (op != null) {
			// Looks up the cached bean by program id, so only favorites currently in the map are
			// deleted, and it is the cached bean that gets mutated, not the argument.
			BeanVodFavorite operator = bean.get(((BeanVodFavorite)op).getProgramID());
			if (operator != null) {
				operator.setStatus("-1");
				operator.setServerModifyTime("0");
				operator.setLocalModifyTime(String.valueOf(DataManager.getInstance().getTimeOffset() + System.currentTimeMillis()));
				try {
					whereArgs = new String[] {
						DataManager.getInstance().getUniversalVars().getUser(),
						operator.getProgramID()
					};
					if (SQLiteManager.getInstance().update(TABLE_NAME, getContentValues(operator),
							FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?", whereArgs) != -1) {
						if (bean.containsKey(operator.getProgramID())) {
							bean.remove(operator.getProgramID());
						}
						sort();
						JSONObject vars = new JSONObject();
						JSONArray varsTmp = new JSONArray();
						JSONObject varsItem = new JSONObject();
						varsItem.put(FIELD_PROGRAM_ID, operator.getProgramID());
						varsItem.put(FIELD_LOCAL_MODIFY_TIME, operator.getLocalModifyTime());
						varsTmp.put(varsItem);
						vars.put(DATA_FLAG, varsTmp);
						// Guests only change local state; their rows stay unconfirmed until
						// reassigned to a real user.
						if (!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")) {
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

	@SuppressWarnings("unchecked")
	@Override
	public <T> void delete(List<T> op) {
		if (op != null) {
			List<BeanVodFavorite> operator = (List<BeanVodFavorite>)op;
			
			// A single timestamp is shared by every item in the batch.
			String localTime = String.valueOf(DataManager.getInstance().getTimeOffset() + System.currentTimeMillis());
			
			JSONObject vars = new JSONObject();			//传给服务器
			JSONArray varsTmp = new JSONArray();
			
			try {
				BeanVodFavorite beanTmp;
				for (int i = 0; i < operator.size(); i++) {
					// Ids absent from the map are skipped. Example: three items with the second
					// missing give a two-entry payload.
					beanTmp = bean.get(operator.get(i).getProgramID());
					if (beanTmp != null) {
						beanTmp.setStatus("-1");
						beanTmp.setServerModifyTime("0");
						beanTmp.setLocalModifyTime(localTime);
						whereArgs = new String[] {
							DataManager.getInstance().getUniversalVars().getUser(),
							beanTmp.getProgramID()
						};
						if (SQLiteManager.getInstance().update(TABLE_NAME, getContentValues(beanTmp),
								FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?", whereArgs) != -1) {
							if (bean.containsKey(beanTmp.getProgramID())) {
								bean.remove(beanTmp.getProgramID());
							}
							JSONObject varsItem = new JSONObject();
							varsItem.put(FIELD_PROGRAM_ID, beanTmp.getProgramID());
							varsItem.put(FIELD_LOCAL_MODIFY_TIME, beanTmp.getLocalModifyTime());
							varsTmp.put(varsItem);
						}
					}
				}
				// Sort and send happen once after the loop; an exception mid-loop leaves earlier
				// rows written but sends nothing.
				sort();
				vars.put(DATA_FLAG, varsTmp);
				if (!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")) {
					DataManager.getInstance().setData(METHOD_DELETE, getClass(), vars);
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void insert(T op) {
		if (op != null) {
			BeanVodFavorite operator = (BeanVodFavorite)op;
			// Mutates the caller's bean, which is then stored in the map as-is.
			operator.setStatus("0");								//添加状态
			operator.setServerModifyTime("0");
			String localTime = String.valueOf(DataManager.getInstance().getTimeOffset() + System.currentTimeMillis());
			operator.setLocalModifyTime(localTime);					//添加本地修改时间
			
			try {
				whereArgs = new String[] {
					DataManager.getInstance().getUniversalVars().getUser(),
					operator.getProgramID()
				};
				// Matches an existing row by user and program id, so re-adding a favorite
				// overwrites that row.
				if (SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME,
						COLUMNS, _ID, getContentValues(operator),
						FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?", whereArgs) != -1) {
					// For an id already present, the map keeps its old position, so list order
					// follows first insertion, not the new time.
					bean.put(operator.getProgramID(), operator);
					sort();
					
					JSONObject vars = new JSONObject();
					JSONArray varsTmp = new JSONArray();
					JSONObject varsItem = new JSONObject();
					varsItem.put(FIELD_PROGRAM_ID, operator.getProgramID());
					varsItem.put(FIELD_LOCAL_MODIFY_TIME, operator.getLocalModifyTime());
					varsTmp.put(varsItem);
					vars.put(DATA_FLAG, varsTmp);
					if (!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")) {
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

	@SuppressWarnings("unchecked")
	@Override
	public <T> void insert(List<T> op) {
		if (op != null) {
			List<BeanVodFavorite> operator = (List<BeanVodFavorite>)op;
			
			String localTime = String.valueOf(DataManager.getInstance().getTimeOffset() + System.currentTimeMillis());
			
			JSONObject vars = new JSONObject();			//传给服务器
			JSONArray varsTmp = new JSONArray();
			
			try {
				// Slot 1 is rewritten for each item inside the loop.
				whereArgs = new String[] {
					DataManager.getInstance().getUniversalVars().getUser(),
					null
				};
				
				BeanVodFavorite beanTmp;
				for (int i = 0; i < operator.size(); i++) {
					beanTmp = operator.get(i);
					if (beanTmp != null) {
						whereArgs[1] = beanTmp.getProgramID();
						beanTmp.setStatus("0");
						beanTmp.setServerModifyTime("0");
						beanTmp.setLocalModifyTime(localTime);
						// Null items are skipped. If every item fails or is null, an empty array
						// is still sent.
						if (SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME,
								COLUMNS, _ID, getContentValues(beanTmp),
								FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?", whereArgs) != -1) {
							bean.put(beanTmp.getProgramID(), beanTmp);
							JSONObject varsItem = new JSONObject();
							varsItem.put(FIELD_PROGRAM_ID, beanTmp.getProgramID());
							varsItem.put(FIELD_LOCAL_MODIFY_TIME, beanTmp.getLocalModifyTime());
							varsTmp.put(varsItem);
						}
					}
				}
				sort();
				vars.put(DATA_FLAG, varsTmp);
				if (!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")) {
					DataManager.getInstance().setData(METHOD_UPDATE, getClass(), vars);
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must be a numeric string, because saveData compares it with Long.valueOf.
	 */
	public void setLastQueryTime(String lastquerytime) {
		localLastQueryTime = lastquerytime;
	}
	
	public String getLastQueryTime() {
		return localLastQueryTime;
	}
	
	@Override
    public void parserQueue(JSONObject json) {
		try {
			// Full result set from METHOD_QUERY. The list is rebuilt only on success; after an
			// exception, the map may hold partial changes the list lacks.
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
	
	@Override
	public void parserDelete(JSONObject json) {
		try {
			// Only server modify times are written back, so the map is unchanged and sort rebuilds
			// the same list.
			JSONArray data = json.getJSONArray(DATA_FLAG);
			deleteData(data);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return;
		}
		sort();
	}
	
	@Override
    public void parserUpdate(JSONObject json) {
		try {
			// Same write-back as parserDelete: just the server modify time of each returned id.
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
	
	/**
	 * 按收藏表的顺序重建列表
	 */
	private void sort() {
		// Rebuilt in map iteration order, which is insertion order.
		listBean.clear();
		for(Iterator<Map.Entry<String, BeanVodFavorite>> iterator = bean.entrySet().iterator(); iterator.hasNext();) {
			BeanVodFavorite item = iterator.next().getValue();
			item.getServerModifyTime();
			listBean.add(item);
		}
	}
	
	/**
	 * 初始化(保存)
	 * @param data
	 * @throws JSONException 
	 * @throws SQLiteException 
	 */
	private void saveData(JSONArray data) throws JSONException, SQLiteException {
		// Every entry is written to the table, deleted ones included, while the map keeps only
		// entries whose status is not "-1".
		whereArgs = new String[] {
			DataManager.getInstance().getUniversalVars().getUser(),
			null
		};

		JSONObject tmp;
		BeanVodFavorite item;
		for (int i = 0; i < data.length(); i++) {
			tmp = data.getJSONObject(i);
			
			item = new BeanVodFavorite();
			item.setProgramID(tmp.getString(FIELD_PROGRAM_ID));
			item.setProgramName(tmp.getString(FIELD_PROGRAM_NAME));
			item.setActors(tmp.getString(FIELD_ACTORS));
			item.setRank(tmp.getString(FIELD_RANK));
			item.setDirector(tmp.getString(FIELD_DIRECTOR));
			item.setYear(tmp.getString(FIELD_YEAR));
			// The image field arrives as a string containing a JSON array, which is parsed before
			// it is wrapped.
			item.setImageUrl(new DPrivateUrl(this, new JSONArray(tmp.getString(FIELD_IMAGE_URL)), 1));
			item.setLocalModifyTime(tmp.getString(FIELD_LOCAL_MODIFY_TIME));
			item.setServerModifyTime(tmp.getString(FIELD_SERVER_MODIFY_TIME));
			item.setStatus(tmp.getString(FIELD_STATUS));
			
			whereArgs[1] = item.getProgramID();
			SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME,
					COLUMNS, _ID, getContentValues(item),
					FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?", whereArgs);
			if (!tmp.getString(FIELD_STATUS).equals("-1")) {
				bean.put(item.getProgramID(), item);
			} else if (bean.containsKey(item.getProgramID())) {
				bean.remove(item.getProgramID());
			}
			
			// Example: starting from "0", items with times "1500" then "1200" leave "1500".
			if(Long.valueOf(localLastQueryTime) < Long.valueOf(item.getServerModifyTime())){
				localLastQueryTime = item.getServerModifyTime();
			}
		}
	}
	
	/**
	 * 初始化(删除)
	 * @param data
	 * @throws JSONException 
	 * @throws SQLiteException 
	 */
	private void deleteData(JSONArray data) throws JSONException, SQLiteException {
		// Writes only serverModifyTime for each returned id. Once the server returns a non-zero
		// time, the row drops out of syncData's "= 0" filter.
		String select = FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?";
		String[] whereArg = new String[] {
			DataManager.getInstance().getUniversalVars().getUser(),
			null
		};
		JSONObject tmp;
		String[] columns = new String[]{
				FIELD_SERVER_MODIFY_TIME
			};
		ContentValues values;
		
		for (int i = 0; i < data.length(); i++) {
			tmp = data.getJSONObject(i);
			whereArg[1] = tmp.getString(FIELD_PROGRAM_ID);
			values = new ContentValues();
			values.put(FIELD_SERVER_MODIFY_TIME, tmp.getString(FIELD_SERVER_MODIFY_TIME));
			SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME,
					columns, _ID, values, select, whereArg);
		}
	}
	
	/**
	 * 初始化(插入)
	 * @param data
	 * @throws JSONException 
	 * @throws SQLiteException 
	 */
	private void insertData(JSONArray data) throws JSONException, SQLiteException {
		// Same write-back as deleteData; the row's status and other fields stay as the local
		// insert left them.
		String select = FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?";
		String[] whereArg = new String[] {
			DataManager.getInstance().getUniversalVars().getUser(),
			null
		};
		JSONObject tmp;
		String[] columns = new String[]{
				FIELD_SERVER_MODIFY_TIME
			};
		ContentValues values;
		
		for (int i = 0; i < data.length(); i++) {
			tmp = data.getJSONObject(i);
			whereArg[1] = tmp.getString(FIELD_PROGRAM_ID);
			values = new ContentValues();
			values.put(FIELD_SERVER_MODIFY_TIME, tmp.getString(FIELD_SERVER_MODIFY_TIME));
			SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME,
					columns, _ID, values, select, whereArg);
		}
	}
	
	@Override
	public void syncData() {
		// Two passes over unconfirmed rows: status "0" rows go out as updates and status "-1" rows
		// as deletes. Each sends the same program id and local time pair the local writes send,
		// even when the query finds no rows.
		JSONObject varsUpdate = new JSONObject();			//传给服务器
		JSONObject varsDelete = new JSONObject();
		JSONArray arr;
		String[] columns = new String[]{
			FIELD_PROGRAM_ID, FIELD_LOCAL_MODIFY_TIME
		};
		String select = FIELD_USER_ID + " = ? and " + FIELD_SERVER_MODIFY_TIME + " = 0 and " + FIELD_STATUS + " = ?";
		String[] selectionArg = new String[] {
			DataManager.getInstance().getUniversalVars().getUser(),
			null
		};
		
		try {
			//更新
			selectionArg[1] = "0";
			arr = SQLiteManager.getInstance().query(TABLE_NAME,
						columns, select, selectionArg, null, null, null);
			varsUpdate.put(DATA_FLAG, arr);
			if (!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")) {
				DataManager.getInstance().setData(METHOD_UPDATE, getClass(), varsUpdate);
			}
			//删除
			selectionArg[1] = "-1";
			arr = SQLiteManager.getInstance().query(TABLE_NAME,
					columns, select, selectionArg, null, null, null);
			varsDelete.put(DATA_FLAG, arr);
			if (!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")) {
				DataManager.getInstance().setData(METHOD_DELETE, getClass(), varsDelete);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
