/*
 * Wraps the private "cevideosettings" preferences with typed getters and setters for several flags
 * and counters. getSettings keeps one shared instance, and every setter commits through one reused
 * editor.
 */
package com.bravino.slowfastmotionvideo;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	private SharedPreferences appSharedPrefs;

	private SharedPreferences.Editor prefsEditor;

	private static Settings settings;

	private String VIDEO_TEXT_SETTINGS = "cevideosettings";

	private String purchaseFlag = "purchaseFlag";
	private String neverFlag = "neverFlag";
	private String ratingFlag = "ratingFlag";
	private String videoCount = "videoCount";
	private String viewType = "viewType";
	private String COUNTER = "COUNTER";

	public Settings(Context ctx) {
		appSharedPrefs = ctx.getSharedPreferences(VIDEO_TEXT_SETTINGS,
				Context.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();
	}

	/**
	 * The first caller's context builds the cached instance. Contexts passed later are ignored.
	 */
	public static Settings getSettings(Context ctx) {
		if (settings == null)
			settings = new Settings(ctx);

		return settings;
	}

	public void setPurchaseFlag(boolean val) {
		// commit writes synchronously before returning.
		prefsEditor.putBoolean(purchaseFlag, val).commit();
	}

	public boolean getPurchaseFlag() {
		return appSharedPrefs.getBoolean(purchaseFlag, false);
	}
	
	public void setViewType(int val) {
		prefsEditor.putInt(viewType, val).commit();
	}

	public int getViewType() {
		// Returns 2 when no view type has been stored.
		return appSharedPrefs.getInt(viewType, 2);
	}

	public boolean getNeverFlag() {
		return appSharedPrefs.getBoolean(neverFlag, false);
	}

	public void setNeverFlag(boolean val) {
		prefsEditor.putBoolean(neverFlag, val).commit();
	}

	public boolean getRatingFlag() {
		return appSharedPrefs.getBoolean(ratingFlag, false);
	}

	public void setRatingFlag(boolean val) {
		prefsEditor.putBoolean(ratingFlag, val).commit();
	}

	public void setVideoCount(int val) {
		prefsEditor.putInt(videoCount, val).commit();
	}

	public int getVideoCount() {
		return appSharedPrefs.getInt(videoCount, 0);
	}

	public void setCounter(int val) {
		prefsEditor.putInt(COUNTER, val).commit();
	}

	public int getCounter() {
		return appSharedPrefs.getInt(COUNTER, 0);
	}

}
