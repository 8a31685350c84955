/*
 * Central singleton for portal data. Each request runs through prepare and then a BaseDataLoader.
 * prepare gets the data object through newData, either a static getInstance singleton or a new
 * instance, and links a Request onto that object's chain in mPending. fillHeader merges the method
 * and UniversalVars with the caller's vars. Loader callbacks come back here: completion unlinks
 * the matching Request and stores the result in mData or mArrayData. Errors and cancels look up
 * the pending entry by class and method. Every listener notification is posted to the main thread
 * and reaches only OnDataManagerListener instances.
 */
package com.torsazo.ivideo.datacore;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.baseclass.BaseDataLoader;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.baseclass.BaseHttpLoader;
import com.torsazo.ivideo.datacore.baseclass.BaseHttpTask;
import com.torsazo.ivideo.datacore.baseclass.BaseSQLiteLoader;
import com.torsazo.ivideo.datacore.callback.OnDataLoaderListener;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.coreinterface.IDataManager;
import com.torsazo.ivideo.datacore.database.ISQLite;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.demo.android.browser.DeviceDisplay;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据中心（单例）。
 *
 * 门户请求：方法名、通用头(universal vars)与调用者的参数合成一个平铺的 JSON 对象，作为 SOAP
 * doRequest 的 arg0 发送到 setHost 组成的地址；返回由对应的数据结构类(D*)自己解析。解析成功的
 * 对象按类保存(getData)，结果和错误都在主线程交给调用者的 OnDataManagerListener。
 * 有 static getInstance() 的数据结构类（本地表 DTable*）使用其单例。
 */
public class DataManager implements IDataManager, OnDataLoaderListener {

	/**游客用户名*/
	private static final String FREE_USER = "freeuser";

	/**DLNA 设备列表（DialogSelectDlnaDevice 维护）*/
	public static List<DeviceDisplay> listDevices = new ArrayList<DeviceDisplay>();

	private static DataManager mInstance;

	/**门户地址 http://host:port/path*/
	private String mBaseHost;

	/**
	 * fillHeader reads these on every request, and the setters are unsynchronized.
	 */
	private final UniversalVars mUniversalVars = new UniversalVars();
	/**
	 * Its method field is set and then read inside synchronized(mImplHeader) in request, so two
	 * concurrent requests cannot send each other's method.
	 */
	private final ImplHeader mImplHeader = new ImplHeader();

	/**服务器时间与本机时间之差(毫秒)*/
	private long mTimeOffset = 0;

	private boolean mPlayReleaseFlag = false;

	/**解析成功的数据，按类保存*/
	private final Map<Class<?>, Object> mData = Collections.synchronizedMap(new HashMap<Class<?>, Object>());
	/**
	 * Each list grows by one data object per completed array request, in order of completion.
	 */
	private final Map<Class<?>, List<Object>> mArrayData = Collections.synchronizedMap(new HashMap<Class<?>, List<Object>>());
	/**
	 * A free-form cache, separate from mData, keyed either by an object or by a class.
	 */
	private final Map<Object, Object> mCache = Collections.synchronizedMap(new HashMap<Object, Object>());

	/**进行中的请求：数据结构对象 → 请求信息*/
	private final Map<BaseDataStructure, Request> mPending = Collections.synchronizedMap(new IdentityHashMap<BaseDataStructure, Request>());

	/**
	 * Handler bound to the main looper; every listener callback goes through it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * A node in the per-data-object chain. The head is the newest registration, and next points to
	 * older ones.
	 */
	private static class Request {
		final Object listener;
		final boolean isArray;
		/**请求的方法*/
		String method;
		/**同一数据对象(本地表单例)上更早的请求*/
		Request next;

		Request(Object listener, boolean isArray) {
			this.listener = listener;
			this.isArray = isArray;
		}
	}

	public static synchronized DataManager getInstance() {
		if (mInstance == null) {
			mInstance = new DataManager();
		}
		return mInstance;
	}

	private DataManager() {
	}

	// ------------------------------------------------------------------ 地址与通用头

	/**
	 * 设置门户地址
	 * @param host 主机
	 * @param port 端口
	 * @param vars 服务路径，以"/"开头
	 */
	public void setHost(String host, String port, String vars) {
		mBaseHost = "http://" + host + ":" + port + vars;
	}

	/**当前门户地址*/
	public String getHost() {
		return mBaseHost;
	}

	public UniversalVars getUniversalVars() {
		return mUniversalVars;
	}

	public ImplHeader getmImplHeader() {
		return mImplHeader;
	}

	/**
	 * 生成请求：头部(method 与通用参数)在前，调用者参数覆盖同名键。
	 * @param vars 调用者参数，可为null
	 * @return 新的 JSON 对象
	 */
	public JSONObject fillHeader(JSONObject vars) {
		// Header keys are written first, so a caller key with the same name replaces them. For
		// example, vars {"user":"x"} overrides the UniversalVars user.
		JSONObject request = new JSONObject();
		try {
			request.put(BaseDataStructure.METHOD_ID, mImplHeader.getMethod());
			request.put("user", mUniversalVars.getUser());
			request.put("token", mUniversalVars.getToken());
			request.put("sessionId", mUniversalVars.getSessionId());
			request.put("ssid", mUniversalVars.getSsid());
			request.put("type", mUniversalVars.getType());
			request.put("location", mUniversalVars.getLocation());
			request.put("locName", mUniversalVars.getLocName());
			if (vars != null) {
				Iterator<String> keys = vars.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					request.put(key, vars.get(key));
				}
			}
		} catch (JSONException e) {
			// On a JSONException, the keys written so far are still returned.
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 按服务器时间校准时间差
	 * @param serverTime yyyyMMddHHmmss
	 */
	public void setServerTime(String serverTime) {
		try {
			// This changes only this class's mTimeOffset. An unparseable string keeps the previous
			// offset.
			mTimeOffset = new SimpleDateFormat("yyyyMMddHHmmss").parse(serverTime).getTime()
					- System.currentTimeMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**服务器时间减本机时间(毫秒)*/
	public long getTimeOffset() {
		return mTimeOffset;
	}

	public void setPlayReleaseFlag(boolean flag) {
		mPlayReleaseFlag = flag;
	}

	// ------------------------------------------------------------------ 请求

	@Override
	public void setData(Object object, String method, Class<?> clazz, JSONObject json) {
		// The zeros mean no retry and the loader's default timeout, as the six-argument overload
		// describes.
		request(object, method, clazz, json, 0, 0, mBaseHost, false);
	}

	/**
	 * @param retryCount 失败重试次数(≤0 不重试)
	 * @param timeout 超时毫秒(≤0 为 15000)
	 */
	public void setData(Object object, String method, Class<?> clazz, JSONObject json, int retryCount, int timeout) {
		request(object, method, clazz, json, retryCount, timeout, mBaseHost, false);
	}

	@Override
	public void setData(String method, Class<?> clazz, JSONObject json) {
		request(null, method, clazz, json, 0, 0, mBaseHost, false);
	}

	@Override
	public void setData(String method, Class<?> clazz, JSONObject json, boolean isParserNow) {
		setData(null, method, clazz, json, isParserNow);
	}

	/**
	 * @param isParserNow false 时若已有该类数据则直接交给调用者，不再请求
	 */
	@Override
	public void setData(Object object, String method, Class<?> clazz, JSONObject json, boolean isParserNow) {
		// When data is cached and isParserNow is false, the cached object is delivered with no
		// network call. Otherwise a fresh request is sent.
		final Object data = mData.get(clazz);
		if (!isParserNow && data != null) {
			deliverCompletion(object, clazz, data);
		} else {
			setData(object, method, clazz, json);
		}
	}

	/**
	 * 直接保存已填好的数据结构对象
	 */
	public void setData(BaseDataStructure data) {
		// The object is stored under its runtime class, replacing any earlier entry.
		mData.put(data.getClass(), data);
	}

	/**
	 * 家庭圈(SNS)接口：请求格式与门户相同，发往 getConfig "201" 给出的 SNS 地址，
	 * 未取得时发往门户。
	 */
	@Override
	public void setDataSNS(Object object, String method, Class<?> clazz, JSONObject json) {
		String host = mBaseHost;
		DConfig config = getData(DConfig.class);
		if (config != null && !StringUtil.isEmpty(config.getSnsServerPath())) {
			// An empty or missing SNS path keeps the portal host.
			host = config.getSnsServerPath();
		}
		request(object, method, clazz, json, 0, 0, host, false);
	}

	@Override
	public void addArrayData(Object object, String method, Class<?> clazz, JSONObject json) {
		request(object, method, clazz, json, 0, 0, mBaseHost, true);
	}

	@Override
	public void addArrayData(String method, Class<?> clazz, JSONObject json) {
		request(null, method, clazz, json, 0, 0, mBaseHost, true);
	}

	/**
	 * 普通 HTTP GET，结果由数据结构的 parse(String, String) 解析
	 */
	public void httpGet(Object object, String url, Class<?> clazz) {
		BaseDataStructure d = prepare(object, url, clazz, false);
		if (d != null) {
			// This is a raw GET on url: it has no header merge and no host or vars set on the data
			// object.
			new BaseHttpLoader(d, this).excute(url, null, BaseHttpTask.GET);
		}
	}

	/**
	 * 查询本地表(DTable*)；登录用户随后由 BaseSQLiteLoader 向门户同步。
	 */
	public void query(Object object, Class<?> clazz) {
		String method = null;
		try {
			// Reads the public static METHOD_QUERY field. Classes without it get a null method.
			method = (String) clazz.getField("METHOD_QUERY").get(null);
		} catch (Exception e) {
			// tables without a portal query method
		}
		BaseDataStructure d = prepare(object, method, clazz, false);
		if (d != null) {
			new BaseSQLiteLoader(d, this).query();
		}
	}

	private void request(Object object, String method, Class<?> clazz, JSONObject json,
			int retryCount, int timeout, String host, boolean isArray) {
		if (json == null) {
			// A null json becomes an empty object, so setVars and fillHeader always receive one.
			json = new JSONObject();
		}
		BaseDataStructure d = prepare(object, method, clazz, isArray);
		if (d == null) {
			return;
		}
		d.setHost(host);
		d.setVars(json);
		JSONObject vars;
		synchronized (mImplHeader) {
			mImplHeader.setMethod(method);
			vars = fillHeader(json);
		}
		// The anonymous subclass captures this call's method. The shared singleton d may have been
		// given another method by a later prepare before this reply arrives.
		new BaseDataLoader(d, this, retryCount, timeout) {
			@Override
			public void onImplCompletionListener(String result) {
				// 本地表单例可能同时有几个请求：回复按它所答的方法解析
				d.setInterfaceMethod(method);
				super.onImplCompletionListener(result);
			}
		}.excute(vars);
	}

	/**
	 * 取得数据结构对象并登记请求；失败时报告 ERR_REFLECT_INVOKE。
	 */
	private BaseDataStructure prepare(Object object, String method, Class<?> clazz, boolean isArray) {
		BaseDataStructure d = newData(clazz);
		if (d == null) {
			// The error goes to object itself, since no Request has been registered yet.
			deliverError(object, clazz, method, ErrorMessage.ERR_REFLECT_INVOKE, null, "ERR_REFLECT_INVOKE");
			return null;
		}
		d.setInterfaceMethod(method);
		if (object == null) {
			d.setOnDataLoaderListener(this);
		} else {
			d.setOnDataLoaderListener(object, this);
		}
		Request request = new Request(object, isArray);
		request.method = method;
		synchronized (mPending) {
			// put returns the old head, and it becomes this request's next. For a table singleton:
			// A/m1 gives [A/m1]; B/m1 gives [B/m1, A/m1]; A/m1 again gives [A/m1, B/m1], because
			// the loop drops A's older entry.
			request.next = mPending.put(d, request);
			// 同一调用者再次登记同一方法(如本地表查询后向门户同步)：取代它先前的请求
			for (Request p = request; p.next != null; p = p.next) {
				// Listeners are compared by identity, and a null listener matches another null.
				if (p.next.listener == object && TextUtils.equals(p.next.method, method)) {
					p.next = p.next.next;
					break;
				}
			}
		}
		return d;
	}

	/**从 d 的请求链中取下 r（调用者持有 mPending 锁）*/
	private void unlink(BaseDataStructure d, Request r) {
		// Removing the head either deletes the map entry or promotes next, so mPending never holds
		// an empty chain.
		Request head = mPending.get(d);
		if (head == r) {
			if (r.next == null) {
				mPending.remove(d);
			} else {
				mPending.put(d, r.next);
			}
			return;
		}
		for (Request p = head; p != null; p = p.next) {
			if (p.next == r) {
				p.next = r.next;
				return;
			}
		}
	}

	private BaseDataStructure newData(Class<?> clazz) {
		try {
			try {
				Method m = clazz.getMethod(BaseDataStructure.M_GET_INSTANCE);
				// A getInstance that is not static is ignored, and the class is built with its
				// no-arg constructor instead.
				if (Modifier.isStatic(m.getModifiers())) {
					return (BaseDataStructure) m.invoke(null);
				}
			} catch (NoSuchMethodException e) {
				// no singleton: a new instance per request
			}
			return (BaseDataStructure) clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			// A null return from any reflection failure becomes ERR_REFLECT_INVOKE in prepare.
			return null;
		}
	}

	// ------------------------------------------------------------------ 数据

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getData(Class<T> cls) {
		Object data = mData.get(cls);
		// 本地表(DTable*)未查询过时也有数据：其单例
		if (data == null && ISQLite.class.isAssignableFrom(cls)) {
			// The singleton is returned but not put into mData.
			data = newData(cls);
		}
		return (T) data;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> getArrayData(Class<T> cls) {
		// Returns null when no array request for cls has completed yet.
		return (List<T>) mArrayData.get(cls);
	}

	@Override
	public void removeData(Class<?> cls) {
		mData.remove(cls);
		mArrayData.remove(cls);
	}

	/**进行中的请求数*/
	@Override
	public int getDataCount() {
		synchronized (mPending) {
			int count = 0;
			// Every node in every chain is counted, so several requests on one singleton count
			// separately.
			for (Request r : mPending.values()) {
				for (; r != null; r = r.next) {
					count++;
				}
			}
			return count;
		}
	}

	public void setCacheData(Object key, Object value) {
		mCache.put(key, value);
	}

	/**
	 * 以对象的类为键缓存
	 */
	public void setCacheData(Object value) {
		if (value != null) {
			mCache.put(value.getClass(), value);
		}
	}

	/**
	 * @param key 键或类
	 */
	public Object getCacheData(Object key) {
		return mCache.get(key);
	}

	public void removeCacheData(Object key) {
		mCache.remove(key);
	}

	// ------------------------------------------------------------------ 加载器回调

	@Override
	public void onDataLoaderCompletionListener(Class<?> cls, BaseDataStructure data) {
		onDataLoaderCompletionListener(null, cls, data);
	}

	@Override
	public void onDataLoaderCompletionListener(Object source, Class<?> cls, BaseDataStructure data) {
		Request request;
		synchronized (mPending) {
			// This is the chain for this exact object, found by identity. If no node matches both
			// source and method, request stays at the head, so the newest request on the object is
			// taken.
			request = mPending.get(data);
			for (Request r = request; r != null; r = r.next) {
				if (r.listener == source && TextUtils.equals(r.method, data.getInterfaceMethod())) {
					request = r;
					break;
				}
			}
			if (request != null) {
				unlink(data, request);
			}
		}
		// With no pending entry, the result is stored as single data in mData.
		if (request != null && request.isArray) {
			synchronized (mArrayData) {
				List<Object> list = mArrayData.get(cls);
				if (list == null) {
					list = new ArrayList<Object>();
					mArrayData.put(cls, list);
				}
				list.add(data);
			}
		} else {
			mData.put(cls, data);
		}
		// Completion goes to source, not to the matched request's listener.
		deliverCompletion(source, cls, data);
	}

	@Override
	public void onDataLoaderErrorListener(Class<?> cls, String method, int what, String status, String message) {
		// This overload has no source, so the listener comes from the removed pending request.
		Request request = takePending(cls, method);
		deliverError(request != null ? request.listener : null, cls, method, what, status, message);
	}

	@Override
	public void onDataLoaderErrorListener(Object source, Class<?> cls, String method, int what, String status, String message) {
		// The pending request is removed, but the error goes to the source that was passed in.
		takePending(cls, method);
		deliverError(source, cls, method, what, status, message);
	}

	@Override
	public void onDataLoaderCancelListener(final Class<?> cls, final String method) {
		Request request = takePending(cls, method);
		final Object listener = request != null ? request.listener : null;
		if (listener instanceof OnDataManagerListener) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					((OnDataManagerListener) listener).onDataLoaderCannel(cls, method);
				}
			});
		}
	}

	/**
	 * 取出第一个同类、同方法的进行中请求
	 */
	private Request takePending(Class<?> cls, String method) {
		// Only the exact class matches, not subclasses. Within a chain the newest matching method
		// wins. Across different data objects, the IdentityHashMap's iteration order decides which
		// one is taken.
		synchronized (mPending) {
			Iterator<Map.Entry<BaseDataStructure, Request>> it = mPending.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<BaseDataStructure, Request> entry = it.next();
				BaseDataStructure d = entry.getKey();
				if (d.getClass() == cls) {
					for (Request request = entry.getValue(); request != null; request = request.next) {
						if (TextUtils.equals(method, request.method)) {
							unlink(d, request);
							return request;
						}
					}
				}
			}
		}
		return null;
	}

	private void deliverCompletion(final Object listener, final Class<?> cls, final Object data) {
		// A null listener, or one that does not implement OnDataManagerListener, is dropped
		// without notice.
		if (listener instanceof OnDataManagerListener) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					((OnDataManagerListener) listener).onDataSaveCompletion(cls, data);
				}
			});
		}
	}

	private void deliverError(final Object listener, final Class<?> cls, final String method,
			final int what, final String status, final String message) {
		if (listener instanceof OnDataManagerListener) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					((OnDataManagerListener) listener).onDataLoaderError(cls, method, what, status, message);
				}
			});
		}
	}

	// ------------------------------------------------------------------ 通用参数

	/**
	 * 每个请求都携带的通用参数
	 */
	public static class UniversalVars {
		/**
		 * Requests send "freeuser" as user until setUser is called, and the other fields start as
		 * "".
		 */
		private String user = FREE_USER;
		private String token = "";
		private String sessionId = "";
		private String ssid = "";
		/**平台：手机 "1"*/
		private String type = "";
		private String location = "";
		private String locName = "";

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getSessionId() {
			return sessionId;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		public String getSsid() {
			return ssid;
		}

		public void setSsid(String ssid) {
			this.ssid = ssid;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getLocName() {
			return locName;
		}

		public void setLocName(String locName) {
			this.locName = locName;
		}
	}

	/**
	 * 请求头：方法名，用户与通用参数一致
	 */
	public class ImplHeader {
		/**
		 * ImplHeader is an inner class, not static, so getUser always reads the enclosing
		 * instance's mUniversalVars.
		 */
		private String method;

		public String getMethod() {
			return method;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		public String getUser() {
			return mUniversalVars.getUser();
		}
	}
}
