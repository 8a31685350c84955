package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class DCancellationOfOrder extends BaseDataStructure {
	public static final String METHOD = "cancellationOfOrder";

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {

	}

}
