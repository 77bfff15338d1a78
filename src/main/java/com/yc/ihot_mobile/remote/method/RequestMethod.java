/*
 * Base for every remote command. Each instance gets a request id, builds a Packet from that id and
 * the subclass's getMethod code, and may attach a JSON payload before execute hands the instance
 * to a RequestExecutor. The callback stored by setCallback or execute is read back through
 * getCallback.
 */
package com.yc.ihot_mobile.remote.method;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yc.codec.Packet;
import com.yc.ihot_mobile.remote.callback.RequestCallback;

import java.util.Map;

/**
 * 远程服务器响应命令
 * */
public abstract class RequestMethod{
	
	//上一次分配的命令号
	private static int lastId;
	
	//请求回调
	private RequestCallback callback;
	
	final private int id;

	private Packet request;
	
	//自动分配命令号，范围为0--->999
	RequestMethod(){
		
		synchronized (RequestMethod.class) {
			
			// Ids run from 0 to 999: after lastId reaches 999, the next id is 1000 % 1000 = 0, so
			// ids repeat every 1000 commands.
			id=(++lastId)%1000;
			
		}
		
		request=new Packet((byte)0,id,getMethod(),(byte)0,(byte)0,0);
		
	}
	
	public RequestMethod(int id) {
	
		this.id = id;
		
		request=new Packet((byte)0,id,getMethod(),(byte)0,(byte)0,0);
		
	}

	/**
	 * 请求参数填充
	 * */
	void addParameters(Map<String, String> paramaters) {
		
		if(paramaters==null)return;
		
		if(paramaters.isEmpty())return;
		
		try{
			
			String sPacket=new Gson().toJson(paramaters, new TypeToken<Map<String,String>>(){}.getType());
			
			if(sPacket==null||sPacket.isEmpty())return;
			
			request.setPayload(sPacket.getBytes());
			
			// The length is the byte count, not the character count, so non-ASCII text yields a
			// larger length than its number of characters.
			request.setLength(sPacket.getBytes().length);
			
		}catch(Exception e){
			
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * 执行命令接口
	 * 
	 * @param aExecutor 执行器
	 * 
	 * @return false 表明命令执行失败或程序错误
	 * */
	public boolean execute(RequestExecutor aExecutor){
		
		return execute(aExecutor,callback);
		
	}
	
	/**
	 * 执行命令接口
	 * 
	 * @param aCallback 命令回调
	 * @param aExecutor 执行器
	 * 
	 * @return false 表明命令执行失败或程序错误
	 * */
	public boolean execute(RequestExecutor aExecutor,RequestCallback aCallback){
		
		// The callback is replaced even when aExecutor is null and false is returned.
		callback=aCallback;
		
		return aExecutor!=null&&aExecutor.execute(RequestMethod.this);
		
	}
	
	/**
	 * 获取远程接口命令方法回调
	 * */
	public RequestCallback getCallback() {
		
		return callback;
		
	}

	/**
	 * 获取远程服务器接口命令号
	 * */
	protected abstract int getMethod();
	
	public int getId() {
		
		return id;
		
	}
	
	public String getMethodString(){
		
		return getClass().getSimpleName();
		
	}
	
	/**
	 * 获取当前请求包信息
	 * */
	public Packet getRequest() {
		
		return request;
		
	}
	
	/**
	 * 设置请求回调
	 * */
	public RequestMethod setCallback(final RequestCallback aCallback) {
		
		callback=aCallback;
		
		return RequestMethod.this;
		
	}
	
}
