/*
 * Maps download records between BeanTableProgramInfoItem objects and rows of the local download
 * table, and keeps a map from record id to the bean currently in use. insert and delete write
 * through SQLiteManager first and only then update the map; getAllBean reads every row and
 * rebuilds the map in row order, reusing any bean already held for an id so callers keep sharing
 * the same objects. URL fields are stored as text: the raw string or default URL going in, a JSON
 * array or plain string coming out. One shared instance comes from getInstance.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanTableProgramInfoItem;
import com.torsazo.ivideo.datacore.database.ISQLite;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播下载记录，保存在本地表 "download" 中（不与门户同步）。内存中按 _id（下载地址的 MD5）
 * 保存正在使用的 bean，getAllBean() 以表为准刷新。地址字段保存为 URL 数组的 JSON 文本。
 */
public class DTableDownloadInfo extends BaseDataStructure implements ISQLite {

	public static final String TABLE_NAME = "download";
	public static final String _ID = "_id";
	public static final String FIELD_PROGRAM_ID = "programId";
	public static final String FIELD_PROGRAM_ITEM_ID = "programItemId";
	public static final String FIELD_TITLE_NAME = "titleName";
	public static final String FIELD_POSTER_URL = "posterUrl";
	public static final String FIELD_PREVIEW_URL = "previewUrl";
	public static final String FIELD_PREVIEW_ASSET_ID = "previewAssetId";
	public static final String FIELD_PREVIEW_PROVIDER_ID = "previewProviderId";
	public static final String FIELD_MOVIE_URL = "movieUrl";
	public static final String FIELD_DOWNLOAD_URL = "downloadUrl";
	public static final String FIELD_MOVIE_ASSET_ID = "movieAssetId";
	public static final String FIELD_MOVIE_PROVIDER_ID = "movieProviderId";
	public static final String FIELD_MOVIE_LENGTH = "movieLength";
	public static final String FIELD_TIME = "time";
	public static final String FIELD_EPISODE_ID = "episodeId";
	public static final String FIELD_EPISODE_NAME = "episodeName";
	public static final String FIELD_UPDATE_TIME = "updateTime";
	public static final String FIELD_DOWNLOAD_TIME = "downloadTime";
	public static final String FIELD_LOCAL_PATH = "localPath";
	public static final String FIELD_LOCAL_NAME = "localName";
	public static final String FIELD_DOWNLOAD_FILE_SIZE = "downloadFileSize";
	public static final String FIELD_DOWNLOAD_PROGRESS_SIZE = "downloadProgressSize";
	/**保存 beanStatus*/
	public static final String FIELD_DOWNLOAD_STATUS = "downloadStatus";

	/**
	 * Column order used for queries; _id is the key in every insert and delete condition.
	 */
	public static final String[] COLUMNS = { _ID, FIELD_PROGRAM_ID, FIELD_PROGRAM_ITEM_ID,
			FIELD_TITLE_NAME, FIELD_POSTER_URL, FIELD_PREVIEW_URL, FIELD_PREVIEW_ASSET_ID,
			FIELD_PREVIEW_PROVIDER_ID, FIELD_MOVIE_URL, FIELD_DOWNLOAD_URL, FIELD_MOVIE_ASSET_ID,
			FIELD_MOVIE_PROVIDER_ID, FIELD_MOVIE_LENGTH, FIELD_TIME, FIELD_EPISODE_ID,
			FIELD_EPISODE_NAME, FIELD_UPDATE_TIME, FIELD_DOWNLOAD_TIME, FIELD_LOCAL_PATH,
			FIELD_LOCAL_NAME, FIELD_DOWNLOAD_FILE_SIZE, FIELD_DOWNLOAD_PROGRESS_SIZE,
			FIELD_DOWNLOAD_STATUS };

	public String selection = null;
	public String[] whereArgs = null;

	/**
	 * Created on the first getInstance call, without locking.
	 */
	private static DTableDownloadInfo thiz = null;

	/**
	 * LinkedHashMap keeps insertion order, which the list returned by getAllBean follows.
	 */
	private Map<String, BeanTableProgramInfoItem> bean = new LinkedHashMap<String, BeanTableProgramInfoItem>();

	public static DTableDownloadInfo getInstance() {
		if (thiz == null) {
			thiz = new DTableDownloadInfo();
		}
		return thiz;
	}

	private DTableDownloadInfo() {
		super();
	}

	/**
	 * 记录正在使用的 bean（写表由调用者完成）
	 */
	public void addBean(BeanTableProgramInfoItem item) {
		// A bean with the same id replaces the earlier one in the map.
		bean.put(item.getId(), item);
	}

	/**
	 * 表中的全部下载记录；已在内存中的记录返回同一对象。
	 */
	public List<BeanTableProgramInfoItem> getAllBean() {
		try {
			// Queries all columns with no filter or ordering; each row is read as a JSON object
			// keyed by column name.
			JSONArray rows = SQLiteManager.getInstance().query(TABLE_NAME, COLUMNS, null, null,
					null, null, null);
			Map<String, BeanTableProgramInfoItem> map = new LinkedHashMap<String, BeanTableProgramInfoItem>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				String id = row.optString(_ID);
				// Reusing the held bean keeps references handed out earlier valid; beans only in
				// memory and absent from the table are dropped from the new map.
				BeanTableProgramInfoItem item = bean.get(id);
				map.put(id, item != null ? item : toBean(row));
			}
			// Replaced only after every row is read; on a database or JSON error the old map is
			// kept and its values returned.
			bean = map;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A copy of the values, so callers can change the list without touching the map.
		return new ArrayList<BeanTableProgramInfoItem>(bean.values());
	}

	/**
	 * Builds a fresh bean from a row; missing columns read as empty strings through optString.
	 */
	private BeanTableProgramInfoItem toBean(JSONObject row) {
		BeanTableProgramInfoItem item = new BeanTableProgramInfoItem();
		item.setId(row.optString(_ID));
		item.setProgramID(row.optString(FIELD_PROGRAM_ID));
		item.setProgramItemID(row.optString(FIELD_PROGRAM_ITEM_ID));
		item.setTitleName(row.optString(FIELD_TITLE_NAME));
		item.setPosterUrl(toUrl(row.optString(FIELD_POSTER_URL), 1));
		item.setPreviewUrl(toUrl(row.optString(FIELD_PREVIEW_URL), 0));
		item.setPreviewAssetID(row.optString(FIELD_PREVIEW_ASSET_ID));
		item.setPreviewProviderID(row.optString(FIELD_PREVIEW_PROVIDER_ID));
		item.setMovieUrl(toUrl(row.optString(FIELD_MOVIE_URL), 0));
		item.setDownLoadUrl(toUrl(row.optString(FIELD_DOWNLOAD_URL), 0));
		item.setMovieAssertID(row.optString(FIELD_MOVIE_ASSET_ID));
		item.setMovieProviderID(row.optString(FIELD_MOVIE_PROVIDER_ID));
		item.setMovieLength(row.optString(FIELD_MOVIE_LENGTH));
		item.setTime(row.optString(FIELD_TIME));
		item.setEpisodeID(row.optString(FIELD_EPISODE_ID));
		item.setEpisodeName(row.optString(FIELD_EPISODE_NAME));
		item.setUpdateTime(row.optString(FIELD_UPDATE_TIME));
		item.setDownloadTime(row.optString(FIELD_DOWNLOAD_TIME));
		item.setLocalPath(row.optString(FIELD_LOCAL_PATH));
		item.setLocalName(row.optString(FIELD_LOCAL_NAME));
		// Sizes go through toInt: empty text gives 0, while non-numeric text makes
		// Integer.parseInt throw NumberFormatException.
		item.setFileSize(toInt(row.optString(FIELD_DOWNLOAD_FILE_SIZE)));
		item.setProgressSize(toInt(row.optString(FIELD_DOWNLOAD_PROGRESS_SIZE)));
		// A download that was running when the app stopped resumes as stopped.
		if ("statusFinish".equals(row.optString(FIELD_DOWNLOAD_STATUS))) {
			item.setBeanStatus("statusFinish");
			item.setContinueStatus(0);
		} else {
			// Any other stored status, including empty text, becomes idle with continueStatus 1.
			item.setBeanStatus("statusIdle");
			item.setContinueStatus(1);
		}
		return item;
	}

	/**
	 * Stored text that parses as a JSON array becomes a bound DPrivateUrl with the given flag;
	 * anything else, such as a plain URL or empty text, is wrapped as a single string URL.
	 */
	private DPrivateUrl toUrl(String str, int flag) {
		try {
			return new DPrivateUrl(this, new JSONArray(str), flag);
		} catch (JSONException e) {
			return new DPrivateUrl(str);
		}
	}

	/**
	 * Prefers the raw string form from getStrUrl and falls back to the default URL; a null URL or
	 * null default gives an empty string.
	 */
	private static String fromUrl(DPrivateUrl url) {
		if (url == null) {
			return "";
		}
		return url.getStrUrl() != null ? url.getStrUrl() : text(url.getDefaultUrl());
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Expects integer text such as "1024", giving 1024; empty text gives 0.
	 */
	private static int toInt(String s) {
		return s.length() == 0 ? 0 : Integer.parseInt(s);
	}

	@Override
	public <T> ContentValues getContentValues(T ob) {
		// The argument must be a BeanTableProgramInfoItem or the cast throws ClassCastException.
		BeanTableProgramInfoItem obj = (BeanTableProgramInfoItem) ob;
		ContentValues values = new ContentValues();
		// _id is put as it is; every other text column goes through text() so nulls are stored as
		// empty strings.
		values.put(_ID, obj.getId());
		values.put(FIELD_PROGRAM_ID, text(obj.getProgramID()));
		values.put(FIELD_PROGRAM_ITEM_ID, text(obj.getProgramItemID()));
		values.put(FIELD_TITLE_NAME, text(obj.getTitleName()));
		values.put(FIELD_POSTER_URL, fromUrl(obj.getPosterUrl()));
		values.put(FIELD_PREVIEW_URL, fromUrl(obj.getPreviewUrl()));
		values.put(FIELD_PREVIEW_ASSET_ID, text(obj.getPreviewAssetID()));
		values.put(FIELD_PREVIEW_PROVIDER_ID, text(obj.getPreviewProviderID()));
		values.put(FIELD_MOVIE_URL, fromUrl(obj.getMovieUrl()));
		values.put(FIELD_DOWNLOAD_URL, fromUrl(obj.getDownLoadUrl()));
		values.put(FIELD_MOVIE_ASSET_ID, text(obj.getMovieAssertID()));
		values.put(FIELD_MOVIE_PROVIDER_ID, text(obj.getMovieProviderID()));
		values.put(FIELD_MOVIE_LENGTH, text(obj.getMovieLength()));
		values.put(FIELD_TIME, text(obj.getTime()));
		values.put(FIELD_EPISODE_ID, text(obj.getEpisodeID()));
		values.put(FIELD_EPISODE_NAME, text(obj.getEpisodeName()));
		values.put(FIELD_UPDATE_TIME, text(obj.getUpdateTime()));
		values.put(FIELD_DOWNLOAD_TIME, text(obj.getDownloadTime()));
		values.put(FIELD_LOCAL_PATH, text(obj.getLocalPath()));
		values.put(FIELD_LOCAL_NAME, text(obj.getLocalName()));
		// Sizes are stored as decimal text, which toInt reads back.
		values.put(FIELD_DOWNLOAD_FILE_SIZE, String.valueOf(obj.getFileSize()));
		values.put(FIELD_DOWNLOAD_PROGRESS_SIZE, String.valueOf(obj.getProgressSize()));
		// Status is stored verbatim; toBean maps anything other than statusFinish back to idle.
		values.put(FIELD_DOWNLOAD_STATUS, text(obj.getBeanStatus()));
		return values;
	}

	@Override
	public <T> void insert(T op) {
		BeanTableProgramInfoItem item = (BeanTableProgramInfoItem) op;
		try {
			// Writes the row through insertOrUpdate with _id as key column and an "_id = ?"
			// condition for this id; the bean enters the map only if that call does not throw.
			SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, COLUMNS, _ID,
					getContentValues(item), _ID + " = ?", item.getId());
			addBean(item);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> void insert(List<T> op) {
		// Saves each element in list order; a failure on one is printed and the rest are still
		// saved.
		for (T item : op) {
			insert(item);
		}
	}

	@Override
	public <T> void delete(T op) {
		BeanTableProgramInfoItem item = (BeanTableProgramInfoItem) op;
		try {
			// Deletes the row matching this id; the map entry is removed only after the delete
			// succeeds.
			SQLiteManager.getInstance().delete(TABLE_NAME, _ID + " = ?", item.getId());
			bean.remove(item.getId());
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> void delete(List<T> op) {
		// Deletes each element in list order; a failure on one is printed and the loop continues.
		for (T item : op) {
			delete(item);
		}
	}
}
