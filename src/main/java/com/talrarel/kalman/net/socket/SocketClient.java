/*
 * Holds one TCP connection to a server taken from SERVER_ADDRESSES. The constructor starts a
 * ReaderThread and creates a MessageSender. The reader calls receive in a loop while isConnected
 * is true and otherwise waits for wakeUp. connect opens the socket, wakes the reader and reports
 * the result to the listener, so setListener must be called before connect. receive splits
 * incoming bytes at zero bytes and passes each message to listener.onMessage. disconnect closes
 * everything and sets socket to null, which sends the reader back to waiting.
 */
package com.talrarel.kalman.net.socket;

import com.talrarel.kalman.net.socket.listener.SocketListener;
import com.talrarel.kalman.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketClient {

	private static SocketClient instance;
	private ReaderThread receiver = null;
	private Socket socket = null;
	private OutputStream outputStream;
	private InputStream inputStream;
	private boolean stopped;
	private InetSocketAddress address = null;
	/** 连接尝试次数 **/
	private volatile int connectAttempts = 0;
	int sessionId = 1;
	/** 数据回调--发送给主程序的数据类型 **/
	private SocketListener listener = null;
	private StringBuilder buffer = new StringBuilder(300);
	/** 发送消息的线程 **/
	private MessageSender sender;
	private byte[] readBuffer = new byte[8 * 1024];

	/**
	 * The instance is created lazily on first use. The constructor is public, so each extra
	 * instance starts its own threads.
	 */
	public static SocketClient getInstance() {
		if (instance == null) {
			instance = new SocketClient();
		}
		return instance;
	}

	public SocketClient() {
		sender = new MessageSender(this);
		receiver = new ReaderThread(this);
	}

	/**
	 * 设置回调
	 **/
	public void setListener(SocketListener listener) {
		this.listener = listener;
	}

	public String[] pickServerAddress() {
		// Math.random() is below 1, so the index is always in [0, length). With the single entry
		// here it is always 0.
		int index = Double.valueOf(Math.random() * SERVER_ADDRESSES.length).intValue();
		return SERVER_ADDRESSES[index].split(":");
	}

	/**
	 * The host comes from the system property kalman.server, with a built-in default, and the port
	 * is always 5000.
	 */
	public final static String[] SERVER_ADDRESSES = {
		System.getProperty("kalman.server", "192.168.4.1") + ":5000"
	};

	/**
	 * 连接SOCKET服务器
	 **/
	public synchronized void connect() {
		// A socket is opened only when none exists. Calling connect while connected just reports
		// true to the listener again.
		if (socket == null) {

			/** socket 连接客户端 **/
			if (99999 > connectAttempts) {
				connectAttempts++;
				Logger.debug("socketConnect", "连接SOCKET-----");
			}
			try {
				String[] serverAddress = pickServerAddress();
				String serverIP = serverAddress[0];
				int serverPort = Integer.parseInt(serverAddress[1]);

				Logger.debug("SocketAddress", serverIP + ":" + serverPort);
				Socket s = new Socket();
				address = new InetSocketAddress(serverIP, serverPort);
				// Connecting waits up to 10 s. After that, a read with no data for 100 s throws,
				// and receive then disconnects.
				s.connect(address, 10 * 1000);
				s.setSoTimeout(100 * 1000);
				// socket is set only after a successful connect, so isConnected stays false when
				// connecting fails.
				socket = s;
				outputStream = socket.getOutputStream();
				inputStream = socket.getInputStream();
			} catch (Exception e) {
				e.printStackTrace();
				// On failure socket is still null, so the branch that reports true below is
				// skipped.
				listener.onConnected(false);
			}
		}

		if (socket != null) {
			Logger.debug("SocketMessage", "开始发送socket信息");
			// Wakes the reader thread, which is waiting on its lock until a connection exists.
			receiver.wakeUp();
			listener.onConnected(true);
		}
	}

	public boolean isConnected() {
		return socket != null;
	}

	/**
	 * 发送给socket服务端
	 **/
	public void send(String message) throws IOException {
		// When there is no connection, send does nothing and throws nothing.
		if (outputStream != null) {
			outputStream.write(message.getBytes());
			Logger.debug("sendMessage", message);
		}
	}

	/**
	 * 读取socket服务端数据
	 **/
	public void receive() {

		if (inputStream == null) {
			return;
		}

		try {

			// The read blocks until data arrives, the timeout fires or the stream ends. It returns
			// -1 at end of stream.
			int len = inputStream.read(readBuffer);
			if (len < 0) {
				disconnect();
			} else {
				// 以0字节分隔每条消息
				for (int i = 0; i < len; i++) {
					int c = readBuffer[i];
					// A zero byte ends a message. Bytes after it stay in buffer across reads: for
					// the bytes a b 0 c, "ab" is dispatched and "c" is kept.
					if (c == 0) {
						dispatchMessage(buffer);
					} else {
						buffer.append((char) c);
					}
				}
			}
		} catch (Exception e) {
			disconnect();
			e.printStackTrace();
		}
	}

	/** 发送给主程序 **/
	private void dispatchMessage(StringBuilder buffer) {
		// Consecutive zero bytes give an empty buffer, and nothing is dispatched for it.
		if (buffer.length() > 0) {
			try {
				notifyMessage(buffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The buffer is cleared even when the listener throws, so a bad message does not
				// carry into the next one.
				buffer.setLength(0);
			}
		}
	}

	/**
	 * 断开socket
	 **/
	public void disconnect() {
		closeAll();
		if (stopped) {
			return;
		}
	}

	/**
	 * closeAll is synchronized with connect, so a close can't run in the middle of opening the
	 * socket.
	 */
	private synchronized void closeAll() {
		try {
			if (inputStream != null)
				inputStream.close();
			if (outputStream != null)
				outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The fields are set to null even when close throws, so isConnected becomes false and
			// the reader goes back to waiting.
			inputStream = null;
			outputStream = null;
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					socket = null;
					address = null;
				}
			}
		}
	}

	/**
	 * 数据回调--发送给主程序的数据类型
	 **/
	public void notifyMessage(String message) {

		if (listener != null) {
			listener.onMessage(message);
		}
	}

	/**
	 * Goes through the sender, which adds the zero terminator that the server uses to split
	 * messages.
	 */
	public int sendMessage(String message) {
		return sender.write(message);
	}

}
