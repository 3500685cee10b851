/*
 * Shared string constants: version strings, where GAME_RES_VERSION is the version fallback for
 * getAppVersion, an app id, and the log tag.
 */
package com.talsabex.hlw.egame;

public class Constants {
	public static final String GAME_VERSION = "1.0.0";
	public static final String GAME_RES_VERSION = "1.0.0";
	public static final String GAME_APPID = "200110";
	public static final String TAG = "TAG";
}
