/*
 * Opens ActivityVideoGallery over the MediaStore provider. It first shows one cell per folder
 * (bucket), and a click on a bucket swaps in the grid of that bucket's videos. Picking a video
 * stores its path in the static videoUri and finishes with RESULT_OK. The tests check that flow,
 * the way back, the size limit and the empty case. They also test VideoGallery_GalleryCache on its
 * own, whose loads honour a scrolling flag and a byte budget.
 */
package com.bravino.slowfastmotionvideo.videogallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravino.slowfastmotionvideo.Clips;
import com.bravino.slowfastmotionvideo.R;
import com.bravino.slowfastmotionvideo.videogallery.files.VideoGallery_GalleryCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ActivityVideoGalleryTest {
	File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

	@Before
	public void register() {
		MediaStoreProvider.register();
		// videoUri is static, so it is cleared to keep one test's pick out of the next test's
		// assertions.
		ActivityVideoGallery.videoUri = null;
	}

	private ActivityVideoGallery open() {
		return Robolectric.buildActivity(ActivityVideoGallery.class).setup().get();
	}

	private View cell(ActivityVideoGallery gallery, int position) {
		return gallery.imagegrid.getAdapter().getView(position, null, gallery.imagegrid);
	}

	private String name(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	private void openCamera(ActivityVideoGallery gallery) {
		// Both callers put the newer videos in Camera, and Camera is expected as the first of two
		// buckets.
		assertEquals(2, gallery.imagegrid.getAdapter().getCount());
		View bucket = cell(gallery, 0);
		assertEquals("Camera", name(bucket, R.id.nameTextViewFromMediaChooserBucketRowView));
		bucket.performClick();
		assertTrue(gallery.imagegrid.getAdapter() instanceof AdapterItemGrid_VideoGallery);
		assertEquals("Camera", gallery.currentPath.getText().toString());
	}

	@Test
	public void picksAVideoThroughItsBucket() throws Exception {
		Clips.file(new File(Environment.getExternalStorageDirectory(), "Movies"), "film.mp4", 10, 1000);
		Clips.file(camera, "old.mp4", 10, 2000);
		File newest = Clips.file(camera, "new.mp4", 1536, 3000);
		Clips.frame(newest.getAbsolutePath());
		ActivityVideoGallery gallery = open();
		// The Camera bucket's cell shows a picture drawn from new.mp4, the only file given a
		// frame.
		assertTrue(Clips.picture((ImageView) cell(gallery, 0).findViewById(R.id.imageViewFromMediaChooserBucketRowView), 5000) != null);
		assertEquals("Movies", name(cell(gallery, 1), R.id.nameTextViewFromMediaChooserBucketRowView));
		openCamera(gallery);
		assertEquals(2, gallery.imagegrid.getAdapter().getCount());
		View item = cell(gallery, 0);
		assertEquals("new.mp4", name(item, R.id.txtName));
		// 1536 bytes is 1.50 KB.
		assertEquals("1.50 KB", name(item, R.id.txtSize));

		item.findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
		assertEquals(newest.getAbsolutePath(), ActivityVideoGallery.videoUri);
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void backGoesFromVideosToBucketsThenCloses() throws Exception {
		Clips.file(camera, "a.mp4", 10, 2000);
		Clips.file(new File(Environment.getExternalStorageDirectory(), "Movies"), "b.mp4", 10, 1000);
		ActivityVideoGallery gallery = open();
		// Opens Movies, the second bucket, then goes back to the bucket grid before opening
		// Camera.
		View bucket = cell(gallery, 1);
		bucket.performClick();
		gallery.btnBack.performClick();
		assertTrue(gallery.imagegrid.getAdapter() instanceof AdapterBucketGrid_VideoGallery);
		openCamera(gallery);
		// From the video grid, system back returns to the buckets; only back on the buckets closes
		// the screen, cancelled and with no pick.
		gallery.onBackPressed();
		assertTrue(gallery.imagegrid.getAdapter() instanceof AdapterBucketGrid_VideoGallery);
		assertFalse(gallery.isFinishing());

		gallery.btnBack.performClick();
		assertTrue(gallery.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
		assertNull(ActivityVideoGallery.videoUri);
	}

	@Test
	public void refusesAVideoOverOneAndAHalfGigabytes() throws Exception {
		// 1717986918 bytes is about 1.6 times 1024^3, past the one and a half gigabytes the test
		// name gives.
		Clips.file(camera, "huge.mp4", 1717986918L, 1000);
		ActivityVideoGallery gallery = open();
		// The first click opens the Camera bucket and the second picks the file.
		cell(gallery, 0).performClick();
		cell(gallery, 0).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
		assertEquals("Video Size is too Large. Please select another Video.", ShadowToast.getTextOfLatestToast());
		assertNull(ActivityVideoGallery.videoUri);
		assertFalse(gallery.isFinishing());
	}

	@Test
	public void noVideosShowAnEmptyGrid() {
		assertEquals(0, open().imagegrid.getAdapter().getCount());
	}

	@Test
	public void thumbnailCacheMakesKeepsEvictsAndSkipsWhileScrolling() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Clips.frame("/v/a.mp4");
		Clips.frame("/v/b.mp4");
		// A budget of 32 * 32 * 4 = 4096 bytes holds one 32 by 32 ARGB bitmap, so a second
		// thumbnail evicts the first.
		VideoGallery_GalleryCache cache = new VideoGallery_GalleryCache(32 * 32 * 4, 32, 32, context, null);
		ImageView view = new ImageView(context);
		// While scrolling, a path that is not cached is not loaded, so no picture arrives within
		// 300 ms.
		cache.loadBitmap(context, "/v/a.mp4", view, true);
		assertNull(Clips.picture(view, 300));
		cache.loadBitmap(context, "/v/a.mp4", view, false);
		Bitmap thumbnail = Clips.picture(view, 5000);
		assertEquals(32, thumbnail.getWidth());

		// Kept: shown at once, even while scrolling.
		ImageView other = new ImageView(context);
		// A cached thumbnail is set at once, the same Bitmap object, even while scrolling.
		cache.loadBitmap(context, "/v/a.mp4", other, true);
		assertEquals(thumbnail, ((BitmapDrawable) other.getDrawable()).getBitmap());

		// A view that moved on to another path keeps that one; b's thumbnail pushes a out.
		cache.loadBitmap(context, "/v/b.mp4", view, false);
		// Retagging the view to another path before b's load finishes keeps b's result off it.
		view.setTag("/v/c.mp4");
		assertNull(Clips.picture(view, 300));
		cache.loadBitmap(context, "/v/b.mp4", other, true);
		assertTrue(other.getDrawable() != null);
		// a was pushed out by b, so while scrolling it is not reloaded and no picture shows.
		cache.loadBitmap(context, "/v/a.mp4", other, true);
		assertNull(Clips.picture(other, 100));
	}
}
