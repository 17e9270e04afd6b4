/*
 * Callbacks that SocketClient calls for each received message and for each connect result.
 */
package com.talrarel.kalman.net.socket.listener;

public interface SocketListener {

	/**
	 * 解析XML
	 **/
	void onMessage(String message);

	/**
	 * 连接结果
	 **/
	void onConnected(boolean connected);

}
