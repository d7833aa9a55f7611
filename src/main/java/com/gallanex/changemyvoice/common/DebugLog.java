/*
 * Writes debug messages to standard output behind a fixed marker prefix.
 */
package com.gallanex.changemyvoice.common;

public final class DebugLog {
	public static void log(String message) {

		System.out.println(">>>_" + message);
	}
}
