package com.yc.ihot_mobile.remote.method;

/**
 * 请求执行器接口
 * */
public interface RequestExecutor {

	/**
	 * 执行请求操作
	 * 
	 * @param requestMethod 请求方法体
	 * */
	boolean execute(RequestMethod requestMethod);
	
}
