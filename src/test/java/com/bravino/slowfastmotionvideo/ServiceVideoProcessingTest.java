/*
 * Runs ServiceVideoProcessing under Robolectric with the intent extras a launcher sends, then
 * checks the exported file. It checks the file's folder and name, and, through Clips.probe, its
 * length, picture size and sound, plus ActivityProgressShow's text and button. The service and the
 * tests share state only through static AppFlags fields: isVideoConversionProgress is set true
 * before each start and must be false once the export ends, strname holds the output path, and
 * progressVal feeds the progress screen. Each export is begun with start() and then awaited by
 * polling until the service has stopped itself.
 */
package com.bravino.slowfastmotionvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.bravino.slowfastmotionvideo.mycreations.ActivityMyCreations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ServiceVideoProcessingTest {

	/**
	 * Builds paths under Robolectric's emulated external storage, both for the source clips and
	 * for the folders the output is expected in.
	 */
	static File storage(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	static ServiceController<ServiceVideoProcessing> start(Intent intent) {
		// Raised before the service exists, as an export in progress would have it; export() then
		// requires the finished service to have cleared it.
		AppFlags.isVideoConversionProgress = true;
		ServiceController<ServiceVideoProcessing> controller = Robolectric.buildService(ServiceVideoProcessing.class, intent).create();
		// Delivers the intent through onStartCommand with no flags and start id 1; the controller
		// is returned without waiting, so callers can inspect the running service first.
		controller.startCommand(0, 1);
		return controller;
	}

	static void await(ServiceVideoProcessing service) throws InterruptedException {
		// Polls every 50 ms for up to 60 s until the service has called stopSelf; the closing
		// assertion turns a timeout into a failure instead of a hang.
		long end = System.currentTimeMillis() + 60000;
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue("the export did not end", shadowOf(service).isStoppedBySelf());
	}

	/** Runs the export as the launcher starts it and returns length, size and sound of the result. */
	static double[] export(Intent intent) throws Exception {
		await(start(intent).get());
		// The service is expected to clear the flag when it finishes; the progress screen switches
		// to its result state on that, as the last test shows.
		assertFalse(AppFlags.isVideoConversionProgress);
		return Clips.probe(AppFlags.strname);
	}

	/** Waits up to 30 s for the progress screen's text to match. */
	static boolean shows(ActivityProgressShow screen, String text) throws InterruptedException {
		TextView view = screen.findViewById(R.id.textView1);
		// Up to 1500 rounds of 20 ms, about 30 s; each round idles the main looper so the screen's
		// posted updates run. matches() needs the whole text to fit the pattern, so callers escape
		// the dots.
		for (int i = 0; i < 1500 && !view.getText().toString().matches(text); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getText().toString().matches(text);
	}

	/**
	 * min and max bound the cut of the source in milliseconds and speed is the factor: the tests
	 * expect 2 to halve a cut while -2 and 0.5 double it, so a cut from 1000 to 3000 at speed 2
	 * should come out near 1 s.
	 */
	static Intent extras(File video, double speed, long min, long max, boolean originalSound) {
		return new Intent().putExtra("videoUri", video.getPath()).putExtra("speedValue", speed)
				.putExtra("min", min).putExtra("max", max).putExtra("isOrignalSound", originalSound);
	}

	@Before
	public void reset() {
		// progressVal is static and can outlive a single test, so it is zeroed for the progress
		// checks and the final greater-than-50 assertion.
		AppFlags.progressVal = 0;
	}

	@Test
	public void fastExportHalvesTheCutWithItsOwnSound() throws Exception {
		File clip = Clips.video(storage("DCIM/clip.mp4"), 160, 120, 3, true);
		ServiceController<ServiceVideoProcessing> controller = start(extras(clip, 2, 1000, 3000, true));
		// Read before awaiting, while the service is still running in the foreground.
		Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
		assertEquals("Exporting Video...", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		await(controller.get());

		File out = new File(AppFlags.strname);
		assertTrue(out.getName().matches("CE_Video_\\d+\\.mp4"));
		// Speed 2 puts the result under FastMotion; the other tests expect SlowMotion for slowing
		// speeds and NormalMotion for 1.
		assertEquals(storage("CE_SlowFastMotion/FastMotion"), out.getParentFile());
		double[] probe = Clips.probe(out.getPath());
		// A 2000 ms cut at speed 2 gives about 1 s, within a quarter second.
		assertEquals(1.0, probe[0], 0.25);
		// The cut's sound went through SoundFile, sped up to the new length.
		assertEquals(1.0, probe[4], 0.25);
		assertTrue(AppFlags.progressVal > 50);
	}

	@Test
	public void negativeSpeedSlowsTheCutAndItsSound() throws Exception {
		File clip = Clips.video(storage("DCIM/clip.mp4"), 160, 120, 1, true);
		// A 1000 ms cut at -2 should last about 2 s, picture and sound alike.
		double[] probe = export(extras(clip, -2, 0, 1000, true));
		assertTrue(AppFlags.strname.contains("CE_SlowFastMotion/SlowMotion/"));
		assertEquals(2.0, probe[0], 0.3);
		assertEquals(2.0, probe[4], 0.3);
	}

	@Test
	public void largeSourceIsScaledTo540AndHalfSpeedDoublesItWithoutSound() throws Exception {
		// A 1280 by 720 source scaled to a height of 540 gets a width of 1280 * 540 / 720 = 960.
		File clip = Clips.video(storage("DCIM/big.mp4"), 1280, 720, 0.5, true);
		// A decimal comma must not change the speed.
		Locale.setDefault(Locale.GERMANY);
		// A 500 ms cut at 0.5 should last 1 s, and with the original sound off and no audioUri the
		// result has no sound, so index 4 is 0.
		double[] probe = export(extras(clip, 0.5, 0, 500, false));
		assertTrue(AppFlags.strname.contains("CE_SlowFastMotion/SlowMotion/"));
		assertEquals(1.0, probe[0], 0.25);
		assertEquals(960, probe[1], 0);
		assertEquals(540, probe[2], 0);
		assertEquals(0, probe[4], 0);
	}

	@Test
	public void musicPlaysFromItsPositionAndRepeatsToTheEnd() throws Exception {
		File clip = Clips.video(storage("DCIM/clip.mp4"), 160, 120, 2, false);
		File music = Clips.audio(storage("Music/tone.m4a"), 1);
		// Speed 1 keeps the 2 s length; the 1 s tone begins at musicPosition 500, and the test
		// expects sound across the full 2 s.
		double[] probe = export(extras(clip, 1, 0, 2000, false).putExtra("audioUri", music.getPath())
				.putExtra("musicPosition", 500));
		assertTrue(AppFlags.strname.contains("CE_SlowFastMotion/NormalMotion/"));
		assertEquals(2.0, probe[0], 0.25);
		assertEquals(2.0, probe[4], 0.25);
	}

	@Test
	public void sourceWithoutPictureEndsTheExport() throws Exception {
		// A sound-only source still has to end with the service stopping itself and no file at
		// strname.
		await(start(extras(Clips.audio(storage("DCIM/sound.mp4"), 1), 1, 0, 1000, false)).get());
		assertFalse(new File(AppFlags.strname).exists());
	}

	@Test
	public void cancelOnTheProgressScreenStopsTheExportAndDeletesTheFile() throws Exception {
		stubs.MediaStoreProvider.register();
		File clip = Clips.video(storage("DCIM/long.mp4"), 160, 120, 5, false);
		File music = Clips.audio(storage("Music/tone.m4a"), 1);
		AppFlags.isVideoConversionProgress = true;
		// Built while the flag is true, so the screen opens in its progress state.
		ActivityProgressShow screen = Robolectric.buildActivity(ActivityProgressShow.class).setup().get();
		// A 5 s cut at -4 should run to about 20 s with music, long enough to cancel midway.
		ServiceVideoProcessing service = start(extras(clip, -4, 0, 5000, false).putExtra("audioUri", music.getPath())).get();
		Button button = screen.findViewById(R.id.nbtnCancel);
		assertEquals("Cancel", button.getText().toString());
		// Waits for a nonzero percent so that the cancel lands during the export.
		assertTrue(shows(screen, "Exporting\\.\\.\\. [1-9]\\d*%"));

		button.performClick();
		assertTrue(screen.isFinishing());
		await(service);
		// After the cancel the service must still stop itself and leave no output file.
		assertFalse(new File(AppFlags.strname).exists());
	}

	@Test
	public void progressScreenEndsWithResultThatOpensMyCreations() throws Exception {
		AppFlags.isVideoConversionProgress = true;
		ActivityProgressShow screen = Robolectric.buildActivity(ActivityProgressShow.class).setup().get();
		// The screen reads progressVal and the flag by itself; no service runs in this test.
		AppFlags.progressVal = 40;
		assertTrue(shows(screen, "Exporting\\.\\.\\. 40%"));
		// Clearing the flag switches the text to the success message and the button to Result,
		// which opens ActivityMyCreations.
		AppFlags.isVideoConversionProgress = false;
		assertTrue(shows(screen, "Export Successful"));
		Button button = screen.findViewById(R.id.nbtnCancel);
		assertEquals("Result", button.getText().toString());
		button.performClick();
		assertEquals(ActivityMyCreations.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
