package com.bravino.slowfastmotionvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ServiceVideoProcessingTest {

	static File storage(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	/** Runs the service as the launcher starts it and waits for it to stop itself. */
	static ServiceVideoProcessing export(Intent extras) throws Exception {
		Intent intent = new Intent().putExtras(extras);
		AppFlags.isVideoConversionProgress = true;
		ServiceController<ServiceVideoProcessing> controller = Robolectric.buildService(ServiceVideoProcessing.class, intent).create();
		controller.startCommand(0, 1);
		ServiceVideoProcessing service = controller.get();
		long end = System.currentTimeMillis() + 60000;
		while (!org.robolectric.Shadows.shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		return service;
	}

	static Intent extras(File video, double speed, long min, long max) {
		return new Intent().putExtra("videoUri", video.getPath()).putExtra("speedValue", speed)
				.putExtra("min", min).putExtra("max", max).putExtra("isOrignalSound", true);
	}

	@Test
	public void fastExportHalvesTheCutWithItsSound() throws Exception {
		File clip = Clips.video(storage("DCIM/clip.mp4"), 160, 120, 2, true);
		export(extras(clip, 2, 0, 2000));
		File out = new File(AppFlags.strname);
		assertTrue(out.getPath(), out.getParentFile().getPath().endsWith("CE_SlowFastMotion/FastMotion"));
		assertTrue(out.exists());
		double[] probe = Clips.probe(out.getPath());
		System.out.println(java.util.Arrays.toString(probe));
		assertEquals(1.0, probe[0], 0.3);
		assertEquals(1.0, probe[3], 0.1);
		assertFalse(AppFlags.isVideoConversionProgress);
	}
}
