package com.talrarel.kalman.net.socket;

/**
 * 读取服务端的线程--处于阻塞状态
 *
 */
public class ReaderThread extends Thread {
	/** stopRequested 是否停止线程 **/
	public boolean stopRequested;
	private Object lock = new Object();
	/** 客户端 **/
	private SocketClient client;

	/**
	 * The thread starts from the constructor, after client is assigned.
	 */
	public ReaderThread(SocketClient client) {
		this.client = client;
		/** 开启线程 **/
		start();
	}

	public void wakeUp() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public void run() {
		while (!stopRequested) {
			try {
				// 连接服务器
				if (client.isConnected()) {
					// 读取服务器信息
					client.receive();
				} else {
					// 等待唤醒
					synchronized (lock) {
						// Sleeps until wakeUp(). The connection is checked again under the lock,
						// so a wakeUp() after connecting is not missed.
						if (!client.isConnected()) {
							lock.wait();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception ends this thread for good and closes the connection.
				fail();
			}
		}
	}

	public void fail() {
		requestStop();
		// 断开socket
		client.disconnect();
	}

	public void requestStop() {
		stopRequested = true;
	}
}
