/*
 * Sends one text message over a TCP socket and reads the reply, with up to two resends.
 * createSocket opens a socket if none is held, sets a 15-second read timeout and calls deal, which
 * sends and then receives; the reply is then available from getRecieveContent. It returns 0 on
 * success, -1 once the resend limit is used up and -3 for other failures. The socket, its streams
 * and the send counter are instance state shared across calls, so one instance serves one exchange
 * at a time.
 */
package com.renriro.reutil;

import com.brabebex.nianshen.util.DebugManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * 文件名：TcpClient.java 描述：tcp通讯的层
 */
public class TcpClient implements Runnable {

	private final String TAG = "TcpClient";
	
	private String host = null;// 主机
	private int port = 0;// 端口
	private int sendTimes = 0;// 发送次数
	private Socket socket = null;
	private OutputStream out = null;
	private InputStream input = null;
	private String sendContent = null;// 发送的内容
	private String recieveContent = null;// 接收的内容

	public TcpClient() {
		// Host and port come from the CityRechargeMess constants, which are fixed when that class
		// loads.
		host = CityRechargeMess.SERVERIPNEW;
		port = CityRechargeMess.SERVERPORTNEW;
	}

	public void setSendContent(String content) {
		sendContent = content;
	}

	public String getRecieveContent() {
		return recieveContent;
	}

	/**
	 * 建立socket连接
	 * 
	 * @return
	 */
	public int createSocket() {
		int ret = -3;

		try {

			// A socket already held is reused; closeSocket sets the field to null, so the next
			// call connects again.
			if (socket == null) {
				socket = new Socket(host, port);
				DebugManager.printlni(TAG, "  Create Socket " + socket);
			}
			// After 15 seconds a blocked read throws SocketTimeoutException, which receiveData
			// handles by closing the socket and returning -3.
			socket.setSoTimeout(15000);
			input = socket.getInputStream();
			out = socket.getOutputStream();

			ret = deal();
		} catch (UnknownHostException e) {
			DebugManager.printlne(TAG, " UnknownHostException");
			DebugManager.printlne(TAG, e.toString());
		} catch (IOException e) {
			DebugManager.printlne(TAG, " IOException");
			DebugManager.printlne(TAG, e.toString());
			e.printStackTrace();
		}

		return ret;

	}

	/**
	 * 关socket
	 */
	public void closeSocket() {
		try {
			// If this runs before any connection, the null streams throw, and the catch below
			// still clears socket.
			input.close();
			out.close();
			socket.close();
			socket = null;
			DebugManager.printlni(TAG, "  close socket: " + socket);
		} catch (Exception e) {
			DebugManager.printlne(TAG, " closeSocket Exception");
			DebugManager.printlne(TAG, e.toString());
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e1) {
				DebugManager.printlne(TAG, e1.toString());
			}
			socket = null;
		}
	}

	/**
	 * 发送和接收数据
	 */
	private int deal() {
		int ret = 0;
		ret = sendData();

		if (ret == 0) {
			ret = receiveData();
		}

		return ret;
	}

	/**
	 * 发送数据
	 */
	private int sendData() {
		int ret = -3;

		try {
			StringBuffer contentBuffer = new StringBuffer();
			contentBuffer.append(sendContent);
			DebugManager.printlni(TAG, " 发送的数据：" + sendContent);

			// Encodes with the platform default charset, while replies are decoded as UTF-8.
			out.write(contentBuffer.toString().getBytes());
			out.flush();

			ret = 0;
		} catch (Exception e) {
			DebugManager.printlne(TAG, " sendData  Exception");
			DebugManager.printlne(TAG, e.toString());
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 发送3次数据
	 */
	private int send3Times() {
		int ret = -3;
		// sendTimes is kept across calls on this instance and is reset only at the limit, so a
		// message is sent at most three times: once, then twice more. A successful resend does not
		// reset it, so a later exchange on the same instance gets fewer resends.
		sendTimes++;

		if (sendTimes < 3) {
			DebugManager.printlni(TAG, " tcpclient sendAgain sendTimes = "
					+ sendTimes);
			ret = deal();
		} else {
			DebugManager.printlni(TAG, " tcpclient receive timeout1");
			sendTimes = 0;
			closeSocket();
			ret = -1;
		}

		return ret;
	}

	/**
	 * 接收数据
	 */
	private int receiveData() {
		int ret = -3;

		StringBuffer contentBuffer = new StringBuffer();
		Date dt;
		long startTime = 0;
		long nowTime = 0;

		try {

			dt = new Date();
			// Despite its name, startTime is the deadline: the current time plus 35 seconds.
			startTime = dt.getTime() + 35000L;
			DebugManager.printlni(TAG, " 预计终止时间：" + startTime);

			byte[] buffer;
			while (true) {

				buffer = new byte[CityRechargeMess.PACKAGE_SIZE];
				// read blocks until data arrives, the stream ends or the 15-second socket timeout
				// fires.
				int firstLength = input.read(buffer);
				// At end of stream the socket is closed and -3 is returned, and recieveContent
				// keeps any partial text already read.
				if (firstLength < 0) {
					DebugManager.printlne(TAG, " tcpclient connection closed");
					closeSocket();
					break;
				}
				if (firstLength > 0) {
					contentBuffer.append(new String(buffer, 0, firstLength,
							"utf-8"));
					contentBuffer.toString().length();

					DebugManager.printlni(TAG, " 第一次接收到的数据："
							+ contentBuffer.toString());

					recieveContent = contentBuffer.toString();
					// A reply may arrive in several reads: read on until it holds the length it gives.
					if (recieveContent.length() < com.brabebex.reutil.TcpClient.replyLength(recieveContent)) {
						continue;
					}
					ret = 0;
					DebugManager.printlni(TAG, " 接收到的数据：" + recieveContent);
					break;
				}

				Date dt1 = new Date();
				nowTime = dt1.getTime();

				// 超时后重发，返回重发的结果
				if (startTime < nowTime) {
					DebugManager.printlni(TAG, " tcpclient receive timeout1");
					return send3Times();
				}
			}
		} catch (SocketTimeoutException e) {
			// The socket is closed, so the next createSocket connects anew; ret stays -3.
			DebugManager.printlne(TAG, " tcpclient timeout");
			closeSocket();

		} catch (IOException e) {
			// Other I/O errors leave the socket open and return -3.
			DebugManager.printlne(TAG, " IOException");
			DebugManager.printlne(TAG, e.toString());
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * run is empty, so starting this object on a Thread sends nothing; callers must call
	 * createSocket directly.
	 */
	@Override
	public void run() {

	}
}
