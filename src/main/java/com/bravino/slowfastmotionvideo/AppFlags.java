/*
 * Holds process-wide static state shared by the export code and the progress screen: running and
 * cancel flags, progress percentage, video path and name, and other values.
 */
package com.bravino.slowfastmotionvideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppFlags {
	
	public static boolean isVideoConversionProgress = false;
	public static boolean isVideoDeleteConversionProgress = false;
	public static double frameValue = 24;
	public static double originalframeValue = 25;
	public static int vidProcess = 0;
	public static boolean activity = true;
	public static String strname="";
	public static String strVidPath="";
	public static int progressVal = 0;
	
	/**
	 * True only when an active network reports connected.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
}
