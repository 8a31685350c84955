package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanColumnInfoList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目列表，过滤终端配置中隐藏的栏目
 *
 */
public class DColumnInfoList extends BaseDataStructure {
	public static final String METHOD = "getColumnInfoList";
	public DColumnInfoList() {
		super();
	}
	List<BeanColumnInfoList> bean = new ArrayList<BeanColumnInfoList>();
	
	
	
	@Override
	public void parse(JSONObject json) throws JSONException {
		// A missing columns array is logged, and the list stays empty because it was cleared
		// first.
		try {
			if (bean != null) {
				bean.clear();
			}

			JSONArray jArray = json.getJSONArray("columns");
			// Stays empty when no terminal config is loaded, so no column is hidden.
			String terminalConf = "";// 终端隐藏列表
			if (DataManager.getInstance().getData(DTerminalConfig.class) != null) {
				terminalConf = DataManager.getInstance().getData(DTerminalConfig.class).getHideColumns();
			}

			for ( int i = 0; i < jArray.length(); i++) {
				// A bad entry is logged and skipped, and later columns still load.
				try {
					JSONObject item = MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));
					// Matches whole entries of the comma-separated hide list.
					if (null != terminalConf && Arrays.asList(terminalConf.split(",")).contains(item.getString("columnId"))) {
						continue;
					}
					BeanColumnInfoList listColumnInfo = new BeanColumnInfoList();
					listColumnInfo.setColumnId(item.getString("columnId"));
					listColumnInfo.setColumnName(item.getString("columnName"));
					listColumnInfo.setColumnDes(item.getString("columnDes"));
					listColumnInfo.setImageUrl(item.getString("imageUrl"));
					listColumnInfo.setOtherInfo(item.getString("otherInfo"));

					bean.add(listColumnInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<BeanColumnInfoList> getBean(){
		return bean;
	}

}
