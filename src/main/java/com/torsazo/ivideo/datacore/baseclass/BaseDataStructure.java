/*
 * Base class for request and response data objects. It holds the connection values and request
 * JSON that a loader reads, parses the server's JSON reply, and reports the outcome to an
 * OnDataLoaderListener. A SOAP reply enters through setBaseResultStr: it checks the method, status
 * and errorMessage fields, passes the data object by reflection to the subclass's
 * parse(JSONObject), clears those fields and fires the completion callback. A plain HTTP reply
 * enters through setBaseHttpResultStr and parse(String, String). Every callback uses the overload
 * that carries mSource when one was set. The remaining helpers read and write subclass fields by
 * name through reflection, make shallow copies, and turn URL arrays into BeanUrls lists.
 */
package com.torsazo.ivideo.datacore.baseclass;

import com.torsazo.ivideo.datacore.ErrorMessage;
import com.torsazo.ivideo.datacore.beans.BeanUrls;
import com.torsazo.ivideo.datacore.callback.OnDataLoaderListener;
import com.torsazo.ivideo.datacore.coreinterface.IJsonDataParse;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**事件协议接口定义;
 * 
 */
public abstract class BaseDataStructure implements IJsonDataParse, Cloneable{
	
	// ---------------常量
	/**全局方法名*/
	public static 		final  String 		METHOD_ID 					= "method";
	/**
	 * Success status; any other status except the literal text "null" counts as a server error.
	 */
	public static 		final  String 		RESULT_VALUE_SUCCESS		= "0";
	
	/**json中返回key定义*/
	protected static 	final  String 		RESULT_JSON_KEY_METHOD		= "method";
	protected static 	final  String 		RESULT_JSON_KEY_STATUS		= "status";
	protected static 	final  String 		RESULT_JSON_KEY_ERR			= "errorMessage";
	protected static 	final  String 		RESULT_JSON_KEY_DATA		= "data";
	
	/**
	 * Names of the getBaseHost, getBaseNamespace and getBaseMethod getters below, for callers that
	 * look them up by reflection.
	 */
	public static 		final  String 		M_HOST						= "getBaseHost";
	public static 		final  String 		M_NAMESPACE					= "getBaseNamespace";
	public static 		final  String 		M_METHOD					= "getBaseMethod";
	
	public static 		final  String 		M_GET_INSTANCE				= "getInstance";
	public static 		final  String 		GET_FIELD_STATIC			= "mIsStatic";
	public static		final  String 		M_SET_HTTP_RESULT_STR		= "setBaseHttpResultStr";
	/**
	 * The name BaseDataLoader uses to deliver a SOAP reply into setBaseResultStr.
	 */
	public static 		final  String 		M_SET_RESULT_STR			= "setBaseResultStr";
	/**
	 * Names of the getResultStr, getResStatus and getResErrorMsg getters below.
	 */
	public static 		final  String 		M_GET_RESULT_DATA			= "getResultStr";
	public static 		final  String 		M_GET_RESULT_STATUS			= "getResStatus";
	public static 		final  String 		M_GET_RESULT_ERR			= "getResErrorMsg";
	
	// ---------------数据及关联方法
	
	/**引用本身*/
	protected static        BaseDataStructure     mThis                   = null;
	
	/**调用网址*/
	protected 				String 				  mBaseHost                 = null;
	
	/**名字空间*/
	protected 				String 			      mBaseNamespace            = null;
	
	/**方法名称(固定格式为doRequest)*/
	protected 				String 				  mBaseMethod               = "doRequest";
	
	/**具体方法名*/
	protected 				String 				  mMethod;
	
	/**发送请求参数*/
	protected 				JSONObject 			  mVars;
	
	/**返回方法名(与方法名应一致)*/
	protected				String				  mResMethod				= null;
	
	/**请求成功或失败的状态（成功为0，失败为其它值）*/
	protected				String				  mResStatus				= null;
	
	/**请求返回的错误信息*/
	protected				String				  mResErrorMsg				= null;
	
	/**返回信息json对象*/
	protected 				JSONObject 			  mResultStr                = null;
	
	/**解析后回调接口*/
	protected          Object                     mSource                   = null;
	/**
	 * Receives results and errors; every notifying path dereferences it, so it must be set before
	 * a reply arrives.
	 */
	protected          OnDataLoaderListener       mListener                 = null;
		
	public BaseDataStructure() {
		// Every instance starts with the same fixed namespace, which a subclass can overwrite.
		mBaseNamespace = "http://webservice.tvstore.example/";
	}
	
	/**设置接口 Host*/
	public void setHost(String host) {
	    mBaseHost = host;
	}
	
	/**返回Host*
	 * @return
	 * 
	 */
	public String getHost() {
	    return mBaseHost;
	}
	
	/**设置接口方法*/
	public void setInterfaceMethod(String method) {
	    mMethod = method;
	}
	
	/**获取接口方法*
	 * @return
	 * 
	 */
	public String getInterfaceMethod() {
	    return mMethod;
	}
	
	/**设置JSON变量*/
	public void setVars(JSONObject vars) {
	    mVars = vars;
	}
	
	/**获取JSON变量*
	 * @return
	 * 
	 */
	public JSONObject getVars() {
	    return mVars;
	}
	
	/**
	 * 获取当前方法名；
	 * @return
	 */
	public String getResMethod() {
		return mResMethod;
	}
	
	/**
	 * 获取当前处理结果；
	 * @return
	 */
	public String getResStatus() {
		return mResStatus;
	}
	
	/**获取错误信息*
	 * @return
	 * 
	 */
	public String getResErrorMsg() {
	    return mResErrorMsg;
	}
	
	/**
	 * 获取当前处理数据(成功)；
	 * @return
	 */
	public JSONObject  getResultStr() {
		return mResultStr;
	}
	
	//---------------为反射机制设置的方法

	public String getBaseHost() {
		return mBaseHost;
	}

	public String getBaseNamespace() {
		return mBaseNamespace;
	}

	public String getBaseMethod() {
		// Defaults to doRequest.
		return mBaseMethod;
	}
	
	/**
	 * 设置事件接口；
	 * @param l 侦听器
	 */
	public void setOnDataLoaderListener(OnDataLoaderListener l) {
	    // The one-argument form clears any earlier source, so callbacks switch to the overloads
	    // that take no source object.
	    mSource = null;
	    mListener = l;
	}
	
	/**
	 * 设置事件接口；
	 * @param o 数据源
	 * @param l 侦听器
	 */
	public void setOnDataLoaderListener(Object o, OnDataLoaderListener l) {
		mListener = l;
		mSource = o;
	}
		
	/**加载图片*
	 * @param uri 图片地址
	 * @return 地址的MD5值
	 * 
	 */
	public String loaderImage(String uri) {
		String UUID;
		// This is the same MD5 of the URL bytes that AbsImageDownloader uses, so the value is the
		// cached image's file name.
		UUID = BaseSecurityMD5.ToMD5(uri.getBytes());
		return UUID;
	}
	
	//------------反射执行，统一接口
	
	/**
	 * 解析接口；当子类继承时可覆盖该方法
	 * @param mObject
	 * @throws JSONException 
	 */
	@Override
	public void parse(JSONObject mObject) throws JSONException {
		// The default does nothing, so a subclass without an override still completes, with
		// mResultStr holding the raw data object.
		return;
	}
	
	/**
	 * 解析接口；当子类继承时可覆盖该方法（适用于HTTP请求结果）
	 * @param htmlString 返回的结果字符串
	 * @param url 请求
	 * @throws JSONException 
	 */
	public void parse( String htmlString,String url ) throws JSONException {
		// The default ignores the reply, so setBaseHttpResultStr reports completion with nothing
		// parsed.
		return;
	}
	
	/**请求返回的结果字符串（JSON）格式*
	 * @param result
	 * 
	 */
	public void setBaseResultStr(String result) {
		JSONObject mJsonObj;
		try {
			// The reply must carry method, status and errorMessage; if any is missing, getString
			// throws and ERR_PARSE_JSON is reported.
			mJsonObj 	= new JSONObject(result);
			mResMethod 	= mJsonObj.getString(BaseDataStructure.RESULT_JSON_KEY_METHOD);
			mResStatus 	= mJsonObj.getString(BaseDataStructure.RESULT_JSON_KEY_STATUS);
			mResErrorMsg 	= mJsonObj.getString(BaseDataStructure.RESULT_JSON_KEY_ERR);
			//判断类型
			if(!mResStatus.equals(BaseDataStructure.RESULT_VALUE_SUCCESS) && !"null".equals(mResStatus)){
				if(mSource == null){
					mListener.onDataLoaderErrorListener(
    	                	getClass(), 
    	                	this.getInterfaceMethod(), 
    	                	ErrorMessage.ERR_SOAP_RESULT, 
    	                	this.getResStatus(), 
    	                	mResErrorMsg);
				}else{
					mListener.onDataLoaderErrorListener(
		                	mSource, 
		                	getClass(), 
		                	this.getInterfaceMethod(), 
		                	ErrorMessage.ERR_SOAP_RESULT, 
		                	this.getResStatus(), 
		                	mResErrorMsg);
				}
				return;
			}
			
			// isNull is true for both a missing and a null "data". In that case parse is skipped
			// and mResultStr stays null.
			mResultStr = null;
			if(!mJsonObj.isNull(BaseDataStructure.RESULT_JSON_KEY_DATA)){
				// "data" must be a JSON object; an array or a string here makes getJSONObject
				// throw a JSONException.
				mResultStr = mJsonObj.getJSONObject(BaseDataStructure.RESULT_JSON_KEY_DATA);
				
				Method mMethod;
				// getMethod finds the public parse(JSONObject) on the runtime class, so a subclass
				// override runs, and anything it throws arrives wrapped in
				// InvocationTargetException.
				mMethod = this.getClass().getMethod("parse", JSONObject.class);
				mMethod.invoke(this, mResultStr);
			}

			// The reply fields are cleared before the success callback, so getResStatus and
			// getResErrorMsg return null inside it.
			mResMethod  = null;
			mResErrorMsg  = null;
			mResStatus  = null;
			
			if(mSource == null){
			    mListener.onDataLoaderCompletionListener(getClass(), this);
			}else{
			    mListener.onDataLoaderCompletionListener(mSource, getClass(), this);
			}
			return;
		} catch (JSONException mJExp) {
			// The fields are read in order, so if only errorMessage is missing, mResStatus already
			// holds the new status and this report includes it.
			if(mSource == null){
    			mListener.onDataLoaderErrorListener(
                    	getClass(), 
                    	this.getInterfaceMethod(), 
                    	ErrorMessage.ERR_PARSE_JSON, 
                    	this.getResStatus(), 
                    	mJExp.toString());
    		}else{
    		    mListener.onDataLoaderErrorListener(
                    	mSource, 
                    	getClass(), 
                    	this.getInterfaceMethod(), 
                    	ErrorMessage.ERR_PARSE_JSON, 
                    	this.getResStatus(), 
                    	mJExp.toString());
    		}
		} catch (SecurityException mSExp) {
			// Reflection failures report the fixed text ERR_REFLECT_INVOKE rather than an
			// exception message.
			if(mSource == null){
			    mListener.onDataLoaderErrorListener(
                    	getClass(), 
                    	this.getInterfaceMethod(), 
                    	ErrorMessage.ERR_REFLECT_INVOKE, 
                    	this.getResStatus(), 
                    	"ERR_REFLECT_INVOKE");
			}else{
			    mListener.onDataLoaderErrorListener(
                    	mSource, 
                    	getClass(), 
                    	this.getInterfaceMethod(), 
                    	ErrorMessage.ERR_REFLECT_INVOKE, 
                    	this.getResStatus(), 
                    	"ERR_REFLECT_INVOKE");
			}
		} catch (NoSuchMethodException mNSMExp) {
			if(mSource == null){
			    mListener.onDataLoaderErrorListener(
                    	getClass(), 
                    	this.getInterfaceMethod(), 
                    	ErrorMessage.ERR_REFLECT_INVOKE, 
                    	this.getResStatus(), 
                    	"ERR_REFLECT_INVOKE");
			}else{
			    mListener.onDataLoaderErrorListener(
                    	mSource, 
                    	getClass(), 
                    	this.getInterfaceMethod(), 
                    	ErrorMessage.ERR_REFLECT_INVOKE, 
                    	this.getResStatus(), 
                    	"ERR_REFLECT_INVOKE");
			}
		} catch (IllegalArgumentException mIAExp) {
			if(mSource == null){
			    mListener.onDataLoaderErrorListener(
                    	getClass(), 
                    	this.getInterfaceMethod(), 
                    	ErrorMessage.ERR_REFLECT_INVOKE, 
                    	this.getResStatus(), 
                    	"ERR_REFLECT_INVOKE");
			}else{
			    mListener.onDataLoaderErrorListener(
                    	mSource, 
                    	getClass(), 
                    	this.getInterfaceMethod(), 
                    	ErrorMessage.ERR_REFLECT_INVOKE, 
                    	this.getResStatus(), 
                    	"ERR_REFLECT_INVOKE");
			}
		} catch (IllegalAccessException mIAExp) {
			if(mSource == null){
			    mListener.onDataLoaderErrorListener(
                    	getClass(), 
                    	this.getInterfaceMethod(), 
                    	ErrorMessage.ERR_REFLECT_INVOKE, 
                    	this.getResStatus(), 
                    	"ERR_REFLECT_INVOKE");
			}else{
			    mListener.onDataLoaderErrorListener(
                    	mSource, 
                    	getClass(), 
                    	this.getInterfaceMethod(), 
                    	ErrorMessage.ERR_REFLECT_INVOKE, 
                    	this.getResStatus(), 
                    	"ERR_REFLECT_INVOKE");
			}
		} catch (InvocationTargetException mITExp) {
			if(mSource == null){
			    // A JSONException thrown inside a subclass's parse arrives here, not in the JSON
			    // branch above, and its own message is reported.
			    mListener.onDataLoaderErrorListener(
                    	getClass(), 
                    	this.getInterfaceMethod(), 
                    	ErrorMessage.ERR_REFLECT_INVOKE, 
                    	this.getResStatus(), 
                    	mITExp.getTargetException().getMessage());
			}else{
			    mListener.onDataLoaderErrorListener(
                    	mSource, 
                    	getClass(), 
                    	this.getInterfaceMethod(), 
                    	ErrorMessage.ERR_REFLECT_INVOKE, 
                    	this.getResStatus(), 
                    	mITExp.getTargetException().getMessage());
			}
		}
	}
	
	/**HTTP 请求返回的结果字符串;这里传递的是最终结果；返回格式没有规定
	 * @param result 返回的结果字符串
	 * 
	 */
	public void setBaseHttpResultStr(String result,String url) {
		try {
			Method mMethod;
			// The result string goes unchanged to parse(String, String); its format is up to the
			// subclass.
			mMethod = this.getClass().getMethod("parse", String.class,String.class);
			mMethod.invoke(this, result,url);
			// On success only the completion callback fires; the reply fields are not touched.
			if(mSource == null){
			    mListener.onDataLoaderCompletionListener(getClass(), this);
			}else{
			    mListener.onDataLoaderCompletionListener(mSource, getClass(), this);
			}
			return;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Reached only after a reflection failure; the status passed along is whatever mResStatus
		// still holds, possibly from an earlier reply.
		if(mSource == null){
		    mListener.onDataLoaderErrorListener(
                	getClass(), 
                	this.getInterfaceMethod(), 
                	ErrorMessage.ERR_REFLECT_INVOKE, 
                	this.getResStatus(), 
                	"ERR_REFLECT_INVOKE");
		}else{
		    mListener.onDataLoaderErrorListener(
                	mSource, 
                	getClass(), 
                	this.getInterfaceMethod(), 
                	ErrorMessage.ERR_REFLECT_INVOKE, 
                	this.getResStatus(), 
                	"ERR_REFLECT_INVOKE");
		}
	}
	
	//*****************************************通用方法*******************************************
	
	/**
	 * （获取域属性值）
	 * @param key
	 * @return
	 */
	public Object getObjectById( String key ){
		Object mObject = null;
		try{
			// getDeclaredField sees only fields declared on the runtime class itself, so a key
			// naming a field of BaseDataStructure or of an intermediate class yields null.
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	        	mField.setAccessible(true);
	            // setAccessible lets private fields of the subclass be read.
	            mObject =  mField.get(this);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
		return mObject;
	}
	
	/**
	 * （设置对象属性）
	 * @param key
	 * @param object
	 */
	protected void setObjectById( String key, Object object ){
		// Failures are only printed, so the caller cannot tell whether the value was stored.
		try{
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	            mField.setAccessible(true);
		        mField.set(this, object);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
	}
	
	/**
	 * （获取参数的类型）
	 * @param key
	 * @return
	 */
	protected Class<?> getTypeById( String key ){
		Class<?> mCls  = null;
		try{
			// Unlike the other helpers, this uses getField, which finds only public fields but
			// includes inherited ones; anything else returns null.
			Field mField  = this.getClass().getField(key);
	        mCls = mField.getType();
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
		return mCls;
	}
	
	/**
	 * （获取域属性值）
	 * @param key
	 * @return
	 */
    public String getStringById( String key ){
	    String mStr =  null;
		try{
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	        	mField.setAccessible(true);
	            // A field that is not a String makes the cast fail; the error is printed and null
	            // returned.
	            mStr =  (String)mField.get(this);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
		return mStr;
	}
	
	/**
	 * （设置字符串属性）
	 * @param key
	 * @param val
	 */
    public void setStringById( String key, String val ){
		try{
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	            mField.setAccessible(true);
		        mField.set(this, val);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
	}
	
	/**
	 * （获取域属性值）
	 * @param key
	 * @return
	 */
    public long getLongById( String key ){
	    // -1 is returned for a missing field or one that cannot widen to long, which looks the
	    // same as a stored -1.
	    Long mLong = -1L;
		try{
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	        	mField.setAccessible(true);
	            mLong =  mField.getLong(this);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
		return mLong;
	}
	
	/**
	 * （设置long属性）
	 * @param key
	 * @param val
	 */
    protected void setLongById( String key, long val ){
		try{
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	        	mField.setAccessible(true);
		        mField.setLong(this, val);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
    }
	
	/**
	 * （获取域属性值）
	 * @param key
	 * @return
	 */
	public int getIntById( String key ){
	    // -1 is the fallback here too, so a stored -1 and a failed lookup look the same.
	    int mInt = -1;
		try{
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	        	mField.setAccessible(true);
	            mInt =  mField.getInt(this);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
		return mInt;
	}
	
	/**
	 * （设置int属性）
	 * @param key
	 * @param val
	 */
    protected void setIntById( String key, int val ){
		try{
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	        	mField.setAccessible(true);
		        mField.setInt(this, val);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
	}
	
	/**
	 * （获取域属性值）
	 * @param key
	 * @return
	 */
	public boolean getBooleanById( String key ){
	    // false is returned both for a stored false and for a missing or non-boolean field.
	    boolean mBoolean = false;
		try{
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	        	mField.setAccessible(true);
	            mBoolean =  mField.getBoolean(this);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
		return mBoolean;
	}
	
	/**
	 * （设置boolean属性）
	 * @param key
	 * @param val
	 */
    protected void setBooleanById( String key, boolean val ){
		try{
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	        	mField.setAccessible(true);
		        mField.setBoolean(this, val);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
    }
	
	/**
	 * （获取域属性值）
	 * @param key
	 * @return
	 */
	public double getDoubleById( String key ){
	    // -1 is returned for a missing field or one that cannot widen to double.
	    double mDouble = -1d;
		try{
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	        	mField.setAccessible(true);
	            mDouble =  mField.getDouble(this);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
		return mDouble;
	}
	
	/**
	 * （设置double属性）
	 * @param key
	 * @param val
	 */
    protected void setDoubleById( String key, double val ){
		try{
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	        	mField.setAccessible(true);
		        mField.setDouble(this, val);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
    }
	
	/**
	 * （获取域属性值）
	 * @param key
	 * @return
	 */
	public float getFloatById( String key ){
	    // -1 is returned for a missing field or one that cannot widen to float.
	    float mFloat = -1f;
		try{
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	        	mField.setAccessible(true);
	            mFloat =  mField.getFloat(this);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
		return mFloat;
	}
	
	/**
	 * （设置float属性）
	 * @param key
	 * @param val
	 */
    protected void setFloatById( String key, float val ){
		try{
			Field mField  = this.getClass().getDeclaredField(key);
	        try {
	        	mField.setAccessible(true);
		        mField.setFloat(this, val);
			} catch (Exception mExp) {
				mExp.printStackTrace();
			}
		}catch( Exception mExp ){
			mExp.printStackTrace();
		}
    }
	
    // ---------------- 复制
    /**
     * 实现类的拷贝；
     * @return
     */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the copy shares mVars, mResultStr, mListener
		// and mSource with the original; the class implements Cloneable, so the call is permitted.
		return super.clone();
	}	
	/**
	 * 执行复制
	 * @return
	 */
	public BaseDataStructure cloneMe() {
		// Returns the copy as a BaseDataStructure, or null if cloning threw.
		BaseDataStructure mStructure = null;
		try {
			mStructure = (BaseDataStructure)clone();
		} catch (CloneNotSupportedException mCExp) {
			mCExp.printStackTrace();
		}
		return mStructure;
	}
	
	/**
	 * 将url JSON数组转换为BeanUrls列表
	 * @param urlArray
	 * 
	 * @return
	 */
	public List<BeanUrls> parseUrlList(JSONArray urlArray) throws JSONException {
		List<BeanUrls> urls = new ArrayList<BeanUrls>();
		// A null array gives an empty list.
		for (int i = 0; urlArray != null && i < urlArray.length(); i++) {
			JSONObject mObjectUrl = urlArray.getJSONObject(i);
			// Each element is read as a one-entry object mapping a resolution id to a URL; only
			// the first key is used, and empty objects are skipped. For {"hd":"x"}, resolution is
			// hd and URL is x.
			if (mObjectUrl.keys().hasNext()) {
				   BeanUrls mBeanUrls = new BeanUrls();
				   String resolutionId = mObjectUrl.keys()
						.next();
				   mBeanUrls.setResolutionId( resolutionId);
				   // An empty resolution id still adds a BeanUrls entry, but with no URL set.
				   if (resolutionId != null && !resolutionId.equals("")) {
					   String url = mObjectUrl.getString(resolutionId);
					   if(url == null)
						   url="";
					   mBeanUrls.setUrl( url );
				   }
				   urls.add(mBeanUrls);
			   }
        	}
		return urls;
	}
	
}
