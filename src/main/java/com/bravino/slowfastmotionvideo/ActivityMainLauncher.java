/*
 * Collects a video path from the gallery screen, an optional music path and start time from the
 * audio screen, and a cut range from the range bar, then packs them with the chosen speed and
 * sound option into a service intent. The bar reports thumb percents through four listener
 * callbacks, all routed to setRange, which scales them by the video length that
 * MediaMetadataRetriever reads. The length is set before rangeSeekBar.reset() because reset
 * reports both ends at once and setRange multiplies by duration. Nothing starts until a video is
 * picked.
 */
package com.bravino.slowfastmotionvideo;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravino.slowfastmotionvideo.audiogallery.ActivitySelectAudio;
import com.bravino.slowfastmotionvideo.mycreations.ActivityMyCreations;
import com.bravino.slowfastmotionvideo.videogallery.ActivityVideoGallery;
import com.bravino.slowfastmotionvideo.videotrimmer.interfaces.OnRangeSeekBarListener;
import com.bravino.slowfastmotionvideo.videotrimmer.view.RangeSeekBarView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * The start: picks a video, its cut range, the speed and the sound, and starts the export in
 * ServiceVideoProcessing with the progress screen on top.
 */
public class ActivityMainLauncher extends Activity implements OnRangeSeekBarListener {
	/**
	 * Static, set to the running launcher in every onCreate.
	 */
	public static Activity context;
	/**
	 * Only assigned and loaded while the purchase flag is off.
	 */
	public static InterstitialAd interstitial;

	/**
	 * Request codes that let onActivityResult tell the two pickers' returns apart.
	 */
	static final int REQUEST_VIDEO = 1;
	static final int REQUEST_AUDIO = 2;

	String videoPath;
	String audioPath;
	/**
	 * Start time in the music as the audio screen returns it in "minTime"; 0 until music is
	 * picked.
	 */
	int musicPosition = 0;
	/** The video's length and the cut range, in milliseconds. */
	long duration;
	/**
	 * Both stay 0 until a video is picked; afterwards min never exceeds max, because the bar keeps
	 * its thumbs from crossing.
	 */
	long min;
	long max;

	RangeSeekBarView rangeSeekBar;
	TextView txtVideoName, txtVideoLength, txtMin, txtMax, txtMusic;
	RadioGroup radioSpeed, radioSound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_launcher);
		context = this;

		if (!Settings.getSettings(this).getPurchaseFlag()) {
			interstitial = new InterstitialAd(this);
			interstitial.loadAd(new AdRequest.Builder().build());
		}

		txtVideoName = (TextView) findViewById(R.id.txtVideoName);
		txtVideoLength = (TextView) findViewById(R.id.txtVideoLength);
		txtMin = (TextView) findViewById(R.id.txtMin);
		txtMax = (TextView) findViewById(R.id.txtMax);
		txtMusic = (TextView) findViewById(R.id.txtMusic);
		radioSpeed = (RadioGroup) findViewById(R.id.radioSpeed);
		radioSound = (RadioGroup) findViewById(R.id.radioSound);
		rangeSeekBar = (RangeSeekBarView) findViewById(R.id.rangeSeekBar);
		// Makes the launcher the bar's listener, so every thumb change reaches setRange.
		rangeSeekBar.addOnRangeSeekBarListener(this);

		findViewById(R.id.btnSelectVideo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ActivityMainLauncher.this, ActivityVideoGallery.class), REQUEST_VIDEO);
			}
		});
		findViewById(R.id.radioMusic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ActivityMainLauncher.this, ActivitySelectAudio.class), REQUEST_AUDIO);
			}
		});
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.btnMyCreations).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityMainLauncher.this, ActivityMyCreations.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked path comes through the gallery's static videoUri, not through data.
		if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK) {
			videoPath = ActivityVideoGallery.videoUri;
			// Cleared first so that a failed metadata read gives 0 instead of the previous video's
			// length, and every range value then becomes 0.
			duration = 0;
			try {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(videoPath);
				// The duration metadata is a millisecond count as text; a missing or bad value
				// throws and is caught below.
				duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			txtVideoName.setText(new File(videoPath).getName());
			// For example, 10000 ms shows as 00:10.
			txtVideoLength.setText(ActivitySelectAudio.getTimeForTrackFormat((int) duration, true));
			// A new video starts with the whole of it as the cut.
			rangeSeekBar.reset();
		} else if (requestCode == REQUEST_AUDIO) {
			if (resultCode == RESULT_OK && data != null) {
				audioPath = data.getStringExtra("path");
				musicPosition = data.getIntExtra("minTime", 0);
				txtMusic.setText(new File(audioPath).getName() + " from "
						+ ActivitySelectAudio.getTimeForTrackFormat(musicPosition, true));
			} else if (audioPath == null) {
				radioSound.check(R.id.radioNone);
			}
		}
	}

	/** Slow is half speed, fast twice the speed. */
	double speedValue() {
		// No button checked gives -1, which like any other id falls through to normal speed 1.
		int checked = radioSpeed.getCheckedRadioButtonId();
		if (checked == R.id.radioSlow) {
			return 0.5;
		}
		return checked == R.id.radioFast ? 2 : 1;
	}

	void save() {
		if (videoPath == null) {
			Toast.makeText(this, "Please select a video first.", Toast.LENGTH_LONG).show();
			return;
		}
		int sound = radioSound.getCheckedRadioButtonId();
		Intent intent = new Intent(this, ServiceVideoProcessing.class);
		intent.putExtra("videoUri", videoPath);
		// Music path and position go only with the music option; otherwise the intent carries no
		// audioUri.
		if (sound == R.id.radioMusic) {
			intent.putExtra("audioUri", audioPath);
			intent.putExtra("musicPosition", musicPosition);
		}
		// True only for the original-sound option, so music and none both send false.
		intent.putExtra("isOrignalSound", sound == R.id.radioOriginal);
		intent.putExtra("speedValue", speedValue());
		// Sent as longs in milliseconds; thumbs at 20 and 50 on a 10000 ms video send 2000 and
		// 5000.
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		// The progress screen polls this flag and stops at once while it is down.
		AppFlags.isVideoConversionProgress = true;
		// The flag is raised before the service and the progress screen start.
		startService(intent);
		startActivity(new Intent(this, ActivityProgressShow.class));
	}

	/** The thumbs' values are percents of the video's length. */
	private void setRange(int index, float value) {
		// Value 20 on a 10000 ms video gives 10000 * 20 / 100 = 2000; the cast cuts any fraction
		// toward zero.
		long time = (long) (duration * value / 100);
		// Index 0 is the start thumb; any other index is taken as the end.
		if (index == 0) {
			min = time;
			txtMin.setText(ActivitySelectAudio.getTimeForTrackFormat((int) min, true));
		} else {
			max = time;
			txtMax.setText(ActivitySelectAudio.getTimeForTrackFormat((int) max, true));
		}
	}

	/**
	 * All four callbacks do the same thing, so the stored range and the shown time follow a thumb
	 * whether it is created, grabbed, dragged or released.
	 */
	@Override
	public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
		setRange(index, value);
	}

	@Override
	public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
		setRange(index, value);
	}

	@Override
	public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
		setRange(index, value);
	}

	@Override
	public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
		setRange(index, value);
	}
}
