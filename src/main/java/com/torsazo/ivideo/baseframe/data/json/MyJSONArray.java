package com.torsazo.ivideo.baseframe.data.json;

import org.json.JSONArray;

/**
 * json数组类，继承自JSONArray
 * 
 */
public class MyJSONArray extends JSONArray {
}
