/*
 * Stands in for the card company's TCP server that the annual-review steps talk to
 * (com.renriro.reutil.TcpClient at CityRechargeMess.SERVERIPNEW:SERVERPORTNEW, properties
 * renriro.tcp.host / renriro.tcp.port): one socket per message; the request and the reply are
 * framed as com.renriro.reutil.DoInMessage frames them (4-digit total length, 16 sync characters,
 * middleware type, data type, algorithm, 32-character MD5 signature of the inner message with the
 * socket key, then the inner message); ReviewCardSystem answers the inner message. A request whose
 * signature does not check, or whose type ReviewCardSystem does not answer, is closed unanswered.
 * start() points the app's TCP address and, when unset, its merchant number at this server.
 */
package com.brabebex.stubs.nianshen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ReviewTcpServer {
	public static final String HOST_PROPERTY = "renriro.tcp.host";
	public static final String PORT_PROPERTY = "renriro.tcp.port";
	/** The socket signing key of the app (com.renriro.dosdk.net.HttpUser.sign_key_socket). */
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	private static final int HEAD = 4 + 16 + 2 + 2 + 2 + 32;
	/** The app's merchant number setting (HttpUser.MC_ID) and the merchant this card company serves. */
	private static final String MERCHANT_PROPERTY = "brabebex.mc_id", MERCHANT = "00000411101101000036";
	private static int port;

	/** Starts the server once and points the app's TCP address properties at it. */
	public static synchronized int start() throws IOException {
		if (port != 0) {
			return port;
		}
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		port = server.getLocalPort();
		Thread t = new Thread(() -> {
			while (true) {
				try {
					final Socket s = server.accept();
					new Thread(() -> serve(s), "review-tcp").start();
				} catch (IOException e) {
					return;
				}
			}
		}, "review-tcp-accept");
		t.setDaemon(true);
		t.start();
		System.setProperty(HOST_PROPERTY, "127.0.0.1");
		System.setProperty(PORT_PROPERTY, String.valueOf(port));
		if (System.getProperty(MERCHANT_PROPERTY) == null) {
			System.setProperty(MERCHANT_PROPERTY, MERCHANT);
		}
		return port;
	}

	private static void serve(Socket s) {
		try {
			s.setSoTimeout(30000);
			InputStream in = s.getInputStream();
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int total = -1, n;
			while ((total < 0 || got.size() < total) && (n = in.read(buf)) > 0) {
				got.write(buf, 0, n);
				if (total < 0 && got.size() >= 4) {
					total = Integer.parseInt(new String(got.toByteArray(), 0, 4, StandardCharsets.UTF_8));
				}
			}
			String frame = new String(got.toByteArray(), StandardCharsets.UTF_8);
			if (frame.length() <= HEAD) {
				return;
			}
			String inner = frame.substring(HEAD);
			if (!frame.substring(HEAD - 32, HEAD).equalsIgnoreCase(md5(inner + SIGN_KEY))) {
				return;
			}
			String reply = ReviewCardSystem.answer(inner);
			if (reply == null) {
				return;
			}
			String body = "8888888888888888" + "00" + "00" + "02" + md5(reply + SIGN_KEY).toUpperCase() + reply;
			OutputStream out = s.getOutputStream();
			out.write((String.format("%04d", body.length() + 4) + body).getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}
}
