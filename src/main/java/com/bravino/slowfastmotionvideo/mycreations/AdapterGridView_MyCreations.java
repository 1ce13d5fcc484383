/*
 * Binds each saved video model to a grid cell that shows the file name, a formatted size and a
 * thumbnail loaded off the UI thread, plus delete, play and share buttons. getView reuses a
 * LinearLayout cell that already holds a ViewHolder tag, or else inflates one, and sizes the
 * thumbnail from the shorter screen side that the constructor measures once. Button listeners are
 * attached only when the context is ActivityMyCreations, and they go through its static
 * deleteVideo method and activityContext. The share click stores the path in shareFileName before
 * shareVideo reads it to build a content URI, falling back to a file URI.
 */
package com.bravino.slowfastmotionvideo.mycreations;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravino.slowfastmotionvideo.R;
import com.bravino.slowfastmotionvideo.mycreations.files.MyCreationsMediaAsync;
import com.bravino.slowfastmotionvideo.mycreations.files.MyCreationsMediaModel;
import com.bravino.slowfastmotionvideo.mycreations.files.MyCreationsVideoLoadAsync;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class AdapterGridView_MyCreations extends ArrayAdapter<MyCreationsMediaModel> {

	LayoutInflater inflator;

	Context con;

	/**
	 * The same list object is handed to the ArrayAdapter, and getView and the click handlers index
	 * it by position.
	 */
	ArrayList<MyCreationsMediaModel> listOfSong;

	/**
	 * Written by the share click and read when the runnable posted by shareVideo runs, not when it
	 * is posted.
	 */
	String shareFileName;

	/**
	 * Shorter screen side in pixels; thumbnails use half of it minus 20 dp.
	 */
	int dimension;

	public AdapterGridView_MyCreations(Context context, int resource,
			ArrayList<MyCreationsMediaModel> listOfSong) {
		super(context, resource, listOfSong);
		this.listOfSong = listOfSong;
		con = context;
		inflator = LayoutInflater.from(context);
		// getDimension casts con to Activity, so the constructor needs an Activity context or it
		// throws ClassCastException.
		dimension = getDimension();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.gc();
		final ViewHolder holder;

		// A recycled view is reused only if it is a LinearLayout carrying a ViewHolder tag;
		// anything else gets a freshly inflated cell.
		if (convertView != null && convertView instanceof LinearLayout) {
			if (convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflator.inflate(
						R.layout.adapter_gridview_my_creations, parent, false);
				holder = new ViewHolder();
				holder.videoName = (TextView) convertView
						.findViewById(R.id.videoName);
				holder.videoSize = (TextView) convertView
						.findViewById(R.id.videoSize);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.imageView1);
				// Square side, e.g. a 1080 px shorter side at density 2.0 gives 540 - 40 = 500 px.
				holder.iv.getLayoutParams().width = dimension / 2
						- convertDpToPx(20);
				holder.iv.getLayoutParams().height = dimension / 2
						- convertDpToPx(20);
				holder.imgDelete = (Button) convertView
						.findViewById(R.id.delete_img);
				holder.imgShare = (Button) convertView
						.findViewById(R.id.share_img);
				holder.imgPlay = (Button) convertView
						.findViewById(R.id.play_img);
				convertView.setTag(holder);
			}
		} else {
			convertView = inflator.inflate(
					R.layout.adapter_gridview_my_creations, parent, false);
			holder = new ViewHolder();
			holder.videoName = (TextView) convertView
					.findViewById(R.id.videoName);
			holder.videoSize = (TextView) convertView
					.findViewById(R.id.videoSize);
			holder.iv = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.iv.getLayoutParams().width = dimension / 2 - convertDpToPx(20);
			holder.iv.getLayoutParams().height = dimension / 2 - convertDpToPx(20);
			holder.imgDelete = (Button) convertView
					.findViewById(R.id.delete_img);
			holder.imgShare = (Button) convertView.findViewById(R.id.share_img);
			holder.imgPlay = (Button) convertView.findViewById(R.id.play_img);
			convertView.setTag(holder);
		}

		// For a missing file File.length returns 0, so the size shows "0 Byte". The catch handles
		// failures such as a null url and leaves the name text unchanged.
		try {
			File f = new File(listOfSong.get(position).url);
			holder.videoSize.setText(setBytes(f.length()));
			holder.videoName.setText(f.getName());
		} catch (Exception e) {
			holder.videoSize.setText("0 byte");
		}

		// Each bind starts a new thumbnail load on the shared pool executor, using the same side
		// length as the ImageView layout.
		new MyCreationsVideoLoadAsync(con, holder.iv, false, dimension / 2
				- convertDpToPx(20)).executeOnExecutor(
				MyCreationsMediaAsync.THREAD_POOL_EXECUTOR,
				new String[] { listOfSong.get(position).url });

		// The context check limits the listeners to an ActivityMyCreations host, because they use
		// that class's static members.
		if ((listOfSong.size() > 0)
				&& (con instanceof ActivityMyCreations)) {

			// Listeners capture position and read the list at click time. They are replaced on
			// every bind, so a recycled cell acts on its current row.
			holder.imgDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ActivityMyCreations.deleteVideo(listOfSong.get(position).url);
				}
			});

			holder.imgPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final String fileName = listOfSong.get(position).url;
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(fileName));
					intent.setDataAndType(Uri.fromFile(new File(fileName)),
							"video/*");
					ActivityMyCreations.activityContext.startActivity(intent);
				}
			});

			holder.imgShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					shareFileName = listOfSong.get(position).url;
					shareVideo();
				}
			});

		}
		System.gc();
		return convertView;
	}

	/**
	 * Queries MediaStore for a video whose DATA column matches filePath with LIKE, so % and _ in
	 * the path act as wildcards. It returns the external videos URI with the first row's _ID
	 * appended, e.g. id 42 gives ".../42", or null when no row matches.
	 */
	public static String getVideoContentUriFromFilePath(Context ctx,
			String filePath) {
		ContentResolver contentResolver = ctx.getContentResolver();

		String[] projection = new String[] { MediaStore.Video.Media._ID };
		Uri videosUri = MediaStore.Video.Media.getContentUri("external");

		Cursor cursor = contentResolver.query(videosUri, projection,
				MediaStore.Video.Media.DATA + " LIKE ?",
				new String[] { filePath }, null);
		// A path the media index has no row for, such as a creation not yet scanned, gives -1.
		boolean found = cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(projection[0]);
		long videoId = found ? cursor.getLong(columnIndex) : -1;

		cursor.close();

		String videoUriStr = null;
		if (videoId != -1) {
			videoUriStr = videosUri.toString() + "/" + videoId;
		}

		return videoUriStr;
	}

	public void shareVideo() {
		// new Handler() binds to the calling thread's looper, so this must run on a looper thread
		// such as the UI thread; the share work runs after the click returns.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				String newPath = getVideoContentUriFromFilePath(
						ActivityMyCreations.activityContext, shareFileName);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ReplaceMusic");
				shareIntent.setType("video/mp4");
				// Without a media index row the file itself is shared.
				shareIntent.putExtra(Intent.EXTRA_STREAM, newPath != null ? Uri.parse(newPath)
						: Uri.fromFile(new File(shareFileName)));
				// When no app can take the chooser intent, the exception is swallowed and nothing
				// is shown.
				try {
					ActivityMyCreations.activityContext
							.startActivity(Intent.createChooser(shareIntent,
									"Upload video via:"));
				} catch (ActivityNotFoundException ex) {
				}
			}
		});
	}

	/**
	 * Tints the background while pressed and clears it on up, move or cancel. Returning false lets
	 * normal click handling continue.
	 */
	private void buttonEffect(View button) {
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					v.getBackground().setColorFilter(0xe0f47521,
							PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_MOVE: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				return false;
			}
		});
	}

	/**
	 * Holds the cell's child views in the view tag so that reuse skips findViewById.
	 */
	private class ViewHolder {
		ImageView vi1, iv;

		TextView videoName;

		TextView videoSize;

		Button imgDelete, imgShare, imgPlay;
	}

	/**
	 * Returns the smaller display side in pixels, so sizes match in either orientation; e.g.
	 * 1920x1080 gives 1080.
	 */
	private int getDimension() {
		int height;
		int width;

		Display display = ((Activity) con).getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;

		if (width > height) {
			return height;
		} else {
			return width;
		}
	}

	/**
	 * Formats a byte count in 1024-based units with two decimals: 1536 gives "1.50 KB" and 5242880
	 * gives "5.00 MB". The decimal separator follows the default locale.
	 */
	public String setBytes(long sizeFile) {
		DecimalFormat df = new DecimalFormat("0.00");

		long sizeKb = 1024L;
		long sizeMb = sizeKb * sizeKb;
		long sizeGb = sizeMb * sizeKb;

		String ret_str;
		if (sizeFile < sizeKb) {
			ret_str = String.valueOf(sizeFile) + " Byte";
		} else if (sizeFile < sizeMb) {
			// An exact unit boundary prints without decimals, e.g. "1 KB" rather than "1.00 KB".
			if (sizeFile == sizeKb) {
				ret_str = "1 KB";
			} else {
				float f = (float) (sizeFile / (double) sizeKb);
				ret_str = df.format(f) + " KB";
			}
		} else if (sizeFile < sizeGb) {
			if (sizeFile == sizeMb) {
				ret_str = "1 MB";
			} else {
				float f = (float) (sizeFile / (double) sizeMb);
				ret_str = df.format(f) + " MB";
			}
		} else {
			if (sizeFile == sizeGb) {
				ret_str = "1 GB";
			} else {
				float f = (float) (sizeFile / (double) sizeGb);
				ret_str = df.format(f) + " GB";
			}
		}

		return ret_str;

	}

	/**
	 * Rounds to the nearest pixel: 20 dp at density 2.625 gives 52.5 + 0.5, which truncates to 53
	 * px.
	 */
	public int convertDpToPx(int val) {

		float d = con.getResources().getDisplayMetrics().density;
		return (int) (val * d + 0.5f);
	}

	/**
	 * Returns 1 or 2 at random and redraws until the value is at most the list size. One item
	 * always yields 1, and an empty list keeps the loop running without end.
	 */
	public int setIndex() {
		int answer = 0;
		Random randGenerator;
		do {
			randGenerator = new Random();
			answer = 1 + randGenerator.nextInt(2);
		} while (listOfSong.size() < answer);
		return answer;
	}
}
