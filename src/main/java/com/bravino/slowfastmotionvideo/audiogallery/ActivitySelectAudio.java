/*
 * Lists the device's audio files from MediaStore, lets the user preview one in a dialog and pick a
 * start point, then returns the file path with minTime and MaxTime in the result intent. onCreate
 * calls AudioView, which copies the cursor rows into parallel arrays that AudioListAdapter reads
 * by position. A list click first checks that the file plays, then DoneWithselectAudio builds the
 * dialog, and seekLayout wires its two seek bars. The play button goes through
 * performVideoViewClick, which starts the StateObserver polling loop. The activity's player,
 * playflag and the static start, end and duration values are shared between the dialog, the seek
 * listeners and the lifecycle methods.
 */
package com.bravino.slowfastmotionvideo.audiogallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bravino.slowfastmotionvideo.AppFlags;
import com.bravino.slowfastmotionvideo.R;
import com.bravino.slowfastmotionvideo.Settings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DecimalFormat;

public class ActivitySelectAudio extends Activity implements
		OnSeekBarChangeListener {
	/**
	 * Loaded in onCreate; when getPurchaseFlag() is false, the banner ad is shown and loaded.
	 */
	static Settings setting;
	AdView adView;
	/**
	 * Read by the adapter's background tasks to decide whether to decode and show artwork; set
	 * false while the list flings. Being static, it keeps its value across instances of this
	 * activity.
	 */
	public static boolean loadImageFlag;

	public ListView videoList;
	CursorLoader cursorLoader;
	Uri audioUri;
	Cursor audioCursor;
	boolean[] thumbnailsselectionaudio;
	int audioCount;
	/**
	 * Parallel arrays filled by AudioView: index i always holds cursor row i, and the adapter
	 * reads them by list position.
	 */
	String[] arrPath, size, album, name;
	public int[] ids;
	AudioListAdapter audioAdapter;

	Dialog dialog;
	Button dialogBtnCancel, dialogBtnDone;
	/**
	 * Length of the prepared track in milliseconds; used as the max of both seek bars, and endTime
	 * copies it.
	 */
	public static int MP_DURATION;
	static int endTime;
	/**
	 * Start offset in milliseconds chosen on the front seek bar; returned as minTime.
	 */
	static int startTime;
	Button dialogOk, dialogBtnPlay;
	SeekBar seekMain, seekInvisible;
	TextView textViewLeft, textViewMid, textViewRight;

	int iavf;
	MediaPlayer amp;
	Cursor videoCursor;
	/**
	 * True while the preview player has been started and not paused or released; onPause, onResume
	 * and onDestroy act on the player only according to it.
	 */
	boolean playflag = false;
	/**
	 * Selected list position, or -1 when the probe failed; Done sets RESULT_OK only when it is not
	 * -1.
	 */
	int pos = -1;
	Intent intent = null;
	MediaPlayer mediaPlayer;
	TextView musicTitle;
	int musicPosition = 0;
	private String audioSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_audio);

		setting=Settings.getSettings(this);

		videoList = (ListView) findViewById(R.id.galleryListview);
		if (setting.getPurchaseFlag() == false) {
			adView = (AdView) findViewById(R.id.mainadView);
		// The ad is requested only when the device is online; otherwise the ad view is hidden.
		if (AppFlags.isOnline(this)) {
			adView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
		} else {
			adView.setVisibility(View.GONE);
		}
	}
		AudioView();
	}

	public void AudioView() {
		iavf = 2;
		String[] proj = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.ALBUM };

		// Queries external audio with the five projected columns, sorted by display name;
		// loadInBackground runs the query right away on the calling thread.
		cursorLoader = new CursorLoader(this,
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				MediaStore.Audio.Media.DISPLAY_NAME);
		audioCursor = cursorLoader.loadInBackground();

		// Column indexes are looked up once, before the loop, instead of for each row.
		int idColumnIndex = audioCursor.getColumnIndex(MediaStore.Audio.Media._ID);
		int dataColumnIndex = audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
		int sizeColumnIndex = audioCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
		int displayColumnIndex = audioCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
		int albumColumnIndex = audioCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);

		audioCount = audioCursor.getCount();
		arrPath = new String[audioCount];
		ids = new int[audioCount];
		size = new String[audioCount];
		album = new String[audioCount];
		name = new String[audioCount];

		thumbnailsselectionaudio = new boolean[audioCount];

		// Each row has its own try, so a bad row only leaves its remaining entries unset. For
		// example, a null display name throws at length(), so name[i] stays null while that row's
		// id, path, size and album are already stored.
		for (int i = 0; i < audioCount; i++) {
			try {
				audioCursor.moveToPosition(i);
				ids[i] = audioCursor.getInt(idColumnIndex);
				arrPath[i] = audioCursor.getString(dataColumnIndex);
				size[i] = setBytes(audioCursor.getLong(sizeColumnIndex));

				album[i] = audioCursor.getString(albumColumnIndex);

				String displayName = audioCursor.getString(displayColumnIndex);
				// Long names are shortened to the first 20 and last 7 characters
				if(displayName.length()> 27){
					// A 35-character name becomes 20 + 3 + 7 = 30 characters; a name of exactly 27
					// is kept whole.
					name[i] = displayName.substring(0,20)+"..."+displayName.substring(displayName.length()-7);
				}else{
					name[i] = displayName;
				}
			} catch (Exception e) {
			}

		}
		audioAdapter = new AudioListAdapter(this);
		videoList.setAdapter(audioAdapter);

		videoList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Releases the player left from an earlier preview before probing the new file.
				if (playflag) {
					mediaPlayer.release();
				}
				pos = position;

				// The DATA column holds a file path, so the parsed Uri carries that path; later
				// code uses its toString() as the data source.
				audioUri = Uri.parse(arrPath[pos]);
				try {
					// Probe that the file can be played before opening the dialog
					MediaPlayer mp = MediaPlayer.create(ActivitySelectAudio.this, audioUri);
					mp.start();
					mp.stop();
					mp.release();

					DoneWithselectAudio(audioUri);
				} catch (Exception e1) {
					Toast.makeText(
							ActivitySelectAudio.this,
							"Pl. select another audio, This audio doesn't support. ",
							Toast.LENGTH_LONG).show();
					// MediaPlayer.create returns null when the file cannot be opened, so
					// mp.start() throws and execution lands here: the user is told and the
					// selection is cleared.
					pos = -1;
				}
			}
		});
		// A fling turns artwork decoding off. Touch-scroll and idle turn it back on and refresh
		// the rows, so the visible rows request their art again.
		videoList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
					loadImageFlag = false;
				}
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					loadImageFlag = true;
					audioAdapter.notifyDataSetChanged();
				}
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					loadImageFlag = true;
					audioAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	/**
	 * Formats a byte count with two decimals in the largest unit below the next power-of-1024
	 * limit. For example, 500 gives "500 Byte", 1536 gives "1.50 KB" and 2097152 gives "2.00 MB".
	 * Exact powers such as 1024 give the whole-number strings "1 KB", "1 MB" and "1 GB".
	 */
	public String setBytes(long size_file) {

		String ret_str, size;
		DecimalFormat format = new DecimalFormat("0.00");
		if (size_file < 1024) {
			size = String.valueOf(size_file);
			ret_str = size + " Byte";
		} else if (size_file < 1048576) {
			if (size_file == 1024)
				ret_str = "1 KB";
			else {
				float x = (float) (size_file / 1024.0);
				size = format.format(x);
				ret_str = size + " KB";
			}
		} else if (size_file < 1073741824) {
			if (size_file == 1048576)
				ret_str = "1 MB";
			else {
				float c = (float) (size_file / 1048576.0);
				size = format.format(c);
				ret_str = size + " MB";
			}
		} else {
			if (size_file == 1073741824)
				ret_str = "1 GB";
			else {
				float c = (float) (size_file / 1073741824.0);
				size = format.format(c);
				ret_str = size + " GB";
			}
		}
		return ret_str;
	}


	@Override
	protected void onPause() {
		// Playback is paused only when playing; onResume restarts it under the same flag.
		if (playflag) {
			mediaPlayer.pause();
		}
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		if (playflag) {
			mediaPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// Stops and releases a playing player, or just releases an idle one.
		if (playflag) {
			mediaPlayer.stop();
			mediaPlayer.release();
			playflag = false;
		} else if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// The adapter's getCount reads this cursor, so the list must not be queried after this
		// point.
		audioCursor.close();
		try {
			// Releases the adapter's shared metadata retriever; any failure here is ignored so
			// that super.onDestroy still runs.
			audioAdapter.mmr.release();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Shows the full-screen preview dialog for the chosen file and prepares a fresh player to
	 * learn its duration. API levels below 21 use the first layout, and 21 and above use the
	 * second.
	 */
	public void DoneWithselectAudio(final Uri auduri) {

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		if (Build.VERSION.SDK_INT < 21) {
			dialog.setContentView(R.layout.audio_select_dialog);
		} else {
			dialog.setContentView(R.layout.audio_select_dialog2);
		}

		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		// Back press cancels the dialog, which triggers the cancel listener below, but a touch
		// outside it does not.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();

		dialogBtnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		dialogBtnDone = (Button) dialog.findViewById(R.id.btnDone);
		dialogBtnPlay = (Button) dialog.findViewById(R.id.btnplay);
		musicTitle = (TextView) dialog.findViewById(R.id.txt_title);
		// Resets the start position for the newly chosen track.
		musicPosition = startTime = 0;

		// The File is used only to take the last path segment as the title.
		File f = new File(auduri.toString());

		musicTitle.setText(f.getName());
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = new MediaPlayer();
		// If prepare fails, the exception is only printed and MP_DURATION and endTime keep their
		// previous values, which are 0 on first use.
		try {
			mediaPlayer.setDataSource(auduri.toString());
			mediaPlayer.prepare();
			MP_DURATION = mediaPlayer.getDuration();
			endTime = MP_DURATION;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		seekLayout(0, MP_DURATION);

		// Cancel frees the player and clears playflag so the lifecycle methods stop touching it.
		dialogBtnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
					playflag = false;
				}
				dialog.dismiss();
			}
		});

		dialogBtnDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Reuses the launching intent as the result. MaxTime is always the full duration,
				// because endTime is only ever set from MP_DURATION. When pos is -1, no result is
				// set, so the caller gets the default RESULT_CANCELED.
				Intent mIntent = getIntent();
				mIntent.putExtra("path", audioUri.toString());
				mIntent.putExtra("minTime", startTime);
				mIntent.putExtra("MaxTime", endTime);

				if (pos != -1) {

					setResult(RESULT_OK, mIntent);
				}
				dialog.dismiss();
				finish();
			}
		});
		
		dialogBtnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				try
				{
					performVideoViewClick();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		// Covers the back-press path, which skips the Cancel button's handler.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				if (mediaPlayer != null) {

					mediaPlayer.release();
					mediaPlayer = null;
					playflag = false;
				}

			}
		});

	}

	/**
	 * Records the bar position and drops the current player; performVideoViewClick creates a new
	 * one on the next play.
	 */
	public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {

		musicPosition = progress;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void onStartTrackingTouch(SeekBar arg0) {


	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Builds an H:M:SS string in which only seconds are zero-padded and hours appear only when
	 * non-zero. For example, 3725000 ms gives 1 h, 2 min and 5 s, shown as "1:2:05".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
		// Add hours if there
		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		// Prepending 0 to seconds if it is one digit
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}

	/**
	 * The front bar is the user's start handle, and the disabled back bar shows the playback
	 * position. Both get MP_DURATION as their max, then min and max are applied at the end.
	 */
	public void seekLayout(int min, int max) {

		textViewLeft = (TextView) dialog.findViewById(R.id.left_pointer);
		textViewMid = (TextView) dialog.findViewById(R.id.mid_pointer);
		textViewRight = (TextView) dialog.findViewById(R.id.right_pointer);
		seekMain = (SeekBar) dialog.findViewById(R.id.seekfront);
		seekInvisible = (SeekBar) dialog.findViewById(R.id.seekBack);
		textViewLeft.setText(getTimeForTrackFormat(0, true));
		textViewRight.setText(getTimeForTrackFormat(MP_DURATION, true));
		seekMain.setMax(MP_DURATION);
		seekInvisible.setMax(MP_DURATION);
		seekMain.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

				// On release, the back bar jumps to the chosen start and startTime is updated.
				seekInvisible.setProgress(seekMain.getProgress());
				startTime = seekMain.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
					boolean arg2) {
				textViewLeft.setText(getTimeForTrackFormat(progress, true));
				textViewRight.setText(getTimeForTrackFormat(MP_DURATION, true));

				// Each move sets a new start. Playback is paused here so that the next play
				// restarts from this position.
				startTime = progress;
				seekInvisible.setProgress(progress);
				seekInvisible.setMax(MP_DURATION);

				if (playflag) {
					playflag = false;
					mediaPlayer.pause();
					dialogBtnPlay
							.setBackgroundResource(R.drawable.play_aud);
				}

			}
		});


		seekMain.setProgress(min);
		seekMain.setMax(max);
		seekInvisible.setProgress(min);
		seekInvisible.setMax(max);
		seekInvisible.setEnabled(false);

	}

	/**
	 * Converts milliseconds to M:SS, zero-padding minutes below 10 when the flag is set. Minutes
	 * are not wrapped at an hour. For example, 65000 gives "01:05" and 3900000 gives "65:00".
	 */
	public static String getTimeForTrackFormat(int timeInMills,
                                               boolean display2DigitsInMinsSection) {
		String result = "";
		int minutes = (timeInMills) / (60 * 1000);
		int seconds = ((timeInMills - (minutes * 60 * 1000)) / 1000);

		if (display2DigitsInMinsSection && minutes < 10) {
			result += "0";
		}
		result += minutes + ":";
		if (seconds < 10)
			result += "0" + seconds;
		else
			result += seconds;
		return result;
	}

	private StateObserver videoStateObserver = new StateObserver();

	/**
	 * Handler that polls playback on the main thread. A message updates the back bar, and while
	 * the player is playing and short of the front bar's max, it reposts observerWork after 50 ms,
	 * which sends the next message. When playback stops or reaches the end, the player is paused
	 * and rewound to the chosen start. Any exception, such as a released player, ends the loop.
	 */
	private class StateObserver extends Handler {
		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		private Runnable observerWork = new Runnable() {
			public void run() {
				startVideoProgressObserving();
			}
		};

		/**
		 * Keeps at most one pending poll message, so repeated play presses do not start parallel
		 * loops.
		 */
		private boolean alreadyStarted = false;

		public void handleMessage(Message msg) {
			alreadyStarted = false;
			try {
				if (mediaPlayer != null) {
					seekInvisible.setProgress(mediaPlayer
							.getCurrentPosition());
				}

				if (mediaPlayer.isPlaying()
						&& mediaPlayer.getCurrentPosition() < seekMain.getMax()) {
					this.postDelayed(observerWork, 50);
					textViewMid.setText(getTimeForTrackFormat(
							seekInvisible.getProgress(), true));

				} else {
					// Playback finished or stopped: rewind to the selected start
					seekInvisible.setProgress(seekMain.getProgress());
					if (mediaPlayer.isPlaying() || playflag) {
						mediaPlayer.pause();
						dialogBtnPlay
								.setBackgroundResource(R.drawable.play_aud);
						mediaPlayer.seekTo(seekMain.getProgress());
						seekInvisible.setProgress(seekMain.getProgress());
						playflag = false;
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Toggles the preview. Pausing seeks back to the chosen start. Playing always builds a new
	 * player, seeks to the front bar's position and starts polling. Prepare errors are swallowed
	 * here, and later failures reach the play button's catch.
	 */
	private void performVideoViewClick() {
		if (playflag) 
		{
			playflag = false;
			mediaPlayer.pause();
			mediaPlayer.seekTo(seekMain.getProgress());
			dialogBtnPlay.setBackgroundResource(R.drawable.play_aud);
		} 
		else {
			playflag = true;
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(audioUri.toString());
				mediaPlayer.prepare();
			} catch (Exception e) {

			}
			mediaPlayer.seekTo(seekMain.getProgress());
			mediaPlayer.start();
			seekInvisible.setProgress(mediaPlayer.getCurrentPosition());
			videoStateObserver.startVideoProgressObserving();

			
				dialogBtnPlay.setBackgroundResource(R.drawable.pause_aud);
		}
	}
	/**
	 * Its single View parameter matches the signature required by a layout's onClick attribute.
	 */
	public void actFinish(View v)
	{
		finish();
	}
	
}
