/*
 * Loads the listed native libraries at process start. It skips them on SDK 17 and below and on
 * release 4.4, and swallows any load failure so startup continues.
 */
package com.bravino.slowfastmotionvideo;

import android.app.Application;
import android.os.Build;

public class MyApplication extends Application {

	@Override
	public void onCreate() {

		try {
			String VERSION_RELEASE = Build.VERSION.RELEASE;

			if (Build.VERSION.SDK_INT > 17 && !VERSION_RELEASE.equals("4.4") && !VERSION_RELEASE.equalsIgnoreCase("4.4")) {
				System.loadLibrary("jniopencv_core");
				System.loadLibrary("opencv_core");
				System.loadLibrary("jniopencv_imgproc");
				System.loadLibrary("opencv_imgproc");
				System.loadLibrary("jniavdevice");
				System.loadLibrary("avdevice");
			}
		} catch (UnsatisfiedLinkError e) {

		} catch (Exception e) {

		} catch (Error e) {

		}
	}
}
