/*
 * Event codes are the strings "1" through "8", so compare them with equals rather than ==.
 */
package com.evvanor.plugin.app.sdk.entry;

public class StatisticsType {
	public static final String register = "1";

	public static final String login = "2";

	public static final String activation = "3";

	public static final String exit = "4";

	public static final String click = "5";

	public static final String download = "6";
	/**
	 * 点击了下载并下载完成
	 */
	public static final String downloaded = "7";

	public static final String openApp = "8";


}
