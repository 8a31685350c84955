/*
 * Sends one string to a SOAP web service through ksoap2 and returns the text of the reply's
 * "return" property, or null on failure. A subclass must set mHost, mNamespace and mMethod before
 * doRequest runs; if any of them is null, nothing is sent and no callback fires. Each failure path
 * reports an ErrorMessage code through mListener.onImplErrorListener. Transport errors, XML parse
 * errors and empty bodies first use up the retry budget by calling the method again recursively.
 * That budget is one counter shared by every call on the instance, and only setRetryCount refills
 * it.
 */
package com.torsazo.ivideo.datacore.absclass;

import android.util.Log;

import com.torsazo.ivideo.datacore.ErrorMessage;
import com.torsazo.ivideo.datacore.callback.OnSoapImplListener;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/** Webservice接口实现*
 * 
 */
public abstract class AbsBaseSoapImplClient {
    
    protected String mHost;
    
    protected String mNamespace;
    
    protected String mMethod;
    
    /**
     * Socket timeout in milliseconds given to HttpTransportSE; setTimeOut puts 15000 back for any
     * value that is not positive.
     */
    protected int mTimeOut = 15000;
    
    protected OnSoapImplListener mListener;
    /**
     * Default retry budget; at 0, a fresh instance makes a single attempt with no retries.
     */
    private static final int RETRY_COUNTS = 0;
    
    /**
     * Remaining retries, counted down by isNeedRetry and shared across doRequest calls, so retries
     * spent by one request are gone for later ones until setRetryCount is called again.
     */
    private int retryCount = RETRY_COUNTS;
    /**请求执行接口
     * @param params 请求参数
     * @return 返回结果，失败时为null
     * 
     */
    public String doRequest(String params) {
        Log.d("BBBBBB_Request", params);
        // All three connection values are required; without them the server is never contacted and
        // the listener is never told.
        if (this.mHost != null && this.mNamespace != null && 
        		this.mMethod != null) {
        	
        	String mResponse = null;
        	
        	SoapObject mRequest = new SoapObject(this.mNamespace, this.mMethod);
            HttpTransportSE mSoapTransportSE = new HttpTransportSE(mHost, mTimeOut);
            // The whole request goes as a single string property named arg0.
            mRequest.addProperty("arg0", params);
            
            // Version 100 is the ksoap2 constant for SOAP 1.0; dotNet false keeps the standard,
            // non-.NET parameter encoding.
            SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(100);
            mEnvelope.bodyOut = mRequest;
            mEnvelope.dotNet = false;
            mEnvelope.setOutputSoapObject(mRequest);
            mEnvelope.encodingStyle = "UTF-8";
            // Registers base64 marshalling so that byte-array values can be written into the
            // envelope.
            new MarshalBase64().register(mEnvelope);
            mSoapTransportSE.debug = false;
            try {
                // The SOAP action is the namespace and method joined with no separator, so a
                // namespace ending in "/" followed by doRequest gives ".../doRequest".
                mSoapTransportSE.call(this.mNamespace + this.mMethod, mEnvelope);
            } catch (SocketTimeoutException socketTimeoutException) {
            	// While retries remain, the request is rebuilt and sent again, and the recursive
            	// call's result, a string or null, becomes this call's result.
            	if (isNeedRetry()) {
                	return doRequest(params);
                }
                if (this.mListener != null) {
                    this.mListener.onImplErrorListener(ErrorMessage.ERR_NET_TIMEOUT, 
                    		socketTimeoutException.getMessage());
                }
                // mResponse has not been assigned yet, so this returns null.
                return mResponse;
            } catch (IOException ioException) {
            	if (isNeedRetry()) {
                	return doRequest(params);
                }
                if (this.mListener != null) {
                    this.mListener.onImplErrorListener(ErrorMessage.ERR_NET_IO, 
                    		ioException.getMessage());
                }
                return mResponse;
            } catch (XmlPullParserException parserExp) {
            	if (isNeedRetry()) {
                	return doRequest(params);
                }
                if (this.mListener != null) {
                    this.mListener.onImplErrorListener(ErrorMessage.ERR_NET_XML_PULL_PARSE, 
                    		parserExp.getMessage());
                }
                return mResponse;
            }
            // 远端返回SoapFault时，返回错误信息
            if(mEnvelope.bodyIn instanceof SoapFault) {
				// A SoapFault is not retried and is reported with the XML parse error code.
				if (this.mListener != null) {
					this.mListener.onImplErrorListener(
							ErrorMessage.ERR_NET_XML_PULL_PARSE, "remote falut");
				}
				return null;
            }
            
            // bodyIn holds the decoded reply; a null body is handled like a transport failure and
            // can be retried.
            SoapObject mResult = (SoapObject) mEnvelope.bodyIn;
            if (mResult != null) {
            	// A missing "return" property throws here; that is reported as
            	// ERR_SOAP_RESULT_NULL and the result stays null.
            	try {
                	Log.d("BBBBBB_Response", mResult.getProperty("return").toString());
                	mResponse = mResult.getProperty("return").toString();
            	} catch (Exception e) {
            		if (this.mListener != null) {
                        this.mListener.onImplErrorListener(ErrorMessage.ERR_SOAP_RESULT_NULL, null);
                    }
            	}
            } else {
            	if (isNeedRetry()) {
                	return doRequest(params);
                }
            	
                if (this.mListener != null) {
                    this.mListener.onImplErrorListener(ErrorMessage.ERR_SOAP_RESULT_NULL, null);
                }
            }
            
            return mResponse;
        } else {
            return null;
        }
    }
    
    /** 填充数据；
     * @param params 数据字符串
     * 
     */
    protected abstract void fillData(String params) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException;
    
    private boolean isNeedRetry() {
        // Post-decrement: starting from 2 this returns true, true, then false, leaving the counter
        // at -1; later failures push it further below zero.
        return retryCount-- > 0;
    }
    
    public void setRetryCount(int count) {
        // Zero or negative counts fall back to the default of no retries.
        if (count > 0) {
            retryCount = count;
        } else {
            retryCount = RETRY_COUNTS;
        }
    }
    
    /**设置超时时间*
     * @param timeout (毫秒)
     * 
     */
    public void setTimeOut(int timeout) {
        if (timeout > 0) {
            this.mTimeOut = timeout;
        } else {
            this.mTimeOut = 15000;
        }
    }
}
