package com.brabebex.reutil;

import static org.junit.Assert.assertEquals;

import com.brabebex.android.net.HttpUser;
import com.brabebex.dosdk.util.MD5;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** A framed request and reply through TcpClient and DoInMessage, against a socket in the test. */
public class DoInMessageTest {

	@Test
	public void frameGoesOutSignedAndTheReplyPayloadComesBack() throws Exception {
		String payload = "2011" + "01" + "20240101120000";
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String[] seen = new String[1];
			Thread peer = new Thread(() -> {
				try (Socket s = server.accept()) {
					InputStream in = s.getInputStream();
					byte[] buf = new byte[2048];
					seen[0] = new String(buf, 0, in.read(buf), "UTF-8");
					// reply: head (58) + length of the variable part + 4, then the variable part
					String body = "2012000000";
					String reply = String.format("%04d", 58 + 4 + body.length()) + "8888888888888888" + "00" + "00" + "02"
							+ MD5.MD5Encode(body).toUpperCase() + String.format("%04d", body.length() + 4) + body;
					// in two pieces, as a stream may deliver it
					OutputStream out = s.getOutputStream();
					out.write(reply.substring(0, 30).getBytes("UTF-8"));
					out.flush();
					Thread.sleep(200);
					out.write(reply.substring(30).getBytes("UTF-8"));
					out.flush();
					in.read(buf);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			peer.start();
			String old = System.getProperty("brabebex.tcp.port");
			System.setProperty("brabebex.tcp.port", String.valueOf(server.getLocalPort()));
			String host = System.getProperty("brabebex.tcp.host");
			System.setProperty("brabebex.tcp.host", "127.0.0.1");
			TcpClient client;
			try {
				client = new TcpClient();
			} finally {
				restore("brabebex.tcp.port", old);
				restore("brabebex.tcp.host", host);
			}
			client.setSendContent(DoInMessage.changeMess(payload));
			assertEquals(0, client.createSocket());
			String reply = client.getRecieveContent();
			client.closeSocket();
			peer.join(5000);

			// the request: total length, fixed head, the payload signed with the socket key
			String request = seen[0];
			assertEquals(String.format("%04d", request.length()), request.substring(0, 4));
			assertEquals(MD5.MD5Encode(payload + HttpUser.getInstance().sign_key_socket).toUpperCase(),
					request.substring(26, 58));
			assertEquals(payload, request.substring(58));
			// the reply: its length field plus the variable part it announces
			assertEquals("00142012000000", DoInMessage.getMess(reply));
		}
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
