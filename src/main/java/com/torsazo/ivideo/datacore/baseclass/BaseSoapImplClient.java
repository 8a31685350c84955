/*
 * Configures a SOAP call from a data structure object by reading its host, namespace and method
 * through reflection. Through fillData, it hands the response text back to that same object's
 * result setter. setEnvVars must run before the call, since mData stays null until then.
 */
package com.torsazo.ivideo.datacore.baseclass;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseSoapImplClient;
import com.torsazo.ivideo.datacore.callback.OnSoapImplListener;

import java.lang.reflect.InvocationTargetException;

/**
 * Webservice 客户端：地址、名字空间和方法名取自数据结构对象（BaseDataStructure 的 M_HOST、
 * M_NAMESPACE、M_METHOD 方法）。由 BaseFactory 按类名创建，需保留无参构造。
 */
public class BaseSoapImplClient<D> extends AbsBaseSoapImplClient {

	private D mData;

	public BaseSoapImplClient() {
	}

	public void setEnvVars(D data) {
		setEnvVars(data, null);
	}

	/**
	 * 没有设置 Host 的数据结构使用 DataManager 当前的门户地址。
	 */
	public void setEnvVars(D data, OnSoapImplListener l) {
		mData = data;
		mListener = l;
		// Any reflection failure in call() yields null. A missing host then falls back to
		// DataManager's host, but namespace or method may stay null.
		mHost = (String) call(BaseDataStructure.M_HOST);
		mNamespace = (String) call(BaseDataStructure.M_NAMESPACE);
		mMethod = (String) call(BaseDataStructure.M_METHOD);
		if (mHost == null) {
			mHost = DataManager.getInstance().getHost();
		}
	}

	private Object call(String method) {
		try {
			return mData.getClass().getMethod(method).invoke(mData);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把返回结果交给数据结构对象解析(setBaseResultStr)
	 */
	@Override
	protected void fillData(String params) throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Unlike call(), this lets reflection exceptions propagate to the abstract client.
		mData.getClass().getMethod(BaseDataStructure.M_SET_RESULT_STR, String.class).invoke(mData, params);
	}
}
