/*
 * Logging facade whose methods all discard their text.
 */
package com.transsion.flashapp.common;

public class Logger {
	public static void debug(String txt) {
	}

	public static void warn(String txt) {
	}

	public static void info(String txt) {
	}

	public static void error(String txt) {
	}
}
