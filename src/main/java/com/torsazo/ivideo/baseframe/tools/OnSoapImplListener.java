package com.torsazo.ivideo.baseframe.tools;

/**
 * 封装Soap任务中的接口
 * 
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */
public interface OnSoapImplListener<Params, Progress, Result> {
	/**
	 * 调用SoapImplt任务时的任务正常结束回调对应处理
	 * 
	 * @param result
	 */
	public void onImplCompletionListener(Result result);

	/**
	 * 调用SoapImplt任务时的任务被取消回调对应处理
	 */
	public void onImplCancelledListener();

	/**
	 * BaseNetTask调用SoapImplt任务时的任务被异常结束回调对应处理
	 */
	public void onImplErrorListener(BaseNetTask<Params, Progress, Result> task);
}
