/*
 * Parses a search response whose shape depends on rootType and type, which setVars reads from the
 * request variables before parse runs. parse always records columnSize and count. It fills the vod
 * list only when rootType is "2", and fills the category list when type is "0" or rootType is "2".
 * A list whose branch is not taken is neither cleared nor refilled, so it keeps the results of an
 * earlier search.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanCategorys;
import com.torsazo.ivideo.datacore.beans.BeanChannel;
import com.torsazo.ivideo.datacore.beans.BeanVod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索节目 返回节目列表和分类列表
 */
public class DSearch extends BaseDataStructure {
    // METHOD
    public final static String METHOD = "search";
    // TYPE
    private String rootType;
    private String type;
    // COLUME SIZE
    private String columnSize = "0";
    // COUNT
    private String count = "0";
    // BEAN
    List<BeanVod> listVods = new ArrayList<BeanVod>();
    List<BeanChannel> listChannels = new ArrayList<BeanChannel>();
    List<BeanCategorys> categorys = new ArrayList<BeanCategorys>();

    /**
     * Both values are read inside one try, so a missing rootType also leaves type unread, and the
     * printed stack trace is the only sign of it.
     */
    @Override
    public void setVars(JSONObject obj) {
        super.setVars(obj);

        try {
            rootType = (mVars.getString("rootType") == null)
                    ? "" : mVars.getString("rootType");
            type = (mVars.getString("type") == null)
                    ? "" : mVars.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parse(JSONObject json) throws JSONException {

        JSONObject obj = MyJsonObject.getMyJSONObject(json);

        JSONArray jArray;
        JSONObject item;

        // Both are read before any list, so a response lacking either throws with the lists
        // untouched.
        columnSize = obj.getString("columnSize");
        count = obj.getString("count");

        // rootType must already be set by setVars, or this call throws a NullPointerException. For
        // example, rootType "2" with type "5" fills both vods and categories, while rootType "3"
        // with type "0" fills only categories.
        if (rootType.equals("2")) {
            if (listVods != null) {
                listVods.clear();
            }
            BeanVod bean;

            jArray = obj.getJSONArray("vod");

            for (int i = 0; jArray != null && i < jArray.length(); i++) {
                item = MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));

                bean = new BeanVod();
                bean.setProgramID(item.getString("programID"));
                bean.setAssertID(item.getString("assertID"));
                bean.setProviderID(item.getString("providerID"));
                bean.setProgramName(item.getString("programName"));
                bean.setProgramDes(item.getString("programDes"));
                bean.setColumnID(item.getString("columnID"));
                bean.setColumnName(item.getString("columnName"));
                bean.setCategoryID(item.getString("categoryID"));
                bean.setCategoryName(item.getString("categoryName"));
                // Each vod gets an image holder built from this structure and its imageUrl array;
                // a missing array throws and stops parsing with the vod list partly filled.
                bean.setImageUrl(new DPrivateUrl(this,
                        item.getJSONArray("imageUrl"),
                        1));
                bean.setTime(item.getString("time"));
                bean.setRank(item.getString("rank"));
                bean.setUpdateTime(item.getString("updateTime"));
                bean.setActors(item.getString("actors"));
                bean.setDirector(item.getString("director"));
                bean.setOtherInfo(item.getString("otherInfo"));
                bean.setHdFlag(item.getString("hdFlag"));
                bean.setLocation(item.getString("location"));

                listVods.add(bean);
            }
        }

        if (rootType.equals("1")) {
        }

        // type is tested first, so it must be non-null even when rootType is "2".
        if (type.equals("0")
                || rootType.equals("2")) {
            if (categorys != null) {
                categorys.clear();
            }
            BeanCategorys bean;

            jArray = obj.getJSONArray("categorys");

            for (int i = 0; jArray != null && i < jArray.length(); i++) {
                // Category elements are read as they arrive, while vod elements pass through
                // MyJsonObject.getMyJSONObject first.
                item = jArray.getJSONObject(i);

                bean = new BeanCategorys();
                bean.setRootType(item.getString("rootType"));
                bean.setSubId(item.getString("subId"));
                bean.setSubName(item.getString("subName"));
                bean.setCounts(item.getString("counts"));
                categorys.add(bean);
            }

        }

    }

    public String getColumnSize() {
        return columnSize;
    }

    public String getCount() {
        return count;
    }

    public List<BeanVod> getListVods() {
        return listVods;
    }

    public List<BeanChannel> getListChannels() {
        return listChannels;
    }

    public List<BeanCategorys> getCategorys() {
        return categorys;
    }

}
