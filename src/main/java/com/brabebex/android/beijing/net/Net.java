/*
 * Holds the server settings: env is a constant set to ENV_PRD, and each getter switches on it to
 * return the HTTP base address, TCP host, port, key or environment label. Addresses and hosts are
 * read once from JVM system properties when the class loads, and fall back to built-in defaults
 * when a property is unset. The keys and port are fixed in code and not read from properties.
 */
package com.brabebex.android.beijing.net;

/**
 * 网络地址
 *
 */
public class Net {
	private static final String testPrdServerAddress = System.getProperty("brabebex.server.prdtest", "http://server.example:10997/");
	private static final String prdServerAddress = System.getProperty("brabebex.server", "http://server.example:9997/");
	private static final String test183ServerAddress = System.getProperty("brabebex.server.test183", "http://203.0.113.83:9997/");
	private static final String test185ServerAddress = System.getProperty("brabebex.server.test185", "http://203.0.113.82:9997/");

	private static final String testPrdServerIp = System.getProperty("brabebex.tcp.host.prdtest", "203.0.113.109");
	private static final String prdServerIp = System.getProperty("brabebex.tcp.host", "203.0.113.105");
	private static final String test183ServerIp = System.getProperty("brabebex.tcp.host.test183", "203.0.113.83");
	private static final String test185ServerIp = System.getProperty("brabebex.tcp.host.test185", "203.0.113.82");

	private static final String testKey = "TEST_KEY_PLACEHOLDER";
	private static final String prdKey = "PRD_KEY_PLACEHOLDER";

	private enum ENV {
		ENV_TEST_183, ENV_TEST_185, ENV_TEST_PRD, ENV_PRD
	}

	/**
	 * This constant is the one switch between environments; every getter below reads it, and the
	 * default branches are reached by no current enum value.
	 */
	public static final ENV env = ENV.ENV_PRD;

	public static String getServerAddress() {
		switch (env) {
		case ENV_TEST_183:
			return test183ServerAddress;
		case ENV_TEST_185:
			return test185ServerAddress;
		case ENV_TEST_PRD:
			return testPrdServerAddress;
		case ENV_PRD:
			return prdServerAddress;
		default:
			return prdServerAddress;
		}
	}

	/**
	 * testKey is returned only for ENV_TEST_183; ENV_TEST_185 and every other environment get
	 * prdKey.
	 */
	public static String getKey() {
		switch (env) {
		case ENV_TEST_183:
			return testKey;
		case ENV_TEST_185:
			return prdKey;
		default:
			return prdKey;
		}
	}

	public static int getServerPort() {
		// The port is 10997 only for ENV_TEST_PRD and 9997 for all other environments, whatever
		// the system properties say.
		return env == ENV.ENV_TEST_PRD ? 10997 : 9997;
	}

	public static String getServerIp() {
		switch (env) {
		case ENV_TEST_183:
			return test183ServerIp;
		case ENV_TEST_185:
			return test185ServerIp;
		case ENV_TEST_PRD:
			return testPrdServerIp;
		case ENV_PRD:
			return prdServerIp;
		default:
			return prdServerIp;
		}
	}

	/**
	 * Returns a short environment label, not a full URL; ENV_TEST_183 and ENV_TEST_185 both give
	 * "test".
	 */
	public static String getServerUrl() {
		switch (env) {
		case ENV_TEST_183:
			return "test";
		case ENV_TEST_185:
			return "test";
		case ENV_TEST_PRD:
			return "prdtest";
		case ENV_PRD:
			return "prd";
		default:
			return "prd";
		}
	}

}
