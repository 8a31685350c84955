/*
 * Holds the "rating" string of a "getRating" response; getRating returns null until a parse
 * succeeds.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class DGetRating extends BaseDataStructure {
	public static final String METHOD = "getRating";
	String mRating;
	@Override
	public void parse(JSONObject json) throws JSONException {
		// A missing "rating" throws and keeps the previous value.
		mRating = json.getString("rating");
	}

	public String getRating() {
		return mRating;
	}

}
