package com.yc.ihot_mobile.remote;

import java.io.Serializable;
import java.util.Locale;

/**
 * i-hot版远程设备
 * */
public final class IHotRemoteDevice implements Serializable {

	/**
	 * 设备地址
	 * */
	private String iAddress;
	
	/**
	 * 设备端口
	 * */
	private int iPort;
	
	/**
	 * 设备名称
	 * */
	private String iDisplayName;
	
	/**
	 * 设备是否已经被保存
	 * */
	private boolean isSaved;
	
	/**
	 * 设备远程登录用户名
	 * */
	private String iUserName;
	
	/**
	 * 设备远程登录密码
	 * */
	private String iPassword;
	
	/**
	 * 远程设备
	 * 
	 * @param aDisplayname 远程设备名称
	 * @param aHost 远程设备IP地址
	 * @param aPort 远程设备端口
	 * */
	public IHotRemoteDevice(String aDisplayname,String aHost,int aPort){
		
		// Delegates with null user name and password, so such a device carries no login.
		this(aDisplayname, aHost, aPort,null,null);
		
	}
	
	/**
	 * 远程设备
	 * 
	 * @param aDisplayname 远程设备名称
	 * @param aHost 远程设备IP地址
	 * @param aPort 远程设备端口
	 * @param aUserName 远程登录用户名
	 * @param aPassword 远程登录登录密码
	 * */
	public IHotRemoteDevice(String aDisplayname,String aHost,int aPort,String aUserName,String aPassword){
		
		iDisplayName=aDisplayname;
		
		iAddress=aHost;
		
		iPort=aPort;
		
		iUserName=aUserName;
		
		iPassword=aPassword;
		
	}

	@Override
	public boolean equals(Object o) {
		
		if(o instanceof IHotRemoteDevice){
			
			IHotRemoteDevice rDevice=(IHotRemoteDevice) o;
			
			// Two devices are equal when address and port match; name, credentials and saved flag
			// are ignored. The other device's address must not be null.
			return rDevice.iAddress.equals(iAddress)&&rDevice.iPort==iPort;
			
		}
		
		return false;
		
	}

	/**
	 * 获取远程设备连接地址
	 * */
	public String getAddress() {
		
		return iAddress;
		
	}

	/**
	 * 获取远程设备显示名称
	 * */
	public String getDisplayName() {
		
		return iDisplayName;
		
	}

	/**
	 * 获取远程设备登录密码
	 * */
	public String getPassword() {
		
		return iPassword;
		
	}

	/**
	 * 获取远程设备连接端口
	 * */
	public int getPort() {
		
		return iPort;
		
	}

	/**
	 * 获取远程设备登录用户名
	 * */
	public String getUserName() {
		
		return iUserName;
		
	}

	/**
	 * 远程设备是否已经被保存
	 * */
	public boolean isSaved() {
		
		return isSaved;
		
	}

	/**
	 * 设置远程设备已经被保存
	 * */
	public void setSaved(boolean aSaved) {
		
		isSaved=aSaved;
		
	}
	
	/**
	 * 返回远程设备调试信息
	 * */
	@Override
	public String toString(){
		
		// Locale.US keeps the port in ASCII digits, e.g. "Remote Device:Room[host:8080]".
		return String.format(Locale.US,"Remote Device:%s[%s:%d]", iDisplayName,iAddress,iPort);
		
	}

}
