/*
 * Process-wide mutable static settings. Splashscreen's onCreate fills in the screen size, and its
 * ad layouts read it. The class also holds path lists, storage folders and a selection position
 * and type.
 */
package com.gallanex.changemyvoice.common;

import java.util.ArrayList;

public final class AppSettings {

	/**
	 * Zero until Splashscreen.onCreate stores the display metrics, so layout sizes divided from it
	 * before then come out as zero.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static ArrayList<String> imagePaths = new ArrayList<String>();

	public static ArrayList<String> audioPaths = new ArrayList<String>();
	public static ArrayList<String> filePaths = new ArrayList<String>();

	public static String storageRoot = "/storage/emulated/0/";

	public static String audioFolder = "/sdcard/media/audio";

	public static int selectedPosition = 0;
	public static int selectedType = 0;

	

}
