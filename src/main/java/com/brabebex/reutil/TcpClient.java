/*
 * Sends one request string over TCP and collects the reply. The caller sets the content and calls
 * createSocket, which connects if needed, sends, and reads until the reply holds the length it
 * states. The caller then takes getRecieveContent and calls closeSocket. createSocket returns 0
 * once a full reply is read and -3 otherwise. The socket, its streams and the resend counter are
 * instance state kept between calls, so one instance serves one exchange at a time. run is empty,
 * so starting a thread on this object does nothing.
 */
package com.brabebex.reutil;

import com.brabebex.android.client.DebugManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

public class TcpClient implements Runnable {
  private final String TAG = "TcpClient";
  private String host = null;
  private int port = 0;
  private int sendTimes = 0;

  private Socket socket;
  private InputStream input;
  private OutputStream out;

  private String sendContent;
  private String recieveContent;

  public TcpClient() {
    super();
    DebugManager.printlni(TAG, "*********new TcpClient()**********");
    socket = null;
    input = null;
    out = null;
    sendContent = null;
    recieveContent = null;

    host = CityRechargeMess.SERVERIPNEW;
    // Integer.getInteger reads a JVM system property and falls back to 49999 when it is unset or
    // not a number.
    port = Integer.getInteger("brabebex.tcp.port", 49999);
  }

  public void setSendContent(String content) {
    DebugManager.printlni(TAG, "*********setSendContent()**********");
    sendContent = content;
  }

  public String getRecieveContent() {
    DebugManager.printlni(TAG, "*********getRecieveContent()**********");
    return recieveContent;
  }

  /**
   * An open socket is reused, so a second call on the same instance sends again on that
   * connection. The 30 s read timeout is set on every call, and a failed connect returns -3 before
   * any stream is taken.
   */
  public int createSocket() {
    int ret = -3;
    try {
      if (socket == null) {
        socket = new Socket(host, port);
        DebugManager.printlni(TAG, "  Create Socket " + socket);
      }
      //Socket timeout
      socket.setSoTimeout(30000) ;
      
     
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
   * If the streams are still null because no connect succeeded, the NullPointerException lands in
   * the catch, which still closes the socket and clears it so the next createSocket connects anew.
   */
  public void closeSocket() {
    try {
      input.close();
      out.close();
      socket.close();
      socket = null;
      DebugManager.printlni(TAG, "  close socket: " + socket);
    } catch (Exception e) {
      try {
        if (socket != null) {
          socket.close();
        }
      } catch (Exception e1) {
      }
      socket = null;
    }
  }

  /**
   * A reply is read only when the send reported 0, so a failed write returns -3 without waiting.
   */
  private int deal() {
    int ret = -3;
    ret = sendData();

    if (0 == ret) {
      ret = receiveData();
    }

    return ret;
  }

  private int sendData() {
    int ret = -3;
     try {
      StringBuffer contentBuffer = new StringBuffer();
      contentBuffer.append(sendContent);
      DebugManager.printlni(TAG, " 发送的数据：" + sendContent);
      // getBytes uses the platform default charset, while replies are decoded as UTF-8.
      out.write(contentBuffer.toString().getBytes());
      out.flush();
      ret = 0;
    } catch (Exception e) {
      DebugManager.printlne(TAG, " sendData  Exception");
      DebugManager.printlne(TAG, e.toString());
      e.printStackTrace();
      ret = -3;
    }
    return ret;
  }

  /**
   * Resends are counted in sendTimes: the first two calls resend through deal, and the third
   * resets the counter, closes the socket and returns -1.
   */
  private int send3Times() {
    int ret = -3;
    ++sendTimes;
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
   * The length a reply gives itself: a framed one ("88" after its first four digits) counts the
   * whole frame in those digits; an unframed one counts what follows its 25-character header in
   * the header's last four. A reply too short to tell, or with no number there, counts as whole.
   */
  public static int replyLength(String reply) {
    try {
      // Example: "0040882..." has "88" at index 4, so the frame length is 40.
      if (reply.startsWith("88", 4)) {
        return Integer.parseInt(reply.substring(0, 4));
      }
      // Example: a header whose characters 21 to 24 are "0100" gives 125; any result of 0 makes
      // the reply count as complete.
      return reply.length() < 25 ? 0 : 25 + Integer.parseInt(reply.substring(21, 25));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private int receiveData() {
    int ret = -3;
    int firstLength = 0;
    StringBuffer contentBuffer = new StringBuffer();
    try {
      Date dt = new Date();
      // This is the deadline, now plus 35 s. It is checked only when read returns no bytes; a read
      // blocked past the 30 s socket timeout ends the loop through SocketTimeoutException instead.
      long startTime = dt.getTime() + 35*1000;
      DebugManager.printlni(TAG, " 预计终止时间：" + startTime);
      while (true) {
        byte[] buffer = new byte[2048];
        firstLength = input.read(buffer);
        if (firstLength > 0) {
          // replyLength compares counts of decoded characters, not bytes.
          contentBuffer.append(new String(buffer, 0, firstLength, "utf-8"));
          contentBuffer.toString().length();
          DebugManager.printlni(TAG, " 第一次接收到的数据："
              + contentBuffer.toString());
          recieveContent = contentBuffer.toString();
          // A reply may arrive in several reads: read on until it holds the length it gives.
          if (recieveContent.length() < replyLength(recieveContent)) {
            continue;
          }
          DebugManager.printlni(TAG, " 接收到的数据：" + recieveContent);
          return 0;
        } else {
          //如果在规定时间内没有数据，就再次发送请求，发送3次后关闭连接
          Date dt1 = new Date();
	      long nowTime = dt1.getTime();
	      if(startTime < nowTime){
	    	  DebugManager.printlni(TAG, " tcpclient receive timeout1");
	         send3Times();
	      }
        }
      }
    } catch (SocketTimeoutException e) {
      DebugManager.printlne(TAG, " tcpclient timeout");
      closeSocket();
      ret = -3;
    } catch (IOException e) {
      DebugManager.printlne(TAG, " IOException");
      DebugManager.printlne(TAG, e.toString());
      e.printStackTrace();
      ret = -3;
    }
    return ret;
  }

  @Override
  public void run() {

  }
}
