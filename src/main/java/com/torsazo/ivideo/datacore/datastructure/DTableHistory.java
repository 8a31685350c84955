/*
 * Keeps the signed-in user's watch history in an in-memory map keyed by program id, mirrored in
 * the SQLite table "history", and queues each change for the server through DataManager.setData.
 * Local insert and delete calls write the row with serverModifyTime "0" (not yet confirmed),
 * change the map, re-sort, and send an update or delete request unless the current user is
 * "freeuser". Server replies come back through parse, which picks a parser by the inherited
 * mMethod: query replies rewrite rows and map entries and advance localLastQueryTime, while update
 * and delete replies only store the server's modify time. syncData resends every row still at
 * serverModifyTime 0, and after each map change sort rebuilds listBean so getBean returns entries
 * newest first.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.database.IParserTable;
import com.torsazo.ivideo.datacore.database.ISQLite;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;
import com.torsazo.ivideo.portal.IPortal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance comes from getInstance; getBean and getHashBean return the live list and map
 * themselves, so callers see every later change and a sort call replaces the list's contents.
 */
public class DTableHistory extends BaseDataStructure implements IParserTable, ISQLite, IPortal {

	/**
	 * These names are both passed to DataManager.setData as the request name and matched against
	 * mMethod in parse to choose how a reply is read.
	 */
	public static final String METHOD_UPDATE = "updateHistory";
	public static final String METHOD_QUERY = "queryHistory";
	public static final String METHOD_DELETE = "deleteHistory";

	/**
	 * Keys of the JSON arrays in requests and replies; the query key has the same value as
	 * DATA_FLAG.
	 */
	public static final String DATA_FLAG_DELETE = "deletes";
	public static final String DATA_FLAG_UPDATE = "updates";
	public static final String DATA_FLAG_QUERY = "historys";

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static DTableHistory thiz = null;
	private boolean syncFlag = false;

	/**
	 * One entry per program id, so a newer episode of the same program replaces the older entry
	 * rather than adding a second one.
	 */
	private Map<String, BeanHistory> bean = new LinkedHashMap<String, BeanHistory>();
	/**
	 * Derived view rebuilt by sort from the map; edits made directly to it are lost at the next
	 * sort.
	 */
	private List<BeanHistory> listBean = new ArrayList<BeanHistory>();

	public boolean getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(boolean syncFlag) {
		this.syncFlag = syncFlag;
	}

	public List<BeanHistory> getBean() {
		return listBean;
	}

	public Map<String, BeanHistory> getHashBean() {
		return bean;
	}

	public static final String DATA_FLAG = "historys";
	public static final String FULL_QUERY = "isFullQuery";
	public static final String COUNT = "count";
	private String count;

	public String getCount() {
		return count;
	}

	public static DTableHistory getInstance() {
		if (thiz == null) {
			thiz = new DTableHistory();
		}
		return thiz;
	}

	/**
	 * Empties both caches and binds the selection to whichever user DataManager reports now, so
	 * later queries are scoped to that user.
	 */
	public void clearData() {
		listBean.clear();
		bean.clear();
		selection = "uid = ?";
		selectionArgs = new String[] { DataManager.getInstance().getUniversalVars().getUser() };
	}

	/**
	 * The selection is bound to the user known when the instance is first created; clearData
	 * rebinds it.
	 */
	private DTableHistory() {
		super();
		selection = "uid = ?";
		selectionArgs = new String[] { DataManager.getInstance()
				.getUniversalVars().getUser() };
	}

	public static final String TABLE_NAME = "history";
	public static final String _ID = "_id";
	public static final String FIELD_USER_ID = "uid";
	public static final String FIELD_PROGRAM_ID = "programId";
	public static final String FIELD_EPISODE_ID = "episodeId";
	public static final String FIELD_PROGRAM_NAME = "programName";
	public static final String FIELD_TITLE_NAME = "titleName";
	public static final String FIELD_IMAGE_URL = "imageUrl";
	public static final String FIELD_LAST_POSITION = "lastPosition";
	public static final String FIELD_LOCAL_MODIFY_TIME = "localModifyTime";
	public static final String FIELD_SERVER_MODIFY_TIME = "serverModifyTime";
	public static final String FIELD_STATUS = "status";

	public static final String[] COLUMNS = { _ID, FIELD_USER_ID,
			FIELD_PROGRAM_ID, FIELD_EPISODE_ID, FIELD_PROGRAM_NAME,
			FIELD_TITLE_NAME, FIELD_IMAGE_URL, FIELD_LAST_POSITION,
			FIELD_LOCAL_MODIFY_TIME, FIELD_SERVER_MODIFY_TIME, FIELD_STATUS };
	/**
	 * All columns are text, so positions and times are stored as strings; "on conflict replace"
	 * makes an insert with an existing _id replace that row instead of failing.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + _ID
			+ " text primary key on conflict replace, " + FIELD_USER_ID
			+ " text, " + FIELD_PROGRAM_ID + " text not null, "
			+ FIELD_EPISODE_ID + " text not null, " + FIELD_PROGRAM_NAME
			+ " text not null, " + FIELD_TITLE_NAME + " text not null, "
			+ FIELD_IMAGE_URL + " text, " + FIELD_LAST_POSITION + " text, "
			+ FIELD_LOCAL_MODIFY_TIME + " text, " + FIELD_SERVER_MODIFY_TIME
			+ " text, " + FIELD_STATUS + " text)";

	public String selection = null;
	public String[] selectionArgs = null;
	public String groupBy = null;
	public String having = null;
	/**
	 * Default ordering is newest local change first, the same order sortListBean gives the list.
	 */
	public String orderBy = FIELD_LOCAL_MODIFY_TIME + " desc";
	public String[] whereArgs = null;
	public ContentValues contentValues = null;
	/**
	 * Largest serverModifyTime seen in query replies, kept as a string and compared numerically in
	 * saveData.
	 */
	public String localLastQueryTime = "0";

	/**
	 * The uid comes from the current user, not from the bean, and _id is not set here; the image
	 * column is only written when the bean has an image URL.
	 */
	@Override
	public <T> ContentValues getContentValues(T ob) {
		BeanHistory obj = (BeanHistory) ob;
		ContentValues values = new ContentValues();
		values.put(FIELD_USER_ID, DataManager.getInstance().getUniversalVars().getUser());
		values.put(FIELD_PROGRAM_ID, obj.getProgramId());
		values.put(FIELD_EPISODE_ID, obj.getEpisodeId());
		values.put(FIELD_PROGRAM_NAME, obj.getProgramName());
		values.put(FIELD_TITLE_NAME, obj.getTitleName());
		if (obj.getImageUrl() != null)
			values.put(FIELD_IMAGE_URL, obj.getImageUrl().getStrUrl());
		values.put(FIELD_LAST_POSITION, obj.getLastPosition());
		values.put(FIELD_LOCAL_MODIFY_TIME, obj.getLocalModifyTime());
		values.put(FIELD_SERVER_MODIFY_TIME, obj.getServerModifyTime());
		values.put(FIELD_STATUS, obj.getStatus());
		return values;
	}

	/**
	 * With a null episodeId any entry for the program is returned; otherwise the stored episode
	 * must match, e.g. with program "p1" stored at episode "e2", ("p1", "e3") gives null and
	 * ("p1", "e2") or ("p1", null) gives the bean.
	 */
	public BeanHistory getBeanById(String id, String episodeId) {
		BeanHistory beanH = null;
		if (episodeId == null) {
			beanH  = bean.get(id);
		} else {
			BeanHistory beanHTemp = bean.get(id);
			if (beanHTemp != null && beanHTemp.getEpisodeId().equals(episodeId)) {
				beanH = bean.get(id);
			}
		}
		return beanH;
	}

	@Override
	public void parse(JSONObject json) throws JSONException {
		// mMethod must be set before parse is called; a value matching none of the three names
		// leaves the reply unread.
		if (mMethod.equals(METHOD_QUERY)) {
			parserQueue(json);
		} else if (mMethod.equals(METHOD_DELETE)) {
			parserDelete(json);
		} else if (mMethod.equals(METHOD_UPDATE)) {
			parserUpdate(json);
		}
	}

	@Override
	public <T> void delete(T op) {
		if (op != null) {
			BeanHistory operator = bean.get(((BeanHistory) op).getProgramId());
			if (operator == null) {
				return;
			}

			// mark as deleted locally; the server is notified below
			operator.setStatus("-1");
			operator.setServerModifyTime("0");
			
			// Local times are the device clock plus DataManager's offset, in milliseconds, stored
			// as a decimal string.
			String localTime = String.valueOf(DataManager.getInstance()
					.getTimeOffset() + System.currentTimeMillis());
			operator.setLocalModifyTime(localTime);
			try {
				whereArgs = new String[2];
				whereArgs[0] = DataManager.getInstance().getUniversalVars()
						.getUser();
				whereArgs[1] = operator.getProgramId();
				long ret = SQLiteManager.getInstance().update(TABLE_NAME,
						getContentValues(operator),
						FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?",
						whereArgs);
				// A result of -1 counts as failure; only a successful write drops the entry from
				// the map and sends a payload like
				// {"deletes":[{"programId":…,"localModifyTime":…}]}. sort runs either way.
				if (ret != -1) {
					bean.remove(operator.getProgramId());
					JSONObject vars = new JSONObject();
					JSONArray varsTmp = new JSONArray();
					JSONObject varsItem = new JSONObject();
					varsItem.put(FIELD_PROGRAM_ID, operator.getProgramId());
					varsItem.put(FIELD_LOCAL_MODIFY_TIME, operator.getLocalModifyTime());
					varsTmp.put(varsItem);
					vars.put(DATA_FLAG_DELETE, varsTmp);
					
					// For "freeuser" the row is still marked deleted locally but no request is
					// queued.
					if (!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")) {
						DataManager.getInstance().setData(METHOD_DELETE,
								this.getClass(), vars);
					}
				}
				sort();
			} catch (SQLiteException e1) {
				e1.printStackTrace();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
	}

	@Override
	public <T> void delete(List<T> op) {
		if (op != null) {
			List<BeanHistory> operator = (List<BeanHistory>) op;
			String localTime = String.valueOf(DataManager.getInstance()
					.getTimeOffset() + System.currentTimeMillis());
			JSONObject vars = new JSONObject();
			JSONArray varsTmp = new JSONArray();
			whereArgs = new String[2];
			try {
				for (int i = 0; i < operator.size(); i++) {
					BeanHistory beanTmp = bean.get(operator.get(i).getProgramId());
					if (beanTmp != null) {
						beanTmp.setStatus("-1");
						beanTmp.setServerModifyTime("0");
						beanTmp.setLocalModifyTime(localTime);
						whereArgs[0] = DataManager.getInstance()
								.getUniversalVars().getUser();
						whereArgs[1] = beanTmp.getProgramId();
						long ret = SQLiteManager.getInstance().update(
								TABLE_NAME,
								getContentValues(beanTmp),
								FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID
										+ " = ?", whereArgs);
						if (ret != -1) {
							bean.remove(beanTmp.getProgramId());
							JSONObject varsItem = new JSONObject();
							varsItem.put(FIELD_PROGRAM_ID, beanTmp.getProgramId());
							varsItem.put(FIELD_LOCAL_MODIFY_TIME, beanTmp.getLocalModifyTime());
							varsTmp.put(varsItem);
						}
					}
				}
				
				sort();
				
				vars.put(DATA_FLAG_DELETE, varsTmp);
				
				if (!DataManager.getInstance().getUniversalVars().getUser()
						.equals("freeuser")) {
					DataManager.getInstance().setData(METHOD_DELETE, this.getClass(),
							vars);
				}
			} catch (SQLiteException e1) {
				e1.printStackTrace();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
	}

	@Override
	public <T> void insert(T op) {
		if (op != null) {
			BeanHistory operator = (BeanHistory) op;
			
			operator.setStatus("0");
			operator.setServerModifyTime("0");
			
			try {
				whereArgs = new String[2];
				whereArgs[0] = DataManager.getInstance().getUniversalVars()
						.getUser();
				whereArgs[1] = operator.getProgramId();
				// The row is matched on user and program id, so watching another episode of a
				// program rewrites that program's single row.
				long ret = SQLiteManager.getInstance().insertOrUpdate(
						TABLE_NAME, COLUMNS, _ID, getContentValues(operator),
						FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?",
						whereArgs);
				if (ret != -1) {
					// Replaces any previous map entry for the program, whatever its episode.
					bean.put(operator.getProgramId(), operator);
					
					sort();
					
					JSONObject vars = new JSONObject();
					JSONArray varsTmp = new JSONArray();
					JSONObject varsItem = new JSONObject();
					varsItem.put(FIELD_PROGRAM_ID, operator.getProgramId());
					varsItem.put(FIELD_EPISODE_ID, operator.getEpisodeId());
					varsItem.put(FIELD_LAST_POSITION, operator.getLastPosition());
					varsItem.put(FIELD_LOCAL_MODIFY_TIME, operator.getLocalModifyTime());
					varsTmp.put(varsItem);
					vars.put(DATA_FLAG_UPDATE, varsTmp);
					
					if (!DataManager.getInstance().getUniversalVars().getUser()
							.equals("freeuser")) {
						DataManager.getInstance().setData(METHOD_UPDATE,
								this.getClass(), vars);
					}
				}
			} catch (SQLiteException e1) {
				e1.printStackTrace();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
	}

	@Override
	public <T> void insert(List<T> op) {
		if (op != null) {
			List<BeanHistory> operator = (List<BeanHistory>) op;
			String localTime = String.valueOf(DataManager.getInstance()
					.getTimeOffset() + System.currentTimeMillis());
			JSONObject vars = new JSONObject();
			JSONArray varsTmp = new JSONArray();
			
			whereArgs = new String[2];
			try {
				for (int i = 0; i < operator.size(); i++) {
					BeanHistory beanTmp = operator.get(i);
					if (beanTmp != null) {
						beanTmp.setStatus("0");
						beanTmp.setServerModifyTime("0");
						beanTmp.setLocalModifyTime(localTime);
						whereArgs[0] = DataManager.getInstance()
								.getUniversalVars().getUser();
						whereArgs[1] = beanTmp.getProgramId();
						long ret = SQLiteManager.getInstance().insertOrUpdate(
								TABLE_NAME,
								COLUMNS,
								_ID,
								getContentValues(beanTmp),
								FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID
										+ " = ?", whereArgs);
						if (ret != -1) {
							// Map entries are added as each write succeeds, but the list is only
							// rebuilt after the loop, so an exception mid-loop leaves listBean
							// stale.
							bean.put(beanTmp.getProgramId(), beanTmp);
							JSONObject varsItem = new JSONObject();
							varsItem.put(FIELD_PROGRAM_ID, beanTmp.getProgramId());
							varsItem.put(FIELD_EPISODE_ID, beanTmp.getEpisodeId());
							varsItem.put(FIELD_LAST_POSITION, beanTmp.getLastPosition());
							varsItem.put(FIELD_LOCAL_MODIFY_TIME, beanTmp.getLocalModifyTime());
							varsTmp.put(varsItem);
						}
					}
				}
				
				sort();
				
				vars.put(DATA_FLAG_UPDATE, varsTmp);
				
				if (!DataManager.getInstance().getUniversalVars().getUser()
						.equals("freeuser")) {
					DataManager.getInstance().setData(METHOD_UPDATE, this.getClass(),
							vars);
				}
			} catch (SQLiteException e1) {
				e1.printStackTrace();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
	}

	@Override
	public void parserQueue(JSONObject json) {
		try {
			JSONArray data = json.getJSONArray(DATA_FLAG_QUERY);
			saveData(data);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} catch (SQLiteException e1) {
			e1.printStackTrace();
			return;
		}
		
		sort();
	}

	@Override
	public void parserDelete(JSONObject json) {
		try {
			JSONArray data = json.getJSONArray(DATA_FLAG_DELETE);
			deleteData(data);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} catch (SQLiteException e1) {
			e1.printStackTrace();
			return;
		}
		
		sort();
	}

	@Override
	public void parserUpdate(JSONObject json) {
		try {
			JSONArray data = json.getJSONArray(DATA_FLAG_UPDATE);
			insertData(data);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} catch (SQLiteException e1) {
			e1.printStackTrace();
			return;
		}
		
		sort();
	}
	
	/**
	 * Copies the map's values into listBean in map order, then sorts it in place.
	 */
	private void sort() {
		listBean.clear();
		Iterator<Map.Entry<String, BeanHistory>> iterator = bean
				.entrySet().iterator();
		while (iterator.hasNext()) {
			BeanHistory item = iterator.next().getValue();
			item.getServerModifyTime();
			listBean.add(item);
		}
		sortListBean(listBean);
	}

	// newest local modification first
	private void sortListBean(List<BeanHistory> list) {
		Collections.sort(list, new Comparator<BeanHistory>() {
			@Override
			public int compare(BeanHistory lhs, BeanHistory rhs) {
				return rhs.getLocalModifyTime().compareTo(
						lhs.getLocalModifyTime());
			}
		});
	}

	/**
	 * Each reply item must carry every key read below, or getString throws and the remaining items
	 * are skipped; imageUrl arrives as a string holding a JSON array.
	 */
	private void saveData(JSONArray data) throws JSONException, SQLiteException {
		whereArgs = new String[2];
		whereArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
		for (int i = 0; i < data.length(); i++) {
			JSONObject tmp = data.getJSONObject(i);
			BeanHistory item = new BeanHistory();
			item.setProgramId(tmp.getString("programId"));
			item.setProgramName(tmp.getString("programName"));
			item.setEpisodeId(tmp.getString("episodeId"));
			item.setTitleName(tmp.getString("titleName"));
			item.setLastPosition(tmp.getString("lastPosition"));
			item.setImageUrl(new DPrivateUrl(this, new JSONArray(tmp
					.getString("imageUrl")), 1));
			item.setLocalModifyTime(tmp.getString("localModifyTime"));
			item.setServerModifyTime(tmp.getString("serverModifyTime"));
			item.setStatus(tmp.getString("status"));
			
			whereArgs[1] = item.getProgramId();
			// Rows are written even for items with status "-1", so the table keeps deleted entries
			// while the map drops them.
			SQLiteManager.getInstance().insertOrUpdate(
					TABLE_NAME,
					COLUMNS,
					_ID,
					getContentValues(item),
					FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?",
					whereArgs);

			// status "-1" means the entry was deleted
			if (!tmp.getString("status").equals("-1"))
				bean.put(item.getProgramId(), item);
			else if (bean.containsKey(item.getProgramId()))
				bean.remove(item.getProgramId());

			// Keeps the maximum, e.g. "0" becomes "1500" after an item at 1500 and stays there for
			// a later item at 1200; a non-numeric time throws NumberFormatException, which no
			// caller here catches.
			if (Long.valueOf(localLastQueryTime) < Long.valueOf(item
					.getServerModifyTime()))
				localLastQueryTime = item.getServerModifyTime();
		}
	}

	/**
	 * The local selection, whereArgs and COLUMNS shadow the fields of the same names, so the
	 * shared fields are untouched.
	 */
	private void deleteData(JSONArray data) throws JSONException,
			SQLiteException {
		String selection = FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?";

		String[] whereArgs = new String[2];
		whereArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
		String[] COLUMNS = new String[] { FIELD_SERVER_MODIFY_TIME };
		for (int i = 0; i < data.length(); i++) {
			JSONObject tmp = data.getJSONObject(i);
			whereArgs[1] = tmp.getString(FIELD_PROGRAM_ID);
			ContentValues values = new ContentValues();
			values.put(FIELD_SERVER_MODIFY_TIME, tmp.getString(FIELD_SERVER_MODIFY_TIME));

			// Writing only a nonzero server time takes the row out of syncData's "serverModifyTime
			// = 0" selection, confirming the change.
			SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, COLUMNS, _ID,
					values, selection, whereArgs);
		}
	}

	/**
	 * Same steps as deleteData, applied to the "updates" array of an update reply.
	 */
	private void insertData(JSONArray data) throws JSONException,
			SQLiteException {
		String selection = FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?";

		String[] whereArgs = new String[2];
		whereArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
		String[] COLUMNS = new String[] { FIELD_SERVER_MODIFY_TIME };
		for (int i = 0; i < data.length(); i++) {
			JSONObject tmp = data.getJSONObject(i);
			whereArgs[1] = tmp.getString(FIELD_PROGRAM_ID);
			ContentValues values = new ContentValues();
			values.put(FIELD_SERVER_MODIFY_TIME, tmp.getString(FIELD_SERVER_MODIFY_TIME));

			SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, COLUMNS, _ID,
					values, selection, whereArgs);
		}
	}

	// sends local changes not yet confirmed by the server (serverModifyTime = 0)
	@Override
	public void syncData() {
		JSONObject varsUpdate = new JSONObject();
		JSONObject varsDelete = new JSONObject();
		
		// Both queries use this selection; only the status argument changes between them.
		String selection = FIELD_USER_ID + " = ? and " + FIELD_SERVER_MODIFY_TIME
				+ " = 0 and " + FIELD_STATUS + " = ?";
		String[] selectionArgs = new String[2];
		selectionArgs[0] = DataManager.getInstance().getUniversalVars()
				.getUser();
		try {
			String[] column = { FIELD_PROGRAM_ID, FIELD_EPISODE_ID
					, FIELD_LAST_POSITION, FIELD_LOCAL_MODIFY_TIME, null };
			// Status "0" picks active, unconfirmed rows, which are resent as an update request
			// even when the array is empty.
			selectionArgs[1] = "0";
			JSONArray arr = SQLiteManager.getInstance().query(TABLE_NAME,
					column, selection, selectionArgs, null, null, null);
			varsUpdate.put(DATA_FLAG_UPDATE, arr);

			if (!DataManager.getInstance().getUniversalVars().getUser()
					.equals("freeuser"))
				DataManager.getInstance().setData(METHOD_UPDATE,
						this.getClass(), varsUpdate);
			
			column = new String[] { FIELD_PROGRAM_ID, FIELD_LOCAL_MODIFY_TIME };
			// Status "-1" picks soft-deleted, unconfirmed rows; if the first query fails, this
			// delete request is never sent.
			selectionArgs[1] = "-1";
			arr = SQLiteManager.getInstance().query(TABLE_NAME, column,
					selection, selectionArgs, null, null, null);
			varsDelete.put(DATA_FLAG_DELETE, arr);

			if (!DataManager.getInstance().getUniversalVars().getUser()
					.equals("freeuser"))
				DataManager.getInstance().setData(METHOD_DELETE,
						this.getClass(), varsDelete);
			
		} catch (SQLiteException e1) {
			e1.printStackTrace();
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}

}
