/*
 * Keeps the current user's reminders in the SQLite table "remind", plus an in-memory cache: a map
 * keyed by channelId + programId and a list rebuilt from it by sort(). Local insert and delete
 * calls write the row with serverModifyTime "0" and status "0" or "-1", update the cache, then
 * pass a JSON payload to DataManager.setData under updateRemind or deleteRemind, unless the user
 * is "freeuser". Server replies come back through parse, which picks a parser from the inherited
 * mMethod; each parser writes to the table and then rebuilds the list. syncData sends again every
 * row whose serverModifyTime is still 0. One shared instance, made by getInstance, holds all of
 * this state, including the reused whereArgs field.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;

import com.torsazo.ivideo.CoreUtils;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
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
 * Desc : 预约数据结构
 */
public class DTableRemind extends BaseDataStructure implements ISQLite, IPortal,IParserTable {

    public final static String TABLE_NAME = "remind";
    public final static String _ID = "_id";
    public final static String FIELD_USER_ID = "uid";
    public final static String FIELD_CHANNEL_ID = "channelId";
    public final static String FIELD_PROGRAM_ID = "programId";
    public final static String FIELD_CHANNEL_NAME = "channelName";
    public final static String FIELD_PROGRAM_NAME = "programName";
    public final static String FIELD_IMAGE_URL = "imageUrl";
    public final static String FIELD_LOCAL_MODIFY_TIME = "localModifyTime";
    public final static String FIELD_SERVER_MODIFY_TIME = "serverModifyTime";
    public final static String FIELD_STATUS = "status";
    public final static String FIELD_REMIND_TIME = "remindTime";
    /**
     * Column order used when insertOrUpdate is called for full rows; _ID is listed here but
     * ContentValues built by getContentValues never carry it.
     */
    public final static String[] COLUMNS = {_ID,
            FIELD_USER_ID,
            FIELD_CHANNEL_ID,
            FIELD_PROGRAM_ID,
            FIELD_CHANNEL_NAME,
            FIELD_PROGRAM_NAME,
            FIELD_IMAGE_URL,
            FIELD_LOCAL_MODIFY_TIME,
            FIELD_SERVER_MODIFY_TIME,
            FIELD_STATUS,
            FIELD_REMIND_TIME};

    /**
     * Because _id is declared "on conflict replace", a write that hits an existing _id replaces
     * the whole row instead of failing. All time values sit in text columns.
     */
    public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + _ID + " text primary key on conflict replace, "
            + FIELD_USER_ID + " text, "
            + FIELD_CHANNEL_ID + " text not null, "
            + FIELD_PROGRAM_ID + " text not null, "
            + FIELD_CHANNEL_NAME + " text not null, "
            + FIELD_PROGRAM_NAME + " text not null, "
            + FIELD_IMAGE_URL + " text, " + FIELD_LOCAL_MODIFY_TIME + " text, "
            + FIELD_SERVER_MODIFY_TIME + " text, " + FIELD_STATUS + " text, "
            + FIELD_REMIND_TIME + " text)";

    /**
     * These three names are both the values parse compares mMethod against and the first argument
     * given to DataManager.setData.
     */
    public final static String METHOD_UPDATE = "updateRemind";
    public final static String METHOD_QUERY = "queryRemind";
    public final static String METHOD_DELETE = "deleteRemind";

    public static final String COUNT = "count";

    /**
     * Update, query and the generic flag all share the JSON key "reminds"; only delete payloads
     * use "deletes".
     */
    public final static String DATA_FLAG_DELETE = "deletes";
    public final static String DATA_FLAG_UPDATE = "reminds";
    public final static String DATA_FLAG_QUERY = "reminds";
    public final static String DATA_FLAG = "reminds";

    public final static String FULL_QUERY = "isFullQuery";
    private static DTableRemind thiz;
    /**
     * Query parameters shared with other code; the constructor and clearData fill selection and
     * selectionArgs.
     */
    public String selection = null;
    public String[] selectionArgs = null;
    public String groupBy = null;
    public String having = null;
    public String orderBy = FIELD_REMIND_TIME + " desc";
    /**
     * Reused by every write method: each one overwrites it with user, channelId and programId
     * before calling SQLiteManager.
     */
    public String[] whereArgs = null;
    public ContentValues contentValues = null;
    /**
     * Largest serverModifyTime seen by saveData, kept as a decimal string; it starts at "0", so
     * any positive server time replaces it.
     */
    public String localLastQueryTime = "0";
    private boolean syncFlag = false; // 同步标志
    /**
     * Key is channelId followed by programId. The LinkedHashMap keeps first-insertion order;
     * putting an existing key again swaps the value but keeps its old place, and listBean follows
     * that order.
     */
    private Map<String, BeanReminds> bean = new LinkedHashMap<String, BeanReminds>(); // 缓存数据结构
    private List<BeanReminds> listBean = new ArrayList<BeanReminds>(); // 缓存排序数据结构
    private String count;
    private DTableRemind() {
        // Limits reads to the current user and reminders after a cutoff: now minus
        // CoreUtils.dayToMillis(maxDay) from DConfig, or dayToMillis(7) when no DConfig is loaded
        // yet. Both values are fixed when this runs.
        selection = FIELD_USER_ID + " = ? and " + FIELD_REMIND_TIME + " > ?";
        selectionArgs = new String[2];
        selectionArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
        if (DataManager.getInstance().getData(DConfig.class) != null)
            selectionArgs[1] =
                    String.valueOf(System.currentTimeMillis()
                            - CoreUtils.dayToMillis(DataManager.getInstance()
                            .getData(DConfig.class).getMaxDay()));
        else
            selectionArgs[1] =
                    String.valueOf(System.currentTimeMillis() - CoreUtils.dayToMillis(7));
    }

    /**
     * 设置数据更新标志,该标志如果为true,那么向服务器拉取最新数据
     *
     * @param flag
     */
    public void setSyncFlag(boolean flag) {
        // Only stores the flag; nothing in this class reads it.
        syncFlag = flag;
    }

    /**
     * 获取数据更新标志
     *
     * @return
     */
    public boolean getSyncFlag() {
        return syncFlag;
    }

    /**
     * 获取预约数据结构
     */
    public List<BeanReminds> getBean() {
        // Returns the live cached list, not a copy, so caller changes alter the cache until the
        // next sort() rebuilds it.
        return listBean;
    }

    /**
     * 获取预约数据结构
     */
    public Map<String, BeanReminds> getHashBean() {
        // Returns the live map itself; changes made through it bypass the database and the server
        // payloads.
        return bean;
    }

    /**
     * 获取数据数量
     *
     * @return
     */
    public String getCount() {
        return count;
    }

    /**
     * 获取全局实例
     *
     * @return
     */
    public static DTableRemind getInstance() {
        // Built lazily on first call, so the user and cutoff captured by the constructor are those
        // current at that moment; clearData refreshes them later.
        if (thiz == null) {
            thiz = new DTableRemind();
        }
        return thiz;
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Empties both caches and recomputes the selection arguments exactly as the constructor
        // does, picking up the user and the DConfig max day now in effect.
        listBean.clear();
        bean.clear();
        selection = FIELD_USER_ID + " = ? and " + FIELD_REMIND_TIME + " > ?";
        selectionArgs = new String[2];
        selectionArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
        if (DataManager.getInstance().getData(DConfig.class) != null)
            selectionArgs[1] =
                    String.valueOf(System.currentTimeMillis()
                            - CoreUtils.dayToMillis(DataManager.getInstance()
                            .getData(DConfig.class).getMaxDay()));
        else
            selectionArgs[1] =
                    String.valueOf(System.currentTimeMillis() - CoreUtils.dayToMillis(7));
    }

    /**
     * 获取自己的数据结构
     *
     * @return
     */
    public BeanReminds getBeanById(String channelId, String programId) {
        // Looks up by the same concatenated key the map uses and yields null when no entry exists.
        return bean.containsKey(channelId + programId) ? bean.get(channelId + programId) : null;
    }

    @Override
    public <T> ContentValues getContentValues(T ob) {
        // Only a BeanReminds fills the values; any other object gives empty values. uid always
        // comes from the current user, not from the bean.
        ContentValues values = new ContentValues();
        // 数据转化
        if (ob instanceof BeanReminds) {
            BeanReminds obj = (BeanReminds) ob;

            values.put(FIELD_USER_ID,DataManager.getInstance().getUniversalVars().getUser());
            values.put(FIELD_CHANNEL_ID, obj.getChannelId());
            values.put(FIELD_PROGRAM_ID, obj.getProgramId());
            values.put(FIELD_CHANNEL_NAME, obj.getChannelName());
            values.put(FIELD_PROGRAM_NAME, obj.getProgramName());

            // With no image URL the column is left out of the values rather than set to null.
            if (obj.getImageUrl() != null) {
                values.put(FIELD_IMAGE_URL, obj.getImageUrl().getStrUrl());
            }

            values.put(FIELD_LOCAL_MODIFY_TIME, obj.getLocalModifyTime());
            values.put(FIELD_SERVER_MODIFY_TIME, obj.getServerModifyTime());
            values.put(FIELD_STATUS, obj.getStatus());
            // remindTime must be a decimal number: Long.valueOf throws NumberFormatException
            // otherwise, which none of this class's catch blocks catch.
            values.put(FIELD_REMIND_TIME, Long.valueOf(obj.getRemindTime()));
        }

        return values;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {
        // Query replies go to parserQueue, delete replies to parserDelete and update replies to
        // parserUpdate; any other method name is ignored.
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
            // The argument only supplies ids; the cached instance is the one marked and written,
            // and an uncached reminder leaves the table untouched.
            BeanReminds operator =
                    bean.get(((BeanReminds) op).getChannelId() + ((BeanReminds) op).getProgramId());
            if (operator == null) {
                return;
            }
            // Status "-1" with serverModifyTime "0" keeps the row as a pending delete that
            // syncData will pick up; the local time adds DataManager's time offset to the device
            // clock.
            operator.setStatus("-1");
            operator.setServerModifyTime("0");
            String localTime =
                    String.valueOf(DataManager.getInstance().getTimeOffset() + System.currentTimeMillis());
            operator.setLocalModifyTime(localTime);

            try {
                whereArgs = new String[3];
                whereArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
                whereArgs[1] = operator.getChannelId();
                whereArgs[2] = operator.getProgramId();

                // The row is updated, not removed; a result of -1 counts as failure, and then the
                // cache and server are left as they were.
                if (SQLiteManager.getInstance().update(TABLE_NAME,
                        getContentValues(operator),
                        FIELD_USER_ID + " = ? and " + FIELD_CHANNEL_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?",
                        whereArgs) != -1) {

                    bean.remove(operator.getChannelId() + operator.getProgramId());
                    sort();
                    // Payload shape is {"deletes":[{channelId, localModifyTime, remindTime}]};
                    // programId is not sent.
                    JSONObject vars = new JSONObject();
                    JSONArray varsTmp = new JSONArray();
                    JSONObject varsItem = new JSONObject();
                    varsItem.put(FIELD_CHANNEL_ID, operator.getChannelId());
                    varsItem.put(FIELD_LOCAL_MODIFY_TIME, operator.getLocalModifyTime());
                    varsItem.put(FIELD_REMIND_TIME, operator.getRemindTime());
                    varsTmp.put(varsItem);
                    vars.put(DATA_FLAG_DELETE, varsTmp);
                    // For "freeuser" the table and cache still change, but no payload is sent.
                    if(!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser"))
                        DataManager.getInstance().setData(METHOD_DELETE,
                                DTableRemind.class, vars);
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public <T> void delete(List<T> op) {
        if (op != null) {
            // Every item gets the same localTime. Items absent from the cache are skipped, and
            // only rows whose update succeeds enter the single combined payload.
            List<BeanReminds> operator = (List<BeanReminds>) op;
            String localTime =
                    String.valueOf(DataManager.getInstance().getTimeOffset() + System.currentTimeMillis());
            JSONObject vars = new JSONObject();
            JSONArray varsTmp = new JSONArray();
            try {
                for (int i = 0; i < operator.size(); i++) {
                    BeanReminds beanTmp =
                            bean.get(operator.get(i).getChannelId() + operator.get(i).getProgramId());

                    if (beanTmp != null) {
                        beanTmp.setStatus("-1");
                        beanTmp.setServerModifyTime("0");
                        beanTmp.setLocalModifyTime(localTime);

                        whereArgs = new String[3];
                        whereArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
                        whereArgs[1] = beanTmp.getChannelId();
                        whereArgs[2] = beanTmp.getProgramId();

                        if (SQLiteManager.getInstance().update(TABLE_NAME,
                                getContentValues(beanTmp),
                                FIELD_USER_ID + " = ? and " + FIELD_CHANNEL_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?",
                                whereArgs) != -1) {
                            bean.remove(beanTmp.getChannelId() + beanTmp.getProgramId());
                            JSONObject varsItem = new JSONObject();
                            varsItem.put(FIELD_CHANNEL_ID, beanTmp.getChannelId());
                            varsItem.put(FIELD_LOCAL_MODIFY_TIME, beanTmp.getLocalModifyTime());
                            varsItem.put(FIELD_REMIND_TIME, beanTmp.getRemindTime());
                            varsTmp.put(varsItem);
                        }
                    }
                }
                // The list is rebuilt once after the loop. The payload is sent even when no item
                // succeeded, as an empty array. A thrown exception stops the remaining items and
                // sends nothing, though earlier rows and cache removals stay done.
                sort();
                vars.put(DATA_FLAG_DELETE, varsTmp);
                if(!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")) 
                DataManager.getInstance().setData(METHOD_DELETE,
                        getClass(), vars);
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public <T> void insert(T op) {

        // No null check: a null argument throws NullPointerException here. Status "0" marks the
        // reminder active and not yet confirmed by the server.
        BeanReminds operator = (BeanReminds) op;
        operator.setStatus("0");
        operator.setServerModifyTime("0");
        String localTime =
                String.valueOf(DataManager.getInstance().getTimeOffset() + System.currentTimeMillis());
        operator.setLocalModifyTime(localTime);

        try {
            whereArgs = new String[3];
            whereArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
            whereArgs[1] = operator.getChannelId();
            whereArgs[2] = operator.getProgramId();

            // The row is found by user, channelId and programId, so inserting the same program
            // again updates the existing row.
            if (SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME,
                    COLUMNS,
                    _ID,
                    getContentValues(operator),
                    FIELD_USER_ID + " = ? and " + FIELD_CHANNEL_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?",
                    whereArgs) != -1) {

                // Replacing an existing key keeps its list position, as LinkedHashMap keeps the
                // first insertion order.
                bean.put(operator.getChannelId() + operator.getProgramId(), operator);
                sort();
                JSONObject vars = new JSONObject();
                JSONArray varsTmp = new JSONArray();
                JSONObject varsItem = new JSONObject();
                varsItem.put(FIELD_CHANNEL_ID, operator.getChannelId());
                varsItem.put(FIELD_LOCAL_MODIFY_TIME, operator.getLocalModifyTime());
                varsItem.put(FIELD_REMIND_TIME, operator.getRemindTime());
                varsTmp.put(varsItem);
                vars.put(DATA_FLAG_UPDATE, varsTmp);
                if(!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser"))
                DataManager.getInstance().setData(METHOD_UPDATE,
                        getClass(), vars);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void insert(List<T> op) {
        // Index 0 of whereArgs is set once; indices 1 and 2 are overwritten for each item. Null
        // items are skipped, and a repeated channel/program pair leaves the later item in the
        // cache.
        List<BeanReminds> operator = (List<BeanReminds>) op;
        String localTime =
                String.valueOf(DataManager.getInstance().getTimeOffset() + System.currentTimeMillis());
        JSONObject vars = new JSONObject();
        JSONArray varsTmp = new JSONArray();
        try {
            whereArgs = new String[3];
            whereArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
            for (int i = 0; i < operator.size(); i++) {
                BeanReminds beanTmp = operator.get(i);

                if (beanTmp != null) {
                    whereArgs[1] = beanTmp.getChannelId();
                    whereArgs[2] = beanTmp.getProgramId();

                    beanTmp.setStatus("0");
                    beanTmp.setServerModifyTime("0");
                    beanTmp.setLocalModifyTime(localTime);

                    if (SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME,
                            COLUMNS,
                            _ID,
                            getContentValues(beanTmp),
                            FIELD_USER_ID + " = ? and " + FIELD_CHANNEL_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?",
                            whereArgs) != -1) {
                        bean.put(beanTmp.getChannelId() + beanTmp.getProgramId(), beanTmp);
                        JSONObject varsItem = new JSONObject();
                        varsItem.put(FIELD_CHANNEL_ID, beanTmp.getChannelId());
                        varsItem.put(FIELD_LOCAL_MODIFY_TIME, beanTmp.getLocalModifyTime());
                        varsItem.put(FIELD_REMIND_TIME, beanTmp.getRemindTime());
                        varsTmp.put(varsItem);
                    }
                }
            }
            // One rebuild and one "reminds" payload cover the whole batch, sent even when it is
            // empty.
            sort();
            vars.put(DATA_FLAG_UPDATE, varsTmp);
            if(!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser"))
            DataManager.getInstance().setData(METHOD_UPDATE,
                    getClass(), vars);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析查询指令队列数据
     *
     * @param json
     */
    @Override
    public void parserQueue(JSONObject json) {
        // On any exception this returns before sort(), so rows already saved are in the map but
        // not yet in listBean.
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
     * 解析删除指令队列数据
     *
     * @param json
     */
    @Override
    public void parserDelete(JSONObject json) {
        // Same pattern for delete replies, which carry their records under "deletes".
        try {
            JSONArray data = json.getJSONArray(DATA_FLAG_DELETE);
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

    /**
     * 解析增加指令队列数据
     *
     * @param json
     */
    @Override
    public void parserUpdate(JSONObject json) {
        // Same pattern for update replies, read from "reminds".
        try {
            JSONArray data = json.getJSONArray(DATA_FLAG_UPDATE);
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
     * 按缓存顺序重建列表数据
     */
    private void sort() {
        // Orders nothing beyond copying the map's own order; the list is cleared first so removed
        // entries disappear.
        listBean.clear();
        Iterator<Map.Entry<String, BeanReminds>> iterator = bean.entrySet().iterator();
        while (iterator.hasNext()) {
            BeanReminds item = iterator.next().getValue();
            item.getServerModifyTime();
            listBean.add(item);
        }
    }

    /**
     * Each server record must have every field as a string; a missing key throws JSONException and
     * stops the rest of the batch, with earlier records already written.
     */
    private void saveData(JSONArray data) throws JSONException, SQLiteException {
        whereArgs = new String[3];
        whereArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
        for (int i = 0; i < data.length(); i++) {
            JSONObject tmp = data.getJSONObject(i);
            BeanReminds item = new BeanReminds();
            item.setProgramId(tmp.getString(FIELD_PROGRAM_ID));
            item.setProgramName(tmp.getString(FIELD_PROGRAM_NAME));
            item.setChannelId(tmp.getString(FIELD_CHANNEL_ID));
            item.setChannelName(tmp.getString(FIELD_CHANNEL_NAME));
            item.setRemindTime(tmp.getString(FIELD_REMIND_TIME));
            // The imageUrl field holds a JSON array encoded as a string, so it is parsed a second
            // time here.
            item.setImageUrl(new DPrivateUrl(this, new JSONArray(
                    tmp.getString(FIELD_IMAGE_URL)),1));
            item.setLocalModifyTime(tmp.getString(FIELD_LOCAL_MODIFY_TIME));
            item.setServerModifyTime(tmp.getString(FIELD_SERVER_MODIFY_TIME));
            item.setStatus(tmp.getString(FIELD_STATUS));

            whereArgs[1] = item.getChannelId();
            whereArgs[2] = item.getProgramId();
            
            // Every record is written to the table whatever its status, so server-deleted
            // reminders keep their row marked "-1".
            SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME,
                    COLUMNS,
                    _ID,
                    getContentValues(item),
                    FIELD_USER_ID + " = ? and " + FIELD_CHANNEL_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?",
                    whereArgs);

            // Status "-1" drops the entry from the cache; any other status adds or replaces it.
            if(!tmp.getString(FIELD_STATUS).equals("-1"))
                bean.put(item.getChannelId() + item.getProgramId(), item);
            else {
                if (bean.containsKey(item.getChannelId() + item.getProgramId()))
                    bean.remove(item.getChannelId() + item.getProgramId());
            }

            // Keeps the maximum: with localLastQueryTime "100", a record at "250" makes it "250",
            // while a later record at "90" leaves it.
            if (Long.valueOf(localLastQueryTime) < Long.valueOf(item.getServerModifyTime())) {
                localLastQueryTime = item.getServerModifyTime();// 更改本地最新查询时间
            }
        }
    }

    private void deleteData(JSONArray data) throws JSONException, SQLiteException {
        // Rows are matched by user and programId only, and only serverModifyTime is written, taken
        // from the server reply. A non-zero value removes the row from syncData's selection, which
        // requires serverModifyTime = 0. The cache is not touched.
        String select = FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?";
        String[] whereArg = new String[2];
        whereArg[0] = DataManager.getInstance().getUniversalVars().getUser();
        String[] columns = {FIELD_SERVER_MODIFY_TIME};

        for (int i = 0; i < data.length(); i++) {
            JSONObject tmp = data.getJSONObject(i);
            whereArg[1] = tmp.getString(FIELD_PROGRAM_ID);

            ContentValues values = new ContentValues();
            values.put(FIELD_SERVER_MODIFY_TIME, tmp.getString(FIELD_SERVER_MODIFY_TIME));

            SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, columns, _ID, values, select, whereArg);
        }
    }

    private void insertData(JSONArray data) throws JSONException, SQLiteException {
        // Applies the server's serverModifyTime to update replies in the same way, matched by user
        // and programId.
        String select = FIELD_USER_ID + " = ? and " + FIELD_PROGRAM_ID + " = ?";
        String[] whereArg = new String[2];
        whereArg[0] = DataManager.getInstance().getUniversalVars().getUser();
        String[] columns = {FIELD_SERVER_MODIFY_TIME};

        for (int i = 0; i < data.length(); i++) {
            JSONObject tmp = data.getJSONObject(i);
            whereArg[1] = tmp.getString(FIELD_PROGRAM_ID);

            ContentValues values = new ContentValues();
            values.put(FIELD_SERVER_MODIFY_TIME, tmp.getString(FIELD_SERVER_MODIFY_TIME));

            SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, columns, _ID, values, select, whereArg);
        }
    }

    /**
     * 数据同步，将未上传到服务器的数据手动同步一次
     */
    @Override
    public void syncData() {
        // localmodifytime:最后修改时间
        // servermodifytime:服务器端最后修改时间
        JSONObject varsUpdate = new JSONObject();
        // Two queries share one filter: rows of this user whose serverModifyTime is still 0, first
        // with status "0" (pending adds) and then "-1" (pending deletes). The selected columns
        // match the fields of the items built by insert and delete.
        JSONObject varsDelete = new JSONObject();
        String[] columns = {FIELD_CHANNEL_ID,
                FIELD_REMIND_TIME,
                FIELD_LOCAL_MODIFY_TIME
        };
        String select = FIELD_USER_ID + " = ? and " + FIELD_SERVER_MODIFY_TIME + " = 0 and " + FIELD_STATUS + " = ?";
        String[] selectionArg = new String[2];
        selectionArg[0] = DataManager.getInstance().getUniversalVars().getUser();
        JSONArray arr = null;
        try {
            selectionArg[1] = "0";
            arr = SQLiteManager.getInstance().query(TABLE_NAME, columns, select, selectionArg, null, null, null);
            // The query result is sent as is under "reminds", the same key as DATA_FLAG_UPDATE;
            // neither table rows nor cache change here.
            varsUpdate.put("reminds", arr);
            if(!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser"))
            DataManager.getInstance().setData(METHOD_UPDATE, getClass(), varsUpdate);

            // Status "-1" selects pending soft deletes, sent as a delete message. This payload
            // uses the delete key, as delete() does.
            selectionArg[1] = "-1";
            arr = SQLiteManager.getInstance().query(TABLE_NAME, columns, select, selectionArg, null, null, null);
            varsDelete.put(DATA_FLAG_DELETE, arr);
            if(!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser"))
            DataManager.getInstance().setData(METHOD_DELETE, getClass(), varsDelete);

        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
