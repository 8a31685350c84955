/*
 * One class serves as both the list container and the list item. The JSON constructor fills the
 * private bean list with new instances, each carrying a program id, name, description and a
 * DPrivateUrl image built with the given base. Instances made with the no-argument constructor get
 * their list lazily through getBean.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanWelcomeListPrograms {
	/**
	 * Stores the reference as given, so edits to the caller's list show up through getBean.
	 */
	public void setBean(List<BeanWelcomeListPrograms> bean){
		this.bean = bean;
	}
	/**
	 * Never returns null: a missing list, including one left by setBean(null), is replaced with a
	 * new empty list.
	 */
	public List<BeanWelcomeListPrograms> getBean(){
		if(bean == null)
			bean = new ArrayList<BeanWelcomeListPrograms>();
		return bean;
	}
	
	public BeanWelcomeListPrograms(){
		;
	}
	/**
	 * arrItems must be non-null, because its length is read without a check. The base argument is
	 * passed to every DPrivateUrl that is built.
	 */
	public BeanWelcomeListPrograms(BaseDataStructure base, JSONArray arrItems) {
		if(bean == null)
			bean = new ArrayList<BeanWelcomeListPrograms>();
		else
			bean.clear();
		
		// A JSONException ends the whole loop at the catch. Items added before the failing element
		// stay in bean, that element and all later ones are dropped, and the constructor still
		// returns normally.
		try {
			for(int i=0;i<arrItems.length();i++){
				BeanWelcomeListPrograms tmp = new BeanWelcomeListPrograms();
				JSONObject programsItem = MyJsonObject.getMyJSONObject(arrItems.getJSONObject(i));
				tmp.setProgramId(programsItem.getString("programId"));
				tmp.setProgramName(programsItem.getString("programName"));
				tmp.setDescription(programsItem.getString("description"));
				tmp.setImageUrl(new DPrivateUrl(base,programsItem.getJSONArray("imageUrl"), 1));
				// An item is added only after all four values are set, so a partly read element
				// never enters the list.
				bean.add(tmp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * columnId is filled only by this setter; the JSON constructor leaves it null on the container
	 * and on every item.
	 */
	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
	public String getColumnId() {
		return columnId;
	}
	public String getProgramId() {
		return programId;
	}
	public void setProgramId(String programId) {
		this.programId = programId;
	}
	public String getProgramName() {
		return programName;
	}
	public void setProgramName(String programName) {
		this.programName = programName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public DPrivateUrl getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(DPrivateUrl imageUrl) {
		this.imageUrl = imageUrl;
	}
	/**
	 * 列表数据
	 */
	private List<BeanWelcomeListPrograms> bean;
	
	private String columnId;
	/**
	 * 节目ID
	 */
	private String programId;
	/**
	 * 节目名称
	 */
	private String programName;
	/**
	 * 节目描述
	 */
	private String description;
	/**
	 * 电影海报
	 */
	private DPrivateUrl imageUrl;

}
