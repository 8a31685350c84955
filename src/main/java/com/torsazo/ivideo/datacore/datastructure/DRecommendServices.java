/*
 * Keeps the recommended services in one static list shared by every instance. The constructor and
 * the static getBean create it lazily, parse refills it from the optional services array and sorts
 * it by serviceSort, and release drops it so the next access starts empty. Because the list is
 * shared and handed out directly, any parse or release empties lists that callers already hold.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐业务列表
 *
 */
public class DRecommendServices extends BaseDataStructure {

    public final static String METHOD = "getRecommendServicesList";

    private static List<BeanService> mBean;

    public DRecommendServices() {
        if (mBean == null) {
            mBean = new ArrayList<BeanService>();
        }
    }

    public static List<BeanService> getBean() {
        if (mBean == null) {
            mBean = new ArrayList<BeanService>();
        }

        return mBean;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {

        if (mBean != null) {
            mBean.clear();
        } else {
            mBean = new ArrayList<BeanService>();
        }

        // optJSONArray yields null when services is absent, and the loop condition turns that into
        // an empty list; missing fields inside an item become empty strings, or 0 for serviceSort.
        JSONArray jArray = json.optJSONArray("services");
        JSONObject item;
        BeanService bean;

        for (int i = 0; jArray != null && i < jArray.length(); i++) {
            item = jArray.optJSONObject(i);
            bean = new BeanService();
            bean.setServiceID(item.optString("serviceID"));
            bean.setServiceName(item.optString("serviceName"));
            bean.setServiceURL(item.optString("serviceURL"));
            bean.setServiceImageURL(item.optString("serviceImageURL"));
            bean.setServiceDes(item.optString("serviceDes"));
            bean.setServiceSort(item.optInt("serviceSort"));

            mBean.add(bean);
        }

        // sort
        Collections.sort(mBean, new Comparator<BeanService>() {
            @Override
            public int compare(BeanService lhs, BeanService rhs) {
                // Orders ascending by serviceSort; Collections.sort is stable, so sorts 3, 1, 1
                // become 1, 1, 3 with the two equal entries kept in their received order.
                if (lhs.getServiceSort() == rhs.getServiceSort()) {
                    return 0;
                }
                return lhs.getServiceSort() > rhs.getServiceSort() ? 1 : -1;
            }
        });

    }

    public static void release() {
        if (mBean != null) {
            mBean.clear();
            mBean = null;
        }
    }

}
