/*
 * Opens ActivityMyCreations over the MediaStore provider and the MediaScanner shadow, with two
 * exports in SlowMotion and one in NormalMotion. The tests reach the screen's list through the
 * static videolist and activityContext, which follow whichever screen was opened last, and they
 * build cells straight from the list's adapter. They cover the speed tabs, newest-first order,
 * sizes and thumbnails, the grid and list toggle saved in Settings, and the delete question. They
 * also cover sharing through a media or file uri and playing from either view.
 */
package com.bravino.slowfastmotionvideo.mycreations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bravino.slowfastmotionvideo.ActivityVideoPlayer;
import com.bravino.slowfastmotionvideo.Clips;
import com.bravino.slowfastmotionvideo.R;
import com.bravino.slowfastmotionvideo.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import stubs.MediaScanner;
import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class ActivityMyCreationsTest {
	File slow = new File(Environment.getExternalStorageDirectory(), "CE_SlowFastMotion/SlowMotion");
	File older, newer;

	@Before
	public void exports() throws Exception {
		MediaStoreProvider.register();
		// older is 1024 bytes at time 1000 and newer is 500 bytes at time 2000; the larger time
		// lists first.
		older = Clips.file(slow, "CE_Video_1.mp4", 1024, 1000);
		newer = Clips.file(slow, "CE_Video_2.mp4", 500, 2000);
		Clips.file(new File(slow.getParentFile(), "NormalMotion"), "CE_Video_3.mp4", 10, 3000);
		// Type 2 is the grid, as the toggle test shows; it is saved before every test because the
		// toggle writes it to Settings.
		Settings.getSettings(RuntimeEnvironment.getApplication()).setViewType(2);
	}

	private ActivityMyCreations open() {
		return Robolectric.buildActivity(ActivityMyCreations.class).setup().get();
	}

	private View cell(int position) {
		// Reads the static list, so it follows the screen opened last.
		return ActivityMyCreations.videolist.getAdapter().getView(position, null, ActivityMyCreations.videolist);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listsEachTabsExportsNewestFirstWithPictures() throws Exception {
		// Gives newer a frame to draw, so its cell gets a thumbnail; Clips.picture is given up to
		// 5000 ms to find one.
		Clips.frame(newer.getAbsolutePath());
		ActivityMyCreations screen = open();
		// The screen opens on the SlowMotion tab, showing two of the three exports.
		assertEquals(2, ActivityMyCreations.videolist.getAdapter().getCount());
		View first = cell(0);
		assertEquals("CE_Video_2.mp4", text(first, R.id.videoName));
		// Below 1 KB the size stays in bytes.
		assertEquals("500 Byte", text(first, R.id.videoSize));
		assertNotNull(Clips.picture((ImageView) first.findViewById(R.id.imageView1), 5000));
		assertEquals("CE_Video_1.mp4", text(cell(1), R.id.videoName));
		assertTrue(ActivityMyCreations.videolist.getHeight() > 0);
		assertNotNull(ActivityMyCreations.videolist.getChildAt(0));

		screen.findViewById(R.id.btnNormalSpeed).performClick();
		assertEquals(1, ActivityMyCreations.videolist.getAdapter().getCount());
		assertEquals("CE_Video_3.mp4", text(cell(0), R.id.videoName));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.vNormal).getVisibility());

		screen.findViewById(R.id.btnFastSpeed).performClick();
		// No FastMotion folder exists, so the empty view replaces the list.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
		assertEquals(View.GONE, ActivityMyCreations.videolist.getVisibility());

		screen.findViewById(R.id.btnFinish).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void viewTypeTogglesAndIsKeptForTheNextVisit() {
		ActivityMyCreations screen = open();
		screen.findViewById(R.id.btnView).performClick();
		assertTrue(ActivityMyCreations.videolist.getAdapter() instanceof AdapterListView_MyCreations);
		// A second screen reads the saved list type; activityContext then points at it, and
		// toggling there saves 2 again, which the first screen's context also sees.
		open();
		assertTrue(ActivityMyCreations.videolist.getAdapter() instanceof AdapterListView_MyCreations);
		ActivityMyCreations.activityContext.findViewById(R.id.btnView).performClick();
		assertTrue(ActivityMyCreations.videolist.getAdapter() instanceof AdapterGridView_MyCreations);
		assertEquals(2, Settings.getSettings(screen).getViewType());
	}

	@Test
	public void deleteAsksAndOnlyOkRemovesTheVideo() throws Exception {
		open();
		cell(0).findViewById(R.id.delete_img).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idles the main looper so the dialog's posted work runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(newer.exists());

		cell(0).findViewById(R.id.delete_img).performClick();
		ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(newer.exists());
		// Waits up to 100 rounds of 20 ms for the list to reload after the delete.
		for (int i = 0; i < 100 && ActivityMyCreations.videolist.getAdapter().getCount() != 1; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, ActivityMyCreations.videolist.getAdapter().getCount());
		assertEquals("CE_Video_1.mp4", text(cell(0), R.id.videoName));
		assertTrue(older.exists());
	}

	@Test
	public void shareAndPlayFromTheGridAndTheList() {
		ActivityMyCreations screen = open();
		cell(0).findViewById(R.id.share_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Sharing starts a chooser wrapping an ACTION_SEND of video/mp4 whose stream is the
		// provider's row uri.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/mp4", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(stream.toString().startsWith("content://media/external/video/media/"));

		// In the grid, play opens the file with ACTION_VIEW on its file uri; in the list it starts
		// ActivityVideoPlayer, which begins playing the path at once.
		cell(0).findViewById(R.id.play_img).performClick();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(newer), view.getData());

		screen.findViewById(R.id.btnView).performClick();
		cell(0).findViewById(R.id.play_img).performClick();
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityVideoPlayer.class.getName(), play.getComponent().getClassName());
		ActivityVideoPlayer player = Robolectric.buildActivity(ActivityVideoPlayer.class, play).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
		assertEquals(newer.getAbsolutePath(), video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	private Uri shareWithoutIndexRow(ActivityMyCreations screen, File video) {
		// Deleting the file drops its row, since the provider rescans on every query, and the
		// share is then expected to use a file uri; the cell is built from the adapter's unchanged
		// data, so it still names the deleted video.
		video.delete();
		cell(0).findViewById(R.id.share_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void shareOfAVideoTheMediaIndexLacksSendsItsFile() {
		ActivityMyCreations screen = open();
		assertEquals(Uri.fromFile(newer), shareWithoutIndexRow(screen, newer));
		screen.findViewById(R.id.btnView).performClick();
		// After the toggle the list is rebuilt without newer, so its first cell is older.
		assertEquals(Uri.fromFile(older), shareWithoutIndexRow(screen, older));
	}
}
