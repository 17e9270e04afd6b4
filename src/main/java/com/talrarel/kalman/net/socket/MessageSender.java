/*
 * Sends messages through the SocketClient. write adds a zero char as terminator, sends on the
 * caller's thread, prints any exception and always returns 0. The thread starts in the
 * constructor.
 */
package com.talrarel.kalman.net.socket;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 发送socket消息的线程
 *
 */
public class MessageSender extends Thread {
	private Object lock = new Object();
	private Queue<String> queue = new LinkedList<String>();
	private StringBuilder builder = new StringBuilder(20);
	private SocketClient client;

	public MessageSender(SocketClient client) {
		this.client = client;
		start();
	}

	public int write(String message) {
		try {
			client.send(message + (char) 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void run() {

	}

}
