/*
 * Drives the launcher under Robolectric. A shadowed metadata retriever gives the test video a
 * length of 10000 ms. Clicks record the activities they would start instead of running them, and
 * the results are fed back through receiveResult. drag turns percents into pixels with the same
 * radius and inset the bar uses. Each test reads the service intent recorded by save and checks
 * its extras, the shown times or the sound choice. The static conversion flag is lowered before
 * each test because save raises it.
 */
package com.bravino.slowfastmotionvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravino.slowfastmotionvideo.audiogallery.ActivitySelectAudio;
import com.bravino.slowfastmotionvideo.mycreations.ActivityMyCreations;
import com.bravino.slowfastmotionvideo.videogallery.ActivityVideoGallery;
import com.bravino.slowfastmotionvideo.videotrimmer.view.RangeSeekBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainLauncherTest {
	/**
	 * The only path given a duration, in open.
	 */
	static final String VIDEO = "/sdcard/DCIM/Camera/walk.mp4";
	ActivityMainLauncher launcher;

	@Before
	public void open() {
		AppFlags.isVideoConversionProgress = false;
		// Registered before the activity is built, so the picked video reads as 10 seconds.
		ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
		launcher = Robolectric.buildActivity(ActivityMainLauncher.class).setup().get();
	}

	private void pickVideo() {
		launcher.findViewById(R.id.btnSelectVideo).performClick();
		// The gallery never runs; its return is faked by setting its static path and sending
		// RESULT_OK with an empty intent.
		Intent gallery = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(ActivityVideoGallery.class.getName(), gallery.getComponent().getClassName());
		ActivityVideoGallery.videoUri = VIDEO;
		shadowOf(launcher).receiveResult(gallery, Activity.RESULT_OK, new Intent());
	}

	/** Presses the bar at from percent and lets go at to percent. */
	private void drag(float from, float to) {
		RangeSeekBarView bar = launcher.findViewById(R.id.rangeSeekBar);
		// Must match the bar's own radius, or the pixel positions would map to other percents.
		float radius = 12 * launcher.getResources().getDisplayMetrics().density;
		// Uses the width the bar got when setup() laid it out.
		float span = bar.getWidth() - 2 * radius;
		// The bar reads only x, so y is arbitrary.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, radius + from / 100 * span, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, radius + to / 100 * span, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, radius + to / 100 * span, 5, 0));
	}

	private String text(int id) {
		return ((TextView) launcher.findViewById(id)).getText().toString();
	}

	private Intent save() {
		launcher.findViewById(R.id.btnSave).performClick();
		// Null when save started no service.
		return shadowOf(launcher).getNextStartedService();
	}

	@Test
	public void setsUpAndStartsAFastExportOfTheCut() {
		assertEquals(launcher, ActivityMainLauncher.context);
		pickVideo();
		assertEquals("walk.mp4", text(R.id.txtVideoName));
		assertEquals("00:10", text(R.id.txtVideoLength));
		// The start thumb goes from 0 to 20 (2000 ms); then a press at 100 takes the end thumb,
		// which moves to 50 (5000 ms).
		drag(0, 20);
		drag(100, 50);
		((RadioGroup) launcher.findViewById(R.id.radioSpeed)).check(R.id.radioFast);

		Intent service = save();
		assertEquals(ServiceVideoProcessing.class.getName(), service.getComponent().getClassName());
		assertEquals(VIDEO, service.getStringExtra("videoUri"));
		assertEquals(2.0, service.getDoubleExtra("speedValue", 0), 0);
		assertEquals(2000L, service.getLongExtra("min", -1));
		assertEquals(5000L, service.getLongExtra("max", -1));
		// Holds only if the layout checks original sound by default, since no sound option is
		// picked here.
		assertTrue(service.getBooleanExtra("isOrignalSound", false));
		assertNull(service.getStringExtra("audioUri"));
		assertTrue(AppFlags.isVideoConversionProgress);
		assertEquals(ActivityProgressShow.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void untouchedRangeIsTheWholeVideoAndThumbsNeverCross() {
		pickVideo();
		assertEquals("00:00", text(R.id.txtMin));
		assertEquals("00:10", text(R.id.txtMax));
		Intent whole = save();
		assertEquals(0L, whole.getLongExtra("min", -1));
		assertEquals(10000L, whole.getLongExtra("max", -1));
		// Likewise holds only if the speed group starts on slow.
		assertEquals(0.5, whole.getDoubleExtra("speedValue", 0), 0);

		// The end thumb is the nearer one at 70 and stops where the start thumb stands.
		drag(40, 40);
		drag(70, 10);
		// Both read 4000 ms, which is 40 percent of 10000.
		assertEquals("00:04", text(R.id.txtMin));
		assertEquals("00:04", text(R.id.txtMax));
	}

	@Test
	public void musicFromTheAudioScreenOrNoSound() {
		pickVideo();
		// The click records the audio screen's start instead of running it.
		launcher.findViewById(R.id.radioMusic).performClick();
		Intent audio = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(ActivitySelectAudio.class.getName(), audio.getComponent().getClassName());
		shadowOf(launcher).receiveResult(audio, Activity.RESULT_OK,
				new Intent().putExtra("path", "/sdcard/Music/song.mp3").putExtra("minTime", 1500));
		Intent music = save();
		assertEquals("/sdcard/Music/song.mp3", music.getStringExtra("audioUri"));
		assertEquals(1500, music.getIntExtra("musicPosition", -1));
		// With music checked, the original-sound flag is false.
		assertFalse(music.getBooleanExtra("isOrignalSound", true));

		((RadioGroup) launcher.findViewById(R.id.radioSound)).check(R.id.radioNone);
		Intent none = save();
		// Switching to none drops audioUri even though a music path is still stored.
		assertNull(none.getStringExtra("audioUri"));
		assertFalse(none.getBooleanExtra("isOrignalSound", true));
	}

	@Test
	public void cancelledMusicPickFallsBackToNoSound() {
		// No video is picked; the cancel path does not need one.
		launcher.findViewById(R.id.radioMusic).performClick();
		Intent audio = shadowOf(launcher).getNextStartedActivityForResult().intent;
		// The cancel comes with null data, and there is no earlier music path, so the launcher
		// falls back to none.
		shadowOf(launcher).receiveResult(audio, Activity.RESULT_CANCELED, null);
		assertEquals(R.id.radioNone, ((RadioGroup) launcher.findViewById(R.id.radioSound)).getCheckedRadioButtonId());
	}

	@Test
	public void saveWithoutAVideoStartsNothing() {
		assertNull(save());
		assertEquals("Please select a video first.", ShadowToast.getTextOfLatestToast());
		assertFalse(AppFlags.isVideoConversionProgress);
		// Neither the service nor the progress screen starts.
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void myCreationsButtonOpensThatScreen() {
		launcher.findViewById(R.id.btnMyCreations).performClick();
		assertEquals(ActivityMyCreations.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}
}
