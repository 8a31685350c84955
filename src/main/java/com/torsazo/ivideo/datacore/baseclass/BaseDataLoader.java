/*
 * Links a BaseDataStructure to the SOAP request task and sends the task's callbacks back to the
 * structure and to the caller's OnDataLoaderListener. excute serialises the JSON parameters and
 * starts a BaseLoaderTask with this loader as its OnSoapImplListener. On completion, the raw reply
 * is passed by reflection to the structure's setBaseResultStr, which parses it and notifies the
 * structure's own listener. Errors and cancellation are forwarded here directly.
 */
package com.torsazo.ivideo.datacore.baseclass;

import com.torsazo.ivideo.datacore.ErrorMessage;
import com.torsazo.ivideo.datacore.callback.OnDataLoaderListener;
import com.torsazo.ivideo.datacore.callback.OnSoapImplListener;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**协议加载器；
 *
 */
public class BaseDataLoader implements OnSoapImplListener {
    
    private BaseDataStructure mDataCls;
    private OnDataLoaderListener mListener;
    /**
     * The retry count and timeout are passed unchanged to each BaseLoaderTask.
     */
    private int mCount;
    private int mTimeout;
    
    public BaseDataLoader(BaseDataStructure mCls, OnDataLoaderListener mLis, int reCount, int timeout) {
        mDataCls = mCls;
        mListener = mLis;
        mCount = reCount;
        mTimeout = timeout;
    }
	
    /**开始执行
     * @param mVar 请求参数
     * 
     */
    public void excute(JSONObject mVar) {
        // A null parameter object or a null structure does nothing, and no callback fires.
        if( mVar == null || mDataCls == null) {
            return;
        } else {
            // Each call creates a new task on the same structure, so overlapping calls write their
            // results into one shared object.
            BaseLoaderTask<BaseDataStructure> mTask = new BaseLoaderTask<BaseDataStructure>(mDataCls, this, mCount, mTimeout);
            mTask.executeTask(new String[]{mVar.toString()});
        }
    }
	
    @Override
	public void onImplCompletionListener(String mResult) {
    	 try {
 	        // Resolved by the name in M_SET_RESULT_STR on the runtime class, taking a single
 	        // String.
 	        Method   mMethod  = mDataCls.getClass().getMethod(BaseDataStructure.M_SET_RESULT_STR, String.class);
 	        mMethod.invoke(mDataCls, mResult);
    	} catch (Exception mExp) {
    		// Reflective calls wrap the real exception, so the cause's message is preferred; a
    		// RuntimeException thrown inside setBaseResultStr therefore reports its own message.
    		String mErrMsg = mExp.getCause() != null ? mExp.getCause().getMessage() : mExp.getMessage();
    		// The error goes to this loader's listener, with mSource passed first when the
    		// structure was registered with a source object.
    		if(mDataCls.mSource == null){
                mListener.onDataLoaderErrorListener(
                		mDataCls.getClass(), 
                		mDataCls.getInterfaceMethod(), 
                		ErrorMessage.ERR_REFLECT_INVOKE, 
                		mDataCls.getResStatus(), 
                		mErrMsg);
            }else{
            	mListener.onDataLoaderErrorListener(
                    	mDataCls.mSource, 
                    	mDataCls.getClass(), 
                    	mDataCls.getInterfaceMethod(), 
                    	ErrorMessage.ERR_REFLECT_INVOKE, 
                    	mDataCls.getResStatus(), 
                    	mErrMsg);
            }
    	}
	}
	
    @Override
	public void onImplCancelledListener() {
    	// Cancellation passes only the structure's class and interface method, never mSource.
    	mListener.onDataLoaderCancelListener(mDataCls.getClass(), mDataCls.getInterfaceMethod());
	}

    @Override
	public void onImplErrorListener(int result, String message) {
    	// Passes the task's error code and message through, adding the structure's current status.
    	if(mDataCls.mSource == null){
            mListener.onDataLoaderErrorListener(
            		mDataCls.getClass(), 
            		mDataCls.getInterfaceMethod(), 
            		result, 
            		mDataCls.getResStatus(), 
            		message);
        }else{
        	mListener.onDataLoaderErrorListener(
                	mDataCls.mSource, 
                	mDataCls.getClass(), 
                	mDataCls.getInterfaceMethod(), 
                	result, 
                	mDataCls.getResStatus(), 
                	message);
        }
	}

}
