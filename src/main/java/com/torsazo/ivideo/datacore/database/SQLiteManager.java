/*
 * Wraps one SQLite database behind a process-wide singleton that creates the app's seven tables
 * and turns query results into JSON. The getInstance that takes a context must run first; the
 * no-argument overload throws until then. Row queries return a JSONArray of string-valued objects,
 * and insertOrUpdate chains query, insert and update under the instance lock. The reflective
 * query(BaseDataStructure) reads the table, columns and result key names from a data object's
 * public fields, runs the query, and feeds the wrapped rows back into that object's parse method.
 */
package com.torsazo.ivideo.datacore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQLiteManager extends SQLiteOpenHelper implements ISQLiteTemplate {
	public static final String NETWORK_FULL_QUERY = "0";
	public static final String NETWORK_INCREMENTAL_QUERY = "1";
	/**
	 * Stored under the object's FULL_QUERY key by query(BaseDataStructure), so a parse method can
	 * tell that its rows came from this database.
	 */
	public static final String LOCAL_QUERY = "local_query";

	private static SQLiteManager mSQLite;

    /**
     * The arguments matter only on the first call; later calls return the existing instance
     * whatever name or version they pass.
     */
    public static SQLiteManager getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                            int version) {
        if (mSQLite == null) {
            mSQLite = new SQLiteManager(context, name, factory, version);
        }
		return mSQLite;
	}

	public static SQLiteManager getInstance() throws SQLiteException {
        if (mSQLite == null) {
            throw new SQLiteException("database not initialize");
        }
        return mSQLite;
	}

	private SQLiteManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Both helpers go through the singleton, which is this same object because the constructor is
	 * private and only getInstance builds it.
	 */
	private SQLiteDatabase getReadableDataBase() {
		return mSQLite.getReadableDatabase();
	}

	private SQLiteDatabase getWritableDataBase() {
		return mSQLite.getWritableDatabase();
	}

	// 创建数据库 各个子项
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table keys on a text _id declared on conflict replace, so inserting a row whose
		// _id already exists replaces the old row instead of failing.
		db.execSQL("CREATE TABLE IF NOT EXISTS favoriteVod (_id text primary key on conflict replace, uid text, programId text not null, programName text not null, actors text, rank text, director text, year text, imageUrl text, localModifyTime text, serverModifyTime text, status text)");

		db.execSQL("CREATE TABLE IF NOT EXISTS remind (_id text primary key on conflict replace, uid text, channelId text not null, programId text not null, channelName text not null, programName text not null, imageUrl text, localModifyTime text, serverModifyTime text, status text, remindTime text)");

		db.execSQL("CREATE TABLE IF NOT EXISTS history (_id text primary key on conflict replace, uid text, programId text not null, episodeId text not null, programName text not null, titleName text not null, imageUrl text, lastPosition text, localModifyTime text, serverModifyTime text, status text)");

		db.execSQL("CREATE TABLE IF NOT EXISTS favoriteLive (_id text primary key on conflict replace, uid text, channelId text not null, channelName text not null, imageUrl text, localModifyTime text, serverModifyTime text, status text)");

		db.execSQL("CREATE TABLE IF NOT EXISTS download (_id text primary key on conflict replace, programId text, programItemId text not null, titleName text not null, posterUrl text not null, previewUrl text, previewAssetId text, previewProviderId text, movieUrl text, downloadUrl text, movieAssetId text not null, movieProviderId text not null, movieLength text not null, time text, episodeId text, episodeName text, updateTime text, downloadTime text, localPath text, localName text, downloadFileSize text, downloadProgressSize text, downloadStatus text)");

		// 创建启动图片
		db.execSQL("CREATE TABLE IF NOT EXISTS boot_picture (_id text primary key on conflict replace, adId text not null, version text, imageUrl text not null, picType text not null, duration text not null, targetUrl text, startDate text, endDate text, description text, resolution text, locationid text)");

		// 创建公告表
		db.execSQL("CREATE TABLE IF NOT EXISTS notice (_id text primary key on conflict replace, id text not null, noticeTitle text, noticeContent text not null, levelID text not null, levelName text not null, showNum text, startTime text, endTime text, localModifyTime text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public ISQLiteTemplate getSQLiteOperate() {
		return this;
	}

	/**
	 * Reads each cell with getString, so numbers come back as strings, and a SQL NULL puts null,
	 * which removes that key from the row's object. A null cursor or no matching rows gives an
	 * empty array; two rows give two objects in cursor order.
	 */
	@Override
	public JSONArray query(String table, String[] columns, String selection,
						   String[] selectionArgs, String groupBy, String having,
						   String orderBy) {
		JSONArray dataResult = new JSONArray();
		Cursor cursor = getReadableDataBase().query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				JSONObject tmp = new JSONObject();

				for (int i = 0; i < cursor.getColumnCount(); i++) {

					try {
						tmp.put(cursor.getColumnName(i), cursor.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				dataResult.put(tmp);
				cursor.moveToNext();
			}

			cursor.close();
		}

		return dataResult;
	}

	@Override
	public synchronized long insert(String table, String keyid,
			ContentValues contentValues) {
		long rv = getWritableDataBase()
				.insert(table, keyid, contentValues);

		return rv;
	}

	/**
	 * Looks up rows matching whereCaluse and args first. None found means insert, returning the
	 * new row ID or -1; otherwise update, returning the count of rows changed. The lock is held
	 * across both steps, so no other synchronized write on this instance runs in between.
	 */
	@Override
	public synchronized long insertOrUpdate(String table, String[] columns,
			String keyid, ContentValues contentValues, String whereCaluse,
			String... args) {

		long rv;
		JSONArray resultArray = query(table, columns, whereCaluse, args, null,
				null, null);

		if (resultArray.length() == 0) {

			rv = insert(table, keyid, contentValues);

		} else {

			rv = update(table, contentValues, whereCaluse, args);

		}

		return rv;
	}

	@Override
	public synchronized long update(String table, ContentValues contentValues,
									String whereCaluse, String... args) {

		long rv = getWritableDataBase()
				.update(table, contentValues, whereCaluse, args);

		return rv;
	}

	/**
	 * Runs raw SQL with no bound arguments and returns nothing, so failures show only as
	 * exceptions from execSQL.
	 */
	public synchronized void update(String sql) {
		getWritableDataBase().execSQL(sql);
	}

	@Override
	public synchronized void delete(String table, String whereCaluse,
			String... args) {
		getWritableDataBase().delete(table, whereCaluse, args);

	}

	/**
	 * FULL_QUERY, COUNT and DATA_FLAG hold key names, not values; the other fields go straight
	 * into the row query. getField finds only public fields, and a missing field, a failing parse
	 * or a JSON error is printed and swallowed, so parse is then skipped or left part done.
	 */
	@Override
	public synchronized void query(BaseDataStructure cls) {

		try {
			JSONObject result = new JSONObject();

			String isFullQuery = (String) cls.getClass().getField("FULL_QUERY")
					.get(cls);
			String count = (String) cls.getClass().getField("COUNT").get(cls);
			String DATA_FLAG = (String) cls.getClass().getField("DATA_FLAG")
					.get(cls);
			String tableName = (String) cls.getClass().getField("TABLE_NAME")
					.get(cls);
			String[] columns = (String[]) cls.getClass().getField("COLUMNS")
					.get(cls);
			String selection = (String) cls.getClass().getField("selection")
					.get(cls);
			String[] selectionArgs = (String[]) cls.getClass()
					.getField("selectionArgs").get(cls);
			String groupBy = (String) cls.getClass().getField("groupBy").get(cls);
			String having = (String) cls.getClass().getField("having").get(cls);
			String orderBy = (String) cls.getClass().getField("orderBy").get(cls);

			JSONArray arr = query(tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy);

			// Example: three matching rows give {COUNT key: "3", FULL_QUERY key: "local_query",
			// DATA_FLAG key: [three row objects]}.
			result.put(count, String.valueOf(arr.length()));
			result.put(isFullQuery, LOCAL_QUERY);
			result.put(DATA_FLAG, arr);

			Method method = cls.getClass().getMethod("parse", JSONObject.class);

			method.invoke(cls, result);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public long insert(BaseDataStructure cls) {

		return -1;
	}

	@Override
	public long update(BaseDataStructure cls) {

		return -1;
	}

	@Override
	public void delete(BaseDataStructure cls) {
	}

}
