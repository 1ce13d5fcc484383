/*
 * Opens ActivitySelectAudio over the MediaStore provider with three files in Music:
 * ShadowMediaPlayer is told the length of two of them and not of the third. The tests check the
 * list rows, and the start-point dialog a tap opens, with its seek bar, time labels and play
 * button. They also check the result the Done button returns, the toast for a file the player
 * cannot open, and both ways to leave.
 */
package com.bravino.slowfastmotionvideo.audiogallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravino.slowfastmotionvideo.Clips;
import com.bravino.slowfastmotionvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelectAudioTest {
	File music = new File(Environment.getExternalStorageDirectory(), "Music");
	File song;
	ActivitySelectAudio screen;
	ListView list;

	/** A file the player knows, as a device knows the length of its audio. */
	private File playable(String name, int millis) throws Exception {
		// 2048 bytes, which the row shows as 2.00 KB.
		File file = Clips.file(music, name, 2048, 1000);
		// Registering a length lets the shadow player open the file; c broken.mp3 gets no entry
		// and is the file the tests expect a toast for.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
		return file;
	}

	@Before
	public void open() throws Exception {
		MediaStoreProvider.register();
		song = playable("b song.mp3", 65000);
		playable("a very long name of a recorded tune.m4a", 1000);
		Clips.file(music, "c broken.mp3", 10, 1000);
		screen = Robolectric.buildActivity(ActivitySelectAudio.class, new Intent()).setup().get();
		list = screen.findViewById(R.id.galleryListview);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private Dialog tap(int position) {
		// Clicks a freshly built row, with its position as id; the dialog it opens, if any, is
		// read back from the shadow.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listsAudioAndReturnsTheChosenStartPoint() {
		// All three files are listed, including the one the player cannot open.
		assertEquals(3, list.getAdapter().getCount());
		// The rows' views take their position as id, so they are read through the row's holder.
		ViewHolder2 first = (ViewHolder2) list.getAdapter().getView(0, null, list).getTag();
		// The 39-character name keeps its first 20 and last 7 characters around three dots.
		assertEquals("a very long name of ...une.m4a", first.textView.getText().toString());
		ViewHolder2 row = (ViewHolder2) list.getAdapter().getView(1, null, list).getTag();
		assertEquals("b song.mp3", row.textView.getText().toString());
		assertEquals("Music", row.texttype.getText().toString());
		assertEquals("2.00 KB", row.textsize.getText().toString());
		assertTrue(list.getHeight() > 0);
		assertNotNull(list.getChildAt(0));

		Dialog dialog = tap(1);
		assertEquals("b song.mp3", text(dialog.getWindow().getDecorView(), R.id.txt_title));
		// 65000 ms reads as 01:05, and the seek bar's maximum is that length in milliseconds.
		assertEquals("01:05", text(dialog.getWindow().getDecorView(), R.id.right_pointer));
		SeekBar marker = dialog.findViewById(R.id.seekfront);
		assertEquals(65000, marker.getMax());
		marker.setProgress(1500);
		// 1500 ms shows as 00:01, in whole seconds rounded down.
		assertEquals("00:01", text(dialog.getWindow().getDecorView(), R.id.left_pointer));

		View play = dialog.findViewById(R.id.btnplay);
		play.performClick();
		assertEquals(R.drawable.pause_aud, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		assertEquals(R.drawable.play_aud, shadowOf(play.getBackground()).getCreatedFromResId());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After play and pause the player sits at the marker's 1500 ms, so playback started from
		// the chosen point.
		assertEquals(1500, screen.mediaPlayer.getCurrentPosition());

		dialog.findViewById(R.id.btnDone).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(song.getPath(), result.getStringExtra("path"));
		// The marker gives minTime and the full length of the song gives MaxTime.
		assertEquals(1500, result.getIntExtra("minTime", -1));
		assertEquals(65000, result.getIntExtra("MaxTime", -1));
	}

	@Test
	public void unplayableFileShowsAToastAndNoDialog() {
		assertNull(tap(2));
		assertEquals("Pl. select another audio, This audio doesn't support. ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dialogCancelKeepsTheScreenAndBackClosesIt() {
		Dialog dialog = tap(1);
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(screen.isFinishing());

		((ViewGroup) list.getParent()).getChildAt(0).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}
}
