package com.yc.ihot_mobile.remote.callback;

import com.yc.codec.Packet;

/**
 * 请求回调接口
 * */
public interface RequestCallback {

	/**
	 * 由远程服务器发回的响应包
	 * */
	void onResponse(Packet responsePacket);
	
}
