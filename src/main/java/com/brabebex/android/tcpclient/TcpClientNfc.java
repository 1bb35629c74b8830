/*
 * Sends one text request to a TCP server and collects the text reply, returning an int status
 * instead of throwing. A caller sets the request with setSendContent, then calls createSocket,
 * which opens or reuses the socket and runs deal (sendData, then receiveData), and then reads the
 * reply through getRecieveContent. Status codes are 0 success, -1 timeout, -2 unknown host, -3 I/O
 * failure and -4 send failure. The timeout paths close the socket themselves; after the other
 * failures the caller must call closeSocket.
 */
package com.brabebex.android.tcpclient;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.DebugPrintTime;
import com.brabebex.reutil.TcpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * 通信主类
 */
public class TcpClientNfc implements Runnable {
	private final String TAG = "TcpClientNfc";
	private String host = null;// 主机名
	private int port = 0;// 端口号
	/**
	 * Counts resends across calls. Only the give-up branch of send3Times resets it, so a
	 * successful exchange leaves it where it was.
	 */
	private int sendTimes = 0;// 发送次数

	private Socket socket = null;
	private OutputStream out = null;
	private InputStream input = null;
	private String sendContent = null;// 发送的数据
	private String recieveContent = null;// 接收的数据

	/**
	 * Both values can be overridden by system properties. Integer.getInteger also falls back to
	 * 8787 when the port property is not a valid integer.
	 */
	public TcpClientNfc() {
		// 初始化
		host = System.getProperty("brabebex.nfc.tcp.host", "203.0.113.10");
		port = Integer.getInteger("brabebex.nfc.tcp.port", 8787);
	}

	public void setSendContent(String str) {
		this.sendContent = str;
	}

	/**
	 * 完整接收报文
	 * 
	 * @return String:返回接收到的报文
	 */
	public String getRecieveContent() {
		return this.recieveContent;
	}

	/**
	 * 创建socket对象
	 * 
	 * @return int:返回int型数据 0成功 -1通信超时 -2主机未知 -3和服务器交互异常 -4发送报文异常
	 */
	public int createSocket() {
		int result = -1;
		try {
			// An open socket from an earlier call is reused; only the timeout and the streams are
			// set again.
			if (socket == null) {
				socket = new Socket(host, port);// 创建Socket
				DebugManager.printlni(TAG, "  Create Socket " + socket);
			}
			// A read blocks for at most 50 000 ms. Past that, read throws SocketTimeoutException,
			// which receiveData turns into -1.
			socket.setSoTimeout(50 * 1000);// 设置超时时间
			input = socket.getInputStream();// 获取输入流
			out = socket.getOutputStream();// 获取输出流
			result = deal();
		} catch (UnknownHostException e) {
			DebugManager.printlne(TAG, " UnknownHostException");
			DebugManager.printlne(TAG, e.toString());
			result = -2;
		} catch (IOException e) {
			DebugManager.printlne(TAG, " IOException");
			DebugManager.printlne(TAG, e.toString());
			e.printStackTrace();
			result = -3;
		}
		return result;
	}

	/**
	 * 关闭socket连接
	 */
	public void closeSocket() {
		// If the streams were never opened, input.close throws NullPointerException. The catch
		// still closes and clears the socket, so the next createSocket connects afresh.
		try {
			input.close();// 输入流关闭
			out.close();// 输出流关闭
			socket.close();// Socket
			socket = null;
			DebugManager.printlni(TAG, "  close socket: " + socket);
		} catch (Exception e) {
			DebugManager.printlne(TAG, " closeSocket Exception");
			DebugManager.printlne(TAG, e.toString());
			try {
				if (socket != null) {
					socket.close();// Socket
				}
			} catch (IOException e1) {
				DebugManager.printlne(TAG, e1.toString());
			}
			socket = null;
		}
	}

	/**
	 * 与服务器交互
	 * 
	 * @return int:成功发送与接收则返回0，否则返回发送或接收的错误码
	 */
	private int deal() {
		// Receiving runs only when sending returned 0, so a -4 is passed back unchanged.
		int result = 0;
		result = sendData();// 发送数据
		if (result == 0) {
			result = receiveData();// 接收数据
		}
		return result;
	}

	/**
	 * 发送数据
	 * 
	 * @return int:成功发送则返回0，否则返回-4
	 */
	private int sendData() {
		int result = 0;
		try {
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append(sendContent);
			DebugManager.printlni(TAG, " 发送的数据：" + sendContent);
			DebugPrintTime.printlnStartTime();
			// getBytes() without a charset encodes with the platform default, while replies are
			// decoded as UTF-8.
			out.write(strBuffer.toString().getBytes());// 数据发送给服务器
			out.flush();// 数据被冲刷
		} catch (Exception e) {
			DebugManager.printlne(TAG, " sendData  Exception");
			DebugManager.printlne(TAG, e.toString());
			e.printStackTrace();
			result = -4;
		}
		return result;
	}

	/**
	 * 如果超时，可以重发三次
	 * 
	 * @return int :重发时返回重发的结果，重发三次仍无回复则返回-1
	 */
	private int send3Times() {
		int result = 0;
		// With the counter starting at 0, the first two calls resend (sendTimes 1 and 2). The
		// third gives up: it resets the count, closes the socket and returns -1. Each resend nests
		// another deal, so its result travels back up through receiveData.
		sendTimes++;// 发送次数累计
		if (sendTimes < 3) {
			DebugManager.printlni(TAG, " tcpclient sendAgain sendTimes = "
					+ sendTimes);
			result = deal();
		} else {
			DebugManager.printlne(TAG, " tcpclient receive timeout1");
			sendTimes = 0;
			closeSocket();// 关闭Socket连接
			result = -1;
		}
		return result;
	}

	/**
	 * 接收服务器发送的数据
	 * 
	 * @return int 接收成功则返回0
	 */
	private int receiveData() {
		int result = 0;// 标记接收或发送标记
		byte buf[];// 接收数据的缓冲区
		String rev;// 返回接收到的数据

		StringBuffer strBuffer = new StringBuffer();
		try {
			Date dt = new Date();
			long d1 = dt.getTime();
			long d2 = 50 * 1000;
			// The deadline is the start time plus 50 000 ms; for a start of 1 000 000 it is 1 050
			// 000.
			long allTimeStart = d1 + d2;
			DebugManager.printlni(TAG, " 预计终止时间：" + allTimeStart);

			while (true) {
				buf = new byte[1024];
				// read blocks until at least one byte arrives and returns -1 once the server ends
				// the stream. Only that case reaches the deadline check.
				int firstLength = input.read(buf);
				if (firstLength > 0) {// 接收的字节数大于0个
					rev = new String(buf, 0, firstLength, "utf-8");
					strBuffer.append(rev);
					String str2 = strBuffer.toString();
					int len = str2.length();
					DebugManager.printlni(TAG, " 第一次接收到的数据：" + strBuffer);
					// Stored before the completeness check, so after a later timeout or error the
					// field keeps the partial reply.
					recieveContent = strBuffer.toString();
					// A reply may arrive in several reads: read on until it holds the length it gives.
					if (recieveContent.length() < TcpClient.replyLength(recieveContent)) {
						continue;
					}
					DebugManager.printlni(TAG, " 接收到的数据：" + recieveContent);
					DebugPrintTime.printlnEndTime();
					return 0;
				} else {
					Date dt1 = new Date();
					long currentTime = dt1.getTime();
					if (allTimeStart < currentTime) {
						DebugManager.printlne(TAG, " tcpclient receive timeout1");
						return send3Times();
					}
				}
			}
		} catch (SocketTimeoutException e) {
			DebugManager.printlne(TAG, " tcpclient timeout");
			closeSocket();
			result = -1;
		} catch (IOException e) {
			DebugManager.printlne(TAG, " IOException");
			DebugManager.printlne(TAG, e.toString());
			e.printStackTrace();
			result = -3;
		}
		return result;
	}

	@Override
	public void run() {
	}

	private String[] getTape() {
		return null;
	}
}
